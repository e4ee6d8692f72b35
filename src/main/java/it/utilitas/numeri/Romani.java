/*
 * Builds the numeral greedily from the largest value down. The subtractive pairs sit in the tables
 * as values of their own, so no letter ever needs to look ahead.
 */
package it.utilitas.numeri;

/**
 * Roman numerals in their canonical form, for 1 to 3999.
 */
public class Romani {

	private static final int[] VALORI = { 1000, 900, 500, 400, 100, 90, 50, 40,
			10, 9, 5, 4, 1 };
	private static final String[] SIMBOLI = { "M", "CM", "D", "CD", "C", "XC",
			"L", "XL", "X", "IX", "V", "IV", "I" };

	public static String int2roman(int n) {
		if (n < 1 || n > 3999)
			throw new IllegalArgumentException("Out of range: " + n);
		String s = "";
		for (int i = 0; i < VALORI.length; i++) {
			// Example 1994: M leaves 994, CM leaves 94, XC leaves 4 and IV leaves 0, giving
			// "MCMXCIV".
			for (; n >= VALORI[i]; n -= VALORI[i])
				s += SIMBOLI[i];
		}
		return s;
	}
}
