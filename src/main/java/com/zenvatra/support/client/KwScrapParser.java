/*
 * Builds outgoing scraping request XML from servlet parameters or a map, and turns the scraping
 * server's XML reply into a KwScrapResult. REQTYPE picks one of two request paths. A
 * protection-text request has five required fields and is written directly. An ordinary request is
 * validated, encrypted when a key is given, XSS-filtered field by field and converted with
 * KwScrapClient.mapToXml. Replies are checked, given an XML declaration when missing, parsed once
 * with JXParser and routed on their RESTYPE attribute to a captcha handler or a scraping-result
 * handler. The build and parse methods report most failures inside the returned result as an error
 * code, message and stack, while the send methods pass exceptions to the caller.
 */
package com.zenvatra.support.client;

import com.zenvatra.support.Fields;
import com.zenvatra.support.ScrapUtil;
import com.zenvatra.util.PluginUtil;
import com.zenvatra.xml.parser.JXParser;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds no fields and every method is static, so calls share no state between them.
 */
public class KwScrapParser {

	/**
	 * 전문요청 XML 생성
	 */
	public static final KwScrapResult makeRequestXml(int cryptType, String cryptKey, HttpServletRequest request) {

		// Filled from request parameters in the protection-text branch, or replaced by
		// extractRequestToMap otherwise, then handed to the map overload, which builds the actual
		// XML.
		Map<String, String> reqMap    = new HashMap<> ();

		// Created up front so the early return and the catch have an object to mark as failed; on
		// success it is replaced by the overload's result.
		KwScrapResult result = new KwScrapResult ();
		
		try {

			String REQTYPE = request.getParameter ( "REQTYPE" );
			// A missing or empty REQTYPE defaults to the scraping request type, so a post carrying
			// only field parameters takes the ordinary path.
			REQTYPE = ( REQTYPE != null && !"".equals ( REQTYPE ) ? REQTYPE : String.valueOf ( KwScrapClient.REQUEST_TYPE_SCRAPING ) );
			
			reqMap.put ( "REQTYPE", REQTYPE );
			
			// 보호조치문자정보
			if ( Integer.parseInt ( REQTYPE ) == KwScrapClient.REQUEST_TYPE_PROTECTTEXT ) {
				// Only these seven parameters are copied for a protection-text request, and any
				// other parameter is ignored. Integer.parseInt above throws on a non-numeric
				// REQTYPE, which the catch below reports as code 012.
				reqMap.put ( "SPECIALCODE" , request.getParameter ( "SPECIALCODE" ));
				reqMap.put ( "MODULE"      , request.getParameter ( "MODULE" ) );
				reqMap.put ( "TRANSKEY"    , request.getParameter ( "TRANSKEY" ) );
				reqMap.put ( "CAPTCHATEXT" , request.getParameter ( "CAPTCHATEXT" ) );
				reqMap.put ( "CAPTCHAOPTION", request.getParameter ( "CAPTCHAOPTION" ) );
				// USERIP and USERPORT fall back to fixed defaults when absent, but
				// makeRequestProtectTextXml writes both elements with empty values whatever the
				// map holds.
				reqMap.put ( "USERIP"      , request.getParameter ( "USERIP" ) == null ? "127.0.0.1" : request.getParameter ( "USERIP" ) );
				reqMap.put ( "USERPORT"    , request.getParameter ( "USERPORT" ) == null ? "21100" : request.getParameter ( "USERPORT" ) );
			} else {
				// 일반 스크래핑 요청정보
				reqMap = KwScrapClient.extractRequestToMap ( request );
				
				// A null map from extractRequestToMap is reported as a missing SPECIALCODE under
				// code 011, and no XML is built.
				if ( reqMap == null ) {
					result.setResult       ( false );
					result.setErrorCode    ( "011" );
					result.setErrorMessage ( "전문코드(SPECIALCODE)가 지정되지 않았습니다." );
					return result;
				}
			}
			
			// The overload reads REQTYPE again from the map, so the value stored above is what
			// routes the request there.
			result = makeRequestXml ( cryptType, cryptKey, reqMap );
		} catch( Exception e ) {
			// Any exception from reading parameters, parsing REQTYPE or the overload ends here as
			// code 012 with the raw exception message, and no error stack is recorded.
			result.setResult       ( false );
			result.setErrorCode    ( "012" );
			result.setErrorMessage ( e.getMessage() );
		}
			
		return result;
	}

	
	/**
	 * 전문요청 XML 생성
	 */
	public static final KwScrapResult makeRequestXml(int cryptType, String cryptKey, Map < String, String > reqMap) {

		// The caller's map is modified in place: REQTYPE may be added here and is removed further
		// down. REQTYPE is parsed outside any try, so a non-numeric value throws out of this
		// method instead of producing an error result.
		if ( reqMap.get ( "REQTYPE" ) == null ) 
			reqMap.put ( "REQTYPE", String.valueOf ( KwScrapClient.REQUEST_TYPE_SCRAPING ) );
		
		// 보호조치문자정보
		if ( Integer.parseInt ( reqMap.get ( "REQTYPE" ) ) == KwScrapClient.REQUEST_TYPE_PROTECTTEXT ) {
			// Protection-text requests skip validation, encryption and XSS filtering, and REQTYPE
			// stays in their map.
			return makeRequestProtectTextXml ( cryptType, cryptKey, reqMap );
		}

		// REQTYPE is removed before validation and XML conversion, so it is never sent as a field
		// of an ordinary request.
		reqMap.remove ( "REQTYPE" );
		
		
		// Each inner catch sets errorCode and errorMessage and rethrows, so the outer catch only
		// has to set result to false and capture the stack.
		StringBuffer errLog     = new StringBuffer();
		String requestXml       = null;
		String SPECIALCODE      = null;
		String MODULE           = null;
		boolean result          = true;
		String errorCode        = "000";
		String errorMessage     = "";

		KwScrapResult  scrapResult = null;
		
		try {
			
			// 필수파라미터 체크
			try {
				// Validation runs on the plaintext map before encryption changes any value, and
				// its exception message becomes the reported error under code 001.
				KwScrapClient.validateRequest ( reqMap );
			} catch( Exception e ) {
				errorCode    = "001";
				errorMessage = e.getMessage ();
				throw e;
			}
			
			// ------------------------------------------------------------
			// 요청데이터 암호화
			// ------------------------------------------------------------
			try {
				// With a null or empty key the fields are sent as they are. Otherwise the map
				// returned by encrypt replaces reqMap, so every later step works on that map.
				if ( cryptKey != null && ! "".equals( cryptKey)) {
					reqMap = KwScrapClient.encrypt ( reqMap, cryptType, cryptKey);	
				}
			} catch( Exception e ) {
				errorCode    = "002";
				errorMessage = "요청데이터를 암호화 중 오류가 발생하였습니다.";
				throw e;
			}

			// SPECIALCODE and MODULE are read after encryption from the map encrypt returned, and
			// they feed both the TRANSKEY and the per-field encryption lookup below.
			SPECIALCODE = reqMap.get ( "SPECIALCODE" );
			MODULE      = reqMap.get ( "MODULE" );
				
			// TRANSKEY is added before the filtering loop, so it also goes through the XSS pass
			// unless Fields lists it as an encrypted field.
			reqMap.put ( "TRANSKEY", KwScrapClient.getUniqueKey ( SPECIALCODE, MODULE ));

			// Declared outside the try so the catch can name the field being processed when
			// filtering fails.
			String fieldName = null, fieldValue = null;
			Iterator < String > iter = null;
			
			// 암호화 대상이 아닌 요청데이터 정규화 처리 (XSS)
			try {
				
				// The loop only replaces the values of existing keys, which leaves the HashMap's
				// structure unchanged, so calling put while iterating its key set is allowed.
				iter = reqMap.keySet ().iterator ();
				
				while ( iter.hasNext () ) {
					
					fieldName  = iter.next ();
					fieldValue = reqMap.get ( fieldName );
					
					// Fields that Fields marks for encryption under this SPECIALCODE and MODULE
					// are left untouched, so the XSS filter never alters their ciphertext. Every
					// other value goes through isNull and then removeXSS with false.
					if ( !Fields.getInstance ().isRequestEncryptField ( SPECIALCODE, MODULE, fieldName ) )
						reqMap.put ( fieldName, ScrapUtil.removeXSS ( ScrapUtil.isNull ( reqMap.get ( fieldName ) ), false ) );
				}	
				
			} catch( Exception e ) {
				errorCode    = "005";
				// fieldValue holds the value as read before filtering, so the message shows the
				// input that failed, for example [NAME=...].
				errorMessage = new StringBuilder()
					.append ( "요청데이터 정규화 중 오류가 발생하였습니다. [" )
					.append ( fieldName )
					.append ( "=" )
					.append ( fieldValue )
					.append ( "]" )
					.toString();
				throw e;
			}
			
			// 요청데이터를 XML로 전환
			try {
				// mapToXml receives the final map, with encrypted and filtered values and TRANSKEY
				// but without REQTYPE.
				requestXml = KwScrapClient.mapToXml ( reqMap );
			} catch( Exception e ) {
				errorCode    = "004";
				errorMessage = "요청데이터를  XML로 전환 중 오류가 발생하였습니다.";
				throw e;
			}
			
		} catch( Exception e ) {
			// errorCode keeps the value set by the inner catch. A failure outside the inner tries
			// (reading the codes or making the TRANSKEY) leaves "000" while result is false.
			result = false;
			errLog.append ( ScrapUtil.getErrorStack ( e ) );
		}

		// The result is built after the try in both outcomes. Conversion is the last step, so
		// requestXml stays null whenever any earlier step fails.
		scrapResult = new KwScrapResult ();
		
		scrapResult.setResult ( result );
		scrapResult.setErrorCode ( errorCode );
		scrapResult.setErrorMessage ( errorMessage );
		scrapResult.setRequestXml ( requestXml );
		scrapResult.setErrorStack ( errLog.toString () );

		return scrapResult;
	}

	

