/*
 * Validates a response map in two ordered steps, after passing it to DebugUtil.printMap.
 * INQNORMALPE must be "P", then CHECKRESULTYN must be "Y". A non-empty ERRMSG is the message for
 * either failure.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.util.DebugUtil;

import java.util.Map;

public class Parser0138_73 extends AbstractParser {
    public void validateResponse(Map<String, Object> resMap) throws Exception {
    	DebugUtil.printMap(resMap);
        final String ERRMSG = (String)resMap.get("ERRMSG");

        if (!"P".equals(resMap.get("INQNORMALPE")))
            throw new Exception((ERRMSG!=null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");

        if (!"Y".equals(resMap.get("CHECKRESULTYN")))
        	throw new Exception((ERRMSG!=null && !"".equals(ERRMSG)) ? ERRMSG : "진위여부가 불일치합니다.");
    }
}
