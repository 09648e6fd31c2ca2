/*
 * Builds a map holding the VALUE attributes of INQNORMALPE, ERRMSG and RESTYPE, plus a LISTLOOP
 * entry produced by the inherited getListMapByChild. validateResponse throws unless INQNORMALPE is
 * P.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.HashMap;
import java.util.Map;

public class Parser0017_50 extends AbstractParser {
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}

	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", "VALUE"));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", "VALUE"));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", "VALUE"));
		
		// The LIST path, the two child tag names and the trailing null are passed to the inherited
		// helper as they stand, and its result is stored unchanged under LISTLOOP.
		map.put("LISTLOOP",  this.getListMapByChild(jxp, "//LISTLOOP/LIST", "SIDO", "SIGUNGU", null));
		
		return map;
	}
}
