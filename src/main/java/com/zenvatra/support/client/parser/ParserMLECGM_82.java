/*
 * Turns a scraping response XML into a map and then decides whether the response succeeded.
 * xmlToMap copies the VALUE attribute of nine top-level elements under their own names. It then
 * adds CARNAMELIST, a list with one single-key map for each CARNAMELIST element matched anywhere
 * in the document. validateResponse works on that same map and inspects only its INQNORMALPE and
 * ERRMSG keys.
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
public class ParserMLECGM_82 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		//오류코드 검증
		String ERRMSG = (String)resMap.get("ERRMSG") ;
		// Anything other than exactly "P" fails, including an absent INQNORMALPE key.
		if(!("P".equals(resMap.get("INQNORMALPE")))){
			// ERRMSG becomes the exception message only when it is non-null and non-empty;
			// otherwise the built-in default message is used.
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
	
	  List<Map<String, Object>> CARNAMELIST = new ArrayList<Map<String, Object>>();
	  //2단계(List) 자식 엘리멘트 파싱
	  listElement = jxp.getElements("//CARNAMELIST");
	  for(int i=0; i<listElement.length; i++){
		  listMap = new HashMap<String, Object>();
	    child = jxp.getElement(listElement[i], "CARNAME");
	    // A missing CARNAME child is recorded as "" instead of skipping the entry, which keeps
	    // list positions aligned one-to-one with the matched elements.
	    listMap.put("CARNAME", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    CARNAMELIST.add(listMap);
	  }
	  // Added even when the list is empty.
	  map.put("CARNAMELIST", CARNAMELIST);

		return map;
	}
}
