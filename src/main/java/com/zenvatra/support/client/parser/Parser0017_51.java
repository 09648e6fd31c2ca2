/*
 * Throws unless INQNORMALPE is P, using ERRMSG as the message when it is non-empty. It hands the
 * whole document conversion to the inherited single-argument xmlToJsonMap, with no list tag names.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.Map;

public class Parser0017_51 extends AbstractParser {
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}

	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		return xmlToJsonMap(jxp);
	}
}
