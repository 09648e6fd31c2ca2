/*
 * Overrides only the response check: a response whose INQNORMALPE is not "P" raises an exception
 * carrying ERRMSG, or a fixed Korean default when ERRMSG is null or empty.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0113_99 extends AbstractParser {
	
	public Parser0113_99() {
		super();
	}

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		if(!"P".equals((String) resMap.get("INQNORMALPE"))){
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

}
