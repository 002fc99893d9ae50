package net.renralio;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;

/**
 * Drives the dialogs as a user would, on one display, in the working directory that the build
 * gives the tests (target/work), laid out here as a host program has it.
 */
public abstract class Gui {
	public static final Display DISPLAY = Display.getDefault();
	private static Throwable failure;
	/** A plain parent shell, as a host program's main window. */
	protected Shell parent = new Shell(DISPLAY);
	public static final Path BASE = Paths.get(System.getProperty("basedir", "../.."));

	static {
		copy("images/Icons/xliff.png", "images/Icons/xliff.png");
	}

	/** Fails the test with what went wrong in a step, after all its windows are gone. */
	@After
	public void disposeWindows() throws Throwable {
		for (Shell shell : DISPLAY.getShells()) {
			shell.dispose();
		}
		Throwable thrown = failure;
		failure = null;
		if (thrown != null) {
			throw thrown;
		}
	}

	/** Copies a file of the repository into the working directory. */
	public static void copy(String from, String to) {
		try {
			Files.createDirectories(Paths.get(to).toAbsolutePath().getParent());
			Files.copy(BASE.resolve(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void delete(String... paths) {
		for (String path : paths) {
			new File(path).delete();
		}
	}

	public static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/**
	 * Runs the step after the given delay, while a dialog's event loop runs. A step that fails
	 * closes every window, so that the test ends with its failure.
	 */
	public static void later(int delay, Runnable step) {
		DISPLAY.timerExec(delay, () -> {
			try {
				step.run();
			} catch (Throwable e) {
				failure = failure == null ? e : failure;
				for (Shell shell : DISPLAY.getShells()) {
					shell.dispose();
				}
			}
		});
	}

	/** The first control of the type in the tree under the control. */
	public static <T extends Control> T find(Control control, Class<T> type) {
		return find(control, type, null);
	}

	/** The first control of the type, and with the text where one is given, under the control. */
	static <T extends Control> T find(Control control, Class<T> type, String text) {
		if (type.isInstance(control)
				&& (text == null || control instanceof Button && text.equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the step once a shell with the title is showing. */
	public static void whenShown(String title, Consumer<Shell> step) {
		later(200, () -> {
			for (Shell shell : DISPLAY.getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					step.accept(shell);
					return;
				}
			}
			whenShown(title, step);
		});
	}

	/** Runs the action, which must open a native message box, and answers the box with Return. */
	public static void answered(Runnable action) {
		enter(500);
		long start = System.currentTimeMillis();
		action.run();
		assertTrue("no message box", System.currentTimeMillis() - start >= 400);
	}

	/** Selects the button as a click does: radio and check buttons change state first. */
	public static void click(Control control, String text) {
		Button button = find(control, Button.class, text);
		if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
			button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
			if ((button.getStyle() & SWT.RADIO) != 0) {
				for (Control sibling : button.getParent().getChildren()) {
					if (sibling != button && sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
						((Button) sibling).setSelection(false);
					}
				}
			}
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Presses the key of a native message box after the delay: Return takes its default answer. */
	public static void key(int delay, int keyCode, char character) {
		later(delay, () -> {
			Event event = new Event();
			event.type = SWT.KeyDown;
			event.keyCode = keyCode;
			event.character = character;
			DISPLAY.post(event);
			event.type = SWT.KeyUp;
			DISPLAY.post(event);
		});
	}

	public static void enter(int delay) {
		key(delay, SWT.CR, '\r');
	}

	/**
	 * Clicks the last button of the native message box on screen after the delay, the one that
	 * stands rightmost in its bottom row (Yes in a Yes/No box). Only the box may be showing.
	 */
	public static void clickLastButton(int delay) {
		later(delay, () -> {
			Image screen = new Image(DISPLAY, DISPLAY.getBounds().width, DISPLAY.getBounds().height);
			GC gc = new GC(DISPLAY);
			gc.copyArea(screen, 0, 0);
			gc.dispose();
			ImageData data = screen.getImageData();
			screen.dispose();
			int left = data.width, bottom = 0;
			for (int y = 0; y < data.height; y++) {
				for (int x = 0; x < data.width; x++) {
					if (data.getPixel(x, y) != 0) {
						left = Math.min(left, x);
						bottom = y;
					}
				}
			}
			int background = data.getPixel(left, bottom);
			int row = bottom;
			while (rightmost(data, row, background) < 0) {
				row--;
			}
			int right = rightmost(data, row - 4, background);
			Event event = new Event();
			event.type = SWT.MouseMove;
			event.x = right - 8;
			event.y = row - 8;
			DISPLAY.post(event);
			event = new Event();
			event.type = SWT.MouseDown;
			event.button = 1;
			DISPLAY.post(event);
			event.type = SWT.MouseUp;
			DISPLAY.post(event);
		});
	}

	/** The rightmost x of the row that is neither the root window's black nor the background. */
	private static int rightmost(ImageData data, int y, int background) {
		for (int x = data.width - 1; x >= 0; x--) {
			int pixel = data.getPixel(x, y);
			if (pixel != 0 && pixel != background) {
				return x;
			}
		}
		return -1;
	}
}
