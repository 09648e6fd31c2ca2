/*
 * Checks a parsed response in two steps and relies on the inherited xmlToMap to build that map.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0016_9 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		// The second check runs only once INQNORMALPE is P. CHECKRESULTYN other than Y, or absent,
		// still fails, with its own default message when ERRMSG is empty.
		if (!"P".equals(resMap.get("INQNORMALPE"))){
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		} else if(!"Y".equals(resMap.get("CHECKRESULTYN"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "입력한 내용은 발급된 내용과 일치하지 않습니다.");
		}
	}
}
