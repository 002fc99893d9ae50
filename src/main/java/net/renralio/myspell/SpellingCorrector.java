package net.renralio.myspell;

import java.util.List;

import org.apache.lucene.analysis.hunspell.Hunspell;

/**
 * Suggests dictionary words close to a misspelt one.
 */
public class SpellingCorrector {
	private final Hunspell hunspell;

	SpellingCorrector(Hunspell hunspell) {
		this.hunspell = hunspell;
	}

	/**
	 * The suggestions for word, best first; empty when there are none.
	 */
	public Correction[] suggest(String word) {
		List<String> suggestions = hunspell.suggest(word);
		Correction[] corrections = new Correction[suggestions.size()];
		for (int i = 0; i < corrections.length; i++) {
			corrections[i] = new Correction(suggestions.get(i));
		}
		return corrections;
	}
}
