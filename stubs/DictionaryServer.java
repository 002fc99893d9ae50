/*
 * Stand-in for the two dictionary servers that DictionaryList downloads from, which can't be
 * reached here. It serves the files of one folder (stubs/dictionaries by default) over HTTP on
 * loopback: a GET answers with the file that the request path ends with, and 404 for any other.
 * Runs and tests reach it as an HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT),
 * so the addresses written in the code stay as they are; the path is taken from the absolute
 * URI that a proxy receives.
 *
 *     java stubs/DictionaryServer.java PORT [FOLDER]
 */

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DictionaryServer {
	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : "stubs/dictionaries");
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		System.out.println("Serving " + folder + " on port " + server.getAddress().getPort());
	}

	static void answer(HttpExchange exchange, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
		if (!exchange.getRequestMethod().equals("GET") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] content = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, content.length);
			OutputStream body = exchange.getResponseBody();
			body.write(content);
			body.close();
		}
		exchange.close();
	}
}
