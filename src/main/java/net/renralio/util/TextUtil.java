package net.renralio.util;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Language codes and their English names. Codes are in the form that normLanguage gives, such as
 * "en-US", so that getLanguageCode(getLanguageName(code)) gives the code back.
 */
public class TextUtil {
	private static Map<String, String> codes;

	private TextUtil() {
	}

	/**
	 * Brings a code such as "en_us" or "en-US" to the form "en-US".
	 */
	public static String normLanguage(String code) {
		return Locale.forLanguageTag(code.replace('_', '-')).toLanguageTag();
	}

	public static String getLanguageName(String code) {
		return Locale.forLanguageTag(normLanguage(code)).getDisplayName(Locale.ENGLISH);
	}

	/**
	 * The code of a name given by getLanguageName, or the name itself when no known language has
	 * it.
	 */
	public static String getLanguageCode(String name) {
		String code = languages().get(name);
		return code == null ? name : code;
	}

	/**
	 * The English names of all known languages, sorted.
	 */
	public static String[] getLanguageNames() {
		return languages().keySet().toArray(new String[0]);
	}

	private static synchronized Map<String, String> languages() {
		if (codes == null) {
			codes = new TreeMap<String, String>();
			for (Locale locale : Locale.getAvailableLocales()) {
				if (!locale.getLanguage().isEmpty()) {
					String code = normLanguage(locale.toLanguageTag());
					codes.putIfAbsent(getLanguageName(code), code);
				}
			}
		}
		return codes;
	}
}
