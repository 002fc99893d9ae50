/*
 * Tests the dictionary configuration dialog. Each test lays out a dictionaries folder, queues
 * clicks that drive the dialog while show() runs it, then checks what the spell checker reads back
 * from dictionaries.xml. MySpellCheckerTest reuses the add helper, so its widget lookup must match
 * the dialog's layout.
 */
package net.renralio.spell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TreeMap;

import net.renralio.Gui;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Before;
import org.junit.Test;

public class ConfigMyDictionariesTest extends Gui {

	@Before
	public void layOut() throws Exception {
		copy("stubs/dictionaries/en_US.zip", "dictionaries/en_US.zip");
		copy("stubs/dictionaries/en_GB.zip", "dictionaries/en_GB.zip");
		copy("stubs/dictionaries/available.lst", "dictionaries/available.lst");
		FileOutputStream list = new FileOutputStream("dictionaries/list");
		// The list names fr_FR.zip, which is never copied, and an .oxt file. Even so, the combo
		// check below expects only the two zips that are present in the folder.
		list.write("en_GB.zip\nfr_FR.zip\nen_US.oxt\n".getBytes());
		list.close();
		delete("dictionaries/dictionaries.xml");
		// Clears the checker's static dictionary map so that a map loaded by an earlier test is
		// not reused.
		MySpellChecker.dictionaries = null;
	}

	/** Assigns the dictionary to the language as a user does with the combos and Add. */
	static void add(Shell shell, String language, String dictionary) {
		Combo languages = find(shell, Combo.class);
		languages.select(languages.indexOf(language));
		// Takes the dictionary combo as the fifth child of the language combo's parent, so
		// reordering that layout breaks this helper.
		Combo dictionaries = (Combo) languages.getParent().getChildren()[4];
		dictionaries.select(dictionaries.indexOf(dictionary));
		click(shell, "Add");
	}

	/** The files that this process holds open, as Linux lists them. */
	static String openFiles() {
		StringBuilder files = new StringBuilder();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				files.append(Files.readSymbolicLink(fd.toPath())).append('\n');
			} catch (IOException e) {
				// closed since the listing
			}
		}
		return files.toString();
	}

	@Test
	public void assignsDictionariesToLanguagesAndSavesThemForTheChecker() throws Exception {
		ConfigMyDictionaries config = new ConfigMyDictionaries(parent);
		String open = openFiles();
		// The constructor must have closed both list files; if not, the failure message shows
		// every open path.
		assertFalse(open, open.contains("dictionaries/list") || open.contains("dictionaries/available.lst"));
		later(300, () -> {
			assertArrayEquals(new String[] { "en_GB.zip", "en_US.zip" }, config.dictionaries.getItems());
			add(config.shell, "English (United States)", "en_GB.zip");
			add(config.shell, "French", "en_GB.zip");
			add(config.shell, "English (United States)", "en_US.zip");
			Table table = find(config.shell, Table.class);
			// Three adds over two languages give two rows, because the second United States entry
			// replaces the first.
			assertEquals(2, table.getItemCount());
			assertEquals("English (United States) -> en_US.zip", table.getItem(0).getText(0) + " "
					+ table.getItem(0).getText(1) + " " + table.getItem(0).getText(2));
			click(config.shell, "Save");
		});
		config.show();
		// Sorting by key makes the printed map stable. The checker is built for fr, which Save has
		// just mapped.
		assertEquals("{en-US=en_US.zip, fr=en_GB.zip}",
				new TreeMap<String, String>(new MySpellChecker(parent, "fr", null).loadDictionaryList()).toString());

		ConfigMyDictionaries cancelled = new ConfigMyDictionaries(parent);
		later(300, () -> {
			add(cancelled.shell, "German", "en_GB.zip");
			click(cancelled.shell, "Cancel");
		});
		// Read before the cancelled session so the file can be shown to be unchanged afterwards.
		String saved = read("dictionaries/dictionaries.xml");
		cancelled.show();
		assertEquals(saved, read("dictionaries/dictionaries.xml"));
	}
}
