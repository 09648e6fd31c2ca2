/*
 * Parses a scraping response XML into a map and then checks its success flag. xmlToMap reads the
 * VALUE attribute of ten top-level elements, the usual nine plus INCARNUMBER. It also builds
 * GUILDLIST, which holds one row for each GUILDLIST element matched anywhere in the document. Each
 * row carries ten keys named after its child elements, from GUILDNAME to GUILDCARFIRSTDATE.
 * validateResponse then reads INQNORMALPE and ERRMSG from that same map, so it depends on the keys
 * xmlToMap writes.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Parser 클래스 영역
 */
public class ParserMLECGM_90 extends AbstractParser{
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		//오류코드 검증
		String ERRMSG = (String)resMap.get("ERRMSG") ;
		// Only the exact value "P" is accepted, and a null or absent INQNORMALPE throws.
		if(!("P".equals(resMap.get("INQNORMALPE")))){
			// If ERRMSG is null or "", the exception carries the fixed default message; otherwise
			// it carries ERRMSG itself.
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		//응답
		//1단계 자식 엘리멘트 파싱
		String VALUE_ATTRIBUTE_NAME = "VALUE";
	  map.put("ORG", jxp.getAttribute("//ORG", VALUE_ATTRIBUTE_NAME));
    map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
    map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
    map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
    map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
    map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
    map.put("ERRDOC", jxp.getAttribute("//ERRDOC", VALUE_ATTRIBUTE_NAME));
    map.put("ECODE", jxp.getAttribute("//ECODE", VALUE_ATTRIBUTE_NAME));
    map.put("ETRACK", jxp.getAttribute("//ETRACK", VALUE_ATTRIBUTE_NAME));
    // This top-level key is the one addition over the common set of nine; it is read the same way,
    // from the VALUE attribute.
    map.put("INCARNUMBER", jxp.getAttribute("//INCARNUMBER", VALUE_ATTRIBUTE_NAME));
		Element child ;
		Element[] listElement ;
		Map<String, Object> listMap ;
	
	  List<Map<String, Object>> GUILDLIST = new ArrayList<Map<String, Object>>();
	  //2단계(List) 자식 엘리멘트 파싱
	  listElement = jxp.getElements("//GUILDLIST");
	  // Each pass creates a fresh row map, so rows never share state even though listMap is
	  // declared once outside the loop.
	  for(int i=0; i<listElement.length; i++){
		  listMap = new HashMap<String, Object>();
	    child = jxp.getElement(listElement[i], "GUILDNAME");
	    // An absent child stores "" rather than omitting the key, so every row holds all ten keys.
	    listMap.put("GUILDNAME", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDTEL");
	    listMap.put("GUILDTEL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDTSSALE");
	    listMap.put("GUILDTSSALE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDSTATUS");
	    listMap.put("GUILDSTATUS", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDCOMPANYNAME");
	    listMap.put("GUILDCOMPANYNAME", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDCOMPANYTEL");
	    listMap.put("GUILDCOMPANYTEL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDCARNAME");
	    listMap.put("GUILDCARNAME", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDCARMODEL");
	    listMap.put("GUILDCARMODEL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDCARUSE");
	    listMap.put("GUILDCARUSE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    child = jxp.getElement(listElement[i], "GUILDCARFIRSTDATE");
	    // A GUILDLIST element containing only GUILDNAME still yields a full row, with the other
	    // nine values set to "".
	    listMap.put("GUILDCARFIRSTDATE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	    GUILDLIST.add(listMap);
	  }
	  // Added even when no GUILDLIST element matched, so the key is always present and holds an
	  // empty list in that case.
	  map.put("GUILDLIST", GUILDLIST);

		return map;
	}
	
}
