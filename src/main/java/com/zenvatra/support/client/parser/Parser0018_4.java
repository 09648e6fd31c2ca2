/*
 * Parses a response document into a map of eight top-level values, including TRANSKEY, USERIP,
 * USERPORT, SCRAPPCNM and SCRAPIP, plus a LISTLOOP list of row maps. It rejects responses whose
 * INQNORMALPE is not P. Each LIST element under LISTLOOP yields one row with ten fixed keys, read
 * from the VALUE attribute of child tags with the same names. validateResponse depends on the
 * INQNORMALPE and ERRMSG entries written first in xmlToMap.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0018_4 extends AbstractParser {
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		// Only the throw is governed by this unbraced if. A null or absent status fails too, and
		// ERRMSG is used as the message only when it is non-null and non-empty.
		if (!"P".equals(resMap.get("INQNORMALPE")))
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
	}

	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", "VALUE"));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", "VALUE"));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", "VALUE"));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", "VALUE"));
		map.put("USERIP", jxp.getAttribute("//USERIP", "VALUE"));
		map.put("USERPORT", jxp.getAttribute("//USERPORT", "VALUE"));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", "VALUE"));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", "VALUE"));
		
		// 단일 리스트 데이터 영역 파싱
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// With zero LIST elements the loop is skipped, and LISTLOOP still maps to an empty list.
		Element[] listElement = jxp.getElements(jxp.getElement("//LISTLOOP"), "LIST");
		Element element = null;
		Map<String, Object> listMap = null;
		// listElement변수를 Iteration처리하여 LIST Tag의 자식 Tag 처리
		for (int i = 0; i < listElement.length; i++) {
			// A new map per row keeps rows independent. A missing child tag becomes an empty
			// string rather than a missing key, so a LIST with only MINWONDATE yields one value
			// and nine empty strings.
			listMap = new HashMap<String, Object>();

			element = jxp.getElement(listElement[i], "MINWONNUM");
			listMap.put("MINWONNUM", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "MINWONDATE");
			listMap.put("MINWONDATE", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "MINWONWNM");
			listMap.put("MINWONWNM", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "MINWONCIR");
			listMap.put("MINWONCIR", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "MINWONSTATE");
			listMap.put("MINWONSTATE", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "MINWONORG");
			listMap.put("MINWONORG", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "MINWONTEL");
			listMap.put("MINWONTEL", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "MINWONINNM");
			listMap.put("MINWONINNM", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "OPENELECCD1");
			listMap.put("OPENELECCD1", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			element = jxp.getElement(listElement[i], "OPENELECCD2");
			listMap.put("OPENELECCD2", element == null ? "" : jxp.getAttribute(element, "VALUE"));
			// The row is appended after all ten keys are filled, so list order follows the order
			// in which getElements returned the LIST elements.
			list.add(listMap);
		}
		map.put("LISTLOOP", list);
		return map;
	}
}
