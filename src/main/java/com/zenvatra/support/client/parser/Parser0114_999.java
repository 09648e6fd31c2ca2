/*
 * Builds the response map with the inherited generic conversion, then reshapes the STAFINTABLE
 * section so that its LISTLOOP becomes a list of per-FORM entries. Each entry pairs the FORM
 * element's VALUE attribute with the LIST maps taken from that FORM's children. validateResponse
 * applies the same INQNORMALPE check as the other parsers.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0114_999 extends AbstractParser {
	
	public Parser0114_999() {
		super();
	}

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		if(!"P".equals((String) resMap.get("INQNORMALPE"))){
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
        Map<String, Object> map = xmlToJsonMap(jxp);
        
        // Replace STAFINTABLE's LISTLOOP with one entry per FORM holding its LIST items
        Map<String, Object> subMap = (Map<String, Object>) map.get("STAFINTABLE");
        // Nothing is reshaped when the generic map has no STAFINTABLE entry; the cast assumes that
        // the entry, when present, is a map.
        if(subMap != null){
	        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	        
			Map<String, Object> listMap = null;
			
	        // The FORM elements are located again in the document by XPath rather than read from
	        // subMap.
	        Element[] listElement = jxp.getElements("//STAFINTABLE/LISTLOOP/FORM");
	        for(int i = 0; i < listElement.length; i++){
				listMap = new HashMap<String, Object>();
				
				List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
				Map<String, Object> tmpMap = null;
				
	            for(Element formList : jxp.getChilds(listElement[i])){
	            	tmpMap = new HashMap<String, Object>();
	            		
	            	// Each child is converted into a throwaway map and only its LIST entry is
	            	// kept, so itemList gets one element per child of the FORM.
	            	addItemToMap(tmpMap, jxp, formList, new ArrayList<String>(Arrays.asList("LISTLOOP")));

	            	itemList.add((Map<String, Object>) tmpMap.get("LIST"));
                }
	            
	            listMap.put("FORM", jxp.getAttribute(listElement[i], "VALUE"));
	            listMap.put("LIST", itemList);
				
				list.add(listMap);
	        }

	        subMap.put("LISTLOOP", list);        	
        }
			
		return map;
	}

}
