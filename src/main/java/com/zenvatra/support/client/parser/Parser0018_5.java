/*
 * Extends the inherited parse with the content of the PDF tag, and throws unless INQNORMALPE is P.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.Map;

public class Parser0018_5 extends AbstractParser {
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		if (!"P".equals(resMap.get("INQNORMALPE")))
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
	}

	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		Map<String, Object> map = super.xmlToMap(jxp);

		// Put after the inherited parse, so FileBase64 holds the PDF tag's value whatever the base
		// map held under that key.
		map.put("FileBase64", jxp.getValue("//PDF"));
		return map;
	}
}
