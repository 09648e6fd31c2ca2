/*
 * Builds request messages from servlet parameters or maps, sends them over TCP to a scraping relay
 * server, and turns the XML reply into a KwScrapResult. The public request overloads fill in
 * defaults and all end in the nine-argument Map overload, which routes by REQTYPE. A scraping
 * request is validated, encrypted, given a trans key, XSS-filtered, converted to XML, optionally
 * prefixed with a ten-digit length header, sent, and passed to parseResponse. Protect-text, SMS
 * and cert-middle requests are handled by their own builders. parseResponse picks a reply parser
 * by RESTYPE, and scraping replies go through a per-code AbstractParser subclass loaded by
 * reflection. The echoMockupResponse overloads follow the same flow but take the reply XML from
 * the caller instead of the network, and the class shares a generated server key, a sequence
 * counter and a lazily built cert filter map behind synchronized methods.
 */
package com.zenvatra.support.client;

import com.cubeone.CubeOneAPI;
import com.zenvatra.security.aes.AESCipher;
import com.zenvatra.support.Crypto;
import com.zenvatra.support.Fields;
import com.zenvatra.support.ScrapUtil;
import com.zenvatra.support.client.parser.AbstractParser;
import com.zenvatra.telegram.tcp.JTcpManager;
import com.zenvatra.util.PluginUtil;
import com.zenvatra.util.StringUtil;
import com.zenvatra.xml.parser.JXParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.dom4j.Element;
import org.jaxen.JaxenException;

public class KwScrapClient {

	//captcha이미지 문자 대기 제한시간
	public static final int DEFAULT_CAPTCHA_TIMEOUT = 30;
	
	
	/**
	 * Two random capital letters chosen on the first getUniqueKey call and kept for the life of
	 * the class; null until then, which is also what getServerKey returns before any key has been
	 * generated.
	 */
	private static String UNIQUE_KEY = null;
	/**
	 * Filled with A to Z only inside the UNIQUE_KEY == null branch, so the alphabet is added once
	 * per class load.
	 */
	private static List<String> KEY_LIST = new ArrayList<>();
	/**
	 * Counter that supplies the last five characters of each generated trans key; it runs from 1
	 * to 99999 and then wraps back to 1.
	 */
	private static int UNIQUE_SEQ = 0;

	/**
	 * Selects the cipher used by encrypt, decrypt and decryptValue; CRYPT_TYPE_NONE makes all
	 * three return their input unchanged.
	 */
	public static final int CRYPT_TYPE_NONE = 0;
	public static final int CRYPT_TYPE_KWICSEED128 = 1;
	public static final int CRYPT_TYPE_KWICAES256 = 2;
	public static final int CRYPT_TYPE_CUBEONE = 9;

	/**
	 * Set on results by the parse methods so callers know what the reply holds: a final result, a
	 * captcha image, a sound, both, an SMS step, or a cert-middle reply.
	 */
	public static final int RESPONSE_TYPE_RESULT = 1;
	public static final int RESPONSE_TYPE_IMAGE = 2;
	public static final int RESPONSE_TYPE_SOUND = 3;
	public static final int RESPONSE_TYPE_IMAGESOUND = 4;
	public static final int RESPONSE_TYPE_SMS = 5;
	public static final int RESPONSE_TYPE_CERTMIDDLE = 12;

	/**
	 * Only REQUEST_DATA_TYPE_HEADLENGTH_XML changes the outgoing bytes in this class, by prefixing
	 * a ten-character length; the other values send the XML as built.
	 */
	public static final int REQUEST_DATA_TYPE_COMMON_XML = 1;
	public static final int REQUEST_DATA_TYPE_HEADLENGTH_XML = 2;
	public static final int REQUEST_DATA_TYPE_TERMCHAR_XML = 3;

	/**
	 * Used by every overload that does not take a data type, so those calls always send the length
	 * header.
	 */
	private static final int REQUEST_DATA_TYPE_DEFAULT = KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML;

	/**
	 * Values of the REQTYPE parameter. request and echoMockupResponse dispatch on them, and any
	 * other numeric value, or an absent one, is handled as scraping.
	 */
	public static final int REQUEST_TYPE_SCRAPING = 1;
	public static final int REQUEST_TYPE_PROTECTTEXT = 2;
	public static final int REQUEST_TYPE_SMSTEXT = 5;
	public static final int REQUEST_TYPE_CERTMIDDLETEXT = 12;

	/**
	 * Every field in request and reply XML carries its value in this attribute; replies spelled
	 * Value= are rewritten to VALUE= before parsing so lookups match.
	 */
	public static final String VALUE_ATTRIBUTE_NAME = "VALUE";
	/**
	 * Keys a reply parser may put in its response map; parseScrapingResponse copies them onto the
	 * result as a byte array and a Base64 string.
	 */
	public static final String FILE_BYTES_ELEMENT_NAME = "FileBytes";
	public static final String FILE_BASE64_ELEMENT_NAME = "FileBase64";

	/**
	 * Shortest servlet overload: no encryption, a 60000 ms socket timeout and the length-header
	 * format, reached through the overload that takes a data type.
	 */
	public static final KwScrapResult request(String ip, int port, HttpServletRequest request) {
		return KwScrapClient.request(ip, port, request, KwScrapClient.REQUEST_DATA_TYPE_DEFAULT);
	}

	/**
	 * Uses a 60000 ms socket timeout, the default data type and captcha timeout, and an empty cert
	 * sign.
	 */
	public static final KwScrapResult request(String ip, int port, int cryptType, String cryptKey, HttpServletRequest request) {
		return KwScrapClient.request(ip, port, 60000, cryptType, cryptKey, request, KwScrapClient.REQUEST_DATA_TYPE_DEFAULT, DEFAULT_CAPTCHA_TIMEOUT, "");
	}

	/**
	 * Same as the overload above but with the caller's socket timeout.
	 */
	public static final KwScrapResult request(String ip, int port, int socketTimeout, int cryptType, String cryptKey, HttpServletRequest request) {
		return KwScrapClient.request(ip, port, socketTimeout, cryptType, cryptKey, request, KwScrapClient.REQUEST_DATA_TYPE_DEFAULT, DEFAULT_CAPTCHA_TIMEOUT, "");
	}

	/**
	 * Adds the caller's captcha timeout, which only ends up on the returned result.
	 */
	public static final KwScrapResult request(String ip, int port, int socketTimeout, int cryptType, String cryptKey, HttpServletRequest request, int captchaTimeout) {
		return KwScrapClient.request(ip, port, socketTimeout, cryptType, cryptKey, request, KwScrapClient.REQUEST_DATA_TYPE_DEFAULT, captchaTimeout, "");
	}

	/**
	 * Sends unencrypted with a 60000 ms timeout; the null cryptKey makes the encrypt and decrypt
	 * steps downstream skip.
	 */
	public static final KwScrapResult request(String ip, int port, HttpServletRequest request, int requestDataType) {
		return KwScrapClient.request(ip, port, 60000, KwScrapClient.CRYPT_TYPE_NONE, null, request, requestDataType, DEFAULT_CAPTCHA_TIMEOUT);
	}

	/**
	 * Passes an empty cert sign, which only matters for cert-middle requests.
	 */
	public static final KwScrapResult request(String ip, int port, int socketTimeout, int cryptType, String cryptKey, HttpServletRequest request, int requestDataType, int captchaTimeout) {
		return KwScrapClient.request(ip, port, socketTimeout, cryptType, cryptKey, request, requestDataType, captchaTimeout, "");
	}

	/**
	 * Copies servlet parameters into a map according to REQTYPE and hands it to the Map overload.
	 * Any exception thrown while doing so, for example a non-numeric REQTYPE or a code without
	 * declared fields, becomes a failed result with error code 012 and the stack text, and no
	 * network call is made.
	 */
	public static final KwScrapResult request(String ip, int port, int socketTimeout, int cryptType, String cryptKey, HttpServletRequest request, int requestDataType, int captchaTimeout, String certSign) {
		Map<String,String> reqMap = new HashMap<String,String>();
		KwScrapResult scrapResult = null;
		try {
			String reqType = request.getParameter("REQTYPE");
			// A blank or absent REQTYPE counts as scraping (1).
			reqType = (reqType == null || "".equals(reqType)) ? String.valueOf(REQUEST_TYPE_SCRAPING) : reqType;
			reqMap.put("REQTYPE", reqType);
			if(Integer.parseInt(reqType) == REQUEST_TYPE_PROTECTTEXT) {
				reqMap.put("SPECIALCODE", request.getParameter("SPECIALCODE"));
				reqMap.put("MODULE", request.getParameter("MODULE"));		
				reqMap.put("TRANSKEY", request.getParameter("TRANSKEY"));			
				reqMap.put("CAPTCHATEXT", request.getParameter("CAPTCHATEXT"));
				reqMap.put("CAPTCHAOPTION", request.getParameter("CAPTCHAOPTION"));
				reqMap.put("USERIP", (request.getParameter("USERIP") == null) ? "127.0.0.1": request.getParameter("USERIP"));
				reqMap.put("USERPORT", (request.getParameter("USERPORT") == null) ? "21100": request.getParameter("USERPORT"));	
			}else if(Integer.parseInt(reqType) == REQUEST_TYPE_SMSTEXT) {
				reqMap.put("SPECIALCODE", request.getParameter("SPECIALCODE"));
				reqMap.put("MODULE", request.getParameter("MODULE"));		
				reqMap.put("TRANSKEY", request.getParameter("TRANSKEY"));							
				reqMap.put("SMSTEXT", request.getParameter("SMSTEXT"));
				reqMap.put("CAPTCHATEXT", request.getParameter("CAPTCHATEXT"));
				reqMap.put("CAPTCHAOPTION", request.getParameter("CAPTCHAOPTION"));
				reqMap.put("USERIP", (request.getParameter("USERIP") == null) ? "127.0.0.1": request.getParameter("USERIP"));
				reqMap.put("USERPORT", (request.getParameter("USERPORT") == null) ? "21100": request.getParameter("USERPORT"));
			}else if(Integer.parseInt(reqType) == REQUEST_TYPE_CERTMIDDLETEXT) {
				reqMap.put("SPECIALCODE", request.getParameter("SPECIALCODE"));
				reqMap.put("MODULE", request.getParameter("MODULE"));		
				reqMap.put("DEPARTMENTCODE", request.getParameter("DEPARTMENTCODE"));
				reqMap.put("CERTKEY", request.getParameter("CERTKEY"));
				reqMap.put("INXECURE", request.getParameter("INXECURE"));
				reqMap.put("MOBILECERTGUBUN", request.getParameter("MOBILECERTGUBUN"));
				reqMap.put("TRANSKEY", request.getParameter("TRANSKEY"));	
				reqMap.put("CERTORGGUBUN", request.getParameter("CERTORGGUBUN"));
				
				// Builds a key such as "0016-6" (SPECIALCODE-MODULE) to look up in
				// getCertFilterMap; with that key JUMIN and NAME are added below, but PRICRLTNAME
				// and PRICRLTJUMIN are not.
				String queryKey = String.format("%s-%s", request.getParameter("SPECIALCODE"), request.getParameter("MODULE"));
				
				Map<String, List<String>> certFilterMap = getCertFilterMap();
				for(Map.Entry<String, List<String>> e : certFilterMap.entrySet()) {
					if(e.getValue().contains(queryKey)) {
						// A matched extra field is always present in the map, as an empty string
						// when the parameter is missing.
						reqMap.put(e.getKey(), request.getParameter(e.getKey()) == null ? "" : request.getParameter(e.getKey()));
					}
				}
				
				// MIDSIGN1 to MIDSIGN10 are always present, empty when not sent; compressSignValue
				// later leaves the empty ones alone.
				for(int i = 1; i < 11; i++) {
					String k = String.format("MIDSIGN%d", i);
					reqMap.put(k, request.getParameter(k) == null ? "" : request.getParameter(k));
				}
			}else{
				// Scraping requests carry only the fields declared for the code and module;
				// extractRequestToMap throws when none are declared, which lands in the 012 catch
				// below.
				reqMap = extractRequestToMap(request);
				if(reqMap == null) {
					scrapResult = new KwScrapResult();
					scrapResult.setResult(false);
					scrapResult.setRequestXml("");
					scrapResult.setResponseXml("");			
					scrapResult.setResponseMap(new HashMap<String,Object>());
					scrapResult.setErrorCode("011");
					scrapResult.setErrorMessage("전문코드(SPECIALCODE)가 지정되지 않았습니다.");
					return scrapResult;
				}
			}
			// The assembled map is handed on and changed there: REQTYPE removed, values encrypted
			// and filtered, a trans key added.
			scrapResult = KwScrapClient.request(ip, port, socketTimeout, cryptType, cryptKey, reqMap, requestDataType, captchaTimeout, certSign);
		}catch(Exception e) {
			// A result may already exist if the failure came after it was created, so it is reused
			// and marked as failed.
			if(scrapResult == null) scrapResult = new KwScrapResult();			
			scrapResult.setResult(false);
			scrapResult.setRequestXml("");
			scrapResult.setResponseXml("");			
			scrapResult.setResponseMap(new HashMap<String,Object>());
			scrapResult.setErrorCode("012");
			scrapResult.setErrorMessage("요청데이터를 변환 중 오류가 발생하였습니다.");
			scrapResult.setErrorStack(ScrapUtil.getErrorStack(e));
		}
		return scrapResult;
	}

