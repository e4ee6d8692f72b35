/*
 * Reads a string of the seven uppercase Roman letters into an int once, in the constructor, and
 * keeps that value. toInt returns it, and toString spells it again through Romani.
 */
package it.utilitas.numeri;

/**
 * A Roman numeral read as typed: a letter before a larger one subtracts, every other letter adds,
 * so IIII reads as 4 and VV as 10. toString() gives the canonical form.
 */
public class RomanNumeral {

	private final int valore;

	public RomanNumeral(String roman) {
		if (roman.length() == 0)
			throw new NumberFormatException("Empty numeral");
		int v = 0;
		for (int i = 0; i < roman.length(); i++) {
			int c = cifra(roman.charAt(i));
			// Each letter is compared only with the next one. For "MCMIV" the loop adds 1000,
			// subtracts 100, adds 1000, subtracts 1 and adds 5, giving 1904.
			if (i + 1 < roman.length() && c < cifra(roman.charAt(i + 1)))
				v -= c;
			else
				v += c;
		}
		if (v > 3999)
			throw new NumberFormatException("Out of range: " + roman);
		valore = v;
	}

	/**
	 * Any other character, lowercase letters included, falls through to the NumberFormatException
	 * below.
	 */
	private static int cifra(char c) {
		switch (c) {
		case 'I':
			return 1;
		case 'V':
			return 5;
		case 'X':
			return 10;
		case 'L':
			return 50;
		case 'C':
			return 100;
		case 'D':
			return 500;
		case 'M':
			return 1000;
		}
		throw new NumberFormatException("Not a Roman digit: " + c);
	}

	public int toInt() {
		return valore;
	}

	public String toString() {
		return Romani.int2roman(valore);
	}
}
