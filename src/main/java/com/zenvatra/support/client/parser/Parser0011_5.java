/*
 * Rejects a response map unless INQNORMALPE equals "P", using ERRMSG or a fixed default message;
 * map conversion is inherited unchanged.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0011_5 extends AbstractParser
{
	@Override
	public void validateResponse(Map<String,Object> resMap) throws Exception
	{
		String ERRMSG = (String)resMap.get("ERRMSG");
		if (!"P".equals(resMap.get("INQNORMALPE"))) throw new Exception( ((ERRMSG==null || "".equals(ERRMSG))) ? "스크래핑 중 오류가 발생하였습니다.":ERRMSG );
	}
}
