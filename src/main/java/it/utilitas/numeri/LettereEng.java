/*
 * Spells an int in English by reading it in three-digit groups, starting from the lowest. Each
 * group is named through hundreds, given its scale word and put before the words built so far.
 */
package it.utilitas.numeri;

/**
 * English words for a number, without "and": "one thousand two hundred thirty-four".
 */
public class LettereEng {

	private static final String[] UNITS = { "", "one", "two", "three", "four",
			"five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve",
			"thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
			"eighteen", "nineteen" };
	private static final String[] TENS = { "", "", "twenty", "thirty", "forty",
			"fifty", "sixty", "seventy", "eighty", "ninety" };
	private static final String[] SCALE = { "", " thousand", " million",
			" billion" };

	public static String convert(int n) {
		if (n == 0)
			return "zero";
		String s = "";
		// Groups that are zero are skipped, so 1000000 gives "one million". For 1234, the first
		// pass gives "two hundred thirty-four" and the second gives "one thousand two hundred
		// thirty-four".
		for (int i = 0; n > 0; i++, n /= 1000) {
			if (n % 1000 > 0)
				s = hundreds(n % 1000) + SCALE[i] + (s.length() > 0 ? " " + s : "");
		}
		return s;
	}

	private static String hundreds(int n) {
		String s = n < 100 ? "" : UNITS[n / 100] + " hundred";
		n %= 100;
		if (n == 0)
			return s;
		String t = n < 20 ? UNITS[n] : TENS[n / 10]
				+ (n % 10 > 0 ? "-" + UNITS[n % 10] : "");
		return s.length() > 0 ? s + " " + t : t;
	}
}
