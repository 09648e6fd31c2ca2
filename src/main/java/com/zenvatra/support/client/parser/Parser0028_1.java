package com.zenvatra.support.client.parser;

import java.util.Map;

/**
 * 처리 상태와 조회 결과 일치 여부(RESULTYN)를 검증하는 파서
 */
public class Parser0028_1 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if(!"P".equals(resMap.get("INQNORMALPE"))) { // 크롤링 정상 처리여부
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
		// Checked only after INQNORMALPE is "P". Both must pass, and a missing RESULTYN fails.
		if(!"Y".equals(resMap.get("RESULTYN"))) { // 조회 성공 
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "일치하는 정보가 없습니다.");
		}
	
	}

}
