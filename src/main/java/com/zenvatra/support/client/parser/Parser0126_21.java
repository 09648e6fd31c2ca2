/*
 * Maps a response document to header values and a SIGUNGULIST list, and throws unless the status
 * is "P". Alongside the record header it reads TRANSKEY, USERIP and USERPORT, but not
 * INSERVICEKIND or INSEARCHKIND. Each LIST under SIGUNGULIST/LISTLOOP yields one map with
 * SIGUNGUNM and SIGUNGUCODE. validateResponse uses the INQNORMALPE and ERRMSG entries written by
 * xmlToMap.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0126_21 extends AbstractParser {
	
	public Parser0126_21() {
		super();
	}

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		// Comparing against the literal "P" makes a null status fail rather than throw a
		// NullPointerException; an empty ERRMSG gives the Korean default.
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
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
        // __________recode_header__________
        
        // __________recode_data_header__________
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
        map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
        map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
        // __________recode_data_header__________

        Element parent = null;
        Element child = null;
        
        List<Map<String, Object>> list = null;
        Element[] listElement = null;
        Map<String, Object> listMap = null;
        
        // SIGUNGULIST
        parent = jxp.getElement("//SIGUNGULIST/LISTLOOP");
        
        // Without SIGUNGULIST/LISTLOOP the result has no SIGUNGULIST key at all; with it, the list
        // has one map per LIST child.
        if(parent != null){
	        list = new ArrayList<Map<String, Object>>();
            
	        listElement = jxp.getElements(parent, "LIST");
	        for(int i = 0; i < listElement.length; i++){
				listMap = new HashMap<String, Object>();
				
				child = jxp.getElement(listElement[i], "SIGUNGUNM");
				// A missing child element is stored as "", so both keys are present in every list
				// entry.
				listMap.put("SIGUNGUNM", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "SIGUNGUCODE");
				listMap.put("SIGUNGUCODE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				list.add(listMap);
	        }
	        map.put("SIGUNGULIST", list);
        }
		
		return map;
	}

}
