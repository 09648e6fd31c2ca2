/*
 * Rejects a response unless INQNORMALPE is "P" and CHECKRESULTYN is "Y", reporting ERRMSG when it
 * is non-empty.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0008_4 extends AbstractParser {
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String)resMap.get("ERRMSG");
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다."));
		}
		// Checked only after the status check passes; it uses the same ERRMSG preference, with its
		// own default message.
		if (!"Y".equals(resMap.get("CHECKRESULTYN"))) {
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "인감증명서 정보가 불일치합니다."));
		}
	}

}
