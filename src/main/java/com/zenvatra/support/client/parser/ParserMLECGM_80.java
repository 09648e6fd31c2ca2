/*
 * Builds a map from a parsed XML response and checks its status flag. xmlToMap copies nine header
 * values from each element's VALUE attribute. It then gathers every MNFCTNATIONNMLIST element in
 * the document into a list of one-key maps holding MNFCTNATIONNM. validateResponse throws unless
 * the INQNORMALPE key is "P", using a non-empty ERRMSG as the message or else fixed text.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class ParserMLECGM_80 extends AbstractParser {
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		final String ERRMSG = (String)resMap.get("ERRMSG");

		if (!"P".equals(resMap.get("INQNORMALPE")))
			throw new Exception((ERRMSG!=null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
	}

	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
    	final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();

		// This header set adds ORG, ERRDOC, ECODE and ETRACK, and has no SCRAPIP, SCRAPPCNM,
		// USERIP or USERPORT keys.
		map.put("ORG"			, jxp.getAttribute("//ORG", 		 VALUE_ATTRIBUTE_NAME));
		map.put("MODULE"		, jxp.getAttribute("//MODULE", 		VALUE_ATTRIBUTE_NAME));
		map.put("SPECIALCODE"	, jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY"		, jxp.getAttribute("//TRANSKEY", 	VALUE_ATTRIBUTE_NAME));
		map.put("INQNORMALPE"	, jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG"		, jxp.getAttribute("//ERRMSG", 		VALUE_ATTRIBUTE_NAME));
		map.put("ERRDOC"		, jxp.getAttribute("//ERRDOC", 		VALUE_ATTRIBUTE_NAME));
		map.put("ECODE"			, jxp.getAttribute("//ECODE", 		VALUE_ATTRIBUTE_NAME));
		map.put("ETRACK"		, jxp.getAttribute("//ETRACK", 		VALUE_ATTRIBUTE_NAME));


    	Element child = null;
    	List<Map<String, Object>> list = null;
    	Element[] listElement = null;
    	Map<String, Object> listMap = null;

    	list = new ArrayList<Map<String,Object>>();
    	// The // path collects matching elements from the whole document with no enclosing parent.
    	// Each match yields one row, and a missing MNFCTNATIONNM child gives "".
    	listElement = jxp.getElements("//MNFCTNATIONNMLIST");
    	for (int i = 0 ; i < listElement.length; i++) {
    		listMap = new HashMap<String, Object>();
    		child = jxp.getElement(listElement[i], "MNFCTNATIONNM");
    		listMap.put("MNFCTNATIONNM", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    		list.add(listMap);
    	}
    	// The list is stored without a presence check, so once the loop finishes the key is always
    	// there, possibly holding an empty list.
    	map.put("MNFCTNATIONNMLIST", list);

    	return map;
	}
}
