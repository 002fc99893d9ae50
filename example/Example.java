/*
 * Opens one dialog, chosen by the first command-line argument, over an unopened parent shell on a
 * single SWT display, and prints what the dialog reports. The second argument, when given,
 * replaces the sample text used by the change-case and spell cases. Each case builds its dialog,
 * blocks in show, and only then reads the getters, because results are known only once show
 * returns. A missing or unknown first argument prints the usage line.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import net.renralio.dialogs.ActivationMessage;
import net.renralio.dialogs.AutoSaveConfig;
import net.renralio.dialogs.ChangeCaseDialog;
import net.renralio.dialogs.ContinueMsgBox;
import net.renralio.dialogs.InputTextDialog;
import net.renralio.dialogs.ShortcutsDialog;
import net.renralio.spell.ConfigMyDictionaries;
import net.renralio.spell.MySpellChecker;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Plays the host program: opens the dialog named by the first argument over a parent shell and
 * prints what it gives back. Run it from the repository root, as the README shows.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell parent = new Shell(display);
		String text = args.length > 1 ? args[1] : "hello WORLD-wide";
		// An empty string falls to default, so a run with no arguments prints usage instead of
		// failing on args[0].
		switch (args.length > 0 ? args[0] : "") {
		case "continue":
			System.out.println("show: " + new ContinueMsgBox(parent, "Save the changes first?").show());
			break;
		case "autosave":
			// 300 seconds and on are only the starting values; the getters give the edited or
			// cancelled result after show.
			AutoSaveConfig autoSave = new AutoSaveConfig(parent, 300, true);
			System.out.println("show: " + autoSave.show());
			System.out.println("seconds: " + autoSave.getSeconds() + ", enabled: " + autoSave.isEnabled());
			break;
		case "activation":
			new ActivationMessage(parent, "USER-0042", "ABCD-EFGH-IJKL").show();
			break;
		case "input":
			InputTextDialog input = new InputTextDialog(parent, "Rename", "Name:", "draft");
			System.out.println("show: " + input.show() + ", value: " + input.getValue());
			// A second dialog, built with the shorter constructor and a null last argument,
			// follows the same show-then-getValue order.
			input = new InputTextDialog(parent, "Note", null);
			System.out.println("show: " + input.show() + ", value: " + input.getValue());
			break;
		case "changecase":
			ChangeCaseDialog changeCase = new ChangeCaseDialog(parent, text);
			System.out.println("show: " + changeCase.show() + ", string: " + changeCase.getString());
			break;
		case "shortcuts":
			// The static lookups run after the dialog has closed and read the same file, so they
			// print whatever the dialog left in it.
			new ShortcutsDialog(parent, "example/shortcuts.xml", "example/plugins.xml").show();
			System.out.println("save: " + ShortcutsDialog.getShortcut("save", "example/shortcuts.xml") + " "
					+ ShortcutsDialog.getShortcutText("save", "example/shortcuts.xml"));
			break;
		case "spell":
			MySpellChecker checker = new MySpellChecker(parent, "en-US", null);
			// The target must be set before show; afterwards getTarget gives the text as the
			// dialog left it.
			checker.setTarget(text);
			checker.show();
			System.out.println("target: " + checker.getTarget() + ", cancelled: " + checker.isCancelled());
			break;
		case "dictionaries":
			new ConfigMyDictionaries(parent).show();
			// Printed after the dialog closes, so the file shows any change it saved; readAllBytes
			// throws if the file does not exist.
			System.out.println(new String(Files.readAllBytes(Paths.get("dictionaries/dictionaries.xml")), "UTF-8"));
			break;
		default:
			System.out.println("usage: Example continue|autosave|activation|input|changecase|shortcuts|spell|dictionaries [text]");
		}
		// Disposing the display also disposes the parent shell created on it.
		display.dispose();
	}
}
