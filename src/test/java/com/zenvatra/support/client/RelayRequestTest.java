package com.zenvatra.support.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import relay.RelayServer;

/**
 * Requests over TCP against the relay stand-in.
 */
public class RelayRequestTest {

	/**
	 * Same key text as the parser tests, so encrypted requests here use the same key.
	 */
	static final String KEY = KwScrapParserTest.KEY;
	static final String HOST = "127.0.0.1";
	static ServerSocket relay;
	static int port;

	@BeforeClass
	public static void startRelay() throws Exception {
		// Port 0 lets the OS pick a free port; every test reads it back from the bound socket.
		relay = RelayServer.start(0, new File("stubs/relay/replies"));
		port = relay.getLocalPort();
	}

	@AfterClass
	public static void stopRelay() throws Exception {
		// Closing the server socket ends the relay's accept loop.
		relay.close();
	}

	/**
	 * An odd number of arguments throws ArrayIndexOutOfBoundsException, and a repeated key keeps
	 * its last value.
	 */
	static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for(int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void scrapingRepliesAreMappedAndDecrypted() {
		KwScrapResult plain = KwScrapClient.request(HOST, port, KwScrapParserTest.request0005());
		assertTrue(plain.getErrorStack(), plain.getResult());
		// A call that gives no captcha timeout is expected to use the default.
		assertEquals(KwScrapClient.DEFAULT_CAPTCHA_TIMEOUT, plain.getCaptchaTimeout());

		KwScrapResult r = KwScrapClient.request(HOST, port, KwScrapClient.CRYPT_TYPE_KWICAES256, KEY, KwScrapParserTest.request0005());
		assertTrue(r.getErrorStack(), r.getResult());
		// The relay echoes the encrypted request fields, so these plain values show that the
		// client decrypts the reply.
		assertEquals("8001011234567", r.getResponseMap().get("JUMIN"));
		assertEquals("홍길동", r.getResponseMap().get("NAME"));
		assertEquals("20200101", r.getResponseMap().get("ISSUEDATE"));
		// The sent XML may hold the resident number only in encrypted form.
		assertTrue(r.getRequestXml(), !r.getRequestXml().contains("8001011234567"));

		r = KwScrapClient.request(HOST, port, map("SPECIALCODE", "0012", "MODULE", "7", "REGIONSIDO", "<b>서울</b>"));
		assertTrue(r.getErrorStack(), r.getResult());
		// The markup sent in REGIONSIDO comes back escaped in the response map.
		assertEquals("&lt;b&gt;서울&lt;/b&gt;", r.getResponseMap().get("REGIONSIDO"));
		// LISTLOOP comes from the reply file for 0012 and 7 and must map to a list of two row
		// maps.
		assertEquals(2, ((List<Map<String, Object>>) r.getResponseMap().get("LISTLOOP")).size());
	}

	@Test
	public void captchaPromptIsAnsweredWithItsTransKey() {
		// The first call gets the prompt file's answer, and the relay keeps the request under the
		// returned TRANSKEY.
		KwScrapResult prompt = KwScrapClient.request(HOST, port, map("SPECIALCODE", "0004"));
		assertEquals(KwScrapClient.RESPONSE_TYPE_IMAGESOUND, prompt.getResponseType());
		assertTrue(prompt.getImageBytes().length > 0 && prompt.getWavBytes().length > 0);

		KwScrapResult missing = KwScrapClient.request(HOST, port, map("REQTYPE", "2", "SPECIALCODE", "0004", "MODULE", "2", "TRANSKEY", prompt.getTransKey(), "CAPTCHAOPTION", "9"));
		// Same transaction key but no CAPTCHATEXT: the expected result is error 001.
		assertEquals("001", missing.getErrorCode());

		// The relay removes the kept request and answers from its normal reply file, so this call
		// must follow the prompt.
		KwScrapResult r = KwScrapClient.request(HOST, port, map("REQTYPE", "2", "SPECIALCODE", "0004", "MODULE", "2", "TRANSKEY", prompt.getTransKey(), "CAPTCHATEXT", "1234", "CAPTCHAOPTION", "9"));
		assertTrue(r.getErrorStack(), r.getResult());
		assertEquals("Y", r.getResponseMap().get("LNCAGREEMENTYN"));
	}

	@Test
	public void smsPromptIsAnsweredWithItsTransKey() {
		KwScrapResult prompt = KwScrapClient.request(HOST, port, map("SPECIALCODE", "0016", "MODULE", "9"));
		assertEquals(KwScrapClient.RESPONSE_TYPE_SMS, prompt.getResponseType());

		// Reuses both the TRANSKEY and the captcha option that the prompt returned.
		KwScrapResult r = KwScrapClient.request(HOST, port, map("REQTYPE", "5", "SPECIALCODE", "0016", "MODULE", "9", "TRANSKEY", prompt.getTransKey(), "SMSTEXT", "123456", "CAPTCHAOPTION", prompt.getCaptchaOption()));
		assertTrue(r.getErrorStack(), r.getResult());
		assertEquals("Y", r.getResponseMap().get("CHECKRESULTYN"));
	}

	@Test
	public void certMiddleSignatureIsSentCompressed() throws Exception {
		// REQTYPE 12 makes the relay skip any prompt file and set RESTYPE 12.
		Map<String, String> request = map("REQTYPE", "12", "SPECIALCODE", "0016", "MODULE", "6", "TRANSKEY", "T12", "CERTORGGUBUN", "1",
				"MIDSIGN1", "signature-1", "JUMIN", "8001011234567", "NAME", "홍길동");
		KwScrapResult r = KwScrapClient.request(HOST, port, KwScrapClient.CRYPT_TYPE_KWICAES256, KEY, request);
		assertTrue(r.getErrorStack(), r.getResult());
		assertEquals(KwScrapClient.RESPONSE_TYPE_CERTMIDDLE, r.getResponseType());
		assertEquals("8001011234567", r.getResponseMap().get("JUMIN"));
		// MIDSIGN1 is echoed as sent: Base64 of GZIP data, which inflates back to the original
		// signature text.
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64((String) r.getResponseMap().get("MIDSIGN1"))));
		byte[] buf = new byte[64];
		assertEquals("signature-1", new String(buf, 0, gzip.read(buf)));

