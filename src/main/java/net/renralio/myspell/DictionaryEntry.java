package net.renralio.myspell;

/**
 * A word that the dictionary knows.
 */
public class DictionaryEntry {
	final String word;

	DictionaryEntry(String word) {
		this.word = word;
	}
}