	/**
	 * 전문요청 XML 생성
	 */
	
	private static final KwScrapResult makeRequestProtectTextXml(int cryptType, String cryptKey, Map < String, String > reqMap) {

		StringBuffer errLog     = new StringBuffer();
		String requestXml       = null;
		boolean result          = true;
		String errorCode        = "000";
		String errorMessage     = "";

		KwScrapResult  scrapResult = null;
		
		try {
			
			// 필수파라미터 체크
			if ( reqMap.get ( "SPECIALCODE" ) == null || "".equals ( reqMap.get ( "SPECIALCODE" ).trim() ) ) {
				// Each required field must be non-null and non-blank after trim. Fields are
				// checked in the order SPECIALCODE, MODULE, TRANSKEY, CAPTCHATEXT, CAPTCHAOPTION,
				// and the first missing one sets code 001 and stops the build.
				errorCode = "001";
				errorMessage = "필수값[전문코드]가 입력되지 않았습니다.";
				throw new Exception ( errorMessage );
			}
			
			if ( reqMap.get ( "MODULE" ) == null || "".equals ( reqMap.get ( "MODULE" ).trim()  ) ) {
				errorCode = "001";
				errorMessage = "필수값[업무코드]가 입력되지 않았습니다.";
				throw new Exception ( errorMessage );
			}
			
			if ( reqMap.get ( "TRANSKEY" ) == null || "".equals ( reqMap.get ( "TRANSKEY" ).trim()  ) ) {
				errorCode = "001";
				errorMessage = "필수값[거래키]가 입력되지 않았습니다.";
				throw new Exception ( errorMessage );
			}
			
			if ( reqMap.get ( "CAPTCHATEXT" ) == null || "".equals ( reqMap.get ( "CAPTCHATEXT" ).trim()  ) ) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자]가 입력되지 않았습니다.";
				throw new Exception ( errorMessage );
			}
			
