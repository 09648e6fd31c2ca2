/*
 * Parses a scraping response XML into a map holding nine top-level VALUE attributes and a
 * USEDCARPRICELIST table, then validates that map. For every USEDCARPRICELIST element matched
 * anywhere in the document, xmlToMap builds one row map with seven keys: GRADE and PRICE1 through
 * PRICE6. Each key is filled from the VALUE attribute of the child element of the same name.
 * validateResponse reads the INQNORMALPE and ERRMSG entries of the resulting map, so it must be
 * given the output of xmlToMap.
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
public class ParserMLECGM_84 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		//오류코드 검증
		String ERRMSG = (String)resMap.get("ERRMSG") ;
		// The check passes only when INQNORMALPE is exactly "P"; null, empty or any other code
		// throws.
		if(!("P".equals(resMap.get("INQNORMALPE")))){
			// A non-empty ERRMSG becomes the exception message; null or "" gives the fixed
			// default.
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception{
	Map<String, Object> map = new HashMap<String, Object>();
		//응답
		//1단계 자식 엘리멘트 파싱
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		// Each top-level key matches its element name, and the value is taken from the VALUE
		// attribute of the element matched by the descendant XPath.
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
	
	  List<Map<String, Object>> USEDCARPRICELIST = new ArrayList<Map<String, Object>>();
	  //2단계(List) 자식 엘리멘트 파싱
	  listElement = jxp.getElements("//USEDCARPRICELIST");
	  for(int i=0; i<listElement.length; i++){
		  listMap = new HashMap<String, Object>();
	    // Every row always gets all seven keys, whether or not the children exist.
	    child = jxp.getElement(listElement[i], "GRADE");
	    // A missing child yields "", so a row holding only GRADE and PRICE1 elements still has
	    // PRICE2 to PRICE6 set to "".
	    listMap.put("GRADE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "PRICE1");
	    listMap.put("PRICE1", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "PRICE2");
	    listMap.put("PRICE2", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "PRICE3");
	    listMap.put("PRICE3", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "PRICE4");
	    listMap.put("PRICE4", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "PRICE5");
	    listMap.put("PRICE5", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "PRICE6");
	    listMap.put("PRICE6", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    USEDCARPRICELIST.add(listMap);
	  }
	  // Stored even when no rows were matched, so readers see an empty list rather than a missing
	  // key.
	  map.put("USEDCARPRICELIST", USEDCARPRICELIST);

		return map;
	}
}
