/*
 * Spells an int in French group by group (billions, millions, thousands and the rest) through
 * centaines and dizaines, joined by unir. The pluriel flag passed down decides whether a closing
 * cent or quatre-vingt takes its s. The flag is false only for the thousands group.
 */
package it.utilitas.numeri;

/**
 * French words for a number, in the traditional spelling: hyphens only below one hundred.
 */
public class LettereFra {

	private static final String[] UNITES = { "", "un", "deux", "trois", "quatre",
			"cinq", "six", "sept", "huit", "neuf", "dix", "onze", "douze",
			"treize", "quatorze", "quinze", "seize" };
	private static final String[] DIZAINES = { "", "dix", "vingt", "trente",
			"quarante", "cinquante", "soixante" };

	public static String convert(int n) {
		if (n == 0)
			return "zéro";
		String s = "";
		int g;
		if ((g = n / 1000000000) > 0)
			s = centaines(g, true) + " milliard" + (g > 1 ? "s" : "");
		if ((g = n / 1000000 % 1000) > 0)
			s = unir(s, centaines(g, true) + " million" + (g > 1 ? "s" : ""));
		// Mille never takes an s nor "un", and cent and vingt before it stay singular.
		if ((g = n / 1000 % 1000) > 0)
			s = unir(s, g == 1 ? "mille" : centaines(g, false) + " mille");
		if ((g = n % 1000) > 0)
			s = unir(s, centaines(g, true));
		return s;
	}

	private static String unir(String a, String b) {
		return a.length() > 0 ? a + " " + b : b;
	}

	/** pluriel: whether a closing "cent" or "quatre-vingt" takes its s. */
	private static String centaines(int n, boolean pluriel) {
		int c = n / 100, r = n % 100;
		// Example: 200 at the end of a number gives "deux cents", but 200000 gives "deux cent
		// mille".
		String s = c == 0 ? "" : c == 1 ? "cent" : UNITES[c] + " cent"
				+ (r == 0 && pluriel ? "s" : "");
		return r == 0 ? s : unir(s, dizaines(r, pluriel));
	}

	private static String dizaines(int n, boolean pluriel) {
		// 17 to 19 are built from dix, as in "dix-sept".
		if (n <= 16)
			return UNITES[n];
		if (n < 20)
			return "dix-" + UNITES[n - 10];
		int d = n / 10, u = n % 10;
		// The seventies and nineties reuse the teens with no plural s. For example, 71 is
		// "soixante et onze", 75 is "soixante-quinze" and 91 is "quatre-vingt-onze".
		if (d == 7)
			return "soixante" + (u == 1 ? " et " : "-") + dizaines(10 + u, false);
		if (d == 8)
			return "quatre-vingt" + (u > 0 ? "-" + UNITES[u] : pluriel ? "s" : "");
		if (d == 9)
			return "quatre-vingt-" + dizaines(10 + u, false);
		// Only the tens from twenty to sixty join one with "et": 21 is "vingt et un", but 22 is
		// "vingt-deux".
		return DIZAINES[d] + (u == 1 ? " et un" : u > 0 ? "-" + UNITES[u] : "");
	}
}
