/*
 * Stand-in for the app's content service, which can't be reached here: the XML service at
 * Util.getUrl's and Constants.BASE_URL's hosts (HTTPS, with the key and certificate of the
 * javax.net.ssl.keyStore that the build makes), and the picture host of its data (HTTP). It answers
 * from catalog.tsv beside it and scales the pictures in images/ to the size that a URL asks.
 * Run it alone from the project root:
 * java -Djavax.net.ssl.keyStore=target/content.p12 -Djavax.net.ssl.keyStorePassword=content-stand-in \
 *   stubs/server/contentservice/ContentServer.java [port [https port]]
 */
package contentservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Serves XML listings and resized JPEG pictures over HTTP and HTTPS on the loopback address,
 * answering from the rows of catalog.tsv, which are read once at construction, and from PNG files
 * under images. Each tab-separated row is read by the KIND through TEXT column constants. items
 * filters rows by kind and parent, and category, details and songs turn the matching rows into XML
 * through tag, which escapes &, < and >. answer chooses a builder by path suffix (ContentDetails,
 * Content or MusicContent) and treats any other path as a picture name: a_120X90.jpg gives a.png
 * scaled to 120 by 90, and a null body gives a 404. category and details write Views and Rating as
 * 0, while songs leaves those and its other listed fields empty. The HTTPS server takes its key
 * from the JVM's default SSLContext, so the keystore properties must be set before start.
 */
public class ContentServer {

	private static final int KIND = 0, PARENT = 1, SECTION = 2, ID = 3, TITLE = 4, PICTURE = 5, MEDIA = 6, TEXT = 7;
	private static final Pattern SIZED = Pattern.compile("(\\w+)_(\\d+)X(\\d+)\\.\\w+");

	private final List<String[]> catalog = new ArrayList<String[]>();
	private final Path images;

