/*
 * Tests the client's value ciphers, the sample main methods and the mockup path, which parses a
 * given reply as if it came from the relay. Output of the mains is captured by swapping
 * System.out. Request data and helpers come from KwScrapParserTest.
 */
package com.zenvatra.support.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvatra.security.aes.AesTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The ciphers, the mains and the mockup tester, through KwScrapClient.
 */
public class KwScrapClientTest {

	/**
	 * The same 32-character key as the parser tests.
	 */
	static final String KEY = KwScrapParserTest.KEY;

	/**
	 * Lets a lambda call a main method that throws checked exceptions.
	 */
	interface Main {
		void run() throws Exception;
	}

	static String[] printed(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush and UTF-8 make sure non-ASCII output reaches the buffer intact.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			main.run();
		}finally {
			// Restoring stdout in finally means a failing main does not leave it replaced for
			// later tests.
			System.setOut(out);
		}
		// Splitting on an optional carriage return handles both line-ending styles.
		return bytes.toString("UTF-8").split("\\r?\\n");
	}

	@Test
	public void aesSampleDecrypts() throws Exception {
		// A fixed cipher text checks AES decryption against a known result, not only a round trip.
		assertEquals("8211141347511", KwScrapClient.decryptValue("oolNjp9hkWkNOfcgZDOcnsXkFef77F86row9b86VMcQ=", KwScrapClient.CRYPT_TYPE_KWICAES256, KEY));
	}

	@Test
	public void mainsPrintTheirSamples() throws Exception {
		String[] lines = printed(() -> AesTest.main(new String[0]));
		assertEquals("//", lines[0]);
		// Only the first and last printed lines are pinned, so the mains may print more in
		// between.
		assertTrue(lines[lines.length - 1], lines[lines.length - 1].endsWith(": 7507211347520"));

		lines = printed(() -> KwScrapClient.main(new String[0]));
		assertEquals("encode > A3UzJjsmWgZmqpvuOwDJtA==", lines[0]);
		assertEquals("8211141347511", lines[lines.length - 1]);
	}

	@Test
	public void parserMainBuildsASeedEncryptedRequest() throws Exception {
		String out = String.join("\n", printed(() -> KwScrapParser.main(new String[0])));
		assertTrue(out, out.contains("response getResponseJson()"));
		// Cuts out the INPUT block of the printed request XML; the parser main encrypts with SEED
		// and the key YOUR_CRYPT_KEY.
		String xml = out.substring(out.indexOf("<INPUT>"), out.indexOf("</INPUT>"));
		assertEquals("0000000000000", KwScrapClient.decryptValue(KwScrapParserTest.value(xml, "JUMIN"), KwScrapClient.CRYPT_TYPE_KWICSEED128, "YOUR_CRYPT_KEY"));
		assertEquals("홍길동", KwScrapClient.decryptValue(KwScrapParserTest.value(xml, "NAME"), KwScrapClient.CRYPT_TYPE_KWICSEED128, "YOUR_CRYPT_KEY"));
		assertEquals("20101123", KwScrapClient.decryptValue(KwScrapParserTest.value(xml, "ISSUEDATE"), KwScrapClient.CRYPT_TYPE_KWICSEED128, "YOUR_CRYPT_KEY"));
	}

	@Test
	public void seedAndCubeOneFieldsComeBack() throws Exception {
		for(int cryptType : new int[] {KwScrapClient.CRYPT_TYPE_KWICSEED128, KwScrapClient.CRYPT_TYPE_CUBEONE}) {
			// Each cipher must change NAME, decrypt back to it, and leave SPECIALCODE in clear.
			Map<String, String> map = KwScrapClient.encrypt(KwScrapParserTest.request0005(), cryptType, KEY);
			assertFalse(map.get("NAME").equals("홍길동"));
			assertEquals("홍길동", KwScrapClient.decryptValue(map.get("NAME"), cryptType, KEY));
			assertEquals("0005", map.get("SPECIALCODE"));
		}
	}

	@Test
	public void mockupDecryptsTheGivenReply() throws Exception {
		Map<String, String> sent = KwScrapClient.encrypt(KwScrapParserTest.request0005(), KwScrapClient.CRYPT_TYPE_KWICAES256, KEY);
		// The reply reuses the encrypted request values, so the mockup must decrypt them: JUMIN
		// comes back as 8001011234567.
		String reply = "<OUTPUT><JUMIN VALUE=\"" + sent.get("JUMIN") + "\"/><NAME VALUE=\"" + sent.get("NAME") + "\"/><ISSUEDATE VALUE=\"" + sent.get("ISSUEDATE")
				+ "\"/><INQNORMALPE VALUE=\"P\"/><AGREEMENTYNE VALUE=\"Y\"/><RESTYPE VALUE=\"1\"/></OUTPUT>";
		KwScrapResult r = KwScrapClient.echoMockupResponse(KwScrapParserTest.request0005(), reply, KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML, KwScrapClient.CRYPT_TYPE_KWICAES256, KEY);
		assertTrue(r.getErrorStack(), r.getResult());
		assertEquals("8001011234567", r.getResponseMap().get("JUMIN"));
		assertEquals("홍길동", r.getResponseMap().get("NAME"));
		assertTrue(r.getDecryptResponseXml(), r.getDecryptResponseXml().contains("<NAME VALUE=\"홍길동\"/>"));

		Map<String, String> answer = new HashMap<String, String>();
		answer.put("REQTYPE", "2");
		answer.put("SPECIALCODE", "0005");
		answer.put("TRANSKEY", "T1");
		answer.put("CAPTCHAOPTION", "9");
		// A map holding only a captcha answer (REQTYPE 2, TRANSKEY, CAPTCHAOPTION) and no MODULE
		// is expected to give error code 001.
		assertEquals("001", KwScrapClient.echoMockupResponse(answer, reply, KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML, KwScrapClient.CRYPT_TYPE_KWICAES256, KEY).getErrorCode());
	}

	@Test
	public void mockupFromAServletRequest() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		for(Map.Entry<String, String> e : KwScrapParserTest.request0005().entrySet()) request.addParameter(e.getKey(), e.getValue());
		// An extra parameter with markup checks that servlet values are escaped in the request
		// XML.
		request.addParameter("CERTKEY", "<b>K</b>");
		KwScrapResult r = KwScrapClient.echoMockupResponse(request, "<OUTPUT><INQNORMALPE VALUE=\"P\"/><AGREEMENTYNE VALUE=\"N\"/><ERRMSG VALUE=\"불일치\"/></OUTPUT>",
				KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML, KwScrapClient.CRYPT_TYPE_NONE, null);
		// AGREEMENTYNE N maps to error 301 with ERRMSG as the message, while the response map is
		// still filled.
		assertEquals("301", r.getErrorCode());
		assertEquals("불일치", r.getErrorMessage());
		assertEquals("N", r.getResponseMap().get("AGREEMENTYNE"));
		assertEquals("&lt;b&gt;K&lt;/b&gt;", KwScrapParserTest.sent(r.getRequestXml(), "CERTKEY"));
	}
}
