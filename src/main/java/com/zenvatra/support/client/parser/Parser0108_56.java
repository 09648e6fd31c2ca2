/*
 * Applies the common status check and builds its map through the inherited xmlToJsonMap, naming
 * JINGSULIST as the single list entry it passes.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class Parser0108_56 extends AbstractParser {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        String ERRMSG = (String) resMap.get("ERRMSG");
        if (!"P".equals(resMap.get("INQNORMALPE"))) {
            throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
        }
    }//end of validateResponse

    @Override
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
        // The ArrayList copy is resizable, unlike the fixed-size Arrays.asList view it wraps.
        return xmlToJsonMap(jxp, new ArrayList<String>(Arrays.asList("JINGSULIST")));
    }
}
