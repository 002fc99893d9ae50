/*
 * Tests the spell-check dialog on short texts: check() builds a checker for a language, queues the
 * steps, and runs show() until the steps close it. layOut maps en-US to en_US.zip, deletes the
 * custom word list and the preference file, and resets the static dictionary map. As a result,
 * added words and saved window bounds start fresh in each test.
 */
package net.renralio.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileOutputStream;
import java.util.function.Consumer;

import net.renralio.Gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Before;
import org.junit.Test;

public class MySpellCheckerTest extends Gui {

	@Before
	public void layOut() throws Exception {
		copy("stubs/dictionaries/en_US.zip", "dictionaries/en_US.zip");
		FileOutputStream output = new FileOutputStream("dictionaries/dictionaries.xml");
		output.write("<dictionaries><dictionary xml:lang=\"en-US\">en_US.zip</dictionary></dictionaries>".getBytes());
		output.close();
		delete("dictionaries/custom_en-US.xml", MySpellChecker.PREFERENCEFILE);
		MySpellChecker.dictionaries = null;
	}

	MySpellChecker check(String text, Consumer<MySpellChecker> steps) throws Exception {
		// The lower-case underscore form still finds the en-US entry, as the custom_en-US.xml
		// check below shows.
		return check("en_us", text, steps);
	}

	MySpellChecker check(String language, String text, Consumer<MySpellChecker> steps) throws Exception {
		MySpellChecker checker = new MySpellChecker(parent, language, null);
		checker.setTarget(text);
		later(300, () -> steps.accept(checker));
		checker.show();
		return checker;
	}

	@Test
	public void offersEachMisspeltWordAndBuildsTheCorrectedText() throws Exception {
		MySpellChecker checked = check("Helo wrld and helo wrld. Zorp is Zorp, Blah a Blah.", checker -> {
			assertEquals("Helo", checker.unknown.getText());
			for (TableItem item : checker.table.getItems()) {
				if (item.getText().equals("Hello")) {
					checker.table.setSelection(item);
					// setSelection sends no event, so the table's selection listeners are notified
					// by hand.
					checker.table.notifyListeners(SWT.Selection, new Event());
				}
			}
			click(MySpellChecker.shell, "Change");
			assertEquals("wrld", checker.unknown.getText());
			checker.newWord.setText("world");
			// Change All fixes both copies of wrld. The lower-case helo comes next because Change
			// fixed only the capitalised Helo.
			click(MySpellChecker.shell, "Change All");
			assertEquals("helo", checker.unknown.getText());
			click(MySpellChecker.shell, "Ignore");
			assertEquals("Zorp", checker.unknown.getText());
			// Ignore All skips the second Zorp, and adding Blah accepts its second use, so the
			// text ends as asserted below.
			click(MySpellChecker.shell, "Ignore All");
			assertEquals("Blah", checker.unknown.getText());
			click(MySpellChecker.shell, "Add to Dictionary");
		});
		assertEquals("Hello world and helo world. Zorp is Zorp, Blah a Blah.", checked.getTarget());
		assertFalse(checked.isCancelled());
		assertTrue(read("dictionaries/custom_en-US.xml").contains("<entry>Blah</entry>"));

		// Blah is now in the custom list, so a new checker leaves this text as it is.
		assertEquals("A Blah.", check("A Blah.", checker -> {
		}).getTarget());
	}

	@Test
	public void cancelAndTheCloseBoxGiveBackTheOriginal() throws Exception {
		MySpellChecker cancelled = check("Helo wrld", checker -> {
			click(MySpellChecker.shell, "Change");
			click(MySpellChecker.shell, "Cancel");
		});
		assertEquals("Helo wrld", cancelled.getTarget());
		assertTrue(cancelled.isCancelled());

		assertEquals("Helo wrld", check("Helo wrld", checker -> {
			click(MySpellChecker.shell, "Change");
			MySpellChecker.shell.close();
		}).getTarget());
	}

	@Test
	public void keepsTheWindowSizeAndPlace() throws Exception {
		check("Helo", checker -> {
			// The first run, with no preference file, opens at 200,200 with size 500 by 300. The
			// next run must restore the bounds set here.
			assertEquals(new Rectangle(200, 200, 500, 300), MySpellChecker.shell.getBounds());
			MySpellChecker.shell.setBounds(210, 220, 530, 330);
			click(MySpellChecker.shell, "Cancel");
		});
		check("Helo", checker -> {
			assertEquals(new Rectangle(210, 220, 530, 330), MySpellChecker.shell.getBounds());
			click(MySpellChecker.shell, "Cancel");
		});
	}

	@Test
	public void asksForADictionaryForALanguageThatHasNone() throws Exception {
		copy("stubs/dictionaries/en_GB.zip", "dictionaries/en_GB.zip");
		copy("stubs/dictionaries/list", "dictionaries/list");
		copy("stubs/dictionaries/available.lst", "dictionaries/available.lst");
		// Each answer is set up before the constructor that asks, which runs later in
		// assertRefused or check.
		enter(500); // No
		assertRefused();
		clickLastButton(500); // Yes, and nothing saved
		whenShown("Spelling Dictionaries", shell -> click(shell, "Cancel"));
		assertRefused();

		clickLastButton(500);
		whenShown("Spelling Dictionaries", shell -> {
			ConfigMyDictionariesTest.add(shell, "English (United Kingdom)", "en_GB.zip");
			click(shell, "Save");
		});
		// Once en-GB is mapped, the British dictionary flags the American spelling color.
		check("en-GB", "grey color", checker -> {
			assertEquals("color", checker.unknown.getText());
			click(MySpellChecker.shell, "Cancel");
		});
	}

	void assertRefused() {
		try {
			new MySpellChecker(parent, "en-GB", null);
			fail();
		} catch (Exception e) {
			// The constructor must throw this message when no dictionary is mapped to the
			// language.
			assertEquals("No dictionary for language en-GB", e.getMessage());
		}
	}
}
