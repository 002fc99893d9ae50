/*
 * Drives each small dialog through its own event loop. A step scheduled with later acts on the
 * open shell while show blocks, and the test then checks the value show returns and the getters.
 * It covers which buttons give SWT.OK or SWT.CANCEL, and that cancelling clears results to zero,
 * false or null. It also covers clamping of the auto-save interval, each change-case option on one
 * sample, and the activation message's read-only fields and its Visit button.
 */
package net.renralio.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.renralio.Gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class SimpleDialogsTest extends Gui {

	@Test
	public void continueGivesOkAndCloseOrTheCloseBoxCancel() {
		// Continue gives OK, while both the Close button and closing the window directly give
		// CANCEL.
		ContinueMsgBox box = new ContinueMsgBox(parent, "Go on?");
		later(300, () -> click(box.shell, "Continue"));
		assertEquals(SWT.OK, box.show());

		ContinueMsgBox closed = new ContinueMsgBox(parent, "Go on?");
		later(300, () -> click(closed.shell, "Close"));
		assertEquals(SWT.CANCEL, closed.show());

		ContinueMsgBox boxClosed = new ContinueMsgBox(parent, "Go on?");
		later(300, () -> boxClosed.shell.close());
		assertEquals(SWT.CANCEL, boxClosed.show());
	}

	@Test
	public void autoSaveOkGivesTheEditedValuesAndCancelNone() {
		AutoSaveConfig config = new AutoSaveConfig(parent, 300, true);
		later(300, () -> {
			// Setting the spinner to 600 and clicking the check box, which starts selected, turns
			// automatic saving off.
			find(config.editShell, Spinner.class).setSelection(600);
			click(config.editShell, "Save automatically");
			click(config.editShell, "OK");
		});
		assertEquals(SWT.OK, config.show());
		assertEquals(600, config.getSeconds());
		assertFalse(config.isEnabled());

		AutoSaveConfig cancelled = new AutoSaveConfig(parent, 300, true);
		later(300, () -> click(cancelled.editShell, "Cancel"));
		assertEquals(SWT.CANCEL, cancelled.show());
		// After Cancel the getters give 0 and false, not the 300 and true passed in.
		assertEquals(0, cancelled.getSeconds());
		assertFalse(cancelled.isEnabled());
	}

	@Test
	public void autoSaveMovesAnIntervalOutsideItsRangeToTheNearestBound() {
		// Each pair is given and expected seconds: 1 rises to 5 and 50000 falls to 43200, as OK
		// reports them.
		for (int[] interval : new int[][] { { 1, 5 }, { 50000, 43200 } }) {
			AutoSaveConfig config = new AutoSaveConfig(parent, interval[0], false);
			later(300, () -> click(config.editShell, "OK"));
			config.show();
			assertEquals(interval[1], config.getSeconds());
		}
	}

	@Test
	public void inputGivesTheTypedTextOnOkAndNullOnCancel() {
		InputTextDialog labelled = new InputTextDialog(parent, "Rename", "Name:", "draft");
		later(300, () -> {
			// append keeps the initial "draft", so OK returns it with the added text.
			find(labelled.editShell, Text.class).append(" two");
			click(labelled.editShell, "OK");
		});
		assertEquals(SWT.OK, labelled.show());
		assertEquals("draft two", labelled.getValue());

		InputTextDialog plain = new InputTextDialog(parent, "Note", null);
		later(300, () -> {
			find(plain.editShell, Text.class).setText("memo");
			click(plain.editShell, "OK");
		});
		assertEquals(SWT.OK, plain.show());
		assertEquals("memo", plain.getValue());

		// Both constructors give null after Cancel, even when they were given an initial value.
		for (InputTextDialog dialog : new InputTextDialog[] { new InputTextDialog(parent, "Rename", "Name:", "x"),
				new InputTextDialog(parent, "Note", "y") }) {
			later(300, () -> click(dialog.editShell, "Cancel"));
			assertEquals(SWT.CANCEL, dialog.show());
			assertNull(dialog.getValue());
		}
	}

	@Test
	public void changeCaseConvertsOnOkAndGivesNullOnCancel() {
		// Each pair is an option's button text and the converted sample. Sentence case capitalizes
		// only the very first letter, not the one after the full stop. Title Case also capitalizes
		// after the hyphen, and tOGGLE cASE flips every letter.
		String[][] cases = { { "Sentence case", "Hello world-wide. new" }, { "lower case", "hello world-wide. new" },
				{ "UPPER CASE", "HELLO WORLD-WIDE. NEW" }, { "Title Case", "Hello World-Wide. New" },
				{ "tOGGLE cASE", "HEllO WORLD-wide. NEW" } };
		for (String[] option : cases) {
			ChangeCaseDialog dialog = new ChangeCaseDialog(parent, "heLLo world-WIDE. new");
			later(300, () -> {
				click(dialog.shell, option[0]);
				click(dialog.shell, "OK");
			});
			assertEquals(SWT.OK, dialog.show());
			// The option text is the assertion message, so a failure names the option.
			assertEquals(option[0], option[1], dialog.getString());
		}
		ChangeCaseDialog cancelled = new ChangeCaseDialog(parent, "text");
		later(300, () -> click(cancelled.shell, "Cancel"));
		assertEquals(SWT.CANCEL, cancelled.show());
		assertNull(cancelled.getString());
	}

	@Test
	public void activationShowsIdAndKeyReadOnlyVisitsThePageAndCloseEndsShow() throws Exception {
		// The handler of web addresses that Visit launches writes the address it is given.
		File visited = new File("visited.txt").getAbsoluteFile();
		// Deleted first, so the wait below sees only what this run's click writes.
		visited.delete();
		new File("xdg/applications").mkdirs();
		Files.write(Paths.get("xdg/applications/visit.desktop"), ("[Desktop Entry]\nType=Application\nName=Visit\n"
				+ "Exec=/bin/sh -c 'echo \"$0\" > " + visited + "' %u\nMimeType=x-scheme-handler/http;\n").getBytes());
		Files.write(Paths.get("xdg/applications/mimeapps.list"),
				"[Default Applications]\nx-scheme-handler/http=visit.desktop\n".getBytes());
		ActivationMessage message = new ActivationMessage(parent, "USER-7", "KEY-123");
		later(300, () -> {
			// The shell's second child holds the fields; in layout order, indexes 3 and 5 are the
			// id and key texts.
			Control[] fields = ((Composite) message.shell.getChildren()[1]).getChildren();
			assertEquals("USER-7", ((Text) fields[3]).getText());
			assertEquals("KEY-123", ((Text) fields[5]).getText());
			assertFalse(((Text) fields[3]).getEditable() || ((Text) fields[5]).getEditable());
			click(message.shell, "Visit");
			try {
				// Polls up to 50 times at 100 ms, about five seconds, because the handler runs as
				// a separate process.
				for (int i = 0; i < 50 && visited.length() == 0; i++) {
					Thread.sleep(100);
				}
				assertEquals("http://www.activation-site.example/EN/activation.html\n", read(visited.getPath()));
			} catch (Exception e) {
				// The step is a Runnable and cannot throw checked exceptions, so they are wrapped;
				// later records the error as the test's failure.
				throw new AssertionError(e);
			}
			// Visit must leave the message open; only Close ends show.
			assertFalse(message.shell.isDisposed());
			click(message.shell, "Close");
		});
		message.show();
		assertTrue(message.shell.isDisposed());
	}
}
