/*
 * Turns a scraping response document into a flat map and decides whether that response counts as a
 * failure. xmlToMap reads the VALUE attribute of a fixed set of top-level tags. It then builds one
 * map per LIST element under LISTLOOP and stores those maps, in the order returned, as a list
 * under the LISTLOOP key. validateResponse takes such a map and throws unless the status entry is
 * exactly P, so the INQNORMALPE and ERRMSG entries written by xmlToMap are the ones it reads.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0012_7 extends AbstractParser {

	/**
	 * A missing or null INQNORMALPE also fails, because "P".equals(null) is false. For example,
	 * INQNORMALPE F with an empty ERRMSG throws with the fixed default message, while a non-empty
	 * ERRMSG becomes the exception text.
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");

		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}

	}

	/*
	 * XML 데이터를 Map으로 파싱 후 반환
	 * - Child Tag가 List인 경우 JXPath Parsing을 위한 전용 구현 필요
	 */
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
		map.put("USERID", jxp.getAttribute("//USERID", "VALUE"));
		map.put("USERPASS", jxp.getAttribute("//USERPASS", "VALUE"));
		map.put("SEARCHKIND", jxp.getAttribute("//SEARCHKIND", "VALUE"));
		map.put("REGIONSIDO", jxp.getAttribute("//REGIONSIDO", "VALUE"));
		map.put("REGIONRIDONG", jxp.getAttribute("//REGIONRIDONG", "VALUE"));
		map.put("REGIONDORONAME", jxp.getAttribute("//REGIONDORONAME", "VALUE"));
		map.put("REGIONJIBUN", jxp.getAttribute("//REGIONJIBUN", "VALUE"));
		map.put("STRUCTURENAME", jxp.getAttribute("//STRUCTURENAME", "VALUE"));
		map.put("REGIONDONG", jxp.getAttribute("//REGIONDONG", "VALUE"));
		map.put("REGIONHO", jxp.getAttribute("//REGIONHO", "VALUE"));


		// 단일 리스트 데이터 영역 파싱
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// Each LIST element becomes one row. With no LIST children the loop never runs, and
		// LISTLOOP maps to an empty list.
		Element[] listElement = jxp.getElements(jxp.getElement("//LISTLOOP"), "LIST");
		Element element = null;
		Map<String, Object> listMap = null;

		// 리스트 Inner Tag에 대한 처리
		for (int i = 0; i < listElement.length; i++) {
			// A new map per row keeps rows from sharing entries. An absent child tag is stored as
			// an empty string rather than skipped, so every row carries the same four keys.
			listMap = new HashMap<String, Object>();

			element = jxp.getElement(listElement[i], "ESTATENUM");
			listMap.put("ESTATENUM", element == null ? "" : jxp.getAttribute(element, "VALUE"));
			element = jxp.getElement(listElement[i], "SOYOUADDRESS");
			listMap.put("SOYOUADDRESS", element == null ? "" : jxp.getAttribute(element, "VALUE"));
			element = jxp.getElement(listElement[i], "SOYOUJANAME");
			listMap.put("SOYOUJANAME", element == null ? "" : jxp.getAttribute(element, "VALUE"));
			element = jxp.getElement(listElement[i], "NOWSTATE");
			listMap.put("NOWSTATE", element == null ? "" : jxp.getAttribute(element, "VALUE"));

			list.add(listMap);
		}
		map.put("LISTLOOP", list);

		return map;
	}
}
