package it.utilitas.math;

/**
 * Circle on the canvas plane, used to keep the spirit level's bubble inside its vial.
 */
public class Circle {

	float cx;
	float cy;
	float r;

	public Circle(float cx, float cy, float r) {
		this.cx = cx;
		this.cy = cy;
		this.r = r;
	}

	/**
	 * True when the point lies within r of the centre.
	 */
	public boolean contains(float x, float y) {
		float dx = x - cx;
		float dy = y - cy;
		return dx * dx + dy * dy <= r * r;
	}
}
