package net.renralio.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		MySpellChecker checker = new MySpellChecker(parent, "en_us", null);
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
					checker.table.notifyListeners(SWT.Selection, new Event());
				}
			}
			click(MySpellChecker.shell, "Change");
			assertEquals("wrld", checker.unknown.getText());
			checker.newWord.setText("world");
			click(MySpellChecker.shell, "Change All");
			assertEquals("helo", checker.unknown.getText());
			click(MySpellChecker.shell, "Ignore");
			assertEquals("Zorp", checker.unknown.getText());
			click(MySpellChecker.shell, "Ignore All");
			assertEquals("Blah", checker.unknown.getText());
			click(MySpellChecker.shell, "Add to Dictionary");
		});
		assertEquals("Hello world and helo world. Zorp is Zorp, Blah a Blah.", checked.getTarget());
		assertFalse(checked.isCancelled());
		assertTrue(read("dictionaries/custom_en-US.xml").contains("<entry>Blah</entry>"));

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
			assertEquals(new Rectangle(200, 200, 500, 300), MySpellChecker.shell.getBounds());
			MySpellChecker.shell.setBounds(210, 220, 530, 330);
			click(MySpellChecker.shell, "Cancel");
		});
		check("Helo", checker -> {
			assertEquals(new Rectangle(210, 220, 530, 330), MySpellChecker.shell.getBounds());
			click(MySpellChecker.shell, "Cancel");
		});
	}
}