			if ( reqMap.get ( "CAPTCHAOPTION" ) == null || "".equals ( reqMap.get ( "CAPTCHAOPTION" ).trim()  ) ) {
				errorCode = "001";
				errorMessage = "필수값[자동입력방지문자 처리방법]이 입력되지 않았습니다.";
				throw new Exception ( errorMessage );
			}

			// 요청데이터를 XML로 전환
			JXParser reqParser = new JXParser ( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><INPUT></INPUT>");
			
			// Each field becomes a child of INPUT with its value in a VALUE attribute, the same
			// element shape the response handlers read back through //NAME and VALUE.
			reqParser.addElement( reqParser.getRootElement(), "SPECIALCODE" ).addAttribute ( "VALUE", reqMap.get ( "SPECIALCODE" ) );
			reqParser.addElement ( reqParser.getRootElement(), "MODULE" ).addAttribute ( "VALUE", reqMap.get ( "MODULE" ) );
			reqParser.addElement ( reqParser.getRootElement(), "TRANSKEY" ).addAttribute ( "VALUE", reqMap.get ( "TRANSKEY" ) );
			reqParser.addElement ( reqParser.getRootElement(), "CAPTCHATEXT" ).addAttribute ( "VALUE", reqMap.get ( "CAPTCHATEXT" ) );
			reqParser.addElement ( reqParser.getRootElement(), "CAPTCHAOPTION" ).addAttribute ( "VALUE", reqMap.get ( "CAPTCHAOPTION" ) );
			// USERIP and USERPORT are always written with empty VALUE attributes, whatever the map
			// holds.
			reqParser.addElement ( reqParser.getRootElement(), "USERIP" ).addAttribute ( "VALUE", "" );
			reqParser.addElement ( reqParser.getRootElement(), "USERPORT" ).addAttribute ( "VALUE", "" );
			
			requestXml = reqParser.toString ( null );
			
		} catch( Exception e ) {
			// errorCode and errorMessage keep the values set before the throw, so an exception
			// raised by JXParser itself leaves code 000 with result false.
			result = false;
			errLog.append ( ScrapUtil.getErrorStack ( e ) );
		}

