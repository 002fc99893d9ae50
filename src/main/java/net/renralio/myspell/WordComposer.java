package net.renralio.myspell;

import org.apache.lucene.analysis.hunspell.Hunspell;

/**
 * Looks words up in a dictionary, with all the forms that its affix rules make.
 */
public class WordComposer {
	private final Hunspell hunspell;

	WordComposer(Hunspell hunspell) {
		this.hunspell = hunspell;
	}

	/**
	 * The entry of a correctly spelt word, or null for an unknown one.
	 */
	public DictionaryEntry lookup(String word) {
		return hunspell.spell(word) ? new DictionaryEntry(word) : null;
	}
}
