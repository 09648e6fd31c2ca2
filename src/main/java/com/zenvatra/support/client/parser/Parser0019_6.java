/*
 * Validates a parsed response in two stages: INQNORMALPE must be P, then RESULTYN must be Y. Each
 * failure uses ERRMSG when it is non-empty, otherwise its own default message.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0019_6  extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {

		String ERRMSG = (String) resMap.get("ERRMSG");

		// A missing RESULTYN counts as a mismatch, because only the exact value Y passes.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		} else if (!"Y".equals(resMap.get("RESULTYN"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "발급내역 정보가 불일치합니다.");
		}
	}
}
