/*
 * Converts a scraping response document into a map and checks its status flag. xmlToMap reads nine
 * header VALUE attributes, then, if a LISTLOOP element exists, builds one eight-field row per LIST
 * child and stores the rows under LISTLOOP. validateResponse uses the INQNORMALPE and ERRMSG
 * entries that xmlToMap stores, so its input should have that shape.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0126_99 extends AbstractParser {
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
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
		// Each header value is the VALUE attribute of the element found by a // path, which
		// matches at any depth.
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
	
		// When absent, the method returns the header map without a LISTLOOP key; when present with
		// no LIST children, an empty list is stored.
		parent = jxp.getElement("//LISTLOOP");
			
	
	   if (parent != null){	
		list = new ArrayList<Map<String, Object>>(); 
		listElement = jxp.getElements(parent, "LIST");
		for (int i=0; i<listElement.length; i++){
			listMap = new HashMap<String, Object> ();	
			
			child = jxp.getElement(listElement[i], "SEARCHYEAR");
			
			// A missing child element maps to "" instead of being skipped, so each row has all
			// eight keys; a LIST lacking TOTALAR and SANAR gives both as "".
			listMap.put("SEARCHYEAR", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "BUILNO");
			
			listMap.put("BUILNO", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "LOCATIONNAME");
			
			listMap.put("LOCATIONNAME", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "TOTALAR");
			
			listMap.put("TOTALAR", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(listElement[i], "SANAR");
			
			listMap.put("SANAR", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(listElement[i], "BUILTOTALAR");
			
			listMap.put("BUILTOTALAR", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "BUILSANAR");
			
			listMap.put("BUILSANAR", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			child = jxp.getElement(listElement[i], "SIGAAVG");
			
			listMap.put("SIGAAVG", child == null ?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
		
			list.add(listMap);
		}
		// The key matches the element name LISTLOOP rather than a separate list name.
		map.put("LISTLOOP", list);

		return map;
			

	}else{
		
		return map;
	}

	}
	
}
