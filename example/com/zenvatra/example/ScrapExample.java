/*
 * Runs an embedded Jetty server whose servlet routes each request by its servlet path to the scrap
 * library. /scrap relays the request to the configured relay host. /mockup parses a reply supplied
 * in the RESPONSEXML parameter without relaying it. The two captcha sound paths serve audio. Relay
 * and mockup results go back as one JSON object, and settings are read once when the class loads,
 * so they must be set before startup.
 */
package com.zenvatra.example;

import com.zenvatra.support.client.KwScrapClient;
import com.zenvatra.support.client.KwScrapResult;
import com.zenvatra.support.server.KwScrapServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The host's part: an embedded Jetty that hands its servlet requests to the library.
 * Settings (system properties): port (8080), relay.host (127.0.0.1), relay.port (9100),
 * crypt.type (0 = none), crypt.key, sound.folder (captcha-sound).
 */
public class ScrapExample extends HttpServlet {

	/**
	 * These are read at class load, so changing the system properties later has no effect on a
	 * running server.
	 */
	private static final String RELAY_HOST = System.getProperty("relay.host", "127.0.0.1");
	private static final int RELAY_PORT = Integer.getInteger("relay.port", 9100);
	private static final int CRYPT_TYPE = Integer.getInteger("crypt.type", KwScrapClient.CRYPT_TYPE_NONE);
	/**
	 * This is null when crypt.key is unset, and it is passed as is to the client calls.
	 */
	private static final String CRYPT_KEY = System.getProperty("crypt.key");
	private static final String SOUND_FOLDER = System.getProperty("sound.folder", "captcha-sound");

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// Each servlet is mapped to one exact path, so the servlet path equals that path;
			// /captchaSoundFile and any other path fall to the default branch.
			switch(request.getServletPath()) {
			case "/scrap":
				write(response, KwScrapClient.request(RELAY_HOST, RELAY_PORT, CRYPT_TYPE, CRYPT_KEY, request));
				break;
			case "/mockup":
				write(response, KwScrapClient.echoMockupResponse(request, request.getParameter("RESPONSEXML"), KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML, CRYPT_TYPE, CRYPT_KEY));
				break;
			case "/captchaSound":
				KwScrapServer.captchaSound(request, response);
				break;
			default:
				KwScrapServer.captchaSound(request, response, KwScrapServer.CAPTCHA_SAVE_FILE, SOUND_FOLDER);
			}
		}catch(Exception e) {
			// Any failure, checked or not, reaches the container wrapped as a ServletException.
			throw new ServletException(e);
		}
	}

	private static void write(HttpServletResponse response, KwScrapResult result) throws IOException {
		// LinkedHashMap keeps the keys in insertion order in the written JSON.
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("result", result.getResult());
		json.put("errorCode", result.getErrorCode());
		json.put("errorMessage", result.getErrorMessage());
		json.put("responseType", result.getResponseType());
		json.put("transKey", result.getTransKey());
		json.put("captchaOption", result.getCaptchaOption());
		json.put("imageBase64", result.getImageBase64());
		json.put("wavBase64", result.getWavBase64());
		json.put("fileBase64", result.getFileBase64());
		String text = new ObjectMapper().writeValueAsString(json);
		response.setContentType("application/json; charset=UTF-8");
		// The mapper output always ends with the closing brace of the nine-key object, so cutting
		// the last character and appending keeps one object: {...,"fileBase64":null} becomes
		// {...,"fileBase64":null,"responseMap":<json>}. The response JSON is inserted as raw text,
		// so it must already be valid JSON.
		response.getWriter().write(text.substring(0, text.length() - 1) + ",\"responseMap\":" + result.getResponseJson() + "}");
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Integer.getInteger("port", 8080));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// Each path gets its own servlet instance, and all of them share the static settings.
		for(String path : new String[] {"/scrap", "/mockup", "/captchaSound", "/captchaSoundFile"}) {
			context.addServlet(new ServletHolder(new ScrapExample()), path);
		}
		server.setHandler(context);
		server.start();
		server.join();
	}
}
