// A plain stand-in for the app's ad service, which can't be had here (an ad service is not rebuilt).
// Run: java stubs/AdServer.java PORT DIR, then start the app with -Dads.server=http://localhost:PORT.
// /frontpage/links.php answers DIR/links.json, /frontpage/newapp.php answers DIR/newapp.json, and
// any other path answers the file of that name in DIR (the ads' icons).
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String name = new File(exchange.getRequestURI().getPath()).getName();
			name = name.equals("links.php") ? "links.json" : name.equals("newapp.php") ? "newapp.json" : name;
			File file = new File(args[1], name);
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Ad stand-in serving " + args[1] + " on http://localhost:" + port);
	}
}
