package com.zenvatra.support.client.parser;

import java.util.Map;

/**
 * Only the validation is overridden. Parsing uses the inherited xmlToMap.
 */
public class Parser0078_10 extends AbstractParser {
	
	@Override    
	public void validateResponse(Map<String, Object> resMap) throws Exception {
        // 파싱규칙에 따라 응답정보 검증, 이상이 있을경우는 오류메시지를 생성하여 예외처리
        String ERRMSG = (String)resMap.get("ERRMSG");
        // Anything but an exact "P" fails. ERRMSG is used when it is non-empty.
        if(!"P".equals(resMap.get("INQNORMALPE"))) throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");           
	}	
}
