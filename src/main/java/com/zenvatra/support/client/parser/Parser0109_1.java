/*
 * Rejects responses whose INQNORMALPE flag is not "P" and hands XML-to-map conversion wholly to
 * the inherited xmlToJsonMap.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.Map;

public class Parser0109_1 extends AbstractParser {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        String ERRMSG = (String) resMap.get("ERRMSG");
        // A missing flag also fails; a blank or absent ERRMSG uses the fixed fallback message.
        if (!"P".equals(resMap.get("INQNORMALPE"))) {
            throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
        }
    }

    @Override
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
        return xmlToJsonMap(jxp);
    }

}
