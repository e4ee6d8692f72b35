/*
 * Spells an int in Italian by cutting it into a billions count, a millions group and the part
 * under a million. Each piece is spelled through centinaia and decine from the two word tables,
 * and unisci joins the pieces. grandi turns a count into its noun phrase, while accento and the
 * vowel cuts in centinaia and decine fix the endings.
 */
package it.utilitas.numeri;

/**
 * Italian words for a number. Up to the thousands they join into one word ("duemilatrecento");
 * millions and billions stand apart ("due milioni trecento").
 */
public class Lettere {

	private static final String[] UNITA = { "", "uno", "due", "tre", "quattro",
			"cinque", "sei", "sette", "otto", "nove", "dieci", "undici",
			"dodici", "tredici", "quattordici", "quindici", "sedici",
			"diciassette", "diciotto", "diciannove" };
	private static final String[] DECINE = { "", "", "venti", "trenta",
			"quaranta", "cinquanta", "sessanta", "settanta", "ottanta",
			"novanta" };

	public static String NumberiALettere(int n) {
		if (n == 0)
			return "zero";
		String s = "";
		if (n >= 1000000000)
			s = grandi(n / 1000000000, "un miliardo", " miliardi");
		// Example 21000000: the group is 21 and decine gives "ventuno". grandi cuts that to
		// "ventun" and adds " milioni".
		if (n / 1000000 % 1000 > 0)
			s = unisci(s, grandi(n / 1000000 % 1000, "un milione", " milioni"));
		if (n % 1000000 > 0)
			s = unisci(s, accento(migliaia(n % 1000000)));
		return s;
	}

	private static String unisci(String a, String b) {
		return a.length() > 0 ? a + " " + b : b;
	}

	private static String grandi(int n, String uno, String molti) {
		if (n == 1)
			return uno;
		String s = accento(centinaia(n));
		// Before a noun "uno" drops its vowel: "ventun milioni".
		if (s.endsWith("uno"))
			s = s.substring(0, s.length() - 1);
		return s + molti;
	}

	/** A compound ending in "tre" takes the accent: "ventitré", "milletré". */
	private static String accento(String s) {
		if (s.length() > 3 && s.endsWith("tre"))
			return s.substring(0, s.length() - 1) + "é";
		return s;
	}

	private static String migliaia(int n) {
		int m = n / 1000;
		if (m == 0)
			return centinaia(n);
		// Example 2300: m is 2, which gives "due" plus "mila" plus centinaia(300), "trecento", so
		// "duemilatrecento".
		return (m == 1 ? "mille" : centinaia(m) + "mila") + centinaia(n % 1000);
	}

	private static String centinaia(int n) {
		// From 100 to 199 no unit word goes before "cento", so 150 is "centocinquanta". From 200
		// the unit is prefixed, as in "duecento".
		String c = n < 100 ? "" : (n < 200 ? "" : UNITA[n / 100]) + "cento";
		String d = decine(n % 100);
		// "cento" loses its vowel before otto and ottanta: "centotto", "quattrocentottanta".
		if (c.length() > 0 && d.startsWith("ott"))
			c = c.substring(0, c.length() - 1);
		return c + d;
	}

	private static String decine(int n) {
		if (n < 20)
			return UNITA[n];
		String d = DECINE[n / 10];
		int u = n % 10;
		// The tens lose their vowel before uno and otto: "ventuno", "ventotto".
		if (u == 1 || u == 8)
			d = d.substring(0, d.length() - 1);
		return d + UNITA[u];
	}
}
