/*
 * Calls KwScrapServer.captchaSound with mock servlet objects to save a captcha sound under a
 * TRANSKEY and play it back, first from session storage and then from a temporary folder. A SAVE
 * call answers a JSONP-style RESULT of Y. A PLAY call returns the stored bytes, or an empty body
 * for an unknown key.
 */
package com.zenvatra.support.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Captcha sound saved and played for a web page, in the session and in a folder.
 */
public class KwScrapServerTest {

	/**
	 * Bytes that the Base64 CAPTCHAAUDIO value used below is expected to decode to.
	 */
	static final byte[] SOUND = "RIFF".getBytes();

	/**
	 * Builds a request on the given session from alternating name and value arguments, then calls
	 * the overload that takes a save type and a folder.
	 */
	static MockHttpServletResponse call(MockHttpSession session, int saveType, String folder, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		for(int i = 0; i < params.length; i += 2) request.addParameter(params[i], params[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		KwScrapServer.captchaSound(request, response, saveType, folder);
		return response;
	}

	@Test
	public void soundIsPlayedFromTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		request.addParameter("command", "SAVE");
		request.addParameter("TRANSKEY", "T1");
		request.addParameter("CAPTCHAAUDIO", "UklGRg==");
		request.addParameter("callback", "cb");
		MockHttpServletResponse saved = new MockHttpServletResponse();
		// The two-argument overload saves into the session, because the PLAY with session storage
		// below finds the sound there.
		KwScrapServer.captchaSound(request, saved);
		// The reply wraps its JSON in the name given by the callback parameter.
		assertEquals("cb({\"MESSAGE\":\"\",\"RESULT\":\"Y\"})", saved.getContentAsString());

		MockHttpServletResponse played = call(session, KwScrapServer.CAPTCHA_SAVE_SESSION, null, "command", "PLAY", "TRANSKEY", "T1");
		assertEquals("audio/wav", played.getHeader("Content-Type"));
		assertArrayEquals(SOUND, played.getContentAsByteArray());
		// An unknown TRANSKEY plays an empty body.
		assertEquals(0, call(session, KwScrapServer.CAPTCHA_SAVE_SESSION, null, "command", "PLAY", "TRANSKEY", "T2").getContentAsByteArray().length);
	}

	@Test
	public void soundIsPlayedFromAFolder() throws Exception {
		String folder = Files.createTempDirectory("captcha").toString();
		// Each call gets a fresh session, so saving and playing rely only on the folder file named
		// after the TRANSKEY.
		MockHttpServletResponse saved = call(new MockHttpSession(), KwScrapServer.CAPTCHA_SAVE_FILE, folder, "command", "SAVE", "TRANSKEY", "T1", "CAPTCHAAUDIO", "UklGRg==");
		// Without a callback parameter, the reply uses the name callback.
		assertEquals("callback({\"MESSAGE\":\"\",\"RESULT\":\"Y\"})", saved.getContentAsString());
		assertArrayEquals(SOUND, Files.readAllBytes(new File(folder, "T1.wav").toPath()));
		// A callback name containing a space is not used; the reply keeps the default name.
		assertEquals("callback({\"MESSAGE\":\"\",\"RESULT\":\"Y\"})",
				call(new MockHttpSession(), KwScrapServer.CAPTCHA_SAVE_FILE, folder, "command", "SAVE", "TRANSKEY", "T1", "CAPTCHAAUDIO", "UklGRg==", "callback", "my callback").getContentAsString());

		assertArrayEquals(SOUND, call(new MockHttpSession(), KwScrapServer.CAPTCHA_SAVE_FILE, folder, "command", "PLAY", "TRANSKEY", "T1").getContentAsByteArray());
		assertEquals(0, call(new MockHttpSession(), KwScrapServer.CAPTCHA_SAVE_FILE, folder, "command", "PLAY", "TRANSKEY", "T9").getContentAsByteArray().length);
	}
}