		scrapResult = new KwScrapResult ();
		
		scrapResult.setResult ( result );
		scrapResult.setErrorCode ( errorCode );
		scrapResult.setErrorMessage ( errorMessage );
		scrapResult.setRequestXml ( requestXml );
		scrapResult.setErrorStack ( errLog.toString () );

		return scrapResult;
	}

	
	
	
	/**
	 * 응답결과 처리
	 * 1. 응답 XML 유효성 체크
	 * 2. 응답유형(RESTYPE)에 따라 자동입력방지문자 응답 또는 스크래핑 응답 처리
	 */
	@SuppressWarnings ( "unchecked" )
	public static final KwScrapResult parseResponseXml(String SPECIALCODE, 
			                                           String MODULE, 
			                                           int cryptType, 
			                                           String cryptKey, 
			                                           String responseXml) {
		
		
		// These values are used only when scrapResult is still null after the try, for example
		// when the reply is empty or is not XML.
		boolean result = true;
		KwScrapResult scrapResult = null;
		
		String errorCode   = "000";
		String errorMessage = "";
		
		StringBuffer errLog = new StringBuffer();
		
		try {
		    
			// Code 200 covers null or empty input, and the message embeds the raw reply.
			if ( responseXml == null || "".equals ( responseXml ) ) {
				errorCode = "200";
				throw new Exception ( new StringBuilder ()
			                             .append( "스크래핑 응답이 유효하지 않습니다. [응답 : " )
			                             .append( responseXml )
			                             .append( "]" )
			                             .toString () );
			}
			
			// A reply without an XML declaration gets a UTF-8 one prepended before parsing. A
			// reply containing "<?xml" anywhere is left as it is.
			if ( responseXml.indexOf ( "<?xml" ) < 0 ) {
				responseXml = new StringBuilder ()
					.append ( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
					.append ( responseXml )
					.toString ();
			}

			JXParser jxp = null;
			
			try {
				// The reply is parsed once here, and the same JXParser is handed to the chosen
				// handler, which reads attributes from it.
				jxp = new JXParser ( responseXml );
			} catch( Exception e ) {
				errorCode = "201";
				throw new Exception ( new StringBuilder ()
			                             .append( "스크래핑 응답이 XML형식에 맞지 않습니다. [응답 : " )
			                             .append( responseXml )
			                             .append( "]" )
			                             .toString () );
				
			}
			
			// Only a RESTYPE equal to the protection-text request type goes to the captcha
			// handler. Any other value, including a missing RESTYPE, is treated as a scraping
			// result.
			if ( String.valueOf ( KwScrapClient.REQUEST_TYPE_PROTECTTEXT ).equals ( jxp.getAttribute ( "//RESTYPE", "VALUE" ) ) ) {
				// 보호조치문자열 처리
				scrapResult = parseProtectTextResponse ( SPECIALCODE, MODULE, cryptType, cryptKey, jxp, responseXml );
			} else {
				// 응답결과 처리
				scrapResult = parseScrapingResponse ( SPECIALCODE, MODULE, cryptType, cryptKey, jxp, responseXml );
			}
		} catch( Exception e ) {
			result = false;
			errorMessage = e.getMessage ();
			errLog.append ( ScrapUtil.getErrorStack ( e ) );
		}
		
		// Both handlers catch their own errors and return a result, so this fallback applies only
		// when an exception escaped before or during routing.
		if ( scrapResult == null ) {
			scrapResult = new KwScrapResult ();
		
			scrapResult.setResult ( result );
			scrapResult.setErrorCode ( errorCode );
			scrapResult.setErrorMessage ( errorMessage );
			scrapResult.setResponseXml ( responseXml );
			scrapResult.setErrorStack ( errLog.toString () );
			// An empty map is set so callers can read the response map without a null check.
			scrapResult.setResponseMap ( new HashMap < String, Object > () );
		}
		
		return scrapResult;
	}

	

	/**
	 * 응답결과 처리
	 */
	@SuppressWarnings ( "unchecked" )
	private static KwScrapResult parseScrapingResponse(String SPECIALCODE, 
											     String MODULE,  
										  		 int cryptType,
										  		 String cryptKey,
										  		 JXParser jxp,
										  		 String responseXml ) {
			
		StringBuffer errLog = new StringBuffer();
		
		boolean result          = true;
		String  errorCode       = "000";
		String  errorMessage    = "";
		Map < String, Object > responseMap = null;
		
		String decryptResponseXml = null;
		
		try {
			
			// responseXml을 Map으로 전환
			responseMap = KwScrapClient.responseXmlToMap ( SPECIALCODE, MODULE, jxp, cryptType, cryptKey );
			
			try {
				
				// Decryption runs only when a key is given, as on the request side, and a failure
				// in it is reported as code 202.
				if ( cryptKey != null && !"".equals ( cryptKey ) ) {
					
					// Map을 복호화
					responseMap = KwScrapClient.decryptTraverse ( SPECIALCODE, MODULE, responseMap, jxp, cryptType, cryptKey );
				}
				
				
			} catch( Exception e ) {
				errorCode = "202";
				throw e;
			}
			
			// Serialised from the same parser after the decrypt step, so a failure before this
			// point leaves decryptResponseXml null in the result.
			decryptResponseXml = jxp.toString ( null );
			
			// --------------
			// 응답 유효성 체크
			// --------------
			try {
				// Validation runs on the map after decryption, and a failure here is code 301.
				KwScrapClient.validateResponse ( SPECIALCODE, MODULE, responseMap );
			} catch( Exception e ) {
				errorCode = "301";
				throw e;
			}

		} catch( Exception e ) {
			
			result = false;
			errorMessage = e.getMessage ();
			errLog.append ( ScrapUtil.getErrorStack ( e ) );
			
			// A null map is replaced so the file lookups below never dereference null.
			if ( responseMap == null ) responseMap = new HashMap < String, Object > ();
			// Errors without a specific code get 203 and a generic message. Coded errors keep the
			// exception message.
			if ( "000".equals ( errorCode ) ) {
				errorCode = "203";
				errorMessage = "스크래핑 결과 처리 중 오류가 발생하였습니다.";
			}

		}


		KwScrapResult  scrapResult = new KwScrapResult ();
		
		// The response type is set to RESPONSE_TYPE_RESULT here even when processing failed.
		scrapResult.setResponseType ( KwScrapClient.RESPONSE_TYPE_RESULT );
		scrapResult.setResult ( result );
		scrapResult.setErrorCode ( errorCode );
		scrapResult.setErrorMessage ( errorMessage );
		scrapResult.setResponseXml ( responseXml );
		scrapResult.setDecryptResponseXml ( decryptResponseXml );
		scrapResult.setErrorStack ( errLog.toString () );
		
		scrapResult.setResponseMap ( responseMap );
		// File payloads are taken from the map under the element names KwScrapClient defines: the
		// base64 entry is cast to String and the bytes entry to byte[].
		if ( responseMap.get ( KwScrapClient.FILE_BASE64_ELEMENT_NAME ) != null ) {
			scrapResult.setFileBase64 ( (String)responseMap.get ( KwScrapClient.FILE_BASE64_ELEMENT_NAME ) );
		}
		if ( responseMap.get ( KwScrapClient.FILE_BYTES_ELEMENT_NAME ) != null ) {
			scrapResult.setFileBytes ( (byte[])responseMap.get ( KwScrapClient.FILE_BYTES_ELEMENT_NAME ) );
		}
		
		return scrapResult;
	}

	

	
	/**
	 * 자동입력방지문자 응답 처리
	 */
	private static KwScrapResult parseProtectTextResponse(String SPECIALCODE, 
													String MODULE,
													int cryptType,
													String cryptKey,
													JXParser jxp,
													String responseXml ) {
		
		StringBuffer errLog = new StringBuffer();

		boolean result          = true;
		String  errorCode       = "000";
		String  errorMessage    = "";
		Map < String, Object > responseMap = null;

		// Filled with success and the captcha fields first. Any exception discards this object,
		// and a fresh failure result is built below.
		KwScrapResult  scrapResult = new KwScrapResult ();

		try {
			
		scrapResult.setResult ( true );
		scrapResult.setErrorCode ( errorCode );
		scrapResult.setErrorMessage ( errorMessage );
		// TRANSKEY and CAPTCHAOPTION are copied from the reply; the protection-text request
		// builder requires both fields.
		scrapResult.setTransKey ( jxp.getAttribute ( "//TRANSKEY", "VALUE" ) );
		scrapResult.setCaptchaOption ( jxp.getAttribute ( "//CAPTCHAOPTION", "VALUE" ) ) ;
		
		responseMap = new HashMap<>();
		// xmlToMap returns a map with String values, copied entry by entry into the Object-valued
		// map the result expects.
		Map < String, String > map = KwScrapClient.xmlToMap ( jxp );
		String fieldName = null;
		
		Iterator < String > iter = map.keySet ().iterator ();
		
		while ( iter.hasNext () ) {
			fieldName = iter.next ();
			responseMap.put ( fieldName, map.get ( fieldName ) );
		}

		scrapResult.setResponseMap(responseMap);
		
		// CAPTCHAOPTION selects the media. "7" decodes CAPTCHAIMG only, "9" decodes CAPTCHAIMG and
		// CAPTCHASOUND, and the remaining compared value decodes CAPTCHAAUDIO. Any other value
		// sets no media and no response type here.
		if ( "7".equals ( jxp.getAttribute ( "//CAPTCHAOPTION", "VALUE") ) ) {
		
			scrapResult.setResponseType ( KwScrapClient.RESPONSE_TYPE_IMAGE );
				
			byte[] imageBytes = null;
			
			try {
				// A decoding failure becomes code 603 with a fixed message, and the stack of that
				// new exception is what gets logged.
				imageBytes = ScrapUtil.decodeBase64String ( jxp.getAttribute ( "//CAPTCHAIMG", "VALUE" ), "UTF-8" );
			} catch( Exception e ) {
				errorCode = "603";
				throw new Exception ( "이미지 인코딩에 오류가 있습니다." );
			}
			
			scrapResult.setImageBytes ( imageBytes );

		} else if ( "???".equals ( jxp.getAttribute ( "//CAPTCHAOPTION", "VALUE" ) ) ) {

			scrapResult.setResponseType ( KwScrapClient.RESPONSE_TYPE_SOUND );
			
			byte[] soundBytes = null;
			
			try {
				soundBytes = ScrapUtil.decodeBase64String (jxp.getAttribute ( "//CAPTCHAAUDIO", "VALUE" ), "UTF-8" );				
			} catch( Exception e ) {
				errorCode = "604";
				throw new Exception ( "음성 인코딩에 오류가 있습니다." );
			}				
		
			scrapResult.setWavBytes ( soundBytes );
			
		} else if ( "9".equals ( jxp.getAttribute ( "//CAPTCHAOPTION", "VALUE") ) ) {
			
			// The image is decoded before the sound, so an image failure stops before the sound is
			// read.
			scrapResult.setResponseType ( KwScrapClient.RESPONSE_TYPE_IMAGESOUND );
			
			byte[] imageBytes = null;
			
			try {
				imageBytes = ScrapUtil.decodeBase64String (jxp.getAttribute ( "//CAPTCHAIMG", "VALUE" ), "UTF-8" );
			} catch( Exception e ) {
				errorCode = "603";
				throw new Exception ( "이미지 인코딩에 오류가 있습니다." );
			}
			
			scrapResult.setImageBytes( imageBytes );
		
			byte[] soundBytes = null;
			
			try {
				soundBytes = ScrapUtil.decodeBase64String(jxp.getAttribute ( "//CAPTCHASOUND", "VALUE" ), "UTF-8" );
			} catch( Exception e ) {
				errorCode = "604";
				throw new Exception ( "음성 인코딩에 오류가 있습니다." );
			}
			
			scrapResult.setWavBytes ( soundBytes );
		}

		} catch( Exception e ) {
				
			// Dropping the partly filled result also discards transKey, captchaOption and any
			// decoded media, so a failed reply carries only the error fields and the map.
			scrapResult = null;
			
			result = false;
			errorMessage = e.getMessage ();
			errLog.append ( ScrapUtil.getErrorStack ( e ) );
			
			if ( responseMap == null ) responseMap = new HashMap < String, Object > ();
			// Failures without a specific code get 601 and a generic message.
			if ( "000".equals ( errorCode ) ) {
				errorCode = "601";
				errorMessage = "자동입력방지문자 처리중 오류가 발생하였습니다.";
			}
		}
		
		if ( scrapResult == null ) {
			scrapResult = new KwScrapResult ();
			// The fallback always reports RESPONSE_TYPE_RESULT rather than a media type.
			scrapResult.setResponseType ( KwScrapClient.RESPONSE_TYPE_RESULT );
			scrapResult.setResult ( result );
			scrapResult.setErrorCode ( errorCode );
			scrapResult.setErrorMessage ( errorMessage );
			scrapResult.setErrorStack ( errLog.toString () );
			scrapResult.setResponseMap ( responseMap );
		}
		
		return scrapResult;
	}

	

	/**
	 * Sends raw bytes with a fixed timeout argument of 1000 * 60 = 60000 and adds no framing, so
	 * the caller prepares the bytes.
	 */
	public static byte[] send(String ip, int port, byte[] bytes) throws SocketTimeoutException, Exception {
		return KwScrapClient.send ( ip, port, 1000 * 60, bytes);
	}

	/**
	 * Encodes the XML as UTF-8 and, for the header-length data type, prefixes a ten-character
	 * length before sending. Exceptions are rethrown unchanged.
	 */
	public static byte[] send(String ip, int port, int socketTimeout, String requestXml, int requestDataType) throws SocketTimeoutException, Exception {

		byte[] bytes = null;

		try {
			
			// requestDataType이 2이면 10자리 길이 헤더를 붙임
			if ( requestDataType == KwScrapClient.REQUEST_DATA_TYPE_HEADLENGTH_XML ) {
				// The length counts UTF-8 bytes, not characters, plus 10 for the header itself: a
				// 250-byte body gives 260, widened to ten characters with "0" by
				// PluginUtil.addChar. A Hangul syllable counts as three bytes in UTF-8.
				requestXml = new StringBuilder ().append ( PluginUtil.addChar (String.valueOf ( requestXml.getBytes ( "utf-8" ).length+10), 10, "0", true ) ).append ( requestXml ).toString();
			}			
			
			// The framed string is encoded as a whole, and the header's ASCII digits add exactly
			// ten bytes to the counted body.
			bytes = KwScrapClient.send(ip, port, socketTimeout, requestXml.getBytes ( "utf-8" ) );
		} catch( SocketTimeoutException ste ) {
			throw ste;
		} catch( Exception e ) {
			throw e;
		}

		return bytes;
	}

	/**
	 * Runs a sample round trip. It builds an ordinary request from a parameter map, then parses a
	 * fixed reply with the same crypt type and key, and prints each field of both results.
	 */
	public static void main ( String [] args ) {

		
		
		Map < String, String > params = new HashMap < > ();
		params.put ( "DEPARTMENTCODE", "000"      );
		params.put ( "CERTKEY"       , "user_key" );
		params.put ( "SPECIALCODE"   , "0005" );      // 전문 코드
		params.put ( "MODULE"        , "5"     );      // 업무 코드
		params.put ( "NAME"          , "홍길동"    );      // 이름
		params.put ( "JUMIN"         , "0000000000000" );      // 주민번호
		params.put ( "ISSUEDATE"     , "20101123" );   // 발급일자
		params.put ( "REQTYPE"       , "1"        );   // 전송구분 1:일반스크래핑데이타  2:자동입력방지문자처리결과
		
		KwScrapResult scrapResult = makeRequestXml(1, "YOUR_CRYPT_KEY", params);
		
		System.out.println ( "---------- request --------------" );
		System.out.println ( "request getResult() : " + scrapResult.getResult () );
		System.out.println ( "request getRequestXml() : " + scrapResult.getRequestXml () );
		System.out.println ( "request getErrorCode() : " + scrapResult.getErrorCode () );
		System.out.println ( "request getErrorMessage() : " + scrapResult.getErrorMessage () );
		System.out.println ( "request getErrorStack() : " + scrapResult.getErrorStack () );

		System.out.println ( "---------- response --------------" );
		
		// The reply's SPECIALCODE and MODULE match the arguments passed to parseResponseXml below.
		String responseXml = "<?xml version='1.0' encoding='utf-8'?><OUTPUT><JUMIN VALUE=\"bCNYPdwhprv0P0M1iiOfCw==\" /><NAME VALUE=\"mHzQrgkmo2da+xC5YfhZig==\" /><ISSUEDATE VALUE=\"3oid/NzzkGE63yyccb5PKA==\" /><INQNORMALPE VALUE=\"P\" /><CHECKDATE VALUE=\"20170309092605\" /><AGREEMENTYNE VALUE=\"Y\" /><NOTAGREEDETAIL VALUE=\"\" /><ERRMSG VALUE=\"\" /><TRANSKEY VALUE=\"VT000505917549800001\" /><SPECIALCODE VALUE=\"0005\" /><MODULE VALUE=\"5\" /><SCRAPIP VALUE=\"203.0.113.10\" /><SCRAPPCNM VALUE=\"SCRAPPC01\" /><RESTYPE VALUE=\"1\" /></OUTPUT>";
		scrapResult = parseResponseXml ( "0005", "5", 1, "YOUR_CRYPT_KEY", responseXml );
		
		System.out.println ( "response getResult() : " + scrapResult.getResult () );
		System.out.println ( "response getErrorCode() : " + scrapResult.getErrorCode () );
		System.out.println ( "response getErrorMessage() : " + scrapResult.getErrorMessage () );
		System.out.println ( "response getErrorStack() : " + scrapResult.getErrorStack () );
		System.out.println ( "response getResponseMap() : " + scrapResult.getResponseMap () );
		System.out.println ( "response getResponseJson() : " + scrapResult.getResponseJson () );
		
	}
	
}