	// 전문(SPECIALCODE-MODULE)별로 추가 전달할 요청 파라미터
	private static HashMap<String, List<String>> certFilterMap = null;
	/**
	 * Lazily builds the map under the class lock, so concurrent first calls create it only once.
	 * Keys are extra parameter names and each value lists the SPECIALCODE-MODULE keys that need
	 * that parameter; the map is not changed after it is built.
	 */
	private static synchronized HashMap<String, List<String>> getCertFilterMap() {
		if(certFilterMap == null) {
			certFilterMap = new HashMap<String, List<String>>();
			certFilterMap.put("JUMIN",  new ArrayList<>(Arrays.asList("0016-6", "0062-55", "0109-1", "0017-52", "0017-53", "0108-56", "0114-999")));
			certFilterMap.put("NAME", new ArrayList<>(Arrays.asList("0016-6", "0109-1", "0017-52", "0017-53", "0108-56", "0114-999")));
			certFilterMap.put("PRICRLTNAME", new ArrayList<>(Arrays.asList("0109-1")));
			certFilterMap.put("PRICRLTJUMIN", new ArrayList<>(Arrays.asList("0109-1")));
		}
		return certFilterMap;
	}
	
	/**
	 * Default data type, no encryption, 60000 ms timeout.
	 */
	public static final KwScrapResult request(String ip, int port, Map<String,String> reqMap) {
		return KwScrapClient.request(ip, port, reqMap, KwScrapClient.REQUEST_DATA_TYPE_DEFAULT);
	}

	/**
	 * No encryption and a 60000 ms socket timeout, with the caller's data type.
	 */
	public static final KwScrapResult request(String ip, int port, Map<String,String> reqMap, int requestDataType) {
		return KwScrapClient.request(ip, port, 60000, KwScrapClient.CRYPT_TYPE_NONE, null, reqMap, requestDataType, DEFAULT_CAPTCHA_TIMEOUT);
	}

	/**
	 * Encrypts with the caller's cipher and key, using the default data type and a 60000 ms
	 * timeout.
	 */
	public static final KwScrapResult request(String ip, int port, int cryptType, String cryptKey, Map<String,String> reqMap) {
		return KwScrapClient.request(ip, port, 60000, cryptType, cryptKey, reqMap, KwScrapClient.REQUEST_DATA_TYPE_DEFAULT, DEFAULT_CAPTCHA_TIMEOUT);
	}

	/**
	 * Passes an empty cert sign, which only requestCertMiddleText uses.
	 */
	public static final KwScrapResult request(String ip, int port, int socketTimeout, int cryptType, String cryptKey, Map<String,String> reqMap, int requestDataType, int captchaTimeout) {
		return KwScrapClient.request(ip, port, socketTimeout, cryptType, cryptKey, reqMap, requestDataType, captchaTimeout, "");
	}

