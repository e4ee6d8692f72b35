/*
 * Checks the number-to-words converters for Italian, English, French and Spanish at the values
 * where each language's spelling rule changes, up to Integer.MAX_VALUE. It also checks Roman
 * numeral conversion in both directions, including input rejected with an exception.
 */
package it.utilitas.numeri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.function.IntFunction;

import org.junit.Test;

/** Where each language's words turn, and Roman numerals both ways. */
public class NumeriRulesTest {

	/**
	 * Takes alternating Integer and expected String arguments. Each number is used as the failure
	 * message, so a mismatch names the value that broke.
	 */
	private static void words(IntFunction<String> lingua, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2)
			assertEquals("" + pairs[i], pairs[i + 1], lingua.apply((Integer) pairs[i]));
	}

	@Test
	public void italian() {
		// Italian drops the tens vowel before uno and otto, accents tre in compounds, and joins
		// thousands without spaces. Millions are separate words with un or due before them.
		words(Lettere::NumberiALettere, 0, "zero", 21, "ventuno", 28, "ventotto",
				23, "ventitré", 101, "centouno", 180, "centottanta", 1000, "mille",
				1003, "milletré", 2300, "duemilatrecento", 21000, "ventunomila",
				1000000, "un milione", 2000000, "due milioni", 21000000, "ventun milioni",
				1000000000, "un miliardo", 2147483647, "due miliardi centoquarantasette "
						+ "milioni quattrocentottantatremilaseicentoquarantasette");
	}

	@Test
	public void english() {
		// English hyphenates tens and units, uses no "and", and separates groups with spaces.
		words(LettereEng::convert, 0, "zero", 19, "nineteen", 20, "twenty",
				34, "thirty-four", 100, "one hundred", 1234,
				"one thousand two hundred thirty-four", 1000001, "one million one",
				2147483647, "two billion one hundred forty-seven million four hundred "
						+ "eighty-three thousand six hundred forty-seven");
	}

	@Test
	public void french() {
		// French uses "et un" at 21 and 71. The plural s of quatre-vingts and cents appears only
		// when nothing follows, so 80000 is "quatre-vingt mille", but it is kept before millions.
		words(LettereFra::convert, 0, "zéro", 17, "dix-sept", 21, "vingt et un",
				22, "vingt-deux", 71, "soixante et onze", 77, "soixante-dix-sept",
				80, "quatre-vingts", 81, "quatre-vingt-un", 90, "quatre-vingt-dix",
				100, "cent", 200, "deux cents", 201, "deux cent un", 1000, "mille",
				2000, "deux mille", 80000, "quatre-vingt mille", 200000, "deux cent mille",
				1000000, "un million", 80000000, "quatre-vingts millions",
				1000000000, "un milliard", 2147483647, "deux milliards cent quarante-sept "
						+ "millions quatre cent quatre-vingt-trois mille six cent quarante-sept");
	}

	@Test
	public void spanish() {
		// Spanish uses cien alone but ciento before more, irregular hundreds, and veintiún before
		// mil. 10^9 is "mil millones".
		words(LettereEsp::convertNumberToLetter, 0, "cero", 16, "dieciséis",
				21, "veintiuno", 22, "veintidós", 31, "treinta y uno", 100, "cien",
				101, "ciento uno", 500, "quinientos", 700, "setecientos",
				900, "novecientos", 1000, "mil", 2000, "dos mil", 21000, "veintiún mil",
				1000000, "un millón", 2000000, "dos millones", 1000000000, "mil millones",
				2147483647, "dos mil ciento cuarenta y siete millones cuatrocientos "
						+ "ochenta y tres mil seiscientos cuarenta y siete");
	}

	@Test
	public void intToRoman() {
		// Valid output is 1 to 3999. 0 and 4000 raise IllegalArgumentException.
		assertEquals("I", Romani.int2roman(1));
		assertEquals("MCMXCIV", Romani.int2roman(1994));
		assertEquals("MMMCMXCIX", Romani.int2roman(3999));
		for (int n : new int[] { 0, 4000 }) {
			try {
				Romani.int2roman(n);
				fail("" + n);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void romanToInt() {
		// Each row is the input, its value and its canonical form. Loose forms are accepted and
		// rewritten: IIII gives 4 as IV, VV gives 10 as X, and IM is 1000 − 1 = 999 as CMXCIX.
		String[][] read = { { "XIV", "14", "XIV" }, { "IIII", "4", "IV" },
				{ "VV", "10", "X" }, { "IM", "999", "CMXCIX" },
				{ "MMMCMXCIX", "3999", "MMMCMXCIX" } };
		for (String[] r : read) {
			RomanNumeral n = new RomanNumeral(r[0]);
			assertEquals(r[0], Integer.parseInt(r[1]), n.toInt());
			assertEquals(r[0], r[2], n.toString());
		}
		// Empty input, a foreign letter, lowercase, and MMMM beyond 3999 all raise
		// NumberFormatException.
		for (String bad : new String[] { "", "XA", "iv", "MMMM" }) {
			try {
				new RomanNumeral(bad);
				fail(bad);
			} catch (NumberFormatException expected) {
			}
		}
	}
}
