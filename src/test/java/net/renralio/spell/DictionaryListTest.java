/*
 * Tests the dialog that lists downloadable dictionaries against a local HTTP server. The server is
 * started once per class from stubs/DictionaryServer.java and reached through the JVM proxy
 * properties. The first test refreshes both sources and downloads a file. The second feeds in a
 * list entry that points outside the folder, then a proxy port where nothing listens.
 */
package net.renralio.spell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.renralio.Gui;

import org.eclipse.swt.widgets.TableItem;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DictionaryListTest extends Gui {
	/**
	 * Shared by both tests. The port is kept so the second test can restore the proxy after
	 * pointing it elsewhere.
	 */
	static Process server;
	static String port;

	/** Starts the stand-in dictionary server on a free loopback port, reached as the HTTP proxy. */
	@BeforeClass
	public static void startServer() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		port = Integer.toString(socket.getLocalPort());
		// The socket only picks a free port; it is closed so the server process can bind that
		// port.
		socket.close();
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				BASE.resolve("stubs/DictionaryServer.java").toString(), port,
				BASE.resolve("stubs/dictionaries").toString()).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, which it does only after it starts
		// listening.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "localhost");
		// Requests to the real addresses go to the local server, which answers with the file named
		// by the last path segment.
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		System.clearProperty("http.proxyHost");
	}

	@Before
	public void layOut() {
		copy("dictionaries/list", "dictionaries/list");
		copy("dictionaries/available.lst", "dictionaries/available.lst");
		copy("stubs/dictionaries/en_US.zip", "dictionaries/en_US.zip");
		// Removing en_GB.zip and the .original backups makes the download and backup checks start
		// from absence.
		delete("dictionaries/en_GB.zip", "dictionaries/list.original", "dictionaries/available.lst.original");
	}

	static String[] rows(DictionaryList dialog) {
		TableItem[] items = dialog.table.getItems();
		String[] rows = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			// Each row reads language and file name. It adds "marked" when the background's green
			// is 0xF0, which the first test expects for files present in the folder.
			rows[i] = items[i].getText(0) + " " + items[i].getText(1)
					+ (items[i].getBackground().getRGB().green == 0xF0 ? " marked" : "");
		}
		return rows;
	}

	@Test
	public void refreshesTheSelectedSourceAndDownloadsTheSelectedFiles() throws Exception {
		DictionaryList dialog = new DictionaryList(parent);
		later(300, () -> {
			assertEquals(0, dialog.table.getItemCount());
			click(dialog.shell, "Refresh");
			assertArrayEquals(new String[] { "English (United States) en_US.zip marked",
					"English (United Kingdom) en_GB.zip" }, rows(dialog));
			click(dialog.shell, "OpenOffice.org dictionaries");
			click(dialog.shell, "Refresh");
			assertEquals(2, dialog.table.getItemCount());
			assertTrue(new File("dictionaries/list").length() > 0);
			// After refreshing the OpenOffice.org source, the list must be non-empty and a backup
			// of available.lst must exist.
			assertTrue(new File("dictionaries/available.lst.original").exists());

			// This first Download runs with no row selected.
			answered(() -> click(dialog.shell, "Download"));
			dialog.table.select(1);
			answered(() -> click(dialog.shell, "Download"));
			assertEquals("English (United Kingdom) en_GB.zip marked", rows(dialog)[1]);
			click(dialog.shell, "Close");
		});
		dialog.show();
		assertArrayEquals(Files.readAllBytes(BASE.resolve("stubs/dictionaries/en_GB.zip")),
				Files.readAllBytes(Paths.get("dictionaries/en_GB.zip")));
	}

	@Test
	public void refusesANameOutsideTheFolderAndReportsAServerThatDoesNotAnswer() throws Exception {
		FileOutputStream output = new FileOutputStream("dictionaries/available.lst");
		// This name resolves against dictionaries to en_GB.zip in the working directory, and that
		// file must not be created.
		output.write("en,GB,English,English,../en_GB.zip\n".getBytes());
		output.close();
		DictionaryList dialog = new DictionaryList(parent);
		later(300, () -> {
			click(dialog.shell, "OpenOffice.org dictionaries");
			dialog.table.select(0);
			answered(() -> click(dialog.shell, "Download"));
			assertFalse(new File("en_GB.zip").exists());

			System.setProperty("http.proxyPort", "1");
			answered(() -> click(dialog.shell, "Refresh"));
			// A failed refresh must leave the dialog open and keep the row already listed.
			assertFalse(dialog.shell.isDisposed());
			System.setProperty("http.proxyPort", port);
			assertEquals(1, dialog.table.getItemCount());
			dialog.shell.close();
		});
		dialog.show();
	}
}
