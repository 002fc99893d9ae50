/*
 * Lets the user map each language to one dictionary file and stores that mapping in
 * dictionaries/dictionaries.xml as dictionary elements that carry an xml:lang attribute. The
 * constructor builds the window, fills the dictionary combo through RefreshDictionaries, then
 * loads the saved mapping through fillTable, which passes each entry to addDicForLang. The Add
 * button and the loader share addDicForLang, so the table holds one row per language code. Save
 * rewrites the XML from the table rows and closes the window. Refresh opens DictionaryList and
 * then re-reads the combo. show runs a modal event loop until the shell is disposed.
 */
package net.renralio.spell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.renralio.util.TextUtil;
import net.renralio.xml.Document;
import net.renralio.xml.Element;
import net.renralio.xml.SAXBuilder;
import net.renralio.xml.XMLOutputter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ConfigMyDictionaries extends Dialog {
	/**
	 * Package-private so the anonymous listeners can close it; it is also the parent of every
	 * error box.
	 */
	Shell shell;
	private Display display;
	/**
	 * Holds only dictionary file names found on disk under dictionaries/, and is rebuilt from
	 * scratch by RefreshDictionaries.
	 */
	Combo dictionaries;
	/**
	 * Three columns: language name, a fixed arrow, and the dictionary file name; saveConfiguration
	 * reads columns 0 and 2.
	 */
	private Table table;

	public ConfigMyDictionaries(Shell parent) {
		super(parent, SWT.NONE);
		shell = new Shell(parent, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL
				| SWT.RESIZE);
		shell.setText(Messages.getString("ConfigMyDictionaries.0"));
		// Window
		GridLayout grid = new GridLayout();
		shell.setLayout(grid);
		display = shell.getDisplay();
		Composite middle = new Composite(shell, SWT.NULL);
		// Three grid columns: the first row is the languages label spanning two cells plus the
		// dictionaries label, and the second row is the language combo, the Add button and the
		// dictionary combo.
		middle.setLayout(new GridLayout(3, false));
		middle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// languages label
		Label languagesLabel = new Label(middle, SWT.NULL);
		languagesLabel.setText(Messages.getString("AspellConfig.18"));
		GridData data = new GridData();
		data.horizontalSpan = 2;
		languagesLabel.setLayoutData(data);
		// dictionaries
		Label dictionariesLabel = new Label(middle, SWT.NULL);
		dictionariesLabel.setText(Messages.getString("AspellConfig.19"));
		// languages
		final Combo langs = new Combo(middle, SWT.DROP_DOWN | SWT.READ_ONLY);
		langs.setItems(TextUtil.getLanguageNames());
		// Preselecting the first language lets Add work as soon as a dictionary is picked.
		langs.select(0);
		// add button
		final Button add = new Button(middle, SWT.PUSH);
		add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		add.setText(Messages.getString("ConfigMyDictionaries.18"));
		// dictionaries
		dictionaries = new Combo(middle, SWT.DROP_DOWN | SWT.READ_ONLY);
		dictionaries.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// fill dictionaries
		RefreshDictionaries();
		add.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// An index of -1 means nothing is selected, for example when no listed dictionary
				// file exists on disk and the combo is empty.
				if (langs.getSelectionIndex() < 0 || dictionaries.getSelectionIndex() < 0) {
					return;
				}
				// The combo shows language names, while the table logic keys rows by code, so the
				// name is turned back into a code here.
				String lang = TextUtil.getLanguageCode(langs.getItem(langs.getSelectionIndex()));
				addDicForLang(lang, dictionaries.getItem(dictionaries.getSelectionIndex()));
			}

		});
		table = new Table(middle, SWT.BORDER | SWT.MULTI);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 4;
		// Tall enough for about five rows before scrolling.
		data.heightHint = table.getItemHeight() * 5;
		table.setLayoutData(data);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// language column
		TableColumn langCol = new TableColumn(table, SWT.NULL);
		langCol.setText(Messages.getString("AspellConfig.21"));
		// match column
		TableColumn matchCol = new TableColumn(table, SWT.NULL);
		// dictionary column
		TableColumn dicCol = new TableColumn(table, SWT.NULL);
		dicCol.setText(Messages.getString("AspellConfig.22"));
		// fill table
		fillTable();
		// refresh button
		Button refresh = new Button(shell, SWT.PUSH);
		refresh.setText(Messages.getString("ConfigMyDictionaries.1"));
		refresh.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				// DictionaryList is modal and show() blocks until it closes, so the following
				// refresh picks up any files downloaded there.
				DictionaryList config = new DictionaryList(shell);
				config.show();
				RefreshDictionaries();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		// Button panel
		Composite bottom = new Composite(shell, SWT.BORDER);
		bottom.setLayout(new GridLayout(2, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button save = new Button(bottom, SWT.PUSH);
		save.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		save.setText(Messages.getString("AspellConfig.23"));
		save.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				// saveConfiguration reports its own errors, so the window closes even if the write
				// failed.
				saveConfiguration();
				shell.close();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		Button cancel = new Button(bottom, SWT.PUSH);
		cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancel.setText(Messages.getString("AspellConfig.24"));
		cancel.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		// Final sizing
		shell.pack();
		// Widths are set after pack() so the client area has its real size; for example, a width
		// of 430 leaves 30 for the arrow and 200 for each other column.
		int tableWidth = table.getClientArea().width;
		int matchColWidth = 30;
		matchCol.setWidth(matchColWidth);
		langCol.setWidth((tableWidth - matchColWidth) / 2);
		dicCol.setWidth((tableWidth - matchColWidth) / 2);
	}

	/**
	 * Parses the existing file to reuse its document and root. If the file is missing or
	 * unreadable, the exception is caught, an error box is shown, and nothing is written.
	 */
	void saveConfiguration() {
		// write the table contents to the dictionaries file
		SAXBuilder builder = new SAXBuilder();
		Document doc = null;
		try {
			doc = builder.build("dictionaries/dictionaries.xml");
			Element root = doc.getRootElement();
			// Remove elements
			root.setContent(new Vector<Object>());
			// Newline text nodes keep each dictionary element on its own line.
			root.addContent("\n");
			TableItem[] items = table.getItems();
			for (int i = 0; i < items.length; i++) {
				Element e = new Element("dictionary", doc);
				// Converts the displayed language name back to its code, which is the form
				// fillTable passes to addDicForLang.
				e.setAttribute("xml:lang", TextUtil.getLanguageCode(items[i].getText(0)));
				e.setText(items[i].getText(2));
				root.addContent(e);
				root.addContent("\n");
			}
			// save
			XMLOutputter outputter = new XMLOutputter();
			// Overwrites the same path; try-with-resources closes the stream even if output
			// throws.
			try (FileOutputStream output = new FileOutputStream("dictionaries/dictionaries.xml")) {
				outputter.output(doc, output);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			MessageFormat mf = new MessageFormat(Messages.getString("ConfigMyDictionaries.8"));
			Object[] args = { e.getMessage() };
			box.setMessage(mf.format(args));
			box.open();
		}
	}

	/**
	 * Scans every row and compares codes, so an existing row for the language is reused rather
	 * than duplicated; only when no row matches is a new one appended. For example, adding "en-US"
	 * twice leaves one row that shows the second file.
	 */
	void addDicForLang(String lang, String dic) {
		// do we have this language already?
		TableItem item = null;
		for (int i = 0; i < table.getItemCount(); i++) {
			TableItem currItem = table.getItem(i);
			if (TextUtil.getLanguageCode(currItem.getText(0)).equals(lang)) {
				item = currItem;
			}
		}
		if (item == null) {
			// add
			item = new TableItem(table, SWT.NULL);
		}
		// update
		String[] data = new String[] { TextUtil.getLanguageName(lang), "->", dic };
		item.setText(data);
	}

	/**
	 * Reads two index files in order, dictionaries/list and then dictionaries/available.lst,
	 * keying each file by its name before the dot with underscores turned into hyphens. Only files
	 * present under dictionaries/ reach the combo, in discovery order.
	 */
	void RefreshDictionaries() {
		dictionaries.removeAll();
		// read languages
		try {
			FileInputStream stream = new FileInputStream("dictionaries/list");
			InputStreamReader input = new InputStreamReader(stream);
			BufferedReader buffer = new BufferedReader(input);
			String line;
			String[] parts;
			Hashtable<String, String> list = new Hashtable<String, String>();
			Vector<String> files = new Vector<String>();
			// read files
			while ((line = buffer.readLine()) != null) {
				// For example, "en_US.zip" splits into "en_US" and "zip", giving the key "en-US";
				// names with no dot or with several dots are skipped.
				parts = line.split("\\.");
				if (parts.length == 2) {
					parts[0] = parts[0].replace('_', '-');
					// The map is shared by both passes, so the first file seen for a key wins.
					if (!list.containsKey(parts[0])) {
						File f = new File("dictionaries/" + line);
						if (f.exists()) {
							list.put(parts[0], line);
							files.add(line);
						}
					}
				}
			}
			buffer.close();
			// read available files
			stream = new FileInputStream("dictionaries/available.lst");
			input = new InputStreamReader(stream);
			buffer = new BufferedReader(input);
			while ((line = buffer.readLine()) != null) {
				// Only lines with exactly five comma-separated fields are used, and the file name
				// is the fifth field.
				String[] columns = line.split(",");
				if (columns.length == 5) {
					parts = columns[4].split("\\.");
					if (parts.length == 2) {
						parts[0] = parts[0].replace('_', '-');
						if (!list.containsKey(parts[0])) {
							list.put(parts[0], columns[4]);
							File f = new File("dictionaries/" + columns[4]);
							if (f.exists()) {
								list.put(parts[0], columns[4]);
								files.add(columns[4]);
							}
						}
					}
				}
			}
			buffer.close();
			// populate combo
			String[] items = new String[files.size()];
			for (int i = 0; i < files.size(); i++) {
				items[i] = files.get(i);
			}
			// If either index cannot be read, this line is never reached, so the combo stays empty
			// after the earlier removeAll.
			dictionaries.setItems(items);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			MessageFormat mf = new MessageFormat(Messages.getString("ConfigMyDictionaries.12"));
			Object[] args = { e.getMessage() };
			box.setMessage(mf.format(args));
			box.open();
		}
	}

	/**
	 * Blocks the caller in a nested event loop until Save, Cancel or the close box disposes the
	 * shell.
	 */
	public void show() {
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * If build throws an IOException, an empty document with root "dictionaries" is created and
	 * written, so later saves have a file to parse and the table stays empty. Any other exception
	 * shows an error and leaves the table empty.
	 */
	void fillTable() {
		SAXBuilder builder = new SAXBuilder();
		Document doc = null;
		try {
			doc = builder.build("dictionaries/dictionaries.xml");
		} catch (IOException e) {
			try {
				doc = new Document(null, "dictionaries", null, null);
				XMLOutputter outputter = new XMLOutputter();
				try (FileOutputStream output = new FileOutputStream("dictionaries/dictionaries.xml")) {
					outputter.output(doc, output);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
				MessageFormat mf = new MessageFormat(Messages.getString("ConfigMyDictionaries.16"));
				Object[] args = { e1.getMessage() };
				box.setMessage(mf.format(args));
				box.open();
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			MessageFormat mf = new MessageFormat(Messages.getString("ConfigMyDictionaries.17"));
			Object[] args = { e1.getMessage() };
			box.setMessage(mf.format(args));
			box.open();
			return;
		}
		Element root = doc.getRootElement();
		// Each dictionary child supplies a language code attribute and a file name as its text.
		List<Element> children = root.getChildren("dictionary");
		Iterator<Element> it = children.iterator();
		// fill table
		while (it.hasNext()) {
			Element e = it.next();
			addDicForLang(e.getAttributeValue("xml:lang"), e.getText());
		}
	}
}
