/*
 * Rejects any response whose INQNORMALPE is not "P", using ERRMSG when it is non-empty and a fixed
 * default otherwise; everything else is inherited.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0006_7 extends AbstractParser {
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String)resMap.get("ERRMSG");
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다."));
		}
	}

}
