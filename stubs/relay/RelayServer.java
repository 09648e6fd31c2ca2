// Stand-in for the scraping relay server (see README): it scrapes nothing; it echoes each request and adds the fields of its reply file.
package relay;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the scraping relay server, used by the tests and the example. It does no scraping.
 * It reads one XML request per connection (with or without a 10-digit length header), echoes the
 * request fields back with INQNORMALPE, ERRMSG, RESTYPE, CHECKDATE, SCRAPIP and SCRAPPCNM, and
 * adds the fields of the reply file SPECIALCODE_MODULE.xml from the replies folder. When
 * SPECIALCODE_MODULE.prompt.xml exists, the first answer is that captcha or SMS prompt and the
 * request is kept under its TRANSKEY until a request carrying CAPTCHATEXT asks for the result.
 */
public class RelayServer {
	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final byte[] END_TAG = "</INPUT>".getBytes(StandardCharsets.US_ASCII);

	private final File repliesFolder;
	/** Requests answered with a prompt, by TRANSKEY, waiting for their CAPTCHATEXT request. */
	private final Map<String, Element> kept = new ConcurrentHashMap<String, Element>();

	private RelayServer(File repliesFolder) {
		this.repliesFolder = repliesFolder;
	}

	/** Binds on this machine (port 0 = any free port) and serves; closing the socket stops it. */
	public static ServerSocket start(int port, File repliesFolder) throws IOException {
		final ServerSocket server = new ServerSocket(port);
		final RelayServer relay = new RelayServer(repliesFolder);
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						Thread handler = new Thread(new Runnable() {
							public void run() {
								relay.handle(socket);
							}
						}, "relay-connection");
						handler.setDaemon(true);
						handler.start();
					} catch (IOException e) {
						if (!server.isClosed()) {
							System.err.println("relay: accept failed: " + e);
						}
					}
				}
			}
		}, "relay-acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	/** Usage: RelayServer port repliesFolder */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: relay.RelayServer <port> <replies folder>");
			System.exit(1);
		}
		File folder = new File(args[1]);
		ServerSocket server = start(Integer.parseInt(args[0]), folder);
		System.out.println("Relay stand-in listening on port " + server.getLocalPort() + ", replies from " + folder.getAbsolutePath());
		Thread.currentThread().join();
	}

	private void handle(Socket socket) {
		try {
			socket.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			Element out;
			try {
				String xml = new String(readRequest(in), StandardCharsets.UTF_8).trim();
				out = answer(DocumentHelper.parseText(xml).getRootElement());
			} catch (Exception e) {
				out = DocumentHelper.createDocument().addElement("OUTPUT");
				addFields(out, "F", "relay stand-in could not read the request: " + e.getMessage(), "1");
			}
			byte[] body = (DECLARATION + out.asXML()).getBytes(StandardCharsets.UTF_8);
			OutputStream os = socket.getOutputStream();
			os.write(String.format("%010d", body.length + 10).getBytes(StandardCharsets.US_ASCII));
			os.write(body);
			os.flush();
			// Drain what the client may still send (e.g. trailing spaces) so close does not reset.
			socket.shutdownOutput();
			socket.setSoTimeout(2000);
			while (in.read() != -1) {
				// discard
			}
		} catch (SocketTimeoutException e) {
			// client kept the connection open; just close it
		} catch (IOException e) {
			System.err.println("relay: connection failed: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** Headered (10 ASCII digits counting themselves) or bare XML up to and including </INPUT>. */
	private static byte[] readRequest(InputStream in) throws IOException {
		int first = in.read();
		if (first < 0) {
			throw new IOException("connection closed before a request");
		}
		DataInputStream data = new DataInputStream(in);
		if (first >= '0' && first <= '9') {
			byte[] header = new byte[10];
			header[0] = (byte) first;
			data.readFully(header, 1, 9);
			int length = Integer.parseInt(new String(header, StandardCharsets.US_ASCII));
			if (length < 10) {
				throw new IOException("bad length header " + length);
			}
			byte[] body = new byte[length - 10];
			data.readFully(body);
			return body;
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		buf.write(first);
		int b;
		while ((b = in.read()) != -1) {
			buf.write(b);
			if (b == '>' && endsWithEndTag(buf.toByteArray())) {
				break;
			}
		}
		return buf.toByteArray();
	}

	private static boolean endsWithEndTag(byte[] bytes) {
		if (bytes.length < END_TAG.length) {
			return false;
		}
		for (int i = 0; i < END_TAG.length; i++) {
			if (bytes[bytes.length - END_TAG.length + i] != END_TAG[i]) {
				return false;
			}
		}
		return true;
	}

	private Element answer(Element request) throws Exception {
		Element out = DocumentHelper.createDocument().addElement("OUTPUT");
		String code = value(request, "SPECIALCODE");
		String module = value(request, "MODULE");
		String transKey = value(request, "TRANSKEY");
		boolean answered = request.element("CAPTCHATEXT") != null;
		if (answered) {
			Element original = kept.remove(transKey);
			if (original == null) {
				echo(out, request);
				addFields(out, "F", "unknown transaction key (TRANSKEY): " + transKey, "1");
				return out;
			}
			request = original;
			code = value(request, "SPECIALCODE");
			module = value(request, "MODULE");
		}
		boolean certMiddle = "12".equals(value(request, "REQTYPE"));
		echo(out, request);
		File prompt = new File(repliesFolder, code + "_" + module + ".prompt.xml");
		if (!answered && !certMiddle && prompt.isFile()) {
			kept.put(transKey, request);
			addFields(out, "P", "", null);
			copyReplyFile(out, prompt);
			return out;
		}
		addFields(out, "P", "", certMiddle ? "12" : "1");
		copyReplyFile(out, new File(repliesFolder, code + "_" + module + ".xml"));
		return out;
	}

	private static void echo(Element out, Element request) {
		for (Element e : request.elements()) {
			out.add(e.createCopy());
		}
	}

	private static void addFields(Element out, String inqNormal, String errMsg, String resType) {
		set(out, "INQNORMALPE", inqNormal);
		set(out, "ERRMSG", errMsg);
		if (resType != null) {
			set(out, "RESTYPE", resType);
		}
		set(out, "CHECKDATE", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		String ip = "127.0.0.1";
		String host = "localhost";
		try {
			InetAddress local = InetAddress.getLocalHost();
			ip = local.getHostAddress();
			host = local.getHostName();
		} catch (IOException e) {
			// keep the fallbacks
		}
		set(out, "SCRAPIP", ip);
		set(out, "SCRAPPCNM", host);
	}

	/** Sets VALUE on the element of that name, adding it only when it is not there yet. */
	private static void set(Element out, String name, String value) {
		Element e = out.element(name);
		if (e == null) {
			e = out.addElement(name);
		}
		e.addAttribute("VALUE", value);
	}

	/** Deep copies of the reply file's root children; a leaf replaces an element of the same name. */
	private static void copyReplyFile(Element out, File file) throws Exception {
		if (!file.isFile()) {
			return;
		}
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
		for (Element e : DocumentHelper.parseText(text).getRootElement().elements()) {
			Element old = out.element(e.getName());
			if (old != null && e.elements().isEmpty()) {
				out.remove(old);
			}
			out.add(e.createCopy());
		}
	}

	private static String value(Element parent, String name) {
		Element e = parent.element(name);
		String v = e == null ? null : e.attributeValue("VALUE");
		return v == null ? "" : v;
	}
}
