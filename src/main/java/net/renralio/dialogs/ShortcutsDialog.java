/*
 * An SWT modal dialog for editing keyboard shortcuts that are stored as child elements of an XML
 * config file, plus static helpers that turn a stored entry into an SWT accelerator or into
 * display text. The constructor reads plugin shortcuts into cmdMap and the config into the static
 * doc and shortcuts fields, then builds one row of modifier checkboxes and a key combo per
 * element. checkKeys validates the rows and flags clashes; OK writes the row values back into the
 * same elements and saves the file. Reset reloads a ".original" snapshot that the constructor
 * writes the first time. The static lookups share doc and shortcuts, so they see whatever the
 * dialog last loaded or edited.
 */
package net.renralio.dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import net.renralio.spell.Messages;
import net.renralio.xml.Document;
import net.renralio.xml.Element;
import net.renralio.xml.SAXBuilder;
import net.renralio.xml.XMLOutputter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.SAXException;

public class ShortcutsDialog extends Dialog {

	Shell shell;
	private Display display;

	/**
	 * Shared by every dialog instance and by the static lookups; loadConfig replaces both, and
	 * saveShortcuts edits the elements in place, so later lookups return the edited values without
	 * reparsing.
	 */
	private static Document doc;
	private static List<Element> shortcuts = null;

	/**
	 * Parallel arrays indexed by the element's position in shortcuts; cmds holds Cmd checkboxes
	 * only in the Mac layout and stays null otherwise.
	 */
	Label[] labels;
	Button[] shifts;
	Button[] alts;
	Button[] ctrls;
	Button[] cmds;
	Combo[] keys;
	/**
	 * Named keys: checkKeys accepts exactly these (case-sensitive) or a single character, and
	 * getShortcut maps each name to an SWT key code.
	 */
	String[] values = { "Home", "End", "PgUp", "PgDn", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10",
			"F11", "F12", "F13", "F14", "F15", "UP", "DOWN", "LEFT", "RIGHT", "DEL", "INS", "/", "+", "-", "*" };
	/**
	 * Number of root children in the loaded config, set by loadConfig; every loop over the widget
	 * arrays uses it as the bound.
	 */
	private int size;

	private Color WHITE;
	private Color ORANGE;
	/**
	 * Default checkbox background, used to clear the orange highlight.
	 */
	private Color BUTTON;

	/**
	 * Set by checkKeys when any row is invalid or clashes; OK refuses to save while it is true.
	 */
	boolean errors;

	/**
	 * Combination strings already used by plugins, in the same "Ctrl + Shift + Alt + KEY" form
	 * that checkKeys builds; the value "1" is only a marker.
	 */
	Hashtable<String, String> cmdMap;
	String pluginconfig;

