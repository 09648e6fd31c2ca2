package com.zenvatra.support.client;

import com.zenvatra.support.ScrapUtil;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 스크랩 결과를 담고 있는 객체
 *
 */
public class KwScrapResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 성공여부 */
	private boolean result;
	/** 에러코드 */
	private String errorCode;
	/** 에러메시지 */
	private String errorMessage;
	private int responseType;
	private String transKey;
	private String captchaOption;
	
	/**
	 * 이미지로 받은 경우 byte[]
	 */
	private byte[] imageBytes;
	/**
	 * WAV로 받은 경우 byte[]
	 */
	private byte[] wavBytes;
	
	/** 응답 전문 데이터를 Map 형태로 변환한것 */
	private Map<String, Object> responseMap;
	/** Exception catch 가 된 경우 해당 Exception 에 대한 Stack trace */
	private String errorStack;
	/** 요청 전문 xml */
	private String requestXml;
	/** 응답 전문 xml */
	private String responseXml;
	/** 응답 전문 xml (decrypted) */
	private String decryptResponseXml;
	private String responseJson;
	private int captchaTimeout;
	
	/**
	 * 파일로 받은 경우 byte[]
	 */
	private byte[] fileBytes;
	/**
	 * 파일로 받은 경우 BASE64 스트링
	 */
	private String fileBase64;

	/**
	 * Only the request, response, map and JSON fields are printed. Building the JSON line
	 * re-serializes responseMap and overwrites the cached responseJson.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("requestXml=").append(requestXml).append("\n");
		sb.append("responseXml=").append(responseXml).append("\n");
		sb.append("responseMap=").append(responseMap).append("\n");
		sb.append("responseJson=").append(getResponseJson()).append("\n");
		return sb.toString();
	}

	/**
	 * 성공여부
	 * @param result
	 */
	public void setResult(boolean result) {
		this.result = result;
	}
	/**
	 * 성공여부 리턴
	 */
	public boolean getResult() {
		return this.result;
	}

	/**
	 * 에러코드
	 * @param errorCode
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * 에러코드 리턴
	 * @return
	 */
	public String getErrorCode() {
		return this.errorCode;
	}

	/**
	 * 에러메시지
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	/**
	 * 에러메시지 리턴
	 * @return
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * 에러 스택용
	 * @param errorStack
	 */
	public void setErrorStack(String errorStack) {
		this.errorStack = errorStack;
	}
	/**
	 * 에러 스택용
	 * @return
	 */
	public String getErrorStack() {
		return this.errorStack;
	}

	/**
	 * 요청 아톰의 XML
	 * @param requestXml
	 */
	public void setRequestXml(String requestXml) {
		this.requestXml = requestXml;
	}
	/**
	 * 요청 아톰의 XML
	 * @return
	 */
	public String getRequestXml() {
		return this.requestXml;
	}

	/**
	 * 응답 아톰의 XML
	 * @param responseXml
	 */
	public void setResponseXml(String responseXml) {
		this.responseXml = responseXml;
	}
	/**
	 * 응답 아톰의 XML (decrypted)
	 * @param decryptResponseXml
	 */
	public void setDecryptResponseXml(String decryptResponseXml) {
		this.decryptResponseXml = decryptResponseXml;
	}
	/**
	 * 응답 아톰의 XML
	 * @return
	 */
	public String getResponseXml() {
		return this.responseXml;
	}
	/**
	 * 응답 아톰의 XML (decrypted)
	 * @return
	 */
	public String getDecryptResponseXml() {
		return this.decryptResponseXml;
	}
	/**
	 * XML 응답 아톰을 Map 으로 변환한 것
	 * @param responseMap
	 */
	public void setResponseMap(Map<String, Object> responseMap) {
		this.responseMap = responseMap;
	}
	/**
	 * XML 응답 아톰을 Map 으로 변환한 것
	 * @return
	 */
	public Map<String, Object> getResponseMap() {
		return this.responseMap;
	}

	/**
	 * 응답 Map 을 JSON 문자열로 변환하여 리턴
	 */
	public String getResponseJson() {
		// Every call re-serializes the current responseMap into responseJson. If serialization
		// throws, responseJson keeps its previous value (null if never set), and that value is
		// returned.
		StringWriter sw = new StringWriter();
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.writeValue(sw, responseMap);
			responseJson = sw.toString();
		} catch (Exception e) {
			System.out.println(String
					.format("JSON 변환 실패. responseMap=%s, error=%s",
							responseMap, e.getMessage()));
		}
		return this.responseJson;
	}

	public int getResponseType(){
		// A responseType never set (0) is reported as 1, so callers never see 0.
		return (this.responseType == 0) ? KwScrapClient.RESPONSE_TYPE_RESULT : this.responseType;
	}
	
	/**
	 * Only 2, 3 and 4 name captcha responses; every other value, including 0 and 1, is named as a
	 * scraping result.
	 */
	public String getResponseTypeName(){
		if(this.responseType == KwScrapClient.RESPONSE_TYPE_IMAGE)
			return "자동입력방지문자 이미지";
		if(this.responseType == KwScrapClient.RESPONSE_TYPE_SOUND)
			return "자동입력방지문자 음성";
		if(this.responseType == KwScrapClient.RESPONSE_TYPE_IMAGESOUND)
			return "자동입력방지문자 이미지+음성";
		return "스크래핑 결과";
	}
	
	public void setResponseType(int responseType){
		this.responseType = responseType;
	}

	public String getTransKey(){
		return this.transKey;
	}
	
	public void setTransKey(String transKey){
		this.transKey = transKey;
	}

	public String getCaptchaOption(){
		return this.captchaOption;
	}
	
	public void setCaptchaOption(String captchaOption){
		this.captchaOption = captchaOption;
	}

	public int getCaptchaTimeout(){
		return this.captchaTimeout;
	}
	
	public void setCaptchaTimeout(int captchaTimeout){
		this.captchaTimeout = captchaTimeout;
	}
	
	public void setImageBytes(byte[] imageBytes){
		this.imageBytes = imageBytes;
	}
	
	public byte[] getImageBytes(){
		return this.imageBytes;
	}
	
	public String getImageBase64(){
		if(imageBytes == null)
			return null;
		
		String str = "";
		try {
			// Base64 output is ASCII, so decoding it as UTF-8 is exact. The platform-charset
			// fallback runs only if the UTF-8 lookup throws.
			str = new String(Base64.encodeBase64(imageBytes),"UTF-8");
		} catch (Exception e) {
			str = new String(Base64.encodeBase64(imageBytes));
		}
		return str;
	}

	public void setWavBytes(byte[] wavBytes){
		this.wavBytes = wavBytes;
	}
	
	public byte[] getWavBytes(){
		return this.wavBytes;
	}

	public String getWavBase64(){
		if(wavBytes == null)
			return null;
		
		String str = "";
		try {
			str = new String(Base64.encodeBase64(wavBytes),"UTF-8");
		} catch (Exception e) {
			str = new String(Base64.encodeBase64(wavBytes));
		}
		return str;
	}
	
	/**
	 * 파일로 받은 경우 byte[]
	 */
	public void setFileBytes(byte[] fileBytes) {
		this.fileBytes = fileBytes;
	}
	/**
	 * 파일로 받은 경우 byte[]
	 */
	public byte[] getFileBytes() {
		// fileBytes is lazily decoded from fileBase64 and then cached. A later setFileBase64 does
		// not refresh it. If decoding fails it stays null and is retried on the next call.
		if(fileBytes == null && fileBase64 != null && !"".equals(fileBase64)) {
			try {
				fileBytes = ScrapUtil.decodeBase64String(fileBase64, "UTF-8");
			} catch (Exception e) {
				// Ignore
			}
		}
		return fileBytes;
	}

	/**
	 * 파일로 받은 경우 BASE64 스트링
	 */
	public void setFileBase64(String fileBase64) {
		this.fileBase64 = fileBase64;
	}
	/**
	 * 파일로 받은 경우 BASE64 스트링
	 */
	public String getFileBase64() {
		// This mirrors getFileBytes. An empty byte array is not encoded and yields null. Once
		// encoded, the string is cached and not refreshed by setFileBytes.
		if(fileBase64 == null && fileBytes != null && fileBytes.length != 0){
			try {
				fileBase64 = ScrapUtil.encodeBase64String(fileBytes, "UTF-8");
			} catch (Exception e) {
				// Ignore
			}
		}
		return fileBase64;
	}
}
