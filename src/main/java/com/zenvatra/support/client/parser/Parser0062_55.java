/*
 * Builds the response map through the inherited xmlToJsonMap with three list names, and rejects
 * any response whose INQNORMALPE is not "P", using ERRMSG when non-empty or a default message.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class Parser0062_55 extends AbstractParser {
	
	@Override    
	public void validateResponse(Map<String, Object> resMap) throws Exception {
        // 파싱규칙에 따라 응답정보 검증, 이상이 있을경우는 오류메시지를 생성하여 예외처리
        String ERRMSG = (String)resMap.get("ERRMSG");
        if(!"P".equals(resMap.get("INQNORMALPE"))) throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");           
	}	
	
    @Override    
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
    	// Arrays.asList alone gives a fixed-size view, so copying it into a new ArrayList hands
    	// xmlToJsonMap a resizable list.
    	return this.xmlToJsonMap(jxp, new ArrayList<String>(Arrays.asList("JOINLIST", "INCOMELIST", "INFOLIST")));
    }
 	
}
