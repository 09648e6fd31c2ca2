/*
 * Converts a scraping response document into a map and checks its status flag. xmlToMap copies the
 * VALUE attribute of nine header elements into a flat map. When a ROADLIST/LISTLOOP element
 * exists, it also builds one four-field map per LIST child and stores the list under ROADLIST.
 * validateResponse reads the INQNORMALPE and ERRMSG entries that xmlToMap stores.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0126_35 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// The cast means ERRMSG must be a String or absent; a missing entry only leads to the
		// default message below.
		String ERRMSG = (String)resMap.get("ERRMSG");
		//Exception Handling.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception((ERRMSG!=null && !"".equals(ERRMSG))?ERRMSG:"스크래핑 중 오류가 발생하였습니다.");
		}
	}

	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		
		Element parent = null;
		Element child = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null; 
		Map<String, Object> listMap = null;
	
		// If this element is absent, the map is returned with no ROADLIST key at all, so callers
		// must not assume the key exists.
		parent = jxp.getElement("//ROADLIST/LISTLOOP");
			
	
	if (parent != null){	
		list = new ArrayList<Map<String, Object>>(); 
		listElement = jxp.getElements(parent, "LIST");
		for (int i=0; i<listElement.length; i++){
			listMap = new HashMap<String, Object> ();	
			
			child = jxp.getElement(listElement[i], "ROADADDR");
			
			// A missing child gives an empty string instead of dropping the key, so every row
			// holds all four keys; a LIST with ROADCD but no ROADNM yields ROADNM "".
			listMap.put("ROADADDR", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "ROADCD");
			
			listMap.put("ROADCD", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "ROADNM");
			
			listMap.put("ROADNM", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "ROADSEQ");
			
			listMap.put("ROADSEQ", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			list.add(listMap);
		}
		map.put("ROADLIST", list);

		return map;
			

	}else{
		
		return map;
	}

	}
	
	
}