	/**
	 * Order matters: cmdMap must exist before checkKeys copies it, and loadConfig must set size
	 * before the arrays are allocated. Throws if either file cannot be parsed.
	 */
	public ShortcutsDialog(Shell parent, final String configFile, String pluginconfig) throws SAXException, IOException {
		super(parent, SWT.NONE);
		this.pluginconfig = pluginconfig;

		shell = new Shell(parent, SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE | SWT.BORDER);
		
		shell.setText(Messages.getString("ShortcutsDialog.26"));
		shell.setLayout(new GridLayout());
		display = shell.getDisplay();

		WHITE = new Color(display, 255, 255, 255);
		ORANGE = new Color(display, 255, 102, 0); // orange

		loadPluginShortcuts();
		loadConfig(configFile);

		labels = new Label[size];
		shifts = new Button[size];
		alts = new Button[size];
		ctrls = new Button[size];
		cmds = new Button[size];
		keys = new Combo[size];

		ScrolledComposite scrolled = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		data.heightHint = 300;
		scrolled.setLayoutData(data);
		Composite holder = new Composite(scrolled, SWT.NONE);
		scrolled.setContent(holder);
		// A "/" separator with a home under /Users selects the Mac layout, which needs a sixth
		// column for the Cmd checkbox.
		if (System.getProperty("file.separator").equals("/") && System.getProperty("user.home").startsWith("/Users")) {
			holder.setLayout(new GridLayout(6, false));
		} else {
			holder.setLayout(new GridLayout(5, false));
		}
		SelectionListener selectListener = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				checkKeys();
			}
		};
		KeyListener keyListener = new KeyListener() {
			public void keyPressed(KeyEvent event) {
				// Only letters, digits, Delete, Backspace and a few symbols reach the combo; any
				// other keystroke, including those with no character, is dropped via doit = false.
				if (Character.isLetterOrDigit(event.character) || event.character == SWT.DEL
						|| event.character == SWT.BS || event.character == '/' || event.character == '+'
						|| event.character == '-' || event.character == '*' || event.character == '\\'
						|| event.character == '[' || event.character == ']') {
					event.doit = true;
				} else {
					event.doit = false;
				}
			}

			public void keyReleased(KeyEvent event) {
			}
		};
		for (int i = 0; i < size; i++) {
			Element shortcut = shortcuts.get(i);
			labels[i] = new Label(holder, SWT.CENTER);
			// The element's method attribute is used as the message key for the row label.
			labels[i].setText(Messages.getString(shortcut.getAttributeValue("method")));

			ctrls[i] = new Button(holder, SWT.CHECK | SWT.CENTER);
			ctrls[i].setText("Ctrl");
			ctrls[i].setSelection(shortcut.getAttributeValue("ctrl", "no").equalsIgnoreCase("yes"));
			ctrls[i].addSelectionListener(selectListener);

			shifts[i] = new Button(holder, SWT.CHECK | SWT.CENTER);
			shifts[i].setText("Shift");
			shifts[i].setSelection(shortcut.getAttributeValue("shift", "no").equalsIgnoreCase("yes"));
			shifts[i].addSelectionListener(selectListener);

			alts[i] = new Button(holder, SWT.CHECK | SWT.CENTER);
			alts[i].setText("Alt");
			alts[i].setSelection(shortcut.getAttributeValue("alt", "no").equalsIgnoreCase("yes"));
			alts[i].addSelectionListener(selectListener);

			if (System.getProperty("file.separator").equals("/")
					&& System.getProperty("user.home").startsWith("/Users")) {
				cmds[i] = new Button(holder, SWT.CHECK | SWT.CENTER);
				cmds[i].setText("Cmd");
				cmds[i].setSelection(shortcut.getAttributeValue("cmd", "no").equalsIgnoreCase("yes"));
				cmds[i].addSelectionListener(selectListener);
			}

			keys[i] = new Combo(holder, SWT.DROP_DOWN);
			keys[i].setItems(values);
			keys[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// keep a configured key that is not in the standard list selectable
			String defaultValue = shortcut.getAttributeValue("key", "");
			// A missing key attribute gives "", which is not in values, so an empty item is added
			// to the list.
			List<String> valueList = Arrays.asList(values);
			if (!valueList.contains(defaultValue)) {
				keys[i].add(defaultValue);
			}

			keys[i].setText(shortcut.getAttributeValue("key", ""));
			keys[i].addKeyListener(keyListener);
			keys[i].addSelectionListener(selectListener);
		}

		// The scrolled content does not size itself, so it is given its preferred size here or
		// nothing would show.
		holder.setSize(holder.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		Composite bottom = new Composite(shell, SWT.BORDER);
		bottom.setLayout(new GridLayout(3, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button okButton = new Button(bottom, SWT.PUSH);
		okButton.setText(Messages.getString("ShortcutsDialog.43"));
		okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		okButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				checkKeys();
				// checkKeys runs first so errors reflects the current widgets, not an older check.
				if (errors) {
					MessageBox box = new MessageBox(shell, SWT.OK | SWT.ICON_WARNING);
					box.setMessage(Messages.getString("ShortcutsDialog.21"));
					box.open();
				} else {
					try {
						saveShortcuts(configFile);

						MessageBox box = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
						box.setMessage(Messages.getString("ShortcutsDialog.20"));
						box.open();

						// Closing the shell ends the event loop in show().
						shell.close();
					} catch (Exception e) {
						e.printStackTrace();
						MessageBox box = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
						box.setMessage(e.getMessage());
						box.open();
					}
				}
			}
		});

		Button resetButton = new Button(bottom, SWT.PUSH);
		resetButton.setText(Messages.getString("ShortcutsDialog.44"));
		resetButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		resetButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				loadDefaults(configFile);
			}
		});

		Button cancelButton = new Button(bottom, SWT.PUSH | SWT.CANCEL);
		cancelButton.setText(Messages.getString("ShortcutsDialog.45"));
		cancelButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}
		});

		// Taken before any highlighting so it holds the untouched background; checkKeys below
		// needs it to be set.
		if (size > 0)
			BUTTON = alts[0].getBackground();
		else
			BUTTON = okButton.getBackground();

		checkKeys();

		// The snapshot is written from the widgets after checkKeys, so a stored key "k" is saved
		// as "K".
		File original = new File(configFile + ".original");
		if (!original.exists())
			saveShortcuts(configFile + ".original");

		shell.pack();
	}
	
	/**
	 * Builds a combination string from each plugin element's shortcut attributes. For example, key
	 * "k" with shift and ctrl "yes" gives "Ctrl + Shift + K".
	 */
	void loadPluginShortcuts() throws SAXException, IOException {
		
		SAXBuilder builder = new SAXBuilder();
		Document document = builder.build(pluginconfig);
		
		final Element root = document.getRootElement();
		final List<Element> list = root.getChildren("plugin");
		final Iterator<Element> i = list.iterator();
		
		cmdMap = new Hashtable<String, String>();
		while (i.hasNext()) {
			final Element e = i.next();
			// Prefixes are added alt, then shift, then ctrl, matching checkKeys so the strings
			// compare equal.
			String key = e.getAttributeValue("shortcut-key").toUpperCase();
			if (e.getAttributeValue("shortcut-alt").equals("yes")) {
				key = "Alt + " + key;
			}
			if (e.getAttributeValue("shortcut-shift").equals("yes")) {
				key = "Shift + " + key;
			}
			if (e.getAttributeValue("shortcut-ctrl").equals("yes")) {
				key = "Ctrl + " + key;
			}
			cmdMap.put(key, "1");
		}
	}

	/**
	 * Walks the rows in order with a table seeded from cmdMap; each combination is added as it is
	 * seen, so of two rows both set to Ctrl+S the first passes and the second is flagged. The Cmd
	 * checkbox is not part of the compared string.
	 */
	void checkKeys() {
		Hashtable<String, String> table = new Hashtable<String, String>();
		table.putAll(cmdMap);

		errors = false;
		for (int i = 0; i < size; i++) {
			boolean ok = false;

			String text = keys[i].getText();
			// A single non-space character is accepted and uppercased; longer text must equal an
			// entry of values exactly, so "home" is rejected while "Home" passes.
			if (text.length() == 1 && !text.equals(" ")) {
				text = text.toUpperCase();
				ok = true;
			} else {
				for (int k = 0; k < values.length; k++) {
					if (text.equals(values[k]))
						ok = true;
				}
			}

			boolean alt = alts[i].getSelection();
			boolean shift = shifts[i].getSelection();
			boolean ctrl = ctrls[i].getSelection();

			// No key and no modifiers means the row is unassigned, which is valid, and any
			// checkbox highlight is cleared.
			if (text.length() == 0 && !alt && !shift && !ctrl) {
				ok = true;
				alts[i].setBackground(BUTTON);
				shifts[i].setBackground(BUTTON);
				ctrls[i].setBackground(BUTTON);
			} else if (text.length() == 0 && (alt || shift || ctrl)) {
				ok = false;
				if (alt)
					alts[i].setBackground(ORANGE);
				if (ctrl)
					ctrls[i].setBackground(ORANGE);
				if (shift)
					shifts[i].setBackground(ORANGE);
			} else {
				// Text that failed the check above still keeps ok false here even when its
				// combination is new.
				String key = text.toUpperCase();
				if (alt) {
					key = "Alt + " + key;
				}
				if (shift) {
					key = "Shift + " + key;
				}
				if (ctrl) {
					key = "Ctrl + " + key;
				}

				if (!table.containsKey(key)) {
					table.put(key, "1");
				} else {
					ok = false;
				}
			}

			// Valid rows get the normalised text written back, turning "k" into "K".
			if (ok) {
				keys[i].setBackground(WHITE);
				keys[i].setText(text);
			} else {
				keys[i].setBackground(ORANGE);
				errors = true;
			}
		}
	}

	/**
	 * Reuses the existing rows, so the snapshot is read by position; an exception, such as when
	 * the snapshot has more elements than there are rows, is reported in a message box. Static doc
	 * and shortcuts now point at the snapshot even if the dialog is later cancelled.
	 */
	void loadDefaults(String configFile) {
		try {
			loadConfig(configFile + ".original");

			boolean mac = System.getProperty("file.separator").equals("/")
					&& System.getProperty("user.home").startsWith("/Users");

			for (int i = 0; i < size; i++) {
				Element shortcut = shortcuts.get(i);
				ctrls[i].setSelection(shortcut.getAttributeValue("ctrl", "no").equalsIgnoreCase("yes"));
				shifts[i].setSelection(shortcut.getAttributeValue("shift", "no").equalsIgnoreCase("yes"));
				alts[i].setSelection(shortcut.getAttributeValue("alt", "no").equalsIgnoreCase("yes"));
				if (mac)
					cmds[i].setSelection(shortcut.getAttributeValue("cmd", "no").equalsIgnoreCase("yes"));
				keys[i].setText(shortcut.getAttributeValue("key", ""));
				// Highlights are reset to white without revalidating; the next selection or OK
				// runs checkKeys again.
				keys[i].setBackground(WHITE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox box = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
			box.setMessage(e.getMessage());
			box.open();
		}
	}

	/**
	 * Every child of the root counts as a shortcut, whatever its element name.
	 */
	void loadConfig(String config) throws SAXException, IOException {
		SAXBuilder builder = new SAXBuilder();
		doc = builder.build(config);

		shortcuts = doc.getRootElement().getChildren();
		size = shortcuts.size();
	}

	/**
	 * Copies row state into the elements of shortcuts and writes the whole document, so attributes
	 * this dialog does not edit, such as method, are kept. Outside the Mac layout cmd is always
	 * written as "no".
	 */
	void saveShortcuts(String configFile) throws UnsupportedEncodingException, IOException {
		for (int i = 0; i < size; i++) {
			String text = keys[i].getText();
			boolean alt = alts[i].getSelection();
			boolean shift = shifts[i].getSelection();
			boolean ctrl = ctrls[i].getSelection();
			boolean cmd = false;
			if (System.getProperty("file.separator").equals("/")
					&& System.getProperty("user.home").startsWith("/Users")) {
				cmd = cmds[i].getSelection();
			}

			Element shortcut = shortcuts.get(i);
			shortcut.setAttribute("key", text);

			if (alt)
				shortcut.setAttribute("alt", "yes");
			else
				shortcut.setAttribute("alt", "no");

			if (shift)
				shortcut.setAttribute("shift", "yes");
			else
				shortcut.setAttribute("shift", "no");

			if (ctrl)
				shortcut.setAttribute("ctrl", "yes");
			else
				shortcut.setAttribute("ctrl", "no");

			if (cmd)
				shortcut.setAttribute("cmd", "yes");
			else
				shortcut.setAttribute("cmd", "no");
		}

		// try-with-resources closes the stream even when output fails.
		try (FileOutputStream output = new FileOutputStream(configFile)) {
			XMLOutputter outputter = new XMLOutputter();
			outputter.preserveSpace(true);
			outputter.output(doc, output);
		}
	}

	/**
	 * Blocks, running the SWT event loop, until the shell is disposed by OK or Cancel.
	 */
	public void show() {
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Parses config only while shortcuts is null; after that the argument is ignored and the
	 * loaded list is searched. Any exception, an unknown method or an empty key yields 0.
	 */
	public static int getShortcut(String method, String config) {
		try {
			if (shortcuts == null) {
				SAXBuilder builder = new SAXBuilder();
				doc = builder.build(config);

				shortcuts = doc.getRootElement().getChildren();
			}

			final Iterator<Element> i = shortcuts.iterator();
			while (i.hasNext()) {
				final Element e = i.next();
				if (method.equals(e.getAttributeValue("method"))) {
					String key = e.getAttributeValue("key");
					String alt = e.getAttributeValue("alt", "no");
					String shift = e.getAttributeValue("shift", "no");
					String ctrl = e.getAttributeValue("ctrl", "no");
					String cmd = e.getAttributeValue("cmd", "no");
					// Argument order here is alt, shift, ctrl, key, cmd, unlike getShortcutText,
					// which takes cmd before key.
					return getShortcut(alt, shift, ctrl, key, cmd);
				}
			}
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * Returns the key code ORed with the modifier masks; for example "S" with ctrl "yes" gives 'S'
	 * | SWT.CTRL.
	 */
	public static int getShortcut(String alt, String shift, String ctrl, String key, String cmd) {
		if (key.equals(""))
			return 0;

		// A multi-character name not in the list below leaves the code as a space.
		int c = ' ';
		if (key.length() == 1) {
			// The four operator characters map to keypad codes rather than to their characters.
			if (key.equals("+"))
				c = SWT.KEYPAD_ADD;
			else if (key.equals("-"))
				c = SWT.KEYPAD_SUBTRACT;
			else if (key.equals("*"))
				c = SWT.KEYPAD_MULTIPLY;
			else if (key.equals("/"))
				c = SWT.KEYPAD_DIVIDE;
			else
				c = key.charAt(0);
		} else {
			if (key.equals("Home"))
				c = SWT.HOME;
			else if (key.equals("End"))
				c = SWT.END;
			else if (key.equals("PgUp"))
				c = SWT.PAGE_UP;
			else if (key.equals("PgDn"))
				c = SWT.PAGE_DOWN;
			else if (key.equals("F1"))
				c = SWT.F1;
			else if (key.equals("F2"))
				c = SWT.F2;
			else if (key.equals("F3"))
				c = SWT.F3;
			else if (key.equals("F4"))
				c = SWT.F4;
			else if (key.equals("F5"))
				c = SWT.F5;
			else if (key.equals("F6"))
				c = SWT.F6;
			else if (key.equals("F7"))
				c = SWT.F7;
			else if (key.equals("F8"))
				c = SWT.F8;
			else if (key.equals("F9"))
				c = SWT.F9;
			else if (key.equals("F10"))
				c = SWT.F10;
			else if (key.equals("F11"))
				c = SWT.F11;
			else if (key.equals("F12"))
				c = SWT.F12;
			else if (key.equals("F13"))
				c = SWT.F13;
			else if (key.equals("F14"))
				c = SWT.F14;
			else if (key.equals("F15"))
				c = SWT.F15;
			else if (key.equals("UP"))
				c = SWT.ARROW_UP;
			else if (key.equals("DOWN"))
				c = SWT.ARROW_DOWN;
			else if (key.equals("LEFT"))
				c = SWT.ARROW_LEFT;
			else if (key.equals("RIGHT"))
				c = SWT.ARROW_RIGHT;
			else if (key.equals("DEL"))
				c = SWT.DEL;
			else if (key.equals("INS"))
				c = SWT.INSERT;
		}

		if (shift.equalsIgnoreCase("yes")) {
			c |= SWT.SHIFT;
		}
		if (ctrl.equalsIgnoreCase("yes")) {
			c |= SWT.CTRL;
		}
		if (alt.equalsIgnoreCase("yes")) {
			c |= SWT.ALT;
		}
		if (cmd.equalsIgnoreCase("yes")) {
			c |= SWT.COMMAND;
		}
		return c;
	}

	/**
	 * Same lazy lookup as getShortcut, but returns "" when nothing is found or parsing fails.
	 */
	public static String getShortcutText(String method, String config) {
		try {
			if (shortcuts == null) {
				SAXBuilder builder = new SAXBuilder();
				doc = builder.build(config);

				shortcuts = doc.getRootElement().getChildren();
			}

			final Iterator<Element> i = shortcuts.iterator();
			while (i.hasNext()) {
				final Element e = i.next();
				if (method.equals(e.getAttributeValue("method"))) {
					String key = e.getAttributeValue("key");
					String alt = e.getAttributeValue("alt", "no");
					String shift = e.getAttributeValue("shift", "no");
					String ctrl = e.getAttributeValue("ctrl", "no");
					String cmd = e.getAttributeValue("cmd", "no");
					return getShortcutText(alt, shift, ctrl, cmd, key);
				}
			}
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Prefixes are applied alt, shift, ctrl, then cmd, so ctrl and shift "yes" with key "S" gives
	 * "Ctrl + Shift + S", matching the checkKeys form apart from the extra Cmd prefix.
	 */
	public static String getShortcutText(String alt, String shift, String ctrl, String cmd, String key) {
		if (alt.equalsIgnoreCase("yes")) {
			key = "Alt + " + key;
		}
		if (shift.equalsIgnoreCase("yes")) {
			key = "Shift + " + key;
		}
		if (ctrl.equalsIgnoreCase("yes")) {
			key = "Ctrl + " + key;
		}
		if (cmd.equalsIgnoreCase("yes")) {
			key = "Cmd + " + key;
		}

		return key;
	}
}
