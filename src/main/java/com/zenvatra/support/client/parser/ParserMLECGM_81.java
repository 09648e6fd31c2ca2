/*
 * Converts a scraping response XML into a flat map and then checks that map for success. xmlToMap
 * copies the VALUE attribute of nine top-level elements, each keyed by its element name. It then
 * adds COMPANYLIST, a list holding one map per COMPANYLIST element found anywhere in the document.
 * validateResponse reads back the INQNORMALPE and ERRMSG keys that xmlToMap stores, so it expects
 * that map as its input.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Parser 클래스 영역
 */
public class ParserMLECGM_81 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		//오류코드 검증
		String ERRMSG = (String)resMap.get("ERRMSG") ;
		// Only the exact string "P" passes; a missing key or null value also throws, because
		// "P".equals(null) is false.
		if(!("P".equals(resMap.get("INQNORMALPE")))){
			// When ERRMSG is null or "", the fixed default text is used instead; for example,
			// INQNORMALPE "E" with ERRMSG "" throws the default.
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception{
	Map<String, Object> map = new HashMap<String, Object>();
		//응답
		//1단계 자식 엘리멘트 파싱
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		map.put("ORG", jxp.getAttribute("//ORG", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		map.put("ERRDOC", jxp.getAttribute("//ERRDOC", VALUE_ATTRIBUTE_NAME));
		map.put("ECODE", jxp.getAttribute("//ECODE", VALUE_ATTRIBUTE_NAME));
		map.put("ETRACK", jxp.getAttribute("//ETRACK", VALUE_ATTRIBUTE_NAME));
		Element child ;
		Element[] listElement ;
		Map<String, Object> listMap ;
	
	  List<Map<String, Object>> COMPANYLIST = new ArrayList<Map<String, Object>>();
	  //2단계(List) 자식 엘리멘트 파싱
	  listElement = jxp.getElements("//COMPANYLIST");
	  for(int i=0; i<listElement.length; i++){
		  listMap = new HashMap<String, Object>();
	    child = jxp.getElement(listElement[i], "COMPANY");
	    // A COMPANYLIST element with no COMPANY child still adds an entry holding "", so the list
	    // size always equals the number of matched elements.
	    listMap.put("COMPANY", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    COMPANYLIST.add(listMap);
	  }
	  // Stored even when no element matched, so callers get an empty list rather than a missing
	  // key.
	  map.put("COMPANYLIST", COMPANYLIST);

		return map;
	}
}
