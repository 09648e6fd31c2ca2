/*
 * Tests request XML building and reply parsing without sending, calling the parser directly.
 * Replies are parsed with no cipher, so their values are plain. Each test pins how one kind of
 * reply maps into the result: flat values, LIST rows, nested maps, file and captcha media, and the
 * error codes for unusable replies or requests.
 */
package com.zenvatra.support.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvatra.xml.parser.JXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Building request XML and parsing replies without sending, through KwScrapParser.
 */
public class KwScrapParserTest {

	/**
	 * 32 characters long; the client tests use it too.
	 */
	static final String KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";

	/**
	 * Parses a reply for the given code and module with no cipher and no key.
	 */
	static KwScrapResult parse(String code, String module, String xml) {
		return KwScrapParser.parseResponseXml(code, module, KwScrapClient.CRYPT_TYPE_NONE, null, xml);
	}

	/**
	 * Returns a new mutable map on each call, so a test may remove or replace fields without
	 * affecting others.
	 */
	static Map<String, String> request0005() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("SPECIALCODE", "0005");
		map.put("MODULE", "5");
		map.put("JUMIN", "8001011234567");
		map.put("NAME", "홍길동");
		map.put("ISSUEDATE", "20200101");
		return map;
	}

	/** The VALUE that the request XML (with or without its length header) sends for name. */
	static String sent(String xml, String name) throws Exception {
		// Skips anything before the first '<', such as a length header. Reading through the parser
		// undoes the XML encoding of the attribute, so the result is the value as the request set
		// it, for example the already-escaped &lt;b&gt;.
		return new JXParser(xml.substring(xml.indexOf('<'))).getAttribute("//" + name, "VALUE");
	}

	static String value(String xml, String name) {
		// Skips the literal "<", the name and ' VALUE="' (8 characters), so for JUMIN the value
		// starts 14 characters after the match. The text up to the next quote is returned raw,
		// without unescaping, so the element must be present.
		int i = xml.indexOf("<" + name + " VALUE=\"") + name.length() + 9;
		return xml.substring(i, xml.indexOf('"', i));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> readJson(String json) throws Exception {
		// Reads the JSON text back into a plain map so it can be compared with the response map.
		return new ObjectMapper().readValue(json, Map.class);
	}

	@Test
	public void flatReplyIsValidatedByItsParser() throws Exception {
		// INQNORMALPE P with AGREEMENTYNE Y is a success; the same reply with N must fail with 301
		// and the ERRMSG text.
		KwScrapResult ok = parse("0005", "5", "<OUTPUT><INQNORMALPE VALUE=\"P\"/><AGREEMENTYNE VALUE=\"Y\"/><ERRMSG VALUE=\"\"/></OUTPUT>");
		assertTrue(ok.getResult());
		assertEquals("Y", ok.getResponseMap().get("AGREEMENTYNE"));
		// The JSON text must carry exactly the response map.
		assertEquals(ok.getResponseMap(), readJson(ok.getResponseJson()));

		KwScrapResult no = parse("0005", "5", "<OUTPUT><INQNORMALPE VALUE=\"P\"/><AGREEMENTYNE VALUE=\"N\"/><ERRMSG VALUE=\"불일치\"/></OUTPUT>");
		assertFalse(no.getResult());
		assertEquals("301", no.getErrorCode());
		assertEquals("불일치", no.getErrorMessage());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listLoopRowsBecomeMapsAndAMissingLoopAnEmptyList() {
		// Each LIST under LISTLOOP becomes one row map.
		KwScrapResult r = parse("0012", "7", "<OUTPUT><INQNORMALPE VALUE=\"P\"/><LISTLOOP>"
				+ "<LIST><ESTATENUM VALUE=\"1\"/><NOWSTATE VALUE=\"현행\"/></LIST><LIST><ESTATENUM VALUE=\"2\"/></LIST></LISTLOOP></OUTPUT>");
		assertTrue(r.getErrorMessage(), r.getResult());
		List<Map<String, Object>> rows = (List<Map<String, Object>>) r.getResponseMap().get("LISTLOOP");
		assertEquals(2, rows.size());
		assertEquals("현행", rows.get(0).get("NOWSTATE"));
		assertEquals("2", rows.get(1).get("ESTATENUM"));
		// A field absent from a row still appears, as an empty string.
		assertEquals("", rows.get(1).get("NOWSTATE"));

		// With no LISTLOOP element the key still holds an empty list.
		r = parse("0012", "7", "<OUTPUT><INQNORMALPE VALUE=\"P\"/></OUTPUT>");
		assertTrue(r.getResult());
		assertTrue(((List<?>) r.getResponseMap().get("LISTLOOP")).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void jsonStyleMapKeepsItsLists() {
		// For code 0016 module 6 the nested structure is kept as maps and lists.
		KwScrapResult r = parse("0016", "6", "<OUTPUT><INQNORMALPE VALUE=\"P\"/><SPECIALCODE VALUE=\"0016\"/>"
				+ "<PREMIUMLIST><LIST><AMOUNT VALUE=\"100\"/></LIST><LIST><AMOUNT VALUE=\"200\"/></LIST></PREMIUMLIST>"
				+ "<INFO><JOIN/><GRADE VALUE=\"3\"/></INFO></OUTPUT>");
		assertTrue(r.getResult());
		Map<String, Object> map = r.getResponseMap();
		// The echoed SPECIALCODE is not copied into the map.
		assertFalse(map.containsKey("SPECIALCODE"));
		List<Map<String, Object>> premiums = (List<Map<String, Object>>) map.get("PREMIUMLIST");
		assertEquals("200", ((Map<String, Object>) premiums.get(1)).get("AMOUNT"));
		Map<String, Object> info = (Map<String, Object>) map.get("INFO");
		// An element with neither VALUE nor children becomes an empty list, not a string.
		assertTrue(((List<?>) info.get("JOIN")).isEmpty());
		assertEquals("3", info.get("GRADE"));
	}

	@Test
	public void pdfTextComesBackAsFile() {
		// The PDF content is element text, not a VALUE attribute, and comes back as the file both
		// in Base64 and as bytes.
		KwScrapResult r = parse("0018", "5", "<OUTPUT><INQNORMALPE VALUE=\"P\"/><PDF>JVBERi0xLjQ=</PDF></OUTPUT>");
		assertTrue(r.getResult());
		assertEquals("JVBERi0xLjQ=", r.getFileBase64());
		assertEquals("%PDF-1.4", new String(r.getFileBytes()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void printedRegistrationReadsTheOriginalCopy() {
		// With PRINT Y, code 0009 module 50 is expected to read the ORIGINALCOPY block into a
		// nested map, down to DETAIL's LISTLOOP rows.
		KwScrapResult r = parse("0009", "50", "<OUTPUT><INQNORMALPE VALUE=\"P\"/><PRINT VALUE=\"Y\"/>"
				+ "<ORIGINALCOPY><CARREGNO VALUE=\"12가3456\"/><MBERNAME VALUE=\"홍길동\"/>"
				+ "<DETAIL><LISTLOOP><LIST><MAINNO VALUE=\"1\"/></LIST></LISTLOOP></DETAIL></ORIGINALCOPY></OUTPUT>");
		assertTrue(r.getErrorStack(), r.getResult());
		Map<String, Object> copy = (Map<String, Object>) r.getResponseMap().get("ORIGINALCOPY");
		assertEquals("12가3456", copy.get("CARREGNO"));
		assertEquals("홍길동", copy.get("MBERNAME"));
		Map<String, Object> detail = (Map<String, Object>) copy.get("DETAIL");
		assertEquals("1", ((List<Map<String, Object>>) detail.get("LISTLOOP")).get(0).get("MAINNO"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void caseListIsNotTheBasicContentChildOfTheSameName() {
		// The same element name appears twice: as a plain value inside 기본내용, and at the top level
		// holding 리스트 rows. Each must keep its own shape.
		KwScrapResult r = parse("0031", "20", "<OUTPUT><INQNORMALPE VALUE=\"P\"/><기본내용><담보내용 VALUE=\"있음\"/></기본내용>"
				+ "<담보내용><리스트><인덱스 VALUE=\"1\"/><현금담보금 VALUE=\"1000\"/></리스트></담보내용></OUTPUT>");
		assertTrue(r.getErrorStack(), r.getResult());
		assertEquals("있음", ((Map<String, Object>) r.getResponseMap().get("기본내용")).get("담보내용"));
		List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) r.getResponseMap().get("담보내용")).get("리스트");
		assertEquals(1, rows.size());
		assertEquals("1000", rows.get(0).get("현금담보금"));
	}

	@Test
	public void unusableRepliesGiveTheirCodes() {
		// Empty text gives 200, malformed XML gives 201, and a code with no field definition gives
		// 203.
		assertEquals("200", parse("0005", "5", "").getErrorCode());
		assertEquals("201", parse("0005", "5", "<OUTPUT><A></OUTPUT>").getErrorCode());
		assertEquals("203", parse("0999", "1", "<OUTPUT><INQNORMALPE VALUE=\"P\"/></OUTPUT>").getErrorCode());
	}

	@Test
	public void captchaPromptsCarryTheirMedia() {
		// RESTYPE 2 marks a captcha prompt; with only an image the type is RESPONSE_TYPE_IMAGE,
		// and TRANSKEY is passed through.
		KwScrapResult image = parse("0004", "2", "<OUTPUT><RESTYPE VALUE=\"2\"/><TRANSKEY VALUE=\"T1\"/><CAPTCHAOPTION VALUE=\"7\"/><CAPTCHAIMG VALUE=\"iVBORw==\"/></OUTPUT>");
		assertTrue(image.getResult());
		assertEquals(KwScrapClient.RESPONSE_TYPE_IMAGE, image.getResponseType());
		assertEquals("T1", image.getTransKey());
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, image.getImageBytes());
		assertEquals("iVBORw==", image.getImageBase64());

		// Adding CAPTCHASOUND switches the type to RESPONSE_TYPE_IMAGESOUND and fills the wav
		// data.
		KwScrapResult both = parse("0004", "2", "<OUTPUT><RESTYPE VALUE=\"2\"/><CAPTCHAOPTION VALUE=\"9\"/><CAPTCHAIMG VALUE=\"iVBORw==\"/><CAPTCHASOUND VALUE=\"UklGRg==\"/></OUTPUT>");
		assertEquals(KwScrapClient.RESPONSE_TYPE_IMAGESOUND, both.getResponseType());
		assertEquals("iVBORw==", both.getImageBase64());
		assertEquals("RIFF", new String(both.getWavBytes()));
	}

	@Test
	public void requestXmlHoldsEncryptedFieldsDefaultsAndATransKey() throws Exception {
		// With AES, every personal field must be encrypted and decrypt back to its input, and the
		// plain number must appear nowhere in the XML.
		KwScrapResult r = KwScrapParser.makeRequestXml(KwScrapClient.CRYPT_TYPE_KWICAES256, KEY, request0005());
		assertTrue(r.getErrorStack(), r.getResult());
		String xml = r.getRequestXml();
		assertEquals("8001011234567", KwScrapClient.decryptValue(value(xml, "JUMIN"), KwScrapClient.CRYPT_TYPE_KWICAES256, KEY));
		assertEquals("홍길동", KwScrapClient.decryptValue(value(xml, "NAME"), KwScrapClient.CRYPT_TYPE_KWICAES256, KEY));
		assertEquals("20200101", KwScrapClient.decryptValue(value(xml, "ISSUEDATE"), KwScrapClient.CRYPT_TYPE_KWICAES256, KEY));
		assertFalse(xml.contains("8001011234567"));
		// DEPARTMENTCODE was not supplied, so 000 must come from a default; a 20-character
		// TRANSKEY is generated.
		assertEquals("000", value(xml, "DEPARTMENTCODE"));
		assertEquals("0005", value(xml, "SPECIALCODE"));
		assertEquals(20, value(xml, "TRANSKEY").length());
	}

	@Test
	public void requestValidationNamesTheMissingFieldAndRejectsUndefinedCodes() {
		Map<String, String> map = request0005();
		// Without NAME the request fails with 001 and a message holding that field's label, 성명.
		map.remove("NAME");
		KwScrapResult r = KwScrapParser.makeRequestXml(KwScrapClient.CRYPT_TYPE_NONE, null, map);
		assertEquals("001", r.getErrorCode());
		assertTrue(r.getErrorMessage(), r.getErrorMessage().contains("성명"));

		map = request0005();
		// An undefined module is rejected with the same 001 on the map path.
		map.put("MODULE", "77");
		assertEquals("001", KwScrapParser.makeRequestXml(KwScrapClient.CRYPT_TYPE_NONE, null, map).getErrorCode());
	}

	@Test
	public void servletRequestCopiesOnlyDefinedParameters() throws Exception {
		// When the request is built from servlet parameters, only defined fields are copied and
		// markup is escaped, so UNKNOWNFIELD is dropped.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("SPECIALCODE", "0012");
		request.addParameter("MODULE", "7");
		request.addParameter("REGIONSIDO", "서울");
		request.addParameter("REGIONDONG", "<b>1동</b>");
		request.addParameter("UNKNOWNFIELD", "x");
		KwScrapResult r = KwScrapParser.makeRequestXml(KwScrapClient.CRYPT_TYPE_NONE, null, request);
		assertTrue(r.getErrorStack(), r.getResult());
		assertEquals("서울", value(r.getRequestXml(), "REGIONSIDO"));
		assertEquals("&lt;b&gt;1동&lt;/b&gt;", sent(r.getRequestXml(), "REGIONDONG"));
		assertFalse(r.getRequestXml().contains("UNKNOWNFIELD"));

		request.setParameter("MODULE", "77");
		// The servlet path reports an undefined module as 012, not the 001 of the map path.
		assertEquals("012", KwScrapParser.makeRequestXml(KwScrapClient.CRYPT_TYPE_NONE, null, request).getErrorCode());
	}
}
