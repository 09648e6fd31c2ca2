/*
 * Turns a scraped XML response into a String-keyed map and checks its status flag. xmlToMap copies
 * the VALUE attribute of each known top-level element into the map. It runs the SENDER and
 * RECIPIENT values through decrypt and writes the results back into the document. It then gathers
 * each LIST under LISTLOOP into a list of row maps. validateResponse works on that map, reading
 * the INQNORMALPE and ERRMSG keys that xmlToMap stores.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0041_2 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// Read before the status test so the thrown exception can carry the response's own
		// message; a null or empty ERRMSG falls back to the fixed scraping-error text.
		String ERRMSG = (String) resMap.get("ERRMSG");

		/**
		 * Inquire Normal Processing 가 P 이면 정상.. F이면 비정상
		 */
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			// Reached for any status other than exactly P, including null when INQNORMALPE is
			// missing from the map, so F is only one of the rejected values.
			throw new Exception(
					ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();

		String dec = null;

		map.put("SPECIALCODE",
				jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		map.put("INQNORMALPE",
				jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("GUBUN", jxp.getAttribute("//GUBUN", VALUE_ATTRIBUTE_NAME));
		map.put("EMSNUM", jxp.getAttribute("//EMSNUM", VALUE_ATTRIBUTE_NAME));

		// The decrypted value goes into the map and is also set back on the SENDER element, so
		// anything reading jxp after this call sees the decrypted value instead of the encrypted
		// attribute; RECIPIENT below follows the same steps.
		dec = decrypt(jxp.getAttribute("//SENDER", VALUE_ATTRIBUTE_NAME));
		map.put("SENDER", dec);
		jxp.setAttribute(jxp.getElement("//SENDER"), VALUE_ATTRIBUTE_NAME, dec);

		map.put("SENDDATE",
				jxp.getAttribute("//SENDDATE", VALUE_ATTRIBUTE_NAME));

		dec = decrypt(jxp.getAttribute("//RECIPIENT", VALUE_ATTRIBUTE_NAME));
		map.put("RECIPIENT", dec);
		jxp.setAttribute(jxp.getElement("//RECIPIENT"), VALUE_ATTRIBUTE_NAME,
				dec);

		map.put("REDATE", jxp.getAttribute("//REDATE", VALUE_ATTRIBUTE_NAME));
		map.put("DEALGUGUN",
				jxp.getAttribute("//DEALGUGUN", VALUE_ATTRIBUTE_NAME));
		map.put("DELRESULT",
				jxp.getAttribute("//DELRESULT", VALUE_ATTRIBUTE_NAME));
		map.put("SERVICEKIND",
				jxp.getAttribute("//SERVICEKIND", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY",
				jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT",
				jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM",
				jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));

		Element parent = jxp.getElement("//LISTLOOP");
		Map<String, Object> listMap = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Element[] listElement = null;
		Element element = null;

		// Without a LISTLOOP element the LISTLOOP key is left out of the map entirely, so callers
		// get null instead of an empty list.
		if (parent != null) {

			listElement = jxp.getElements(parent, "LIST");
			for (int i = 0; i < listElement.length; i++) {
				listMap = new HashMap<String, Object>();

				// A missing child element is stored as an empty string, so every row map carries
				// all five keys.
				element = jxp.getElement(listElement[i], "DELDATE");
				listMap.put("DELDATE",
						element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));

				element = jxp.getElement(listElement[i], "DELTIME");
				listMap.put("DELTIME",
						element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));

				element = jxp.getElement(listElement[i], "POSTOFFICE");
				listMap.put("POSTOFFICE",
						element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));

				element = jxp.getElement(listElement[i], "PROSTATUS");
				listMap.put("PROSTATUS",
						element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));

				element = jxp.getElement(listElement[i], "DETAIL");
				listMap.put("DETAIL",
						element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));

				list.add(listMap);
			}

			map.put("LISTLOOP", list);
		}

		return map;

	}
}
