/*
 * Turns a scraped XML response into a String-keyed map and checks its status flag. xmlToMap copies
 * the VALUE attribute of each known top-level element into the map, including the ID, password and
 * log fields. It then nests the LIST rows under LISTLOOP inside a wrapper map. validateResponse
 * reads the INQNORMALPE and ERRMSG keys that xmlToMap stores and throws unless the status is P.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0042_10 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// Fetched before the status test so the exception can carry the response's own message;
		// when ERRMSG is null or empty, the fixed scraping-error text is used instead.
		String ERRMSG = (String) resMap.get("ERRMSG");

		/**
		 * Inquire Normal Processing 가 P 이면 정상.. F이면 비정상
		 */
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			// Reached for any status other than exactly P, including null when the key is missing.
			throw new Exception(
					ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("INQNORMALPE",
				jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		map.put("SPECIALCODE",
				jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM",
				jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		map.put("ESTATENUM",
				jxp.getAttribute("//ESTATENUM", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY",
				jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("USERID", jxp.getAttribute("//USERID", VALUE_ATTRIBUTE_NAME));
		map.put("USERPASS",
				jxp.getAttribute("//USERPASS", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPLOG",
				jxp.getAttribute("//SCRAPLOG", VALUE_ATTRIBUTE_NAME));

		Element parent = null;
		Element child = null;
		Map<String, Object> tmpMap = new HashMap<String, Object>();

		Element[] listElement = null;
		List<Map<String, Object>> list = null;
		Map<String, Object> listMap = null;

		/* LISTLOOP 반복구간 */
		parent = jxp.getElement("//LISTLOOP");
		tmpMap = new HashMap<String, Object>();

		// Without a LISTLOOP element the result gets no LISTLOOP key at all, and list stays null.
		if (parent != null) {
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "LIST");

			for (int j = 0; j < listElement.length; j++) {
				listMap = new HashMap<String, Object>();
				// Each of the eleven row fields defaults to an empty string when its child element
				// is missing, so every row map has the same key set whatever the XML omits.
				child = jxp.getElement(listElement[j], "LTREGDATE");
				listMap.put("LTREGDATE",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "LTREGNUM");
				listMap.put("LTREGNUM",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "REGNM");
				listMap.put("REGNM",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "GYE");
				listMap.put("GYE",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "ESTATELOC");
				listMap.put("ESTATELOC",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "LTREGOBJ");
				listMap.put("LTREGOBJ",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "LTPROCSTATE");
				listMap.put("LTPROCSTATE",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "PURCHAMT");
				listMap.put("PURCHAMT",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "REFUNDAMT");
				listMap.put("REFUNDAMT",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "APPLY");
				listMap.put("APPLY",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[j], "REGINFO");
				listMap.put("REGINFO",
						child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				list.add(listMap);

			}
			// LISTLOOP does not map to the rows directly but to a one-entry map whose LIST key
			// holds them, so readers must go through LISTLOOP and then LIST; for example, two LIST
			// elements give LISTLOOP = {LIST=[row0, row1]}.
			tmpMap.put("LIST", list);
			map.put("LISTLOOP", tmpMap);
		}

		return map;
	}
}
