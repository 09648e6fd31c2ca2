/*
 * Checks INQNORMALPE for "P" first, then CHECKYN for "Y". Either failure throws with ERRMSG when
 * it is non-empty, or with that check's own Korean default otherwise.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0119_1 extends AbstractParser {
	
	public Parser0119_1() {
		super();
	}

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		if(!"P".equals((String) resMap.get("INQNORMALPE"))){
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
        if(!"Y".equals((String) resMap.get("CHECKYN"))){
        	throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "인감증명서 발급번호 정보가 불일치합니다.");
        }
	}

}
