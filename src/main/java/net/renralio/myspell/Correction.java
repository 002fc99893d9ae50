package net.renralio.myspell;

/**
 * One suggestion of a {@link SpellingCorrector}.
 */
public class Correction {
	private final String suggestion;

	Correction(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getSuggestion() {
		return suggestion;
	}
}
