/*
 * Shows the dictionary files offered by one of two remote sources, chosen with the HS and OOo
 * radio buttons, and downloads the selected ones into the dictionaries folder. loadList fills the
 * table from the local copy of the chosen source's index, dictionaries/list or
 * dictionaries/available.lst, and tints the rows whose file already exists locally. refreshList
 * replaces that local index from the source, and download fetches the selected rows' files. After
 * either action the table is cleared and reloaded so entries and tints match the disk. The radio
 * selection is the state all three methods share, and it decides both the URL and the index file.
 */
package net.renralio.spell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;

import net.renralio.util.TextUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DictionaryList extends Dialog {

	Shell shell;
	private Display display;
	/**
	 * Column 0 holds the language name and column 1 the file name; download reads column 1.
	 */
	Table table;
	/**
	 * Selected by default, so the first loadList reads dictionaries/list.
	 */
	private Button HS;
	private Button OOo;

	public DictionaryList(Shell parent) {
		super(parent, SWT.NULL);
		shell = new Shell(parent, SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL
				| SWT.RESIZE);
		shell.setLayout(new GridLayout());
		display = shell.getDisplay();
		// MULTI with FULL_SELECTION lets several rows be picked for one download.
		table = new Table(shell, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		GridData data = new GridData(GridData.FILL_BOTH);
		// The hint sizes the window to about fifteen rows and 500 pixels wide before pack().
		data.heightHint = 15 * table.getItemHeight();
		data.widthHint = 500;
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(data);
		// language column
		TableColumn langname = new TableColumn(table, SWT.NULL);
		langname.setText(Messages.getString("DictionaryList.1"));
		// filename column
		TableColumn filename = new TableColumn(table, SWT.NULL);
		filename.setText(Messages.getString("DictionaryList.2"));
		// default server mode
		HS = new Button(shell, SWT.RADIO);
		HS.setText(Messages.getString("DictionaryList.0"));
		HS.setSelection(true);
		// SWT sends a selection event to both the radio button being cleared and the one being
		// set, so each handler clears the table before loading to avoid duplicate rows.
		HS.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				table.removeAll();
				loadList();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		// OOo mode
		OOo = new Button(shell, SWT.RADIO);
		OOo.setText(Messages.getString("DictionaryList.20"));
		OOo.setSelection(false);
		OOo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				table.removeAll();
				loadList();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		// bottom composite
		Composite bottom = new Composite(shell, SWT.BORDER);
		bottom.setLayout(new GridLayout(3, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// download button
		Button download = new Button(bottom, SWT.PUSH);
		download.setText(Messages.getString("DictionaryList.4"));
		download.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		download.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				// The reload afterwards re-tints the rows whose files now exist.
				download();
				// reload list
				table.removeAll();
				loadList();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		// refresh button
		Button refresh = new Button(bottom, SWT.PUSH);
		refresh.setText(Messages.getString("DictionaryList.3"));
		refresh.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		refresh.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				refreshList();
				// reload list
				table.removeAll();
				loadList();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		Button cancel = new Button(bottom, SWT.CANCEL | SWT.PUSH);
		cancel.setText(Messages.getString("DictionaryList.5"));
		cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancel.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		// Final adjustments
		shell.pack();
		// The table is split 70/30 after borders are removed; for example, 500 becomes 350 and
		// 150.
		int size = table.getClientArea().width - 2 * table.getBorderWidth();
		langname.setWidth(size * 7 / 10);
		filename.setWidth(size * 3 / 10);
		// load list
		loadList();
	}

	/**
	 * Warns and returns if no row is selected. Otherwise each selected file is fetched in turn
	 * from the source chosen by the radio buttons. The first failure stops the remaining rows and
	 * shows an error, while files already written stay. The success message appears only after
	 * every row completes.
	 */
	void download() {
		TableItem[] items = table.getSelection();
		// are there items selected?
		if (items.length == 0) {
			MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
			box.setMessage(Messages.getString("DictionaryList.6"));
			box.open();
			return;
		}
		// download all items
		try {
			// Everything runs on the UI thread, so update() paints the wait cursor before the
			// blocking transfers start.
			shell.setCursor(display.getSystemCursor(SWT.CURSOR_WAIT));
			display.update();
			shell.setCursor(display.getSystemCursor(SWT.CURSOR_WAIT));
			for (int i = 0; i < items.length; i++) {
				String dict = items[i].getText(1);
				File base = new File("dictionaries");
				File f = new File(base, dict);
				// The name comes from the downloaded index; a name such as "../x.zip" resolves
				// outside the folder, and the resulting IOException is reported with that name.
				if (!isInsideFolder(base, f)) {
					throw new IOException(dict);
				}
				// Create the url to the file requested
				URL url = null;
				if (HS.getSelection()) {
					url = new URL("http://dictionaries.example/downloads/dictionaries/" + dict);
				} else {
					url = new URL("http://ftp.services.openoffice.org/pub/OpenOffice.org/contrib/dictionaries/" + dict);
				}
				URLConnection urlConn = url.openConnection();
				// The connection is opened before any existing file is deleted, so a source that
				// does not answer leaves the old file in place.
				InputStream inStream = urlConn.getInputStream();
				// create output
				if (f.exists()) {
					f.delete();
				}
				// Closes both streams; on a read or write error the partial file is removed and
				// the error is passed to the outer catch.
				try (inStream; FileOutputStream output = new FileOutputStream(f)) {
					int c;
					// write the content of the document.
					while ((c = inStream.read()) != -1) {
						output.write(c);
					}
				} catch (IOException e) {
					// leave no part of a file behind
					f.delete();
					throw e;
				}
			}
			// free cursor
			shell.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
		} catch (Exception e) {
			e.printStackTrace();
			shell.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			MessageFormat mf = new MessageFormat(Messages.getString("DictionaryList.11"));
			Object[] args = { e.getMessage() };
			box.setMessage(mf.format(args));
			box.open();
			return;
		}
		MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		box.setMessage(Messages.getString("DictionaryList.10"));
		box.open();
	}

	/**
	 * Replaces the local index of the selected source. The first time, the old file is renamed to
	 * ".original"; after that it is simply deleted, so the backup keeps the earliest replaced
	 * copy. The remote stream is opened before the local file is touched.
	 */
	void refreshList() {
		try {
			shell.setCursor(display.getSystemCursor(SWT.CURSOR_WAIT));
			// Create the url to the file requested
			String list;
			URL url = null;
			if (HS.getSelection()) {
				url = new URL("http://dictionaries.example/downloads/dictionaries/list");
				list = "dictionaries/list";
			} else {
				url = new URL("http://ftp.services.openoffice.org/pub/OpenOffice.org/contrib/dictionaries/available.lst");
				list = "dictionaries/available.lst";
			}
			URLConnection urlConn = url.openConnection();
			// Read the file returned
			InputStreamReader inStream = new InputStreamReader(urlConn.getInputStream());
			BufferedReader buff = new BufferedReader(inStream);
			// move the old list of the selected source, now that the source answers
			File f = new File(list);
			File b = new File(list + ".original");
			if (!b.exists()) {
				f.renameTo(b);
			} else {
				f.delete();
			}
			// Copy the entire file line by line
			try (buff; FileOutputStream output = new FileOutputStream(list)) {
				String nextLine;
				while ((nextLine = buff.readLine()) != null) {
					// Writes each line with a "\n" terminator, whatever line endings the source
					// used, encoded with the platform default charset.
					output.write((nextLine + "\n").getBytes());
				}
			}
			shell.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
		} catch (Exception e) {
			shell.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
			MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
			MessageFormat mf = new MessageFormat(Messages.getString("DictionaryList.19"));
			Object[] args = { e.getMessage() };
			box.setMessage(mf.format(args));
			box.open();
		}
	}

	/**
	 * Appends rows to the table, so callers clear it first. Lines are keyed as in
	 * RefreshDictionaries, and the first file for each language wins. Errors are only printed, and
	 * the rows added so far stay; the cursor is restored either way.
	 */
	void loadList() {
		shell.setCursor(display.getSystemCursor(SWT.CURSOR_WAIT));
		display.update();
		// read languages
		try {
			if (HS.getSelection()) {
				FileInputStream stream = new FileInputStream("dictionaries/list");
				InputStreamReader input = new InputStreamReader(stream);
				BufferedReader buffer = new BufferedReader(input);
				String line;
				String[] parts;
				RGB rgb = string2rgb("C6,F0,FB");
				Color lightBlue = new Color(display, rgb);
				Hashtable<String, String> list = new Hashtable<String, String>();
				while ((line = buffer.readLine()) != null) {
					parts = line.split("\\.");
					if (parts.length == 2) {
						parts[0] = parts[0].replace('_', '-');
						if (!list.containsKey(parts[0])) {
							list.put(parts[0], line);
							TableItem item = new TableItem(table, SWT.NULL);
							item.setText(0, TextUtil.getLanguageName(parts[0]));
							item.setText(1, line);
							File f = new File("dictionaries/" + line);
							// A tinted row means the file is already downloaded.
							if (f.exists()) {
								item.setBackground(lightBlue);
							}
						}
					}
				}
				buffer.close();
			} else {
				FileInputStream stream = new FileInputStream("dictionaries/available.lst");
				InputStreamReader input = new InputStreamReader(stream);
				BufferedReader buffer = new BufferedReader(input);
				String line;
				String[] parts;
				RGB rgb = string2rgb("C6,F0,FB");
				Color lightBlue = new Color(display, rgb);
				Hashtable<String, String> list = new Hashtable<String, String>();
				while ((line = buffer.readLine()) != null) {
					String[] columns = line.split(",");
					// Only five-field lines are used, with the file name in the fifth field.
					if (columns.length == 5) {
						parts = columns[4].split("\\.");
						parts[0] = parts[0].replace('_', '-');
						if (!list.containsKey(parts[0])) {
							list.put(parts[0], columns[4]);
							TableItem item = new TableItem(table, SWT.NULL);
							item.setText(0, TextUtil.getLanguageName(parts[0]));
							item.setText(1, columns[4]);
							File f = new File("dictionaries/" + columns[4]);
							if (f.exists()) {
								item.setBackground(lightBlue);
							}
						}
					}
				}
				buffer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		shell.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
	 * keeps a sibling such as "dictionaries2/x" from matching the "dictionaries" prefix.
	 */
	private static boolean isInsideFolder(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Expects exactly three comma-separated hexadecimal parts; for example, "10,20,FF" gives 16,
	 * 32, 255. It returns null for any other token count or for a part that fails to parse or that
	 * RGB rejects.
	 */
	RGB string2rgb(String color) {
		RGB result = null;
		StringTokenizer tokenizer = new StringTokenizer(color, ",");
		if (tokenizer.countTokens() == 3) {
			try {
				int red = Integer.parseInt(tokenizer.nextToken(), 16);
				int green = Integer.parseInt(tokenizer.nextToken(), 16);
				int blue = Integer.parseInt(tokenizer.nextToken(), 16);
				result = new RGB(red, green, blue);
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Blocks in a nested event loop until the shell is disposed, which is how the modal dialog
	 * returns control to its caller.
	 */
	public void show() {
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
