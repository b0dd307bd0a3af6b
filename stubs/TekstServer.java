// Stand-in for the channels' teletext web sites, which can't be reached from here. It serves the
// pages in stubs/pages/<channel>/<page>.txt: GET /<channel>/<page> answers HTML with the page's
// image path and a <map> of the three-digit pages that its text names, GET /<channel>/<page>.png
// the text drawn in light on black. Start: java stubs/TekstServer.java [port] (default 8080).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class TekstServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", TekstServer::answer);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean png = path.endsWith(".png");
		Path file = Path.of("stubs/pages" + path.replace(".png", "") + ".txt");
		int code = 200;
		byte[] body;
		if (!Files.isRegularFile(file)) {
			if (png) code = 404;
			body = "<html><body>Siden findes ikke</body></html>".getBytes();
		} else if (png) {
			List<String> lines = Files.readAllLines(file);
			BufferedImage image = new BufferedImage(320, 20 * lines.size() + 10, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(Color.WHITE);
			for (int i = 0; i < lines.size(); i++) {
				g.drawString(lines.get(i), 10, 20 * i + 20);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			body = out.toByteArray();
		} else {
			StringBuilder html = new StringBuilder("<html><body><img src=\"" + path + ".png\"><map name=\"side\">");
			Matcher page = Pattern.compile("\\b\\d{3}\\b").matcher(Files.readString(file));
			while (page.find()) {
				html.append("<area href=\"" + page.group() + "\">");
			}
			body = html.append("</map></body></html>").toString().getBytes();
		}
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
