/*
 * Spells an int in Spanish by spelling the millions count and the part below a million each
 * through miles. miles splits off the thousands and spells three digits at a time through
 * centenas, and unir joins the pieces with single spaces. apocope shortens a count only where mil
 * or millones follows, so a closing "uno" stays whole, as in "mil uno".
 */
package it.utilitas.numeri;

/**
 * Spanish words for a number. A thousand millions is "mil millones", as Spanish has no word of
 * its own for it.
 */
public class LettereEsp {

	private static final String[] UNIDADES = { "", "uno", "dos", "tres",
			"cuatro", "cinco", "seis", "siete", "ocho", "nueve", "diez", "once",
			"doce", "trece", "catorce", "quince", "dieciséis", "diecisiete",
			"dieciocho", "diecinueve", "veinte", "veintiuno", "veintidós",
			"veintitrés", "veinticuatro", "veinticinco", "veintiséis",
			"veintisiete", "veintiocho", "veintinueve" };
	private static final String[] DECENAS = { "", "", "", "treinta", "cuarenta",
			"cincuenta", "sesenta", "setenta", "ochenta", "noventa" };
	private static final String[] CENTENAS = { "", "ciento", "doscientos",
			"trescientos", "cuatrocientos", "quinientos", "seiscientos",
			"setecientos", "ochocientos", "novecientos" };

	public static String convertNumberToLetter(int n) {
		if (n == 0)
			return "cero";
		int m = n / 1000000;
		// Counts of 1000 or more millions also pass through miles, so 1000 gives "mil millones".
		String s = m == 0 ? "" : m == 1 ? "un millón" : apocope(miles(m))
				+ " millones";
		return n % 1000000 == 0 ? s : unir(s, miles(n % 1000000));
	}

	private static String unir(String a, String b) {
		return a.length() > 0 ? a + " " + b : b;
	}

	/** Before mil and millones "uno" becomes "un", and "veintiuno" "veintiún". */
	private static String apocope(String s) {
		if (s.endsWith("veintiuno"))
			return s.substring(0, s.length() - 3) + "ún";
		if (s.endsWith("uno"))
			return s.substring(0, s.length() - 1);
		return s;
	}

	private static String miles(int n) {
		int m = n / 1000;
		// Example 21000: centenas(21) is "veintiuno", which apocope turns into "veintiún" before "
		// mil". Likewise 31000 gives "treinta y un mil".
		String s = m == 0 ? "" : m == 1 ? "mil" : apocope(centenas(m)) + " mil";
		return n % 1000 == 0 ? s : unir(s, centenas(n % 1000));
	}

	private static String centenas(int n) {
		// Only exactly 100 is "cien". 101 takes CENTENAS[1] and reads "ciento uno".
		if (n == 100)
			return "cien";
		int r = n % 100;
		String s = CENTENAS[n / 100];
		if (r == 0)
			return s;
		// Below 30 the table holds the whole word. From 30 up, tens and units join with " y ", as
		// in "cuarenta y dos".
		String d = r < 30 ? UNIDADES[r] : DECENAS[r / 10]
				+ (r % 10 > 0 ? " y " + UNIDADES[r % 10] : "");
		return unir(s, d);
	}
}
