/*
 * Keeps the Parser0100_21 parsing as inherited and applies the shared check: anything but
 * INQNORMALPE "P" throws, carrying ERRMSG, or the fallback text when ERRMSG is empty.
 */
package com.zenvatra.support.client.parser;

import java.util.Map;

/**
 * Parser0100_21 의 xmlToMap 을 그대로 사용
 */
public class Parser0100_23 extends Parser0100_21 {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        String ERRMSG = (String) resMap.get("ERRMSG");
        if (!"P".equals(resMap.get("INQNORMALPE"))) {
            throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
        }
    }//end of validateResponse

}
