/*
 * Accepts a response only if INQNORMALPE is "P" and CHECKRESULTYN is "Y", checked in that order.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0066_6 extends AbstractParser {
	
	@Override    
	public void validateResponse(Map<String, Object> resMap) throws Exception {
        // 파싱규칙에 따라 응답정보 검증, 이상이 있을경우는 오류메시지를 생성하여 예외처리
        String ERRMSG = (String)resMap.get("ERRMSG");
        if(!"P".equals(resMap.get("INQNORMALPE"))) throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
        // Reached only after the INQNORMALPE check passes; a blank ERRMSG falls back to a
        // signature-mismatch message.
        if(!"Y".equals(resMap.get("CHECKRESULTYN"))) throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "본인서명 정보가 불일치합니다.");
	}	
    
}
