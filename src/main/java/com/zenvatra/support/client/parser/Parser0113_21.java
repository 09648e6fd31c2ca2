/*
 * Reads header VALUE attributes and the rows under SIGUNGULIST/LISTLOOP into a map, each row
 * holding SIGUNGUNM and SIGUNGUCODE. validateResponse throws unless that map's INQNORMALPE equals
 * "P", using ERRMSG or a fixed message as the exception text.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0113_21 extends AbstractParser {
	/**
	 * Response 값을 검증한다.
	 * @param resMap
	 * @throws Exception
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		// Comparing on the literal makes a null or missing INQNORMALPE fail rather than raise
		// NullPointerException.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception((ERRMSG == null || "".equals(ERRMSG) ? "스크래핑 중 오류가 발생하였습니다." : ERRMSG));
		}
	}

	/**
	 * JXParser를 이용하여 dom4j의 Document객체를 특정 형식의 Map으로 변환한다.
	 * @param jxp
	 * @return
	 * @throws Exception
	 */
	 @Override
	 public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		 final String VALUE_ATTRIBUTE_NAME = "VALUE";
		 Map<String, Object> map = new HashMap<>();
		 // Header values are stored as getAttribute returns them; only row fields are given a ""
		 // default.
		 map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		 map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		 map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		 map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		 map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		 map.put("INSERVICEKIND", jxp.getAttribute("//INSERVICEKIND", VALUE_ATTRIBUTE_NAME));
		 map.put("INSEARCHKIND", jxp.getAttribute("//INSEARCHKIND", VALUE_ATTRIBUTE_NAME));
		 map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));

     	Element parent = null;
     	Element child = null;
     	List<Map<String, Object>> list = null;
     	Element[] listElement = null;
     	Map<String, Object> listMap = null;

        // With no SIGUNGULIST/LISTLOOP element, no SIGUNGULIST key is put; a LISTLOOP with no LIST
        // children gives an empty list.
        parent = jxp.getElement("//SIGUNGULIST/LISTLOOP");
        if (parent != null) {
        	list = new ArrayList<>();
    		listElement = jxp.getElements(parent, "LIST");
    		for (int i = 0; i < listElement.length; i++) {
    			listMap = new HashMap<>();
    			child = jxp.getElement(listElement[i], "SIGUNGUNM");
    			// A missing tag yields "", so each row map always has both keys.
    			listMap.put("SIGUNGUNM", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "SIGUNGUCODE");
    			listMap.put("SIGUNGUCODE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
    		}
    		// The result is keyed by SIGUNGULIST, not by the LISTLOOP element itself.
    		map.put("SIGUNGULIST", list);
        }
        return map;
	 }
}
