/*
 * Supplies only the response check. It throws unless INQNORMALPE is "P", using a non-empty ERRMSG
 * as the message, otherwise fixed text.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

public class Parser0128_99 extends AbstractParser {
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        final String ERRMSG = (String)resMap.get("ERRMSG");

        if (!"P".equals(resMap.get("INQNORMALPE")))
            throw new Exception((ERRMSG!=null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
    }
}
