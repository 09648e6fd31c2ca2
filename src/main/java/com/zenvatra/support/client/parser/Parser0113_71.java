/*
 * Maps a response document to header values and a HOSULIST list, and throws when the response
 * status is not "P". Header keys come from the VALUE attribute of elements matched by a
 * document-wide XPath. Each LIST element under HOSULIST/LISTLOOP yields one map with HOSUNM and
 * HOSUCODE. validateResponse checks the INQNORMALPE and ERRMSG entries that xmlToMap fills.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0113_71 extends AbstractParser {
	
	public Parser0113_71() {
		super();
	}

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		// Only the exact string "P" passes; ERRMSG, when present and non-empty, is reused as the
		// exception message.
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
        
        // HOSULIST
        parent = jxp.getElement("//HOSULIST/LISTLOOP");
        
        // HOSULIST appears in the result only when HOSULIST/LISTLOOP exists; otherwise the key is
        // absent, not an empty list.
        if(parent != null){
	        list = new ArrayList<Map<String, Object>>();
            
	        listElement = jxp.getElements(parent, "LIST");
	        for(int i = 0; i < listElement.length; i++){
				listMap = new HashMap<String, Object>();
				
				child = jxp.getElement(listElement[i], "HOSUNM");
				// An absent child becomes ""; for example, three LIST elements where one lacks
				// HOSUCODE give three maps, that one with HOSUCODE "".
				listMap.put("HOSUNM", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "HOSUCODE");
				listMap.put("HOSUCODE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				list.add(listMap);
	        }
	        map.put("HOSULIST", list);
        }
		
		return map;
	}

}
