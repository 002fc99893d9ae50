/*
 * Tests the shortcuts dialog against fresh copies of the example shortcut and plugin files. It
 * covers editing rows, marking clashes and refusing the save, saving every row, and Reset
 * restoring the rows recorded when the dialog was built. It also covers the static helpers that
 * turn a method, or a set of modifier flags and a key, into an SWT accelerator and its display
 * text. Each test starts without a .original copy and with the dialog's static shortcuts field
 * cleared.
 */
package net.renralio.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.renralio.Gui;
import net.renralio.xml.Element;
import net.renralio.xml.SAXBuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.junit.Before;
import org.junit.Test;

public class ShortcutsDialogTest extends Gui {
	static final RGB ORANGE = new RGB(255, 102, 0);

	@Before
	public void layOut() throws Exception {
		copy("example/shortcuts.xml", "shortcuts.xml");
		copy("example/plugins.xml", "plugins.xml");
		delete("shortcuts.xml.original");
		// The static field is reset through reflection, so lookups made by an earlier test do not
		// carry over.
		Field cache = ShortcutsDialog.class.getDeclaredField("shortcuts");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	@Test
	public void marksClashesAndRefusesThenSavesEveryRowAndResets() throws Exception {
		String before = read("shortcuts.xml");
		ShortcutsDialog dialog = new ShortcutsDialog(parent, "shortcuts.xml", "plugins.xml");
		String original = "[open=O ctrl, save=S ctrl, find=F3, spell=F7]";
		// Building the dialog must write shortcuts.xml.original holding the rows as they were;
		// Reset later restores from it.
		assertEquals(original, rows("shortcuts.xml.original"));
		later(300, () -> {
			assertEquals("[O, S, F3, F7]", texts(dialog));
			assertTrue(dialog.ctrls[0].getSelection() && !dialog.shifts[0].getSelection());
			dialog.alts[1].setSelection(true); // modifier and no key
			dialog.keys[1].setText("");
			dialog.ctrls[2].setSelection(true); // the plugin's Ctrl + Shift + W
			dialog.shifts[2].setSelection(true);
			dialog.keys[2].setText("w");
			dialog.ctrls[3].setSelection(true); // row 0 has Ctrl + O already
			dialog.keys[3].setText("o");
			// The first OK must raise a message box, answered with Return, and leave the dialog
			// open because rows 1 to 3 are invalid.
			answered(() -> click(dialog.shell, "OK"));
			assertFalse(dialog.shell.isDisposed());
			// Row 1 marks both the key and the Alt box, rows 2 and 3 mark only the key, and the
			// valid row 0 stays unmarked.
			assertEquals(ORANGE, dialog.keys[1].getBackground().getRGB());
			assertEquals(ORANGE, dialog.alts[1].getBackground().getRGB());
			assertEquals(ORANGE, dialog.keys[2].getBackground().getRGB());
			assertEquals(ORANGE, dialog.keys[3].getBackground().getRGB());
			assertFalse(ORANGE.equals(dialog.keys[0].getBackground().getRGB()));

			// Row 1 becomes empty, which is allowed; row 2 becomes Ctrl + Shift + F4; row 3
			// becomes Ctrl + Shift + O, which no longer clashes with row 0's Ctrl + O.
			dialog.alts[1].setSelection(false);
			dialog.ctrls[1].setSelection(false);
			dialog.keys[2].setText("F4");
			dialog.shifts[3].setSelection(true);
			answered(() -> click(dialog.shell, "OK"));
		});
		dialog.show();
		// An unchanged line count shows the save rewrote the rows in place without adding or
		// dropping lines.
		assertEquals(before.split("\n").length, read("shortcuts.xml").split("\n").length);
		// The lower-case letters typed are stored in upper case.
		assertEquals("[open=O ctrl, save=, find=F4 ctrl shift, spell=O ctrl shift]", rows("shortcuts.xml"));

		ShortcutsDialog reset = new ShortcutsDialog(parent, "shortcuts.xml", "plugins.xml");
		later(300, () -> {
			// Reset must put back the keys from the .original copy before OK writes them.
			click(reset.shell, "Reset");
			assertEquals("[O, S, F3, F7]", texts(reset));
			answered(() -> click(reset.shell, "OK"));
		});
		reset.show();
		assertEquals(original, rows("shortcuts.xml"));
	}

	@Test
	public void looksUpTheShortcutOfAMethod() {
		// Ctrl + S is 'S' combined with SWT.CTRL; a method with no row gives 0 and empty text.
		assertEquals('S' | SWT.CTRL, ShortcutsDialog.getShortcut("save", "shortcuts.xml"));
		assertEquals("Ctrl + S", ShortcutsDialog.getShortcutText("save", "shortcuts.xml"));
		assertEquals(SWT.F7, ShortcutsDialog.getShortcut("spell", "shortcuts.xml"));
		assertEquals(0, ShortcutsDialog.getShortcut("print", "shortcuts.xml"));
		assertEquals("", ShortcutsDialog.getShortcutText("print", "shortcuts.xml"));
	}

	@Test
	public void buildsAcceleratorsAndTextsFromTheirParts() {
		// "+" maps to the keypad plus and "PgDn" to SWT.PAGE_DOWN, while an empty key gives 0 even
		// with modifiers on; the text lists modifiers in a fixed order.
		assertEquals(SWT.KEYPAD_ADD | SWT.SHIFT, ShortcutsDialog.getShortcut("no", "yes", "no", "+", "no"));
		assertEquals(SWT.PAGE_DOWN | SWT.ALT | SWT.COMMAND, ShortcutsDialog.getShortcut("yes", "no", "no", "PgDn", "yes"));
		assertEquals(0, ShortcutsDialog.getShortcut("yes", "yes", "yes", "", "no"));
		assertEquals("Cmd + Ctrl + Shift + Alt + K", ShortcutsDialog.getShortcutText("yes", "yes", "yes", "yes", "K"));
	}

	static String texts(ShortcutsDialog dialog) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < dialog.keys.length; i++) {
			texts.add(dialog.keys[i].getText());
		}
		return texts.toString();
	}

	/** Each row of a shortcuts file as method=key and the modifiers that are on. */
	static String rows(String file) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (Element row : new SAXBuilder().build(file).getRootElement().getChildren()) {
			String text = row.getAttributeValue("method") + "=" + row.getAttributeValue("key");
			// Modifiers are appended in a fixed order and only when their attribute is exactly
			// "yes", so comparisons ignore attribute order in the XML.
			for (String modifier : new String[] { "ctrl", "shift", "alt", "cmd" }) {
				text += "yes".equals(row.getAttributeValue(modifier)) ? " " + modifier : "";
			}
			rows.add(text);
		}
		return rows.toString();
	}
}
