/*
 * Converts a scraping response document into a map of header values plus an optional list of DONG
 * entries, and checks that map for success. xmlToMap reads the VALUE attribute of each header
 * element and, when a DONGLIST/LISTLOOP element exists, builds one map per LIST child.
 * validateResponse reads the INQNORMALPE and ERRMSG keys that xmlToMap stores, so it expects a map
 * built by xmlToMap.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0127_31 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if (!"P".equals((String) resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser parser) throws Exception {
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SPECIALCODE", parser.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME)); // 특화상품구분코드
		map.put("SCRAPIP", parser.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME)); // 스크래핑 서버아이피
		map.put("SCRAPPCNM", parser.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME)); // 스크래핑 프로세스ID
		map.put("MODULE", parser.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME)); // 프로그램ID
		map.put("INQNORMALPE", parser.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME)); // 스크래핑 성공여부
		map.put("ERRMSG", parser.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME)); // 에러메시지
		map.put("TRANSKEY", parser.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME)); // 거래키값
		map.put("USERIP", parser.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT", parser.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
	
		Element parentNode = null;
		Element childNode = null;
		List<Map<String, Object>> list = null;
		Element[] childNodeList = null;
		Map<String, Object> listMap = null;
		
		// When this element is absent, the DONGLIST key is never put, so callers find no key
		// rather than an empty list.
		parentNode = parser.getElement("//DONGLIST/LISTLOOP");
		if (parentNode != null) {
			list = new ArrayList<Map<String, Object>>();
		
			childNodeList = parser.getElements(parentNode, "LIST");
			
			for (int i = 0; i < childNodeList.length; i++) {
				listMap = new HashMap<String, Object>();
				
				childNode = parser.getElement(childNodeList[i], "DONGNM");
				// A missing child element gives "" without calling getAttribute. For example, a
				// LIST holding DONGNM and DONGREG but no DONGCODE produces a map with DONGCODE set
				// to "".
				listMap.put("DONGNM", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 동명
				
				childNode = parser.getElement(childNodeList[i], "DONGCODE");
				listMap.put("DONGCODE", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 동코드
				
				childNode = parser.getElement(childNodeList[i], "DONGREG");
				listMap.put("DONGREG", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 동지역 (서울 강남구 개포동)
				
				list.add(listMap);
			}
			
			map.put("DONGLIST", list); // 동정보
		}
		
		return map;
	}
}
