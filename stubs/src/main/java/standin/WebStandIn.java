/* Part of the stand-in server of stubs/ (see README): no game, only what the plugin needs to run. */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Serves a folder (stubs/web) on a loopback port: the update server's files and, standing in for
 * Mojang's profile and session services, their answers for a few player names. Queries are ignored.
 */
public final class WebStandIn {
	private WebStandIn() {
	}

	public static HttpServer start(int port, File folder) throws IOException {
		String root = folder.getCanonicalPath();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			boolean found = file.isFile() && file.getCanonicalPath().startsWith(root);
			byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		return http;
	}

	/** Arguments: the port, then the folder (stubs/web by default). */
	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : "stubs/web");
		HttpServer http = start(Integer.parseInt(args[0]), folder);
		System.out.println("Serving " + folder + " on http://127.0.0.1:" + http.getAddress().getPort() + "/");
	}
}
