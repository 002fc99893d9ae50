/*
 * Loads a Hunspell dictionary from a zip that holds its affix and word files, reading both entries
 * into memory before parsing them. All I/O and parsing happen in the constructor. The two getters
 * only wrap the one loaded Hunspell instance, so each returns a new object over the same
 * dictionary.
 */
package net.renralio.myspell;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.lucene.analysis.hunspell.Dictionary;
import org.apache.lucene.analysis.hunspell.Hunspell;
import org.apache.lucene.store.ByteBuffersDirectory;

/**
 * The spelling of a MySpell dictionary packed in a .zip that holds one .aff and one .dic file,
 * such as dictionaries/en_US.zip.
 */
public class MyspellFilesConfiguration implements SpellCheckerConfiguration {
	private final Hunspell hunspell;

	public MyspellFilesConfiguration(String path) throws IOException {
		byte[] affix = null;
		byte[] words = null;
		ZipFile zip = new ZipFile(path);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entries are matched by suffix alone; if the zip lists several .aff or .dic
				// files, the last one listed is used.
				if (entry.getName().endsWith(".aff")) {
					affix = read(zip, entry);
				} else if (entry.getName().endsWith(".dic")) {
					words = read(zip, entry);
				}
			}
		} finally {
			zip.close();
		}
		// The zip is already closed here, which is possible because both files were copied into
		// byte arrays.
		if (affix == null || words == null) {
			throw new IOException(path + ": no .aff and .dic");
		}
		try {
			// ByteBuffersDirectory keeps the temporary files that Lucene's Dictionary builds in
			// memory, with "myspell" as their name prefix.
			hunspell = new Hunspell(new Dictionary(new ByteBuffersDirectory(), "myspell",
					new ByteArrayInputStream(affix), new ByteArrayInputStream(words)));
		} catch (ParseException e) {
			// A malformed affix or word file surfaces as an IOException naming the zip, so callers
			// handle a single exception type.
			throw new IOException(path + ": " + e.getMessage(), e);
		}
	}

	private static byte[] read(ZipFile zip, ZipEntry entry) throws IOException {
		InputStream input = zip.getInputStream(entry);
		try {
			return input.readAllBytes();
		} finally {
			input.close();
		}
	}

	public SpellingCorrector getSpellingCorrector() {
		return new SpellingCorrector(hunspell);
	}

	public WordComposer getWordComposer() {
		return new WordComposer(hunspell);
	}
}