	private ContentServer(Path dir) throws IOException {
		for (String line : Files.readAllLines(dir.resolve("catalog.tsv"))) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				catalog.add(line.split("\t", -1));
			}
		}
		images = dir.resolve("images");
	}

	public static HttpServer start(Path dir, int port, boolean secure) throws Exception {
		final ContentServer content = new ContentServer(dir);
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		HttpServer server = secure ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
		if (secure) {
			((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		}
		server.createContext("/", exchange -> content.answer(exchange));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Paths.get("stubs/server"), args.length > 0 ? Integer.parseInt(args[0]) : 80, false);
		start(Paths.get("stubs/server"), args.length > 1 ? Integer.parseInt(args[1]) : 443, true);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type = "text/xml; charset=utf-8";
		if (path.endsWith("/ContentDetails")) {
			body = details(query.containsKey("CID") ? query.get("CID") : query.get("CId"));
		} else if (path.endsWith("/Content")) {
			body = category(query.get("CId"));
		} else if (path.endsWith("/MusicContent")) {
			body = songs();
		} else {
			body = picture(path.substring(path.lastIndexOf('/') + 1));
			type = "image/jpeg";
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/** The category's items, grouped by section; an unknown category has no CategoryData. */
	private byte[] category(String categoryId) {
		Map<String, StringBuilder> sections = new LinkedHashMap<String, StringBuilder>();
		for (String[] item : items("content", categoryId)) {
			StringBuilder section = sections.computeIfAbsent(item[SECTION], s -> new StringBuilder());
			section.append("<Content>");
			tag(section, "ContentId", item[ID]);
			tag(section, "ContentTitle", item[TITLE]);
			tag(section, "ContentShortDesc", item[TEXT].split("\\. ")[0]);
			tag(section, "ContentLongDesc", item[TEXT]);
			tag(section, "ContentType", contentType(item));
			tag(section, "MobileThumbnail", item[PICTURE]);
			tag(section, "Views", "0");
			tag(section, "Rating", "0");
			section.append("</Content>");
		}
		StringBuilder xml = new StringBuilder("<CategoryList>");
		if (!sections.isEmpty()) {
			xml.append("<CategoryData><Category CategoryId=\"").append(categoryId).append("\"><SectionData>");
			for (Map.Entry<String, StringBuilder> section : sections.entrySet()) {
				xml.append("<Section SectionId=\"").append(section.getKey()).append("\"><contentData>")
						.append(section.getValue()).append("</contentData></Section>");
			}
			xml.append("</SectionData></Category></CategoryData>");
		}
		return xml.append("</CategoryList>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** An album's pictures, or a single item's details. */
	private byte[] details(String contentId) {
		StringBuilder xml = new StringBuilder("<ContentDetails>");
		List<String[]> gallery = items("gallery", contentId);
		if (!gallery.isEmpty()) {
			xml.append("<GalleryData>");
			for (String[] picture : gallery) {
				xml.append("<Gallery>");
				tag(xml, "GalleryId", picture[ID]);
				tag(xml, "GalleryFileName", picture[PICTURE]);
				tag(xml, "GalleryTitle", picture[TITLE]);
				xml.append("</Gallery>");
			}
			xml.append("</GalleryData>");
		}
		for (String[] item : catalog) {
			if (item[KIND].equals("content") && item[ID].equals(contentId) && gallery.isEmpty()) {
				xml.append("<ContentData>");
				tag(xml, "ContentId", item[ID]);
				tag(xml, "ContentType", contentType(item));
				tag(xml, "LangCode", "EN");
				tag(xml, "ContentTitle", item[TITLE]);
				tag(xml, "ContentShortDesc", item[TEXT].split("\\. ")[0]);
				tag(xml, "ContentLongDesc", item[TEXT]);
				tag(xml, "MobThumbNail", item[PICTURE]);
				tag(xml, "CommentCount", "0");
				tag(xml, "Rating", "0");
				tag(xml, "Views", "0");
				tag(xml, "UploadFile", item[MEDIA]);
				xml.append("</ContentData>");
			}
		}
		return xml.append("</ContentDetails>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] songs() {
		StringBuilder xml = new StringBuilder("<MusicList>");
		for (String[] song : items("song", "")) {
			xml.append("<ContentData>");
			tag(xml, "AlbumName", song[SECTION]);
			tag(xml, "Artist", song[TEXT]);
			tag(xml, "CommentCount", "0");
			tag(xml, "ContentId", song[ID]);
			tag(xml, "ContentTitle", song[TITLE]);
			tag(xml, "ContentType", "Audio");
			tag(xml, "DownloadURL", song[MEDIA]);
			tag(xml, "HttpUrl", song[MEDIA]);
			tag(xml, "RtspUrl", song[MEDIA]);
			tag(xml, "EmbedURL", song[MEDIA]);
			tag(xml, "MediaId", song[ID]);
			tag(xml, "ThumbnailURL", song[PICTURE]);
			for (String unknown : new String[] { "DPID", "DPPrice", "Size", "Genre", "MusicCompany", "Rating",
					"ReleaseDate", "SPID", "SPName", "SPPrice", "Views" }) {
				tag(xml, unknown, "");
			}
			xml.append("</ContentData>");
		}
		return xml.append("</MusicList>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** NAME_WxH.ext: the base picture NAME scaled to W by H, as a JPEG. */
	private byte[] picture(String file) throws IOException {
		Matcher sized = SIZED.matcher(file);
		Path base = sized.matches() ? images.resolve(sized.group(1) + ".png") : null;
		if (base == null || !Files.exists(base)) {
			return null;
		}
		int width = Integer.parseInt(sized.group(2)), height = Integer.parseInt(sized.group(3));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(ImageIO.read(base.toFile()), 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", out);
		return out.toByteArray();
	}

	private List<String[]> items(String kind, String parent) {
		List<String[]> items = new ArrayList<String[]>();
		for (String[] item : catalog) {
			if (item[KIND].equals(kind) && item[PARENT].equals(parent)) {
				items.add(item);
			}
		}
		return items;
	}

	private String contentType(String[] item) {
		return !items("gallery", item[ID]).isEmpty() ? "Album" : item[MEDIA].isEmpty() ? "Text" : "Video";
	}

	private static void tag(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}
