/*
 * Converts a scraping response into a header map plus an optional HOSULIST of name and code
 * entries, and checks the result for success. xmlToMap copies VALUE attributes from the header
 * elements and from each LIST under HOSULIST/LISTLOOP. validateResponse reads the INQNORMALPE and
 * ERRMSG keys that xmlToMap put in the map.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0127_71 extends AbstractParser {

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
		
		// HOSULIST is put only when this element exists, so a response without it has no HOSULIST
		// key.
		parentNode = parser.getElement("//HOSULIST/LISTLOOP");
		if (parentNode != null) {
			list = new ArrayList<Map<String, Object>>();
		
			childNodeList = parser.getElements(parentNode, "LIST");
			
			// One fresh map per LIST keeps entries independent. For example, two LIST elements
			// give a two-item list.
			for (int i = 0; i < childNodeList.length; i++) {
				listMap = new HashMap<String, Object>();
				
				childNode = parser.getElement(childNodeList[i], "HOSUNM");
				// Absent HOSUNM or HOSUCODE children are stored as "" instead of being read.
				listMap.put("HOSUNM", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 호수명
				
				childNode = parser.getElement(childNodeList[i], "HOSUCODE");
				listMap.put("HOSUCODE", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 호수코드
				
				list.add(listMap);
			}
			
			map.put("HOSULIST", list); // 호수정보
		}
		
		return map;
	}

}
