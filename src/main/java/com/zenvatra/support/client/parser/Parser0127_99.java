/*
 * Converts a scraping response into a header map, which here also includes SEARCHAREA, plus an
 * optional list of per-entry price rows, and checks the result for success. xmlToMap reads each
 * header element's VALUE attribute, then builds one six-field map per LIST found under a LISTLOOP
 * element anywhere in the document. validateResponse reads the INQNORMALPE and ERRMSG keys that
 * xmlToMap stored, so it needs a map built by xmlToMap.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0127_99 extends AbstractParser {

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
		// SEARCHAREA is read in addition to the header fields used elsewhere, and is stored at the
		// top level of the map.
		map.put("SEARCHAREA", parser.getAttribute("//SEARCHAREA", VALUE_ATTRIBUTE_NAME));
	
		Element parentNode = null;
		Element childNode = null;
		List<Map<String, Object>> list = null;
		Element[] childNodeList = null;
		Map<String, Object> listMap = null;
		
		// The path starts with "//" and names no parent list element, so LISTLOOP is searched for
		// anywhere in the document. The resulting list is stored under the key LISTLOOP rather
		// than a list name.
		parentNode = parser.getElement("//LISTLOOP");
		if (parentNode != null) {
			list = new ArrayList<Map<String, Object>>();
		
			childNodeList = parser.getElements(parentNode, "LIST");
			
			// Every LIST produces one row map in document order. Zero LIST children store an empty
			// list, and a missing LISTLOOP stores nothing.
			for (int i = 0; i < childNodeList.length; i++) {
				listMap = new HashMap<String, Object>();
				
				childNode = parser.getElement(childNodeList[i], "SEARCHYEAR");
				// Each of the six fields falls back to "" when its child element is missing. For
				// example, a LIST with only SEARCHYEAR and TOTALAR gives a map where the other
				// four keys are "".
				listMap.put("SEARCHYEAR", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 조회년도
				
				childNode = parser.getElement(childNodeList[i], "LOCATIONNAME");
				listMap.put("LOCATIONNAME", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 조회위치명
				
				childNode = parser.getElement(childNodeList[i], "DONGSUCODE");
				listMap.put("DONGSUCODE", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 동수코드
				
				childNode = parser.getElement(childNodeList[i], "HOSUCODE");
				listMap.put("HOSUCODE", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 호수코드
				
				childNode = parser.getElement(childNodeList[i], "TOTALAR");
				listMap.put("TOTALAR", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 연면적
				
				childNode = parser.getElement(childNodeList[i], "SIGAAVG");
				listMap.put("SIGAAVG", (childNode == null) ? "" : parser.getAttribute(childNode, VALUE_ATTRIBUTE_NAME)); // 시가표준액
				
				list.add(listMap);
			}
			
			map.put("LISTLOOP", list); // 부동산가격
		}
		
		return map;
	}

}
