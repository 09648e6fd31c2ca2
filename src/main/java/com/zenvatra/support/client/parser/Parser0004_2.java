/*
 * Accepts a response only when INQNORMALPE is "P" and LNCAGREEMENTYN is "Y", and a missing key
 * fails too. The thrown message is ERRMSG if non-empty, otherwise a fixed one.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0004_2 extends AbstractParser
{
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if(!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
		
		if(!"Y".equals(resMap.get("LNCAGREEMENTYN"))){
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "운전면허증 정보가 불일치합니다.");
		}
	}
}
