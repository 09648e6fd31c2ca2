/*
 * Parses a company-list response. xmlToMap copies status, count, error and routing fields into
 * flat keys, then turns each LIST under LISTLOOP into a five-field row map. validateResponse
 * throws unless INQNORMALPE is "P", using ERRMSG when it is non-empty.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 업체 목록(LISTLOOP) 조회에 대한 파서
 */
public class Parser0034_2 extends AbstractParser {
	
	/**
	 * Only the status is checked here; an empty list with status "P" passes.
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if(!"P".equals(resMap.get("INQNORMALPE"))) { // 크롤링 정상 처리여부
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}		
	}

	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME)); // 처리 상태
		map.put("RESULTCNT", jxp.getAttribute("//RESULTCNT", VALUE_ATTRIBUTE_NAME)); // 조회결과개수
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME)); // 에러 메세지
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME)); // 조회구분
		
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME)); // SCRAP IP
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME)); // SCRAP 서버명
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME)); // 연동키
		
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME)); // MODULE
					
		// Unlike the vehicle-history parser, the rows here sit directly under LISTLOOP, with no
		// DETAIL or HISTORY wrapper.
		Element parent = jxp.getElement("//LISTLOOP");
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Element[] listElement = null;
		Element element = null;
		Map<String, Object> listMap = null;	
		
		// With no LISTLOOP element the result has no LISTLOOP key at all. With a LISTLOOP that has
		// zero LIST children, the key holds an empty list.
		if(parent != null) {
			listElement = jxp.getElements(parent, "LIST");	
			// Each LIST child gives one row map, added in the order getElements returns them.
			for(int i = 0; i < listElement.length; i++) {
				listMap = new HashMap<String, Object>();
				
				element = jxp.getElement(listElement[i], "JUMIN"); // 주민등록번호
				// A missing child element gives ""; a present child without VALUE stores whatever
				// getAttribute returns. The other four fields follow the same rule.
				listMap.put("JUMIN", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement(listElement[i], "CORPNAME"); // 업체
				listMap.put("CORPNAME", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement(listElement[i], "NAME"); // 이름
				listMap.put("NAME", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement(listElement[i], "ADDRESS"); // 주소
				listMap.put("ADDRESS", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement(listElement[i], "INVALDATE"); // 유효기간
				listMap.put("INVALDATE", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
				
				list.add(listMap);
			}
			
			// The stored value is the List itself, not a map that wraps it.
			map.put("LISTLOOP", list);
			
			// Both return paths give back the same map; the only difference is whether LISTLOOP
			// was added.
			return map;
		}

		return map;
	}

}
