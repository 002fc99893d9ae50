package net.renralio.myspell;

/**
 * A source of spelling: the word look-up and the corrector of one dictionary.
 */
public interface SpellCheckerConfiguration {
	SpellingCorrector getSpellingCorrector();

	WordComposer getWordComposer();
}
