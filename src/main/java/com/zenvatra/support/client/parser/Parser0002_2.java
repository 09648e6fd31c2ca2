/*
 * Accepts a response only when INQNORMALPE is "P" and CORPREGYN is "Y". Otherwise it throws ERRMSG
 * when that is non-empty, else the fixed message for whichever check failed.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

/**
 * 응답값의 특정 항목들이 특정 값이 아닐 경우 에러 처리 함
 *
 */
public class Parser0002_2 extends AbstractParser
{
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if(!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
		
		if(!"Y".equals(resMap.get("CORPREGYN"))){
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "등록되지 않은 사업자입니다.");
		}
	}
}
