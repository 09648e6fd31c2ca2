/*
 * Throws unless INQNORMALPE is P, using ERRMSG when it is non-empty. It converts the response
 * through the inherited xmlToJsonMap, naming SEDAELIST and DJUSOLIST as its list tags.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Parser0017_52 extends AbstractParser {
	
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}

	}
	
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		// Wrapped in an ArrayList since Arrays.asList gives a fixed-size list.
		List<String> listTags = Arrays.asList("SEDAELIST", "DJUSOLIST");
		return xmlToJsonMap(jxp, new ArrayList<String>(listTags));
	}
}
