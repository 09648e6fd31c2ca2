/*
 * Throws when INQNORMALPE is anything but P, with ERRMSG as the message if it is non-empty.
 * Parsing comes from the inherited xmlToMap.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0018_13 extends AbstractParser {
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}

	}
}