	/**
	 * Core send path for every request overload. It fills REQTYPE and a default MODULE, routes
	 * non-scraping types to their own senders, whose results do not get the captcha timeout, and
	 * for scraping runs the numbered steps from validation to parsing. Each step sets its own
	 * error code before rethrowing, so a failure result carries the code of the step that failed.
	 * The caller's map is modified in place.
	 */
	public static final KwScrapResult request(String ip, int port, int socketTimeout, int cryptType, String cryptKey, Map<String,String> reqMap, int requestDataType, int captchaTimeout, String certSign) {
		if(reqMap.get("REQTYPE") == null) reqMap.put("REQTYPE", String.valueOf(REQUEST_TYPE_SCRAPING));
		// When MODULE is blank, codes 0004, 0005 and 0064 get a fixed module (2, 5 and 5); every
		// other code keeps the blank value.
		if(reqMap.get("MODULE") == null || "".equals(reqMap.get("MODULE"))) {
			if("0004".equals(reqMap.get("SPECIALCODE"))) reqMap.put("MODULE", "2");
			else if("0005".equals(reqMap.get("SPECIALCODE"))) reqMap.put("MODULE", "5");
			else if("0064".equals(reqMap.get("SPECIALCODE"))) reqMap.put("MODULE", "5");
		}
		KwScrapResult scrapResult = null;
		// Integer.parseInt runs outside the try below, so a non-numeric REQTYPE reaches this
		// method's caller as NumberFormatException; the servlet overload turns it into error 012.
		if(Integer.parseInt(reqMap.get("REQTYPE")) == REQUEST_TYPE_PROTECTTEXT) {
			return requestProtectText(ip, port, cryptType, cryptKey, reqMap, requestDataType);
		}else if(Integer.parseInt(reqMap.get("REQTYPE")) == REQUEST_TYPE_SMSTEXT) {
			return requestSmsText(ip, port, cryptType, cryptKey, reqMap, requestDataType);
		}else if(Integer.parseInt(reqMap.get("REQTYPE")) == REQUEST_TYPE_CERTMIDDLETEXT) {
			return requestCertMiddleText(ip, port, cryptType, cryptKey, reqMap, requestDataType, certSign);
		}else {
			// REQTYPE is removed so it does not become an element of the scraping XML.
			reqMap.remove("REQTYPE");
		}
		// errLog collects the stack text of the failure for setErrorStack.
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;
		String requestXml = null;
		String responseXml = null;
		String fullResponse = null;
		String specialCode = null;
		String module = null;
		boolean result = true;
		// "000" means no failure. The catch blocks below keep this code until a step assigns its
		// own.
		String errorCode = "000";
		String errorMessage = "";
		// Fixed ECODE placed in the response map of every failure result built by this method.
		String ecode = "ERR_PACOM_MSG99999";
		try {
			
			Map<String,String> pdfMap = new HashMap<String, String>();
			pdfMap.putAll(reqMap);
			
			//10.필수값체크
			try {
				// validateRequest may also fill blank declared fields with their default values,
				// so it runs before encryption and those defaults are encrypted too.
				validateRequest(reqMap);
			}catch(Exception e) {
				errorCode = "001";
				errorMessage = e.getMessage();
				throw e;
			}
			//30.요청데이터의 암호화필드 암호화
			try {
				// Encryption runs only with a non-empty key; with CRYPT_TYPE_NONE encrypt still
				// returns the map unchanged.
				if(cryptKey != null && !"".equals(cryptKey)) {
					reqMap = encrypt(reqMap, cryptType, cryptKey);
				}
			}catch(Exception e) {
				errorCode = "002";
				errorMessage = "요청데이터를 암호화 중 오류가 발생하였습니다.";
				throw e;
			}

			// Read after encryption and used for the trans key, the encrypted-field checks below,
			// error messages and parser lookup.
			specialCode = reqMap.get("SPECIALCODE");
			module = reqMap.get("MODULE");
			
			// 36.거래키가 없으면 채번 후 요청데이터XML(전문) 변환
			if((reqMap.get("TRANSKEY") == null || "".equals(reqMap.get("TRANSKEY").trim())) ) {
				reqMap.put("TRANSKEY", getUniqueKey(specialCode, module));
			}
			//암호화 필드를 제외한 요청데이터의 XSS 제거
			String fieldName = null;
			Iterator<String> iter = null;
			String fieldValue = null;
			try {
				iter = reqMap.keySet().iterator();
				while(iter.hasNext()) {
					fieldName = iter.next();
					fieldValue = reqMap.get(fieldName);
					// Encrypted fields are skipped so their cipher text is not altered; every
					// other value goes through isNull and removeXSS. Replacing the value of an
					// existing key during keySet iteration is not a structural change to a
					// HashMap, so the loop continues.
					if(!Fields.getInstance().isRequestEncryptField(specialCode, module, fieldName)) {
						reqMap.put(fieldName, ScrapUtil.removeXSS(ScrapUtil.isNull(reqMap.get(fieldName)),false));
					}
				}
			}catch(Exception e) {
				errorCode = "005";
				// The message names the field and its raw value so the offending input can be
				// found.
				errorMessage = "요청데이터 정규화 중 오류가 발생하였습니다. [" + fieldName + "=" + fieldValue + "]";
				throw e;
			}
			
			try {
				// SCDL_STS가 AF인 경우 XMLFILEDATA2를 텍스트 노드로 추가
				if(reqMap.get("SCDL_STS") != null && "AF".equals(reqMap.get("SCDL_STS"))) {
					requestXml = mapToXml2(reqMap);
				} else {
					requestXml = mapToXml(reqMap);
				}
			}catch(Exception e) {
				errorCode = "004";
				errorMessage = "요청데이터를  XML로 전환 중 오류가 발생하였습니다.";
				throw e;
			}
			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				// Prefixes the UTF-8 byte length plus 10, the header's own width, padded with
				// zeros to ten characters; for example 240 bytes of XML give the number 250.
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}
	
			//40.요청데이터 전송 및 결과데이터 수신
			try {				
				// The first ten bytes of the reply are cut off before decoding; fullResponse keeps
				// the whole reply including those bytes.
				byte[] bytes = send(ip, port, socketTimeout, requestXml.getBytes("utf-8"));
				byte[] b = new byte[bytes.length - 10];
				System.arraycopy(bytes, 10, b, 0, bytes.length - 10);
				responseXml = new String(b, "UTF-8");
				fullResponse = new String(bytes, "UTF-8");
				// Only responseXml is normalized to VALUE=; fullResponse keeps the reply's
				// original spelling.
				responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
			}catch(Exception e) {
				// Only a failure whose cause is a SocketTimeoutException gets code 100; every
				// other exception from the send block gets 101.
				if(e.getCause() instanceof SocketTimeoutException) {
					errorCode = "100";
					errorMessage = "스크래핑(Relay) 서버 연결 시간이 초과되었습니다.[" + ip + ":" + port + "]";
				}else {
					errorCode = "101";
					errorMessage = "스크래핑(Relay) 서버에 연결할 수 없습니다.[" + ip + ":" + port + "]";
				}
				throw e;
			}
			
			//결과없음
			if(responseXml == null || "".equals(responseXml)) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + specialCode + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + specialCode + "]\nCaused by scraping response : " + responseXml);
			}else {
			 	if(responseXml.indexOf("<?xml") < 0) {
			 		responseXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + responseXml;
			 	}
			}
			JXParser jxp = null;
			try {
				// A reply that JXParser cannot read is error 201.
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 결과 처리 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}

			// The parse method chosen there catches its own failures and returns a result, so the
			// block below only builds one when an earlier step threw.
			scrapResult = parseResponse(jxp, cryptType, cryptKey, reqMap, requestXml, responseXml, fullResponse);
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		// Failure result: the failed step's code and message, request and reply XML as far as they
		// got, and a response map with INQNORMALPE E, ERRMSG, ECODE and ETRACK 99999.
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", ecode);
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		// Set on every result from the scraping path, success or failure.
		scrapResult.setCaptchaTimeout(captchaTimeout);
		return scrapResult;
	}

	/**
	 * Chooses the reply parser by the RESTYPE attribute, compared against the REQUEST_TYPE values:
	 * 2, 5 and 12 go to the protect-text, SMS and cert-middle parsers, and any other value goes to
	 * the scraping parser.
	 */
	private static KwScrapResult parseResponse(JXParser jxp, int cryptType,String cryptKey, Map<String, String> reqMap, String requestXml,String responseXml, String fullResponse) throws JaxenException {
		KwScrapResult scrapResult = null;
		String resType = jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME);
		if(String.valueOf(REQUEST_TYPE_PROTECTTEXT).equals(resType)) {
			scrapResult = parseProtectTextResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
		}else if(String.valueOf(REQUEST_TYPE_SMSTEXT).equals(resType)) {
			scrapResult = parseSmsTextResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
		}else if(String.valueOf(REQUEST_TYPE_CERTMIDDLETEXT).equals(resType)) {
			scrapResult = parseCertMiddleTextResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
		}else {
			scrapResult = parseScrapingResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
		}
		return scrapResult;
	}

	/**
	 * Copies each root child's VALUE into the response map, decrypts using the fixed codes "9999"
	 * and "999" rather than the request's codes, and reports RESPONSE_TYPE_CERTMIDDLE. On failure
	 * it returns a RESPONSE_TYPE_RESULT failure with code 202 or 601.
	 */
	private static KwScrapResult parseCertMiddleTextResponse(int cryptType, String cryptKey, Map<String, String> reqMap, String requestXml, JXParser jxp, String responseXml, String fullResponse) {
		StringBuffer errLog = new StringBuffer();
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";
		Map<String,Object> responseMap = null;

		KwScrapResult scrapResult = new KwScrapResult();
		try {
			responseMap = new HashMap<String, Object>();
			// Only direct children of the root are read into this map, while decryptTraverse below
			// also rewrites matching elements nested deeper in the XML.
			Map<String, String> map = xmlToMap(jxp);
			String fieldName = null;
			Iterator<String> iter = map.keySet().iterator();
			while(iter.hasNext()) {
				fieldName = iter.next();
				responseMap.put(fieldName, map.get(fieldName));
			}
			
			//복호화
			try {
				if(cryptKey != null && !"".equals(cryptKey)) {
					// The encrypted field list is looked up with the fixed codes passed here, so
					// it does not depend on the request's SPECIALCODE or MODULE.
					responseMap = decryptTraverse("9999", "999", responseMap, jxp, cryptType, cryptKey);
				}
			}catch(Exception e) {
				errorCode = "202";
				errorMessage = "스크래핑 결과 복호화 중 오류가 발생하였습니다.";
				e.printStackTrace();
				throw e;
			}

			String decryptResponseXml = null;
			// Serialized after decryption, so the stored XML shows deciphered values, while
			// responseXml on the result keeps the reply as received.
			decryptResponseXml = jxp.toString(null);

			scrapResult.setResult(true);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			// The trans key is taken from the reply, not from the request map.
			scrapResult.setTransKey(jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));			
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(fullResponse);
			scrapResult.setResponseType(RESPONSE_TYPE_CERTMIDDLE);
			
			scrapResult.setDecryptResponseXml(decryptResponseXml);
			scrapResult.setResponseMap(responseMap);
		}catch(Exception e) {
			// The partly filled result is dropped so the block below builds a fresh failure
			// result.
			scrapResult = null;
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
			// Only a failure that did not already set its own code gets 601.
			if("000".equals(errorCode)) {
				errorCode = "601";
				errorMessage = "SMS인증번호 처리중 오류가 발생하였습니다.";
			}			
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(fullResponse);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}

	/**
	 * Sends a captcha answer for an ongoing transaction. Five fields are checked first, and a
	 * blank one gives code 001. The XML is built from fixed elements, with USERIP and USERPORT
	 * sent empty, and a 60000 ms socket timeout is used. cryptType and cryptKey are only passed on
	 * to response parsing; the request is not encrypted.
	 */
	private static final KwScrapResult requestProtectText(String host, int port, int cryptType, String cryptKey, Map<String,String> reqMap, int requestDataType) {
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;
		String requestXml = null;
		String responseXml = null;
		String fullResponse = null;		
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";
		
		KwScrapResult scrapResult = null;
		try {

			if(reqMap.get("SPECIALCODE") == null || "".equals(reqMap.get("SPECIALCODE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[전문코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("MODULE") == null || "".equals(reqMap.get("MODULE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[업무코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("TRANSKEY") == null || "".equals(reqMap.get("TRANSKEY").trim())) {
				errorCode = "001";
				errorMessage = "필수값[거래키]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("CAPTCHATEXT") == null || "".equals(reqMap.get("CAPTCHATEXT").trim())) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("CAPTCHAOPTION") == null || "".equals(reqMap.get("CAPTCHAOPTION").trim())) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자 처리방법]이 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			// Fixed element order: SPECIALCODE, MODULE, TRANSKEY, CAPTCHATEXT, CAPTCHAOPTION,
			// USERIP, USERPORT; other map entries are not sent.
			JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
			reqParser.addElement(reqParser.getRootElement(), "SPECIALCODE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("SPECIALCODE"));
			reqParser.addElement(reqParser.getRootElement(), "MODULE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("MODULE"));
			reqParser.addElement(reqParser.getRootElement(), "TRANSKEY").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("TRANSKEY"));
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHATEXT").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("CAPTCHATEXT"));
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHAOPTION").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("CAPTCHAOPTION"));
			reqParser.addElement(reqParser.getRootElement(), "USERIP").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			reqParser.addElement(reqParser.getRootElement(), "USERPORT").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			requestXml = reqParser.toString(null);
			// Same ten-character length header as the scraping path.
			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}
			
			try {
				// Every failure in this block, including a timeout, is reported as code 101.
				byte[] bytes = send(host, port, 60000, requestXml.getBytes("utf-8"));
				byte[] b = new byte[bytes.length - 10];
				System.arraycopy(bytes, 10, b, 0, bytes.length - 10);
				responseXml = new String(b, "UTF-8");
				fullResponse = new String(bytes, "UTF-8");
				responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
			}catch(Exception e) {
				errorCode = "101";
				errorMessage = "스크래핑(Relay) 서버에 연결할 수 없습니다.[" + host + ":" + port + "]";
				throw e;
			}
			
			//결과없음
			if(responseXml == null || "".equals(responseXml) || responseXml.indexOf("<?xml") < 0) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]\nCaused by scraping response : " + responseXml);
			}

			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");

			JXParser jxp = null;
			try {
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 응답전문이 형식에 맞지 않습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}
			
			// A reply with RESTYPE 5 (RESPONSE_TYPE_SMS) goes to the SMS parser, which reports
			// RESPONSE_TYPE_SMS; any other reply is parsed as a scraping result, and the
			// protect-text parser is not used from here.
			if(String.valueOf(RESPONSE_TYPE_SMS).equals(jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME))) {
				scrapResult = parseSmsTextResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
			}else {
				scrapResult = parseScrapingResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
			}
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}
	
	/**
	 * Sends an SMS code the same way requestProtectText sends a captcha answer, but requires
	 * SMSTEXT instead of CAPTCHATEXT. The reply is always parsed as a scraping result, whatever
	 * its RESTYPE.
	 */
	private static final KwScrapResult requestSmsText(String host, int port, int cryptType, String cryptKey, Map<String,String> reqMap, int requestDataType) {
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;
		String requestXml = null;
		String responseXml = null;		
		String fullResponse = null; 		
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";

		KwScrapResult scrapResult = null;
		try {

			if(reqMap.get("SPECIALCODE") == null || "".equals(reqMap.get("SPECIALCODE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[전문코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("MODULE") == null || "".equals(reqMap.get("MODULE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[업무코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("TRANSKEY") == null || "".equals(reqMap.get("TRANSKEY").trim())) {
				errorCode = "001";
				errorMessage = "필수값[거래키]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}			
			if(reqMap.get("SMSTEXT") == null || "".equals(reqMap.get("SMSTEXT").trim())) {
				errorCode = "001";
				errorMessage = "필수값[SMS인증번호]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}			
			if(reqMap.get("CAPTCHAOPTION") == null || "".equals(reqMap.get("CAPTCHAOPTION").trim())) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자 처리방법]이 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
			reqParser.addElement(reqParser.getRootElement(), "SPECIALCODE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("SPECIALCODE"));
			reqParser.addElement(reqParser.getRootElement(), "MODULE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("MODULE"));
			reqParser.addElement(reqParser.getRootElement(), "TRANSKEY").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("TRANSKEY"));
			// The SMS code travels in the CAPTCHATEXT element; any CAPTCHATEXT value in the map is
			// not sent.
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHATEXT").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("SMSTEXT"));
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHAOPTION").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("CAPTCHAOPTION"));
			reqParser.addElement(reqParser.getRootElement(), "USERIP").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			reqParser.addElement(reqParser.getRootElement(), "USERPORT").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			requestXml = reqParser.toString(null);
			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}

			try {
				// Fixed 60000 ms socket timeout, as in requestProtectText.
				byte[] bytes = send(host, port, 60000, requestXml.getBytes("utf-8"));
				byte[] b = new byte[bytes.length - 10];
				System.arraycopy(bytes, 10, b, 0, bytes.length - 10);
				responseXml = new String(b, "UTF-8");
				fullResponse = new String(bytes, "UTF-8");
				responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
			}catch(Exception e) {
				errorCode = "101";
				errorMessage = "스크래핑(Relay) 서버에 연결할 수 없습니다.[" + host + ":" + port + "]";
				throw e;
			}

			//결과없음
			if(responseXml == null || "".equals(responseXml) || responseXml.indexOf("<?xml") < 0) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]\nCaused by scraping response : " + responseXml);
			}

			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");

			JXParser jxp = null;
			try {
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 응답전문이 형식에 맞지 않습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}

			// Always parsed with the code's scraping parser, so the matching parser class must
			// exist for this code and module.
			scrapResult = parseScrapingResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}
	
	/**
	 * Adds certSign, encrypts the listed fields, gzips and Base64-encodes the non-empty MIDSIGN
	 * values, checks five required fields, then writes every map entry as an element. Unlike the
	 * other two senders, the reply goes through parseResponse, so its RESTYPE decides the parser.
	 */
	private static final KwScrapResult requestCertMiddleText(String host, int port, int cryptType, String cryptKey, Map<String,String> reqMap, int requestDataType, String certSign) {
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;
		String requestXml = null;
		String responseXml = null;		
		String fullResponse = null;
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";

		KwScrapResult scrapResult = null;
		try {
			// CERTSIGN is added before encryption, so it is encrypted whenever it is listed for
			// this code and module.
			reqMap.put("CERTSIGN", certSign);
			try {
				if(cryptKey != null && !"".equals(cryptKey)) {
					reqMap = encrypt(reqMap, cryptType, cryptKey);
				}
			}catch(Exception e) {
				errorCode = "002";
				errorMessage = "요청데이터를 암호화 중 오류가 발생하였습니다.";
				throw e;
			}
			
			// MIDSIGN 압축
			reqMap = compressSignValue(reqMap);

			// 유효성체크
			Map<String, String> validCheckMap = new HashMap<>();
			// validCheckMap is a HashMap, so the order of the checks, and therefore which missing
			// field is reported when several are missing, is not fixed.
			validCheckMap.put("SPECIALCODE", "전문코드");
			validCheckMap.put("MODULE", "업무코드");
			validCheckMap.put("TRANSKEY", "거래키");
			validCheckMap.put("CERTORGGUBUN", "서명원문전달 구분값");
			validCheckMap.put("MIDSIGN1", "중간서명값1");
			for(Map.Entry<String, String> e : validCheckMap.entrySet()) {
				// A value that is blank after trimming counts as missing, but the untrimmed value
				// is what gets sent.
				if(reqMap.get(e.getKey()) == null || "".equals(reqMap.get(e.getKey()).trim())) {
					errorCode = "001";
					errorMessage = String.format("필수값[%s]가 입력되지 않았습니다.", e.getValue());
					throw new Exception(errorMessage);
				}
			}
			
			JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
			// Every entry is written in the map's iteration order, including empty MIDSIGN slots
			// and filter fields stored as empty strings.
			for(Map.Entry<String, String> e : reqMap.entrySet()) {
				reqParser.addElement(reqParser.getRootElement(), e.getKey()).addAttribute(VALUE_ATTRIBUTE_NAME, e.getValue());
			}
			requestXml = reqParser.toString(null);

			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}

			try {
				byte[] bytes = send(host, port, 60000, requestXml.getBytes("utf-8"));
				byte[] b = new byte[bytes.length - 10];
				System.arraycopy(bytes, 10, b, 0, bytes.length - 10);
				responseXml = new String(b, "UTF-8");
				fullResponse = new String(bytes, "UTF-8");
				responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
			}catch(Exception e) {
				errorCode = "101";
				errorMessage = "스크래핑(Relay) 서버에 연결할 수 없습니다.[" + host + ":" + port + "]";
				throw e;
			}

			//결과없음
			if(responseXml == null || "".equals(responseXml) || responseXml.indexOf("<?xml") < 0) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]\nCaused by scraping response : " + responseXml);
			}

			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");

			JXParser jxp = null;
			try {
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 응답전문이 형식에 맞지 않습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}

			scrapResult = parseResponse(jxp, cryptType, cryptKey, reqMap, requestXml, responseXml, fullResponse);
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}
	

	/**
	 * Replaces each non-empty MIDSIGN1 to MIDSIGN10 with its gzip-then-Base64 form, in the same
	 * map. Absent or empty keys are left as they are, and a value whose compression throws
	 * IOException keeps its original text.
	 */
	private static Map<String, String> compressSignValue(Map<String, String> reqMap) {
		for(int i = 1; i <= 10; i++) {
			String key = String.format("MIDSIGN%d", i);
			if(reqMap.containsKey(key) && !"".equals(reqMap.get(key))) {
				try {
					reqMap.put(key, gzipCompressValue(reqMap.get(key)));
				} catch (IOException e) {
				}
			}
		}
		return reqMap;
	}

	/**
	 * The Base64 output is ASCII, so turning it into a String with the platform default charset
	 * gives the same characters.
	 */
	private static String gzipCompressValue(String value) throws IOException {
		return new String(Base64.encodeBase64(gzipCompress(value)));
	}

	/**
	 * data.getBytes() uses the platform default charset. The buffer size data.length() is only an
	 * initial capacity. gzip.close() must come before toByteArray so the gzip trailer is written
	 * into the buffer.
	 */
	private static byte[] gzipCompress(String data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length());
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data.getBytes());
		gzip.close();
		byte[] compressed = bos.toByteArray();
		bos.close();
		return compressed;
	}

	// 응답처리
	static Map<String, Object> responseXmlToMap(String specialCode, String module, JXParser jxp, int cryptType, String cryptKey) throws Exception {
		// The parser class name is built from the codes. For example, SPECIALCODE "0016" with
		// MODULE "6" loads com.zenvatra.support.client.parser.Parser0016_6, and a blank MODULE uses
		// "_0". The class must extend AbstractParser and have a public no-argument constructor. A
		// new instance is created on every call.
		Map<String, Object> responseMap = null;
		try {
			String postfix = specialCode + "_" + ( (module != null && !"".equals(module)) ? module : "0");
			Class<?> parserClass = Class.forName("com.zenvatra.support.client.parser.Parser" + postfix);
			AbstractParser parser = (AbstractParser) parserClass.newInstance();
			// Crypt settings are set before xmlToMap so the parser has them while it reads the
			// reply.
			parser.setCryptInfo(cryptType, cryptKey);
			responseMap = parser.xmlToMap(jxp);
		}catch(ClassNotFoundException e) {
			// Only a missing class gets this readable message; other failures, such as a failed
			// cast or instantiation, are rethrown unchanged.
			throw new Exception("전문("+specialCode+"-"+module+")의 해석객체를 찾을 수 없습니다.");
		}catch(Exception e) {
			throw e;
		}
		return responseMap;
	}
	/**
	 * Turns a scraping reply into a RESPONSE_TYPE_RESULT in three ordered stages: the code's
	 * parser maps the XML (error 203), listed fields are decrypted in both map and XML (202), and
	 * the parser validates the map (301). The result is always built after the try, so on failure
	 * the response map is whatever the stages produced and lacks the INQNORMALPE and ERRMSG
	 * entries the other failure paths add.
	 */
	private static KwScrapResult parseScrapingResponse(int cryptType, String cryptKey, Map<String, String> reqMap, String requestXml,JXParser jxp, String responseXml, String fullResponse) {
		StringBuffer errLog = new StringBuffer();
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";
		Map<String,Object> responseMap = null;
		
		KwScrapResult scrapResult = null;
		String decryptResponseXml = null;
		try {
			try {
				// The map's shape, including any nested lists and maps, comes from the parser
				// class for this code and module.
				responseMap = responseXmlToMap(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"), jxp, cryptType, cryptKey);
			}catch(Exception e) {
				errorCode = "203";
				errorMessage = "스크래핑 결과 처리 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}
			//복호화
			try {
				if(cryptKey != null && !"".equals(cryptKey)) {
					// Decryption uses the request's codes to find the encrypted field list.
					responseMap = decryptTraverse(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"), responseMap, jxp, cryptType, cryptKey);
				}
			}catch(Exception e) {
				errorCode = "202";
				errorMessage = "스크래핑 결과 복호화 중 오류가 발생하였습니다.";
				e.printStackTrace();
				throw e;
			}
			//해석용 XML
			decryptResponseXml = jxp.toString(null);			
			//오류점검
			try {
				// validateResponse loads a fresh parser instance, separate from the one that built
				// the map, and its exception message becomes the error text.
				validateResponse(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"), responseMap);
			}catch(Exception e) {
				errorCode = "301";
				errorMessage = e.getMessage();
				throw e;
			}
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
			// A failure that did not set its own code is reported as 203.
			if("000".equals(errorCode)) {
				errorCode = "203";
				errorMessage = "스크래핑 결과 처리 중 오류가 발생하였습니다.";				
			}
		}		
		scrapResult = new KwScrapResult();
		scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
		scrapResult.setResult(result);
		scrapResult.setErrorCode(errorCode);
		scrapResult.setErrorMessage(errorMessage);
		scrapResult.setRequestXml(requestXml);
		scrapResult.setResponseXml(fullResponse);			
		scrapResult.setDecryptResponseXml(decryptResponseXml);
		scrapResult.setErrorStack(errLog.toString());
		scrapResult.setResponseMap(responseMap);
		//파일바이트데이터, BASE64데이터 처리
		if(responseMap.get(FILE_BASE64_ELEMENT_NAME) != null) {
			scrapResult.setFileBase64((String)responseMap.get(FILE_BASE64_ELEMENT_NAME));
		}
		if(responseMap.get(FILE_BYTES_ELEMENT_NAME) != null) {
			scrapResult.setFileBytes((byte[])responseMap.get(FILE_BYTES_ELEMENT_NAME));
		}
		return scrapResult;
	}

	/**
	 * Reports an SMS step: the reply's TRANSKEY and CAPTCHAOPTION go onto the result and every
	 * root child's VALUE goes into the response map, with no decryption and no parser class. On
	 * failure it falls back to a RESPONSE_TYPE_RESULT failure with code 601.
	 */
	private static KwScrapResult parseSmsTextResponse(int cryptType, String cryptKey, Map<String, String> reqMap, String requestXml, JXParser jxp, String responseXml, String fullResponse) {
		StringBuffer errLog = new StringBuffer();
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";
		Map<String,Object> responseMap = null;
		KwScrapResult scrapResult = new KwScrapResult();
		try {
			// These fields are set before the map is read; if reading fails the whole result is
			// replaced, so none of them survive.
			scrapResult.setResult(true);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setTransKey(jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
			scrapResult.setCaptchaOption(jxp.getAttribute("//CAPTCHAOPTION", VALUE_ATTRIBUTE_NAME));

			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(fullResponse);
			scrapResult.setResponseType(RESPONSE_TYPE_SMS);
			responseMap = new HashMap<String, Object>();
			// Only direct children of the root are copied, and a repeated element name keeps its
			// last value.
			Map<String, String> map = xmlToMap(jxp);
			String fieldName = null;
			Iterator<String> iter = map.keySet().iterator();
			while(iter.hasNext()) {
				fieldName = iter.next();
				responseMap.put(fieldName, map.get(fieldName));
			}
			scrapResult.setResponseMap(responseMap);
		}catch(Exception e) {
			// The partly filled result is dropped so the block below builds a fresh failure
			// result.
			scrapResult = null;
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
			if("000".equals(errorCode)) {
				errorCode = "601";
				errorMessage = "SMS인증번호 처리중 오류가 발생하였습니다.";
			}			
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(fullResponse);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}


	/**
	 * Reports a captcha step. The reply's CAPTCHAOPTION decides which media is decoded from
	 * Base64: 7 gives an image, 9 gives image and sound, and one other literal gives a sound. For
	 * any other option no response type or media is set, and the reply is not decrypted.
	 */
	private static KwScrapResult parseProtectTextResponse(int cryptType, String cryptKey, Map<String, String> reqMap, String requestXml, JXParser jxp, String responseXml, String fullResponse) {
		StringBuffer errLog = new StringBuffer();
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";
		Map<String,Object> responseMap = null;
		KwScrapResult scrapResult = new KwScrapResult();		
		try {			
			scrapResult.setResult(true);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setTransKey(jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
			scrapResult.setCaptchaOption(jxp.getAttribute("//CAPTCHAOPTION", VALUE_ATTRIBUTE_NAME));

			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(fullResponse);
			responseMap = new HashMap<String, Object>();
			Map<String, String> map = xmlToMap(jxp);
			String fieldName = null;
			Iterator<String> iter = map.keySet().iterator();
			while(iter.hasNext()) {
				fieldName = iter.next();
				responseMap.put(fieldName, map.get(fieldName));
			}
			scrapResult.setResponseMap(responseMap);
			
			// Option 7 decodes CAPTCHAIMG into image bytes; a decoding failure keeps code 603
			// instead of the 601 fallback.
			if("7".equals(jxp.getAttribute("//CAPTCHAOPTION", VALUE_ATTRIBUTE_NAME))) {
				scrapResult.setResponseType(RESPONSE_TYPE_IMAGE);
				byte[] imageBytes = null;
				try {
					imageBytes = ScrapUtil.decodeBase64String(jxp.getAttribute("//CAPTCHAIMG", VALUE_ATTRIBUTE_NAME), "UTF-8");
				}catch(Exception e) {
					errorCode = "603";
					errorMessage = "이미지 인코딩에 오류가 있습니다.";
					throw e;
				}
				scrapResult.setImageBytes(imageBytes);
			}else if("???".equals(jxp.getAttribute("//CAPTCHAOPTION", VALUE_ATTRIBUTE_NAME))){
				// This branch reads the sound from CAPTCHAAUDIO.
				scrapResult.setResponseType(RESPONSE_TYPE_SOUND);
				byte[] soundBytes = null;
				try {
					soundBytes = ScrapUtil.decodeBase64String(jxp.getAttribute("//CAPTCHAAUDIO", VALUE_ATTRIBUTE_NAME), "UTF-8");
				}catch(Exception e) {
					errorCode = "604";
					errorMessage = "음성 인코딩에 오류가 있습니다.";
					throw e;
				}
				scrapResult.setWavBytes(soundBytes);
			}else if("9".equals(jxp.getAttribute("//CAPTCHAOPTION", VALUE_ATTRIBUTE_NAME))) {
				scrapResult.setResponseType(RESPONSE_TYPE_IMAGESOUND);
				byte[] imageBytes = null;
				try {
					imageBytes = ScrapUtil.decodeBase64String(jxp.getAttribute("//CAPTCHAIMG", VALUE_ATTRIBUTE_NAME), "UTF-8");
				}catch(Exception e) {
					errorCode = "603";
					errorMessage = "이미지 인코딩에 오류가 있습니다.";
					throw e;
				}
				scrapResult.setImageBytes(imageBytes);
				byte[] soundBytes = null;
				try {
					soundBytes = ScrapUtil.decodeBase64String(jxp.getAttribute("//CAPTCHASOUND", VALUE_ATTRIBUTE_NAME), "UTF-8");
				}catch(Exception e) {
					errorCode = "604";
					errorMessage = "음성 인코딩에 오류가 있습니다.";
					throw e;
				}
				scrapResult.setWavBytes(soundBytes);
			}
		}catch(Exception e) {
			scrapResult = null;
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
			// Codes 603 and 604 survive; any other failure becomes 601.
			if("000".equals(errorCode)) {
				errorCode = "601";
				errorMessage = "자동입력방지문자 처리중 오류가 발생하였습니다.";
			}			
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(fullResponse);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}

	/**
	 * Encrypts, in place, the fields Fields lists as request-encrypted for the code and module.
	 * Each value is Base64-encoded from UTF-8 first and then enciphered, and fields absent from
	 * the map are skipped, so no keys are added. A map without SPECIALCODE is returned untouched,
	 * and cipher errors are rethrown as new exceptions naming the cipher.
	 */
	static final Map<String, String> encrypt(Map<String, String> reqMap, int cryptType, String cryptKey) throws Exception {
		if(cryptType == CRYPT_TYPE_NONE) return reqMap;
		if(reqMap.get("SPECIALCODE") == null) {
			return reqMap;
		}
		// Status buffer that CubeOneAPI fills; it is read only for that cipher.
		byte[] errBytes = new byte[5];
		List<String> reqEncFields = Fields.getInstance().getRequestEncryptFields(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"));
		
		String fieldName = null;
		String fieldValue = null;
		for(int i = 0; i < reqEncFields.size(); i++) {
			fieldName = reqEncFields.get(i);
			// A null value would become an empty string here, but the null check below means only
			// present values are written back.
			fieldValue = (reqMap.get(fieldName) == null ? "" : reqMap.get(fieldName));

			try {
				// Example: "abc" becomes "YWJj" before enciphering; decrypt and decryptValue
				// Base64-decode after deciphering to undo this.
				fieldValue = new String(Base64.encodeBase64(fieldValue.getBytes("UTF-8")), "UTF-8");
			}catch(Exception e) {
				fieldValue = new String(Base64.encodeBase64(fieldValue.getBytes("UTF-8")));
			}
			
			if(reqMap.get(fieldName) != null) {
				//seed 128
				if(cryptType == CRYPT_TYPE_KWICSEED128) {
					try {
						reqMap.put(fieldName, Crypto.encrypt(fieldValue, cryptKey, "UTF-8"));
					}catch(Exception e) {
						throw new Exception("Kwic seed128 encryption error");
					}
				//aes 256
				}else if(cryptType == CRYPT_TYPE_KWICAES256) {
					try {
						// The arguments 32, "UTF-8" and 3 are also passed to AESCipher.decode in
						// decrypt and decryptValue, so both sides must change together.
						reqMap.put(fieldName, AESCipher.encode(fieldValue, cryptKey, 32, "UTF-8", 3));
					}catch(Exception e) {
						throw new Exception("Kwic aes256 encryption error");
					}
				//CubeOne
				}else if(cryptType == CRYPT_TYPE_CUBEONE) {
					try {						
						// invoke encoder
						reqMap.put(fieldName, CubeOneAPI.coencbytes(fieldValue.getBytes("UTF-8"), fieldValue.getBytes("UTF-8").length, cryptKey, 10, null, null, errBytes));
					}catch(Exception e) {
						throw new Exception("CubeOne encryption error");
					}
					// A status beginning with '2' is treated as failure and reported with the full
					// five-byte code.
					if(errBytes[0] == '2'){
						throw new Exception( "CubeOne encryption error[errcode=" + new String(errBytes) + "]");
					}
				}
			}
		}
		return reqMap;
	}

	/**
	 * Reverse of encrypt for top-level response fields. For each listed field present in the map,
	 * the value is deciphered, Base64-decoded as UTF-8, and written back into both the map and the
	 * XML element's VALUE attribute.
	 */
	static final Map<String, Object> decrypt(String specialCode, String module, Map<String, Object> responseMap, JXParser jxp, int cryptType, String cryptKey) throws Exception {
		if(cryptType == CRYPT_TYPE_NONE) return responseMap;
		if(specialCode == null || "".equals(specialCode)) return responseMap;
		byte[] errBytes = new byte[5];
		//복호화
		List<String> resEncFields = Fields.getInstance().getResponseEncryptFields(specialCode, module);
		String fieldName = null;
		String fieldValue = null;
		String decryptValue = null;
		for(int i = 0; i < resEncFields.size(); i++) {
			fieldName = resEncFields.get(i);
			// String.valueOf runs before the null check, so an absent field reads as "null" here
			// but is then skipped.
			fieldValue = String.valueOf(responseMap.get(fieldName));
			if(responseMap.get(fieldName) != null) {
				//seed 128
				if(cryptType == CRYPT_TYPE_KWICSEED128) {
					try {
						decryptValue = new String(Crypto.decryptBytes(fieldValue, cryptKey, "UTF-8"), "UTF-8");
					}catch(Exception e) {
						throw e;
					}
				//aes 256
				}else if(cryptType == CRYPT_TYPE_KWICAES256) {
					try {
						decryptValue = AESCipher.decode(fieldValue, cryptKey, 32, "UTF-8", 3);
					}catch(Exception e) {
						throw e;
					}
				//CubeOne
				}else if(cryptType == CRYPT_TYPE_CUBEONE) {					
					try {						
						// invoke decoder
						decryptValue = new String(CubeOneAPI.codecbyte(fieldValue, cryptKey, 10, null, null,errBytes), "UTF-8");
					}catch(Exception e) {
						throw e;
					}
		        }
				// Base64 decoding comes after deciphering because encrypt applied Base64 before
				// enciphering.
				try {
					decryptValue = new String(Base64.decodeBase64(decryptValue.getBytes("UTF-8")), "UTF-8");
				}catch(Exception e) {
					decryptValue = new String(Base64.decodeBase64(decryptValue.getBytes("UTF-8")));
				}
				responseMap.put(fieldName, decryptValue);
				//암호화 값을 복호화된 값으로 변경한다.
				jxp.setAttribute(jxp.getElement("//" + fieldName), VALUE_ATTRIBUTE_NAME, decryptValue);
			}
		}
		return responseMap;
	}
	
	/**
	 * This reverses encrypt for a single value: decipher first, then Base64-decode the result as
	 * UTF-8. Cipher exceptions are thrown on. A cryptType that matches no branch leaves
	 * decryptValue null, so the Base64 step then throws NullPointerException out of this method.
	 * With CRYPT_TYPE_NONE the value is returned as is, null included.
	 */
	public static final String decryptValue(String value, int cryptType, String cryptKey) throws Exception {
		// CRYPT_TYPE_NONE returns the value unchanged, null included.
		if(cryptType == CRYPT_TYPE_NONE) return value;
		//복호화
		byte[] errBytes = new byte[5];
		String decryptValue = null;
		//seed 128
		if(cryptType == CRYPT_TYPE_KWICSEED128) {
			try {
				decryptValue = new String(Crypto.decryptBytes(value, cryptKey, "UTF-8"), "UTF-8");
			}catch(Exception e) {
				throw e;
			}
		//aes 256
		}else if(cryptType == CRYPT_TYPE_KWICAES256) {
			try {
				decryptValue = AESCipher.decode(value, cryptKey, 32, "UTF-8", 3);
			}catch(Exception e) {
				throw e;
			}
		//CubeOne
		}else if(cryptType == CRYPT_TYPE_CUBEONE) {					
			try {						
				// invoke decoder
				decryptValue = new String(CubeOneAPI.codecbyte(value, cryptKey, 10, null, null,errBytes), "UTF-8");
			}catch(Exception e) {
				throw e;
			}
        }
		try {
			decryptValue = new String(Base64.decodeBase64(decryptValue.getBytes("UTF-8")), "UTF-8");
		}catch(Exception e) {
			decryptValue = new String(Base64.decodeBase64(decryptValue.getBytes("UTF-8")));
		}
		return decryptValue;
	}
	
	/**
	 * Decrypts at any depth: first the response map tree, where a listed key is deciphered at
	 * every level, then every element anywhere in the XML named like a listed field. Unlike
	 * decrypt, nested occurrences are covered as well. The map is changed in place and returned.
	 */
	static final Map<String, Object> decryptTraverse(String specialCode, String module, Map<String, Object> responseMap, JXParser jxp, int cryptType, String cryptKey) throws Exception {
		if(cryptType == CRYPT_TYPE_NONE) return responseMap;
		if(specialCode == null || "".equals(specialCode)) return responseMap;
		// 기본필드
		List<String> resEncFields = Fields.getInstance().getResponseEncryptFields(specialCode, module);
		String fieldName = null;
		// 매퍼내에서
		decryptTraverseMap("", responseMap, resEncFields, cryptType, cryptKey);
		// 나머지 XML하위 Node에서
		for(int i = 0; i < resEncFields.size(); i++) {
			fieldName = resEncFields.get(i);
			// Each matching element's VALUE is replaced with its deciphered text, so XML
			// serialized afterwards holds plain values.
			for(Element ele : jxp.getElements("//" + fieldName)) {
				String value = jxp.getAttribute(ele, VALUE_ATTRIBUTE_NAME);
				String decValue = decryptValue(value, cryptType, cryptKey);
				jxp.setAttribute(ele, VALUE_ATTRIBUTE_NAME, decValue);
			}
		}
		return responseMap;
	}

	// 내부 호출용
	private static void decryptTraverseMap(String parent, Map<String, Object> resMap, List<String> decFields, int cryptType, String cryptKey) throws Exception{
		// For a top key LIST holding a list of maps, the first item's field NAME gets the path
		// LIST.0.NAME.
		String prefix = "".equals(parent) ? "" : String.format("%s.", parent);
		for(Map.Entry<String, Object> entry : resMap.entrySet()) {
			String curName = String.format("%s%s", prefix, entry.getKey());
			// Lists and maps recurse; only String values are candidates for decryption, so other
			// value types pass through unchanged.
			if(entry.getValue() instanceof List) {
				decryptTraverseList(curName, (List<Map<String, Object>>) entry.getValue(), decFields, cryptType, cryptKey);
			}else if(entry.getValue() instanceof Map) {
				decryptTraverseMap(curName, (Map<String, Object>) entry.getValue(), decFields, cryptType, cryptKey);
			}else if(entry.getValue() instanceof String) {
				// Matching uses the bare key, not curName, so a listed name is deciphered wherever
				// it appears.
				if(decFields.contains(entry.getKey())) {
					String decValue = decryptValue(String.valueOf(entry.getValue()), cryptType, cryptKey);
					// Putting a new value for a key already present is not a structural change to
					// a HashMap, so the entrySet loop continues.
					resMap.put(entry.getKey(), decValue);
				}
			}
		}
	}

	// 내부 호출용
	private static void decryptTraverseList(String parent, List<Map<String, Object>> value, List<String> decFields,int cryptType, String cryptKey) throws Exception {
		// The index counts only Map items, so a non-map item in the list does not use up an index.
		int i = 0;
		for(Object obj : value) {
			if(obj instanceof Map) {
				Map<String, Object> item = (Map<String, Object>) obj;
				decryptTraverseMap(String.format("%s.%d", parent, i++), item, decFields, cryptType, cryptKey);
			}
		}		
	}

	/**
	 * 전문요청정보를 XML로 해석
	 * @param reqMap - 전문요청정보
	 * @return
	 * @throws Exception
	 */
	static String mapToXml(Map<String, String> reqMap) throws Exception {
		// Each map entry becomes a child of INPUT with its value in VALUE, in the map's iteration
		// order.
		JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
		String fieldName = null;
		Iterator<String> iter = reqMap.keySet().iterator();
		while(iter.hasNext()) {
			fieldName = iter.next();
			reqParser.addElement(reqParser.getRootElement(), fieldName).addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get(fieldName));
		}
		// Two trailing spaces are appended, and they count in the length header added afterwards.
		return (reqParser.toString(null) + "  ");
	}

	/**
	 * 전문요청정보를 XML로 해석 (XMLFILEDATA2는 텍스트 노드로 추가)
	 * @param reqMap - 전문요청정보
	 * @return
	 * @throws Exception
	 */
	static String mapToXml2(Map<String, String> reqMap) throws Exception {
		JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
		String fieldName = null;
		Iterator<String> iter = reqMap.keySet().iterator();
		while(iter.hasNext()) {
			fieldName = iter.next();
			// XMLFILEDATA2 값은 VALUE 속성이 아닌 텍스트로 그대로 추가
			if ("XMLFILEDATA2".equals(fieldName))
				reqParser.addElement(reqParser.getRootElement(), fieldName).addText(reqMap.get(fieldName));
			else
				reqParser.addElement(reqParser.getRootElement(), fieldName).addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get(fieldName));
		}
		// Same two trailing spaces as mapToXml.
		return (reqParser.toString(null) + "  ");
	}

	/**
	 * XML을 MAP으로 해석
	 * @param jxp
	 * @return
	 * @throws Exception
	 */
	static Map<String, String> xmlToMap(JXParser jxp) throws Exception {
		// Reads values from the VALUE attribute.
		return xmlToMap(jxp, VALUE_ATTRIBUTE_NAME);
	}
	/**
	 * Reads only direct children of the root; nested elements are ignored and a repeated element
	 * name keeps its last value.
	 */
	@SuppressWarnings("rawtypes")
	private static Map<String, String> xmlToMap(JXParser jxp, String attributeName) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		List childs = jxp.getRootElement().elements();
		Element element = null;
		for(int i = 0; i < childs.size(); i++) {
			element = (Element) childs.get(i);
			map.put(element.getName(), jxp.getAttribute(element, attributeName));
		}
		return map;
	}

	/**
	 * Builds a scraping map from exactly the fields Fields declares for the code and module, plus
	 * FILETYPE, FILEPATH and FILENAME when sent. SPECIALCODE is copied only if it is a declared
	 * field, and MODULE is put here only when it was blank, holding the default module or the
	 * original blank value.
	 */
	@SuppressWarnings("unchecked")
	static Map<String,String> extractRequestToMap(HttpServletRequest request) throws Exception {		
		Map<String,String> reqMap = new HashMap<String,String>();
		String specialCode = request.getParameter("SPECIALCODE");
		String module = request.getParameter("MODULE");
		if(module == null || "".equals(module)) {
			if("0004".equals(specialCode)) module = "2";
			else if("0005".equals(specialCode)) module = "5";
			else if("0064".equals(specialCode)) module = "5";
			reqMap.put("MODULE", module);
		}
		// The lookup uses the defaulted module, so code 0004 sent without a module uses the field
		// list for 0004 and module 2.
		List<String> list = Fields.getInstance().getRequestFields(specialCode, module);
		if(list.size() == 0) {
			throw new Exception("[" + specialCode + "-" + module + "]에 해당하는 전문 구조가 정의되지 않았습니다.");
		}
		for(int i = 0; i < list.size(); i++) {
			// A parameter that was not sent is stored with a null value; validateRequest later
			// replaces blank declared fields with defaults.
			reqMap.put(list.get(i), request.getParameter(list.get(i)));
		}
		// 파일 관련 파라미터 추가
		reqMap = checkPdfParam(request, reqMap);

		return reqMap;
	}

	/**
	 * Sends the message through the shared JTcpManager and returns the raw reply bytes, header
	 * included; each caller strips the first ten bytes. Exceptions pass through unchanged.
	 */
	public static byte[] send(String host, int port, int socketTimeout, byte[] message) throws SocketTimeoutException, Exception {		
		byte[] bytes = null;
		try {
			bytes = JTcpManager.getInstance().sendMessageWithoutEOF(host, port, socketTimeout, null, message, 10, 0, 10, 1, true);
		}catch(SocketTimeoutException ste) {
			throw ste;
		} catch (Exception e) {
			throw e;
		}
		return bytes;
	}

	/**
	 * Three checks in order: SPECIALCODE must be non-empty, every required field must be non-empty
	 * and is reported by its title, and the code and module must have declared fields. Required
	 * fields are checked before defaults are applied, so a default cannot satisfy a required
	 * field.
	 */
	static final void validateRequest(Map<String,String> reqMap) throws Exception {
		if(reqMap.get("SPECIALCODE") == null || "".equals(reqMap.get("SPECIALCODE"))) {
			throw new Exception("필수값 [전문코드]가 입력되지 않았습니다.");
		}		
		//2. 전문공통 필수값 체크
		List<String> fields = Fields.getInstance().getRequestRequiredFields(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"));
		for(int i = 0; i < fields.size(); i++) {
			if(reqMap.get(fields.get(i)) == null || "".equals(reqMap.get(fields.get(i)))) {
				throw new Exception("필수값 [" + Fields.getInstance().getRequestFieldTitle(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"), fields.get(i)) + "]이/가 입력되지 않았습니다.");
			}
		}
		
		//3. 전문공통 필드 체크
		fields = Fields.getInstance().getRequestFields(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"));
		if(fields.size() == 0) {
			throw new Exception("정의되지 않은 전문코드입니다.[SPECIALCODE=" + reqMap.get("SPECIALCODE") + ",MODULE=" + reqMap.get("MODULE") + "]");
		}
		for(int i = 0; i < fields.size(); i++) {
			if(reqMap.get(fields.get(i)) == null || "".equals(reqMap.get(fields.get(i)))) {
				// Blank declared fields are replaced in place with their default values, so this
				// method both validates and fills the map.
				reqMap.put(fields.get(i), Fields.getInstance().getRequestDefaultValue(reqMap.get("SPECIALCODE"), reqMap.get("MODULE"), fields.get(i), reqMap.get(fields.get(i))));
			}
		}
		
	}

	/**
	 * Loads the parser class for the code and module the same way responseXmlToMap does, without
	 * setting crypt info, and lets it reject the map by throwing; that exception's message becomes
	 * the error 301 text.
	 */
	final static void validateResponse(String specialCode, String module, Map<String,Object> resMap) throws Exception {
		String postfix = specialCode + "_" + ( (module != null && !"".equals(module)) ? module : "0");
		Class<?> cls = null;
		try {
			cls = Class.forName("com.zenvatra.support.client.parser.Parser" + postfix);
			AbstractParser parser = (AbstractParser) cls.newInstance();
			parser.validateResponse(resMap);
		}catch(ClassNotFoundException e) {
			throw new Exception("전문("+specialCode+"-"+module+")의 해석객체를 찾을 수 없습니다.");
		}catch(Exception e) {
			throw e;
		}
	}

	// 서버키(2자리) + 전문코드 + 업무코드 + 시각 + 순번으로 거래키 생성
	final static synchronized String getUniqueKey(String specialCode, String module) {
		// Synchronized on the class, so the one-time letter pick and the counter update are not
		// interleaved between threads.
		StringBuffer sb = new StringBuffer();
		// The first call picks two letters from A to Z with replacement, so a doubled letter is
		// possible.
		if(UNIQUE_KEY == null) {
			for(char letter = 'A'; letter <= 'Z'; letter++) {
				KEY_LIST.add(String.valueOf(letter));
			}
			int c = 0;
			for(int i = 0; i < 2; i++) {
				c = (int) (Math.random() * KEY_LIST.size());
				sb.append(KEY_LIST.get(c));
			}
			UNIQUE_KEY = sb.toString();
			sb.setLength(0);
		}
		sb.append(UNIQUE_KEY);
		// The code is padded with "0" to four characters and the module to two, with an absent
		// module treated as empty.
		sb.append(PluginUtil.addChar(specialCode, 4, "0", true));
		sb.append(PluginUtil.addChar((module == null ? "" : module), 2, "0", true));
		// Drops the first six digits of the epoch milliseconds; for 1700000123456 this leaves
		// "0123456", so the time part repeats every 10,000,000 ms.
		sb.append(String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(6));
		UNIQUE_SEQ++;
		// The counter wraps from 99999 back to 1 and is padded to five characters, giving
		// 2+4+2+7+5 = 20 characters for a four-character code and a two-character module.
		if(UNIQUE_SEQ > 99999) UNIQUE_SEQ = 1;
		sb.append(PluginUtil.addChar(String.valueOf(UNIQUE_SEQ), 5, "0", true));
		return sb.toString();
	}
	
	public static String getServerKey() {
		// Null until getUniqueKey has been called once.
		return UNIQUE_KEY;
	}

	/*******************************************************************
	 * Mockup Tester<br>
	 * 30.Mockup 응답전문(responseXML) 제공하면 Request 분석 및 응답분석하여 반환한다.<br>
	 * 40.해당기능은 MOCKUP Requst & Response Tester 용으로만 이용되도록 제한한다.<br>
	 * @param <br>
	 * - request(데이터 분석용 HttpServletRequest), <br>
	 * - responseXML(응답전문 데이터), <br>
	 * - requestDataType(요청전문XML), <br>
	 * - cryptType(암호타입) <br>
	 * - cryptKey(암호키)
	 * @return KwScrapResult Fullstpec 응답객체 
	 *******************************************************************
	 */
	public static final KwScrapResult echoMockupResponse(HttpServletRequest request, String responseXML, int requestDataType, int cryptType, String cryptKey) {
		// Builds the request map exactly as the servlet request overload does, then runs the
		// mockup flow with the given reply XML; no network call is made.
		Map<String,String> reqMap = new HashMap<String,String>();
		KwScrapResult scrapResult = null;
		try {
			String reqType = request.getParameter("REQTYPE");
			reqType = (reqType == null || "".equals(reqType)) ? String.valueOf(REQUEST_TYPE_SCRAPING) : reqType;
			reqMap.put("REQTYPE", reqType);
			if(Integer.parseInt(reqType) == REQUEST_TYPE_PROTECTTEXT) {
				reqMap.put("SPECIALCODE", request.getParameter("SPECIALCODE"));
				reqMap.put("MODULE", request.getParameter("MODULE"));		
				reqMap.put("TRANSKEY", request.getParameter("TRANSKEY"));			
				reqMap.put("CAPTCHATEXT", request.getParameter("CAPTCHATEXT"));
				reqMap.put("CAPTCHAOPTION", request.getParameter("CAPTCHAOPTION"));
				reqMap.put("USERIP", (request.getParameter("USERIP") == null) ? "127.0.0.1": request.getParameter("USERIP"));
				reqMap.put("USERPORT", (request.getParameter("USERPORT") == null) ? "21100": request.getParameter("USERPORT"));	
			}else if(Integer.parseInt(reqType) == REQUEST_TYPE_SMSTEXT) {
				reqMap.put("SPECIALCODE", request.getParameter("SPECIALCODE"));
				reqMap.put("MODULE", request.getParameter("MODULE"));		
				reqMap.put("TRANSKEY", request.getParameter("TRANSKEY"));							
				reqMap.put("SMSTEXT", request.getParameter("SMSTEXT"));
				reqMap.put("CAPTCHATEXT", request.getParameter("CAPTCHATEXT"));
				reqMap.put("CAPTCHAOPTION", request.getParameter("CAPTCHAOPTION"));
				reqMap.put("USERIP", (request.getParameter("USERIP") == null) ? "127.0.0.1": request.getParameter("USERIP"));
				reqMap.put("USERPORT", (request.getParameter("USERPORT") == null) ? "21100": request.getParameter("USERPORT"));
			}else if(Integer.parseInt(reqType) == REQUEST_TYPE_CERTMIDDLETEXT) {
				reqMap.put("SPECIALCODE", request.getParameter("SPECIALCODE"));
				reqMap.put("MODULE", request.getParameter("MODULE"));		
				reqMap.put("DEPARTMENTCODE", request.getParameter("DEPARTMENTCODE"));
				reqMap.put("CERTKEY", request.getParameter("CERTKEY"));
				reqMap.put("INXECURE", request.getParameter("INXECURE"));
				reqMap.put("MOBILECERTGUBUN", request.getParameter("MOBILECERTGUBUN"));
				reqMap.put("TRANSKEY", request.getParameter("TRANSKEY"));	
				reqMap.put("CERTORGGUBUN", request.getParameter("CERTORGGUBUN"));
				
				String queryKey = String.format("%s-%s", request.getParameter("SPECIALCODE"), request.getParameter("MODULE"));
				
				Map<String, List<String>> certFilterMap = getCertFilterMap();
				for(Map.Entry<String, List<String>> e : certFilterMap.entrySet()) {
					if(e.getValue().contains(queryKey)) {
						reqMap.put(e.getKey(), request.getParameter(e.getKey()) == null ? "" : request.getParameter(e.getKey()));
					}
				}
				
				for(int i = 1; i < 11; i++) {
					String k = String.format("MIDSIGN%d", i);
					reqMap.put(k, request.getParameter(k) == null ? "" : request.getParameter(k));
				}
			}else{
				// Same declared-field extraction as the live path; a code without declared fields
				// lands in the 012 catch below.
				reqMap = extractRequestToMap(request);
				if(reqMap == null) {
					scrapResult = new KwScrapResult();
					scrapResult.setResult(false);
					scrapResult.setRequestXml("");
					scrapResult.setResponseXml("");			
					scrapResult.setResponseMap(new HashMap<String,Object>());
					scrapResult.setErrorCode("011");
					scrapResult.setErrorMessage("전문코드(SPECIALCODE)가 지정되지 않았습니다.");
					return scrapResult;
				}
			}
			scrapResult = echoMockupResponse(reqMap, responseXML, requestDataType, cryptType, cryptKey);
		}catch(Exception e) {
			if(scrapResult == null) scrapResult = new KwScrapResult();			
			scrapResult.setResult(false);
			scrapResult.setRequestXml("");
			scrapResult.setResponseXml("");			
			scrapResult.setResponseMap(new HashMap<String,Object>());
			scrapResult.setErrorCode("012");
			scrapResult.setErrorMessage("요청데이터를 변환 중 오류가 발생하였습니다.");
			scrapResult.setErrorStack(ScrapUtil.getErrorStack(e));
		}
		return scrapResult;
	}

	/*******************************************************************
	 * Mockup Tester<br>
	 * 30.Mockup 응답전문(responseXML) 제공하면 Request 분석 및 응답분석하여 반환한다.<br>
	 * 40.해당기능은 MOCKUP Requst & Response Tester 용으로만 이용되도록 제한한다.<br>
	 * @param <br>
	 * - reqMap(데이터 분석용 Map), <br>
	 * - responseXML(응답전문 데이터), <br>
	 * - requestDataType(요청전문XML), <br>
	 * - cryptType(암호타입) <br>
	 * - cryptKey(암호키)
	 * @return KwScrapResult Fullstpec 응답객체 
	 *******************************************************************
	 */
	public static final KwScrapResult echoMockupResponse(Map<String,String> reqMap, String responseXML, int requestDataType, int cryptType, String cryptKey) {
		// Same defaults and REQTYPE routing as the live Map path. This path does not encrypt
		// request fields, has no socket timeout, and always uses the default captcha timeout.
		if(reqMap.get("REQTYPE") == null) reqMap.put("REQTYPE", String.valueOf(REQUEST_TYPE_SCRAPING));
		if(reqMap.get("MODULE") == null || "".equals(reqMap.get("MODULE"))) {
			if("0004".equals(reqMap.get("SPECIALCODE"))) reqMap.put("MODULE", "2");
			else if("0005".equals(reqMap.get("SPECIALCODE"))) reqMap.put("MODULE", "5");
			else if("0064".equals(reqMap.get("SPECIALCODE"))) reqMap.put("MODULE", "5");
		}
		KwScrapResult scrapResult = null;
		if(Integer.parseInt(reqMap.get("REQTYPE")) == REQUEST_TYPE_PROTECTTEXT) {
			return mockupProtectText(reqMap, responseXML, requestDataType, cryptType, cryptKey);
		}else if(Integer.parseInt(reqMap.get("REQTYPE")) == REQUEST_TYPE_SMSTEXT) {
			return mockupSmsText(reqMap, responseXML, requestDataType, cryptType, cryptKey);
		}else if(Integer.parseInt(reqMap.get("REQTYPE")) == REQUEST_TYPE_CERTMIDDLETEXT) {
			return mockupCertMiddleText(reqMap, responseXML, requestDataType, cryptType, cryptKey);
		}else {
			reqMap.remove("REQTYPE");
		}
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;                                                                       
		String requestXml = null;
		// The caller's reply is used as it is; there is no ten-byte header to strip, so
		// fullResponse equals the reply text.
		String responseXml = responseXML; //<< mockup data setting 
		String fullResponse = null;
		String specialCode = null;
		String module = null;
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";
		String ecode = "ERR_PACOM_MSG99999";

		try {
			//10.필수값체크
			try {
				validateRequest(reqMap);
			}catch(Exception e) {
				errorCode = "001";
				errorMessage = e.getMessage();
				throw e;
			}
			
			specialCode = reqMap.get("SPECIALCODE");
			module = reqMap.get("MODULE");

			// 20.거래키가 없으면 채번
			if(reqMap.get("TRANSKEY") == null || "".equals(reqMap.get("TRANSKEY").trim())) {
				// A generated key still advances the shared sequence counter, as in the live path.
				reqMap.put("TRANSKEY", getUniqueKey(specialCode, module));
			}
			
			//암호화 필드는 XSS 제거 안함
			String fieldName = null;
			Iterator<String> iter = null;
			String fieldValue = null;
			try {
				iter = reqMap.keySet().iterator();
				while(iter.hasNext()) {
					fieldName = iter.next();
					fieldValue = reqMap.get(fieldName);
					if(!Fields.getInstance().isRequestEncryptField(specialCode, module, fieldName)) {
						reqMap.put(fieldName, ScrapUtil.removeXSS(ScrapUtil.isNull(reqMap.get(fieldName)),false));
					}
				}
			}catch(Exception e) {
				errorCode = "005";
				errorMessage = "요청데이터 정규화 중 오류가 발생하였습니다. [" + fieldName + "=" + fieldValue + "]";
				throw e;
			}
			
			//30.요청데이터의 요청데이터XML(전문) 변환
			try {
				// Scraping mockups always use mapToXml, so SCDL_STS has no effect here.
				requestXml = mapToXml(reqMap);
			}catch(Exception e) {
				errorCode = "004";
				errorMessage = "요청데이터를  XML로 전환 중 오류가 발생하였습니다.";
				throw e;
			}
			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}
	
			//40.요청데이터 전송 및 결과데이터 수신 // mockup으로 제외

			//=== Mockup water fall ====================================================
			fullResponse = responseXml;
			// fullResponse keeps the original spelling; only responseXml is normalized to VALUE=.
			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
			if(responseXml == null || "".equals(responseXml)) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + specialCode + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + specialCode + "]\nCaused by scraping response : " + responseXml);
			}else {
			 	// As in the live path, a missing XML declaration is added rather than rejected.
			 	if(responseXml.indexOf("<?xml") < 0) {
			 		responseXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + responseXml;
			 	}
			}
			JXParser jxp = null;
			try {
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 결과 처리 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}
			//=== Mockup water fall ====================================================

			scrapResult = parseResponse(jxp, cryptType, cryptKey, reqMap, requestXml, responseXml, fullResponse);
			
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", ecode);
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		// The default captcha timeout is used because this overload does not take one.
		scrapResult.setCaptchaTimeout(DEFAULT_CAPTCHA_TIMEOUT);
		return scrapResult;
	}

	/**
	 * Mirrors requestSmsText with the given reply in place of send: the same checks and XML, then
	 * the reply must already contain an XML declaration and is parsed as a scraping result.
	 */
	private static KwScrapResult mockupSmsText(Map<String, String> reqMap, String responseXML, int requestDataType, int cryptType, String cryptKey) {
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;
		String requestXml = null;
		String responseXml = null;		
		String fullResponse = null; 		
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";

		KwScrapResult scrapResult = null;
		try {

			if(reqMap.get("SPECIALCODE") == null || "".equals(reqMap.get("SPECIALCODE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[전문코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("MODULE") == null || "".equals(reqMap.get("MODULE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[업무코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("TRANSKEY") == null || "".equals(reqMap.get("TRANSKEY").trim())) {
				errorCode = "001";
				errorMessage = "필수값[거래키]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}			
			if(reqMap.get("SMSTEXT") == null || "".equals(reqMap.get("SMSTEXT").trim())) {
				errorCode = "001";
				errorMessage = "필수값[SMS인증번호]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}			
			if(reqMap.get("CAPTCHAOPTION") == null || "".equals(reqMap.get("CAPTCHAOPTION").trim())) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자 처리방법]이 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
			reqParser.addElement(reqParser.getRootElement(), "SPECIALCODE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("SPECIALCODE"));
			reqParser.addElement(reqParser.getRootElement(), "MODULE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("MODULE"));
			reqParser.addElement(reqParser.getRootElement(), "TRANSKEY").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("TRANSKEY"));
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHATEXT").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("SMSTEXT"));
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHAOPTION").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("CAPTCHAOPTION"));
			reqParser.addElement(reqParser.getRootElement(), "USERIP").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			reqParser.addElement(reqParser.getRootElement(), "USERPORT").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			requestXml = reqParser.toString(null);
			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}

			responseXml = responseXML;
			fullResponse = responseXml;
			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");

			//결과없음
			if(responseXml == null || "".equals(responseXml) || responseXml.indexOf("<?xml") < 0) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]\nCaused by scraping response : " + responseXml);
			}

			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");

			JXParser jxp = null;
			try {
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 응답전문이 형식에 맞지 않습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}

			scrapResult = parseScrapingResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}

	/**
	 * Mirrors requestProtectText with the given reply in place of send, including routing a
	 * RESTYPE 5 reply to the SMS parser.
	 */
	private static KwScrapResult mockupProtectText(Map<String, String> reqMap, String responseXML, int requestDataType, int cryptType, String cryptKey) {
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;
		String requestXml = null;
		String responseXml = null;
		String fullResponse = null;		
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";
		
		KwScrapResult scrapResult = null;
		try {

			if(reqMap.get("SPECIALCODE") == null || "".equals(reqMap.get("SPECIALCODE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[전문코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("MODULE") == null || "".equals(reqMap.get("MODULE").trim())) {
				errorCode = "001";
				errorMessage = "필수값[업무코드]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("TRANSKEY") == null || "".equals(reqMap.get("TRANSKEY").trim())) {
				errorCode = "001";
				errorMessage = "필수값[거래키]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("CAPTCHATEXT") == null || "".equals(reqMap.get("CAPTCHATEXT").trim())) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자]가 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			if(reqMap.get("CAPTCHAOPTION") == null || "".equals(reqMap.get("CAPTCHAOPTION").trim())) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자 처리방법]이 입력되지 않았습니다.";
				throw new Exception(errorMessage);
			}
			JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
			reqParser.addElement(reqParser.getRootElement(), "SPECIALCODE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("SPECIALCODE"));
			reqParser.addElement(reqParser.getRootElement(), "MODULE").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("MODULE"));
			reqParser.addElement(reqParser.getRootElement(), "TRANSKEY").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("TRANSKEY"));
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHATEXT").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("CAPTCHATEXT"));
			reqParser.addElement(reqParser.getRootElement(), "CAPTCHAOPTION").addAttribute(VALUE_ATTRIBUTE_NAME, reqMap.get("CAPTCHAOPTION"));
			reqParser.addElement(reqParser.getRootElement(), "USERIP").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			reqParser.addElement(reqParser.getRootElement(), "USERPORT").addAttribute(VALUE_ATTRIBUTE_NAME, "");
			requestXml = reqParser.toString(null);
			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}
			responseXml = responseXML;
			fullResponse = responseXml;
			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
	
			//결과없음
			if(responseXml == null || "".equals(responseXml) || responseXml.indexOf("<?xml") < 0) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]\nCaused by scraping response : " + responseXml);
			}

			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");

			JXParser jxp = null;
			try {
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 응답전문이 형식에 맞지 않습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}
			
			if(String.valueOf(RESPONSE_TYPE_SMS).equals(jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME))) {
				scrapResult = parseSmsTextResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
			}else {
				scrapResult = parseScrapingResponse(cryptType, cryptKey, reqMap, requestXml, jxp, responseXml, fullResponse);
			}
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}

	/**
	 * Mirrors requestCertMiddleText but adds no CERTSIGN and encrypts nothing before the MIDSIGN
	 * values are compressed.
	 */
	private static KwScrapResult mockupCertMiddleText(Map<String, String> reqMap, String responseXML, int requestDataType, int cryptType, String cryptKey) {
		StringBuffer errLog = new StringBuffer();
		Map<String,Object> responseMap = null;
		String requestXml = null;
		String responseXml = null;		
		String fullResponse = null;
		boolean result = true;
		String errorCode = "000";
		String errorMessage = "";

		KwScrapResult scrapResult = null;
		try {

			// MIDSIGN 압축
			reqMap = compressSignValue(reqMap);
			
			// 유효성체크
			Map<String, String> validCheckMap = new HashMap<>();
			validCheckMap.put("SPECIALCODE", "전문코드");
			validCheckMap.put("MODULE", "업무코드");
			validCheckMap.put("TRANSKEY", "거래키");
			validCheckMap.put("CERTORGGUBUN", "서명원문전달 구분값");
			validCheckMap.put("MIDSIGN1", "중간서명값1");
			for(Map.Entry<String, String> e : validCheckMap.entrySet()) {
				if(reqMap.get(e.getKey()) == null || "".equals(reqMap.get(e.getKey()).trim())) {
					errorCode = "001";
					errorMessage = String.format("필수값[%s]가 입력되지 않았습니다.", e.getValue());
					throw new Exception(errorMessage);
				}
			}
	
			JXParser reqParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
			for(Map.Entry<String, String> e : reqMap.entrySet()) {
				reqParser.addElement(reqParser.getRootElement(), e.getKey()).addAttribute(VALUE_ATTRIBUTE_NAME, e.getValue());
			}
			requestXml = reqParser.toString(null);
	
			if(requestDataType == REQUEST_DATA_TYPE_HEADLENGTH_XML) {
				requestXml = PluginUtil.addChar(String.valueOf(requestXml.getBytes("utf-8").length +  10), 10, "0", true) + requestXml;
			}
	
			responseXml = responseXML;
			fullResponse = responseXml;
			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
	
			//결과없음
			if(responseXml == null || "".equals(responseXml) || responseXml.indexOf("<?xml") < 0) {
				errorCode = "200";
				errorMessage = "스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw new Exception("스크래핑 중 오류가 발생하였습니다.[" + reqMap.get("SPECIALCODE") + "]\nCaused by scraping response : " + responseXml);
			}
	
			responseXml = StringUtil.replace(responseXml, "Value=", "VALUE=");
	
			JXParser jxp = null;
			try {
				jxp = new JXParser(responseXml);
			}catch(Exception e) {				
				errorCode = "201";
				errorMessage = "스크래핑 응답전문이 형식에 맞지 않습니다.[" + reqMap.get("SPECIALCODE") + "]";
				throw e;
			}
	
			scrapResult = parseResponse(jxp, cryptType, cryptKey, reqMap, requestXml, responseXml, fullResponse);
		}catch(Exception e) {
			result = false;
			errLog.append(ScrapUtil.getErrorStack(e));
			if(responseMap == null) responseMap = new HashMap<String, Object>();
		}
		if(scrapResult == null) {
			scrapResult = new KwScrapResult();
			scrapResult.setResponseType(RESPONSE_TYPE_RESULT);
			scrapResult.setResult(result);
			scrapResult.setErrorCode(errorCode);
			scrapResult.setErrorMessage(errorMessage);
			scrapResult.setRequestXml(requestXml);
			scrapResult.setResponseXml(responseXml);
			scrapResult.setErrorStack(errLog.toString());
			responseMap.put("INQNORMALPE", "E");
			responseMap.put("ERRMSG", errorMessage);
			responseMap.put("ECODE", "ERR_PACOM_MSG99999");
			responseMap.put("ETRACK", "99999");
			scrapResult.setResponseMap(responseMap);
		}
		return scrapResult;
	}

	/**
	 * Copies FILETYPE, FILEPATH and FILENAME into the map only when they are sent non-empty; an
	 * absent or empty parameter leaves any existing entry as it is.
	 */
	private static Map<String, String> checkPdfParam(HttpServletRequest request, Map<String, String> reqMap) throws Exception {
		try {
			if (request.getParameter("FILETYPE") != null && !"".equals(request.getParameter("FILETYPE"))) {
				reqMap.put("FILETYPE", request.getParameter("FILETYPE"));
			}
			if (request.getParameter("FILEPATH") != null && !"".equals(request.getParameter("FILEPATH"))) {
				reqMap.put("FILEPATH", request.getParameter("FILEPATH"));
			}
			if (request.getParameter("FILENAME") != null && !"".equals(request.getParameter("FILENAME"))) {
				reqMap.put("FILENAME", request.getParameter("FILENAME"));
			}
		} catch (Exception e) {
			throw e;
		}
		return reqMap;
	}

	/**
	 * Builds an OUTPUT document holding INQNORMALPE E, the given ERRMSG and ECODE, and the
	 * SPECIALCODE, MODULE and TRANSKEY values from the other document as INSPECIALCODE, INMODULE
	 * and TRANSKEY. Each element is added and then found again by name to set its VALUE.
	 */
	private static String makePdfErrorMessage(JXParser jxp, String errorMessage, String ecode) throws Exception {
		JXParser resParser = null;
		try {
			resParser = new JXParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><OUTPUT></OUTPUT>");
			// 에러메세지 세팅
			Element element = resParser.getElement("//OUTPUT");
			resParser.addElement(element, "INQNORMALPE");
			resParser.addAttribute(resParser.getElement("INQNORMALPE"), VALUE_ATTRIBUTE_NAME);
			resParser.setAttribute(resParser.getElement("INQNORMALPE"), VALUE_ATTRIBUTE_NAME, "E");
			
			resParser.addElement(element, "ERRMSG");
			resParser.addAttribute(resParser.getElement("ERRMSG"), VALUE_ATTRIBUTE_NAME);
			resParser.setAttribute(resParser.getElement("ERRMSG"), VALUE_ATTRIBUTE_NAME, errorMessage);

			resParser.addElement(element, "ECODE");
			resParser.addAttribute(resParser.getElement("ECODE"), VALUE_ATTRIBUTE_NAME);
			resParser.setAttribute(resParser.getElement("ECODE"), VALUE_ATTRIBUTE_NAME, ecode);
			
			// 예외처리된 전문코드
			resParser.addElement(element, "INSPECIALCODE");
			resParser.addAttribute(resParser.getElement("INSPECIALCODE"), VALUE_ATTRIBUTE_NAME);
			resParser.setAttribute(resParser.getElement("INSPECIALCODE"), VALUE_ATTRIBUTE_NAME, jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));

			resParser.addElement(element, "INMODULE");
			resParser.addAttribute(resParser.getElement("INMODULE"), VALUE_ATTRIBUTE_NAME);
			resParser.setAttribute(resParser.getElement("INMODULE"), VALUE_ATTRIBUTE_NAME, jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
			
			resParser.addElement(element, "TRANSKEY");
			resParser.addAttribute(resParser.getElement("TRANSKEY"), VALUE_ATTRIBUTE_NAME);
			resParser.setAttribute(resParser.getElement("TRANSKEY"), VALUE_ATTRIBUTE_NAME, jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));				
		}catch(Exception e) {
			throw e;
		}
		return resParser.toString(null);		
	}
	
	/**
	 * Runs an AES round trip by hand with the same Base64 wrapping and cipher arguments as encrypt
	 * and decryptValue, printing the encrypted form and the decoded fixed value.
	 */
	public static void main(String[] args) {
		String decryptValue = null;
		String value = "oolNjp9hkWkNOfcgZDOcnsXkFef77F86row9b86VMcQ=";
		String cryptKey = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
		
		try {
			
			
			String encode = new String(Base64.encodeBase64("".getBytes("UTF-8")) , "UTF-8");
			encode = AESCipher.encode(encode, cryptKey, 32, "UTF-8", 3);
			System.out.println("encode > " + encode);
			System.out.println("value > " + value);
			// The decode side deciphers first and then Base64-decodes, matching decryptValue.
			decryptValue = AESCipher.decode(value, cryptKey, 32, "UTF-8", 3);
			decryptValue = new String(Base64.decodeBase64(decryptValue.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}		
		System.out.println(decryptValue);
	}

}
