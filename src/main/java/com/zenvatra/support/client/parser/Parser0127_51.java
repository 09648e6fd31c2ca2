/*
 * Converts a scraping response into a header map plus an optional APTLIST of apartment name and
 * code entries, and checks the result for success. xmlToMap reads VALUE attributes for the headers
 * and for each LIST under APTLIST/LISTLOOP. validateResponse checks the INQNORMALPE and ERRMSG
 * keys that xmlToMap produced.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0127_51 extends AbstractParser {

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
		
		// APTLIST is added only when this element is found. Otherwise the key is absent.
		parentNode = parser.getElement("//APTLIST/LISTLOOP");
		if (parentNode != null) {
			list = new ArrayList<Map<String, Object>>();
		
			childNodeList = parser.getElements(parentNode, "LIST");
			
			// Zero LIST children leave APTLIST as an empty list. Three children yield three maps,
			// in document order.
			for (int i = 0; i < childNodeList.length; i++) {
				listMap = new HashMap<String, Object>();
				
				childNode = parser.getElement(childNodeList[i], "APTNM");
				// A LIST without APTNM or APTCODE gets "" for that key, so every entry map has
				// both keys.
				listMap.put("APTNM", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 아파트명
				
				childNode = parser.getElement(childNodeList[i], "APTCODE");
				listMap.put("APTCODE", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 아파트코드
				
				list.add(listMap);
			}
			
			map.put("APTLIST", list); // 아파트정보
		}
		
		return map;
	}

}
