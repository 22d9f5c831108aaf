// Stand-in for the publisher's web servers: the news web service (SOAP 1.1 news counter), the news
// files per section as JSON or XML, plain or with Base64 fields, thumbnails and videos, and the
// Fachinfo chapter zips. Everything comes from the data folder (system property
// "localserver.data", default stubs/server-data); it listens on 127.0.0.1 only, on the port of the
// system property "localserver.port" (default 8642, the port that assets/BehavioralFile.json uses).
//   POST /news/service                          SOAP counter; news/service.properties maps the
//                                               method name to the section
//   GET  /news/{json|xml}/{plain|base64}/{n}    news of section n (news/{n}.xml)
//   GET  /media/{file}                          a file of media/, with Content-Length and Range
//                                               (Range ignored while "localserver.norange" is true)
//   GET  /fachinfo/{no}.zip                     the folder fachinfo/{no}/ zipped, with Range
// "{server}" in a news field becomes this server's address.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocalServer {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String[] FIELDS = { "id", "date", "header", "content", "type", "video_icon_link", "video_download_link" };

	private static HttpServer running;

	final File data;
	final String address;

	LocalServer(File data, int port) {
		this.data = data;
		this.address = "http://127.0.0.1:" + port;
	}

	public static int port() {
		return Integer.getInteger("localserver.port", 8642);
	}

	/** Starts the server unless it is running already. */
	public static synchronized void start() throws IOException {
		if (running != null) {
			return;
		}
		final LocalServer server = new LocalServer(new File(System.getProperty("localserver.data", "stubs/server-data")), port());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		http.createContext("/", exchange -> {
			try {
				server.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				server.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "localserver");
			thread.setDaemon(true);
			return thread;
		}));
		http.start();
		running = http;
		System.out.println("[localserver] " + server.address + " serving " + server.data);
	}

	public static synchronized void stop() {
		if (running != null) {
			running.stop(0);
			running = null;
			System.out.println("[localserver] stopped");
		}
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	void handle(HttpExchange exchange) throws Exception {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		if (exchange.getRequestMethod().equals("POST") && path.length == 2 && path[0].equals("news") && path[1].equals("service")) {
			counter(exchange);
		} else if (path.length == 4 && path[0].equals("news")) {
			List<Map<String, String>> news = readNews(path[3]);
			if (news == null) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			boolean base64 = path[2].equals("base64");
			if (path[1].equals("xml")) {
				send(exchange, 200, "text/xml; charset=utf-8", toXml(news, base64).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", toJson(news, base64).getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.length == 2 && path[0].equals("media") && new File(data, "media/" + path[1]).isFile()) {
			File file = new File(data, "media/" + path[1]);
			sendRange(exchange, Files.readAllBytes(file.toPath()), path[1].endsWith(".png") ? "image/png" : "video/mp4");
		} else if (path.length == 2 && path[0].equals("fachinfo") && path[1].endsWith(".zip")
				&& new File(data, "fachinfo/" + path[1].replace(".zip", "")).isDirectory()) {
			sendRange(exchange, zip(new File(data, "fachinfo/" + path[1].replace(".zip", ""))), "application/zip");
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/**
	 * The counter of a section is its highest news id; status is "1" when that is above the
	 * caller's user_data (there is something new), else "0".
	 */
	void counter(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		Element method = firstElement(request.getElementsByTagNameNS(SOAP_ENV, "Body").item(0).getFirstChild());
		Properties methods = new Properties();
		try (InputStream in = new FileInputStream(new File(data, "news/service.properties"))) {
			methods.load(in);
		}
		String section = methods.getProperty(method.getLocalName());
		List<Map<String, String>> news = section == null ? null : readNews(section);
		if (news == null) {
			String fault = "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>unknown method</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			send(exchange, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
			return;
		}
		long counter = 0;
		for (Map<String, String> item : news) {
			counter = Math.max(counter, Long.parseLong(item.get("id")));
		}
		Element userData = firstElement(method.getFirstChild());
		long last = userData == null ? 0 : Long.parseLong(userData.getTextContent().trim());
		String json = "{\"counter\":\"" + counter + "\",\"status\":\"" + (counter > last ? "1" : "0") + "\"}";
		String name = method.getLocalName();
		String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><"
				+ name + "Response xmlns=\"" + escape(method.getNamespaceURI()) + "\"><" + name + "Result>" + escape(json) + "</"
				+ name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
		send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	/** The items of news/{section}.xml in file order, or null without such a file. */
	List<Map<String, String>> readNews(String section) throws Exception {
		File file = new File(data, "news/" + section + ".xml");
		if (!section.matches("\\d+") || !file.isFile()) {
			return null;
		}
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("news");
		List<Map<String, String>> news = new ArrayList<Map<String, String>>();
		for (int i = 0; i < items.getLength(); i++) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			for (String field : FIELDS) {
				NodeList value = ((Element) items.item(i)).getElementsByTagName(field);
				item.put(field, value.getLength() == 0 ? "" : value.item(0).getTextContent().trim().replace("{server}", address));
			}
			news.add(item);
		}
		return news;
	}

	static String encode(String value, boolean base64) {
		return base64 ? Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)) : value;
	}

	static String toJson(List<Map<String, String>> news, boolean base64) {
		StringBuilder json = new StringBuilder("{\"All_News\":[");
		for (int i = 0; i < news.size(); i++) {
			json.append(i > 0 ? ",\n{" : "\n{");
			int f = 0;
			for (Map.Entry<String, String> field : news.get(i).entrySet()) {
				json.append(f++ > 0 ? "," : "").append('"').append(field.getKey()).append("\":\"")
						.append(encode(field.getValue(), base64).replace("\\", "\\\\").replace("\"", "\\\"")
								.replace("\n", "\\n").replace("\r", "").replace("\t", " "))
						.append('"');
			}
			json.append('}');
		}
		return json.append("\n]}\n").toString();
	}

	static String toXml(List<Map<String, String>> news, boolean base64) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<All_News>\n");
		for (Map<String, String> item : news) {
			xml.append("<news>");
			for (Map.Entry<String, String> field : item.entrySet()) {
				xml.append('<').append(field.getKey()).append('>').append(escape(encode(field.getValue(), base64)))
						.append("</").append(field.getKey()).append('>');
			}
			xml.append("</news>\n");
		}
		return xml.append("</All_News>\n").toString();
	}

	static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			File[] files = folder.listFiles();
			java.util.Arrays.sort(files);
			for (File file : files) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** The whole body, or from a "Range: bytes=N-" / "bytes=N-M" request the part asked for (206). */
	void sendRange(HttpExchange exchange, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || Boolean.getBoolean("localserver.norange") || !range.matches("bytes=\\d+-\\d*")) {
			send(exchange, 200, type, body);
			return;
		}
		String[] ends = range.substring(6).split("-", -1);
		int from = Integer.parseInt(ends[0]);
		int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
		if (from >= body.length || from > to) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(exchange, 416, type, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		send(exchange, 206, type, java.util.Arrays.copyOfRange(body, from, to + 1));
	}

	/** Sends the body with a Content-Length header. */
	void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
