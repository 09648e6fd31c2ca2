/*
 * Turns a scraping response document into a flat map and rejects failed responses. xmlToMap copies
 * the VALUE attribute of each header element into top-level keys, then builds APTLIST as a list of
 * maps, one per LIST element under APTLIST/LISTLOOP, each holding APTNM, APTCODE, BONBUN and
 * BUBUN. validateResponse reads the INQNORMALPE and ERRMSG entries that xmlToMap stores, so the
 * map it returns can be checked directly.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0113_51 extends AbstractParser {
	
	public Parser0113_51() {
		super();
	}

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		// Any value other than exactly "P", including a missing one, fails; ERRMSG becomes the
		// exception message when it is non-null and non-empty, otherwise a fixed Korean default is
		// used.
		if(!"P".equals((String) resMap.get("INQNORMALPE"))){
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		// __________recode_header__________
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("INSERVICEKIND", jxp.getAttribute("//INSERVICEKIND", VALUE_ATTRIBUTE_NAME));
        map.put("INSEARCHKIND", jxp.getAttribute("//INSEARCHKIND", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
        // __________recode_header__________

        Element parent = null;
        Element child = null;
        
        List<Map<String, Object>> list = null;
        Element[] listElement = null;
        Map<String, Object> listMap = null;
        
        // APTLIST
        parent = jxp.getElement("//APTLIST/LISTLOOP");
        
        // When APTLIST/LISTLOOP is absent the APTLIST key is left out entirely rather than set to
        // an empty list, so callers must handle a missing key.
        if(parent != null){
	        list = new ArrayList<Map<String, Object>>();
            
	        listElement = jxp.getElements(parent, "LIST");
	        for(int i = 0; i < listElement.length; i++){
				listMap = new HashMap<String, Object>();
				
				child = jxp.getElement(listElement[i], "APTNM");
				// A missing child element becomes "" instead of failing; for example, a LIST
				// holding only APTNM and APTCODE yields a map with BONBUN "" and BUBUN "".
				listMap.put("APTNM", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "APTCODE");
				listMap.put("APTCODE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "BONBUN");
				listMap.put("BONBUN", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "BUBUN");
				listMap.put("BUBUN", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				list.add(listMap);
	        }
	        map.put("APTLIST", list);
        }
		
		return map;
	}

}