		request.put("MIDSIGN1", "");
		// The same map with an empty signature must give 001.
		assertEquals("001", KwScrapClient.request(HOST, port, KwScrapClient.CRYPT_TYPE_KWICAES256, KEY, request).getErrorCode());
	}

	@Test
	public void connectionFailuresGiveTheirCodes() throws Exception {
		// This socket never accepts, so the client connects but gets no reply; the 500 ms timeout
		// yields 100.
		try (ServerSocket silent = new ServerSocket(0)) {
			KwScrapResult r = KwScrapClient.request(HOST, silent.getLocalPort(), 500, KwScrapClient.CRYPT_TYPE_NONE, null, KwScrapParserTest.request0005(),
					KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML, KwScrapClient.DEFAULT_CAPTCHA_TIMEOUT);
			assertEquals("100", r.getErrorCode());
		}
		int closed;
		// Binding and then closing leaves a port with nothing listening, so the connection fails
		// with 101.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals("101", KwScrapClient.request(HOST, closed, KwScrapParserTest.request0005()).getErrorCode());
	}

	@Test
	public void requestsWithoutHeaderAreAnswered() throws Exception {
		// Bare XML without a length header; the relay reads it up to the closing INPUT tag.
		KwScrapResult r = KwScrapClient.request(HOST, port, KwScrapParserTest.request0005(), KwScrapClient.REQUEST_DATA_TYPE_COMMON_XML);
		assertTrue(r.getErrorStack(), r.getResult());

		String xml = KwScrapParser.makeRequestXml(KwScrapClient.CRYPT_TYPE_NONE, null, KwScrapParserTest.request0005()).getRequestXml();
		byte[] reply = KwScrapParser.send(HOST, port, 5000, xml, KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML);
		// The relay's 10-digit header counts itself: a 990-byte body gets 0000001000, which equals
		// the whole reply length.
		assertEquals(reply.length, Integer.parseInt(new String(reply, 0, 10, "US-ASCII")));
		assertTrue(new String(reply, "UTF-8").contains("<AGREEMENTYNE VALUE=\"Y\"/>"));
	}

	@Test
	public void servletRequestsAreScraped() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Each field becomes a servlet parameter, so the servlet overload must build the same
		// request.
		for(Map.Entry<String, String> e : KwScrapParserTest.request0005().entrySet()) request.addParameter(e.getKey(), e.getValue());
		KwScrapResult r = KwScrapClient.request(HOST, port, request);
		assertTrue(r.getErrorStack(), r.getResult());
		assertEquals("Y", r.getResponseMap().get("AGREEMENTYNE"));

		request = new MockHttpServletRequest();
		request.addParameter("REQTYPE", "12");
		request.addParameter("SPECIALCODE", "0109");
		request.addParameter("MODULE", "1");
		request.addParameter("TRANSKEY", "T109");
		request.addParameter("CERTORGGUBUN", "1");
		request.addParameter("MIDSIGN1", "signature-1");
		request.addParameter("PRICRLTNAME", "김부모");
		request.addParameter("PRICRLTJUMIN", "5001011234567");
		r = KwScrapClient.request(HOST, port, request);
		assertEquals(KwScrapClient.RESPONSE_TYPE_CERTMIDDLE, r.getResponseType());
		assertTrue(r.getRequestXml(), r.getRequestXml().contains("<PRICRLTNAME VALUE=\"김부모\"/>"));
		assertTrue(r.getRequestXml(), r.getRequestXml().contains("<PRICRLTJUMIN VALUE=\"5001011234567\"/>"));

		// An unknown REQTYPE gives error 012.
		request.setParameter("REQTYPE", "X");
		assertEquals("012", KwScrapClient.request(HOST, port, request).getErrorCode());
	}
}
