/*
 * Turns a scraped XML response into a String-keyed map and checks its status flag. xmlToMap copies
 * the VALUE attribute of thirteen top-level elements, covering status, error, routing and
 * search-input fields. Each LIST under LISTLOOP becomes a row of four fields. validateResponse
 * depends on the INQNORMALPE and ERRMSG keys that xmlToMap stores and throws unless the status is
 * P.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0047_2 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// Taken first so the exception can reuse a non-empty ERRMSG; null or empty falls back to
		// the fixed scraping-error text.
		String ERRMSG = (String) resMap.get("ERRMSG");

		/**
		 * Inquire Normal Processing 가 P 이면 정상.. F이면 비정상
		 */
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			// Any status but exactly P ends here, including a missing INQNORMALPE key.
			throw new Exception(
					ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", "VALUE"));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", "VALUE"));
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", "VALUE"));
		map.put("MODULE", jxp.getAttribute("//MODULE", "VALUE"));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", "VALUE"));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", "VALUE"));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", "VALUE"));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", "VALUE"));
		map.put("INMODULE", jxp.getAttribute("//INMODULE", "VALUE"));
		map.put("INADDRESS1", jxp.getAttribute("//INADDRESS1", "VALUE"));
		map.put("INADDRESS2", jxp.getAttribute("//INADDRESS2", "VALUE"));
		map.put("INADDRESS3", jxp.getAttribute("//INADDRESS3", "VALUE"));
		map.put("INSEARCHNAME", jxp.getAttribute("//INSEARCHNAME", "VALUE"));

		Map<String, Object> listMap = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Only LIST elements that are children of LISTLOOP become rows, one row map per element.
		Element[] listElement = jxp.getElements(jxp.getElement("//LISTLOOP"), "LIST");
		Element element = null;

		for (int i = 0; i < listElement.length; i++) {
			listMap = new HashMap<String, Object>();

			element = jxp.getElement(listElement[i], "CORPNM");
			// Each missing child element yields an empty string, so all rows share the same four
			// keys.
			listMap.put("CORPNM", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "BUSINESSNM");
			listMap.put("BUSINESSNM", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "ADDRNM");
			listMap.put("ADDRNM", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "PHONENUM");
			listMap.put("PHONENUM", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			list.add(listMap);
		}

		// Stored on every return, so callers find a list under LISTLOOP even with zero rows.
		map.put("LISTLOOP", list);

		return map;
	}
}
