/*
 * Reads a statistics response that lists auction and sale counts and prices by property category.
 * xmlToMap copies the status, the echoed search inputs and ERRMSG into flat keys. For each of a
 * fixed list of category names it then stores a six-field map under that name. validateResponse
 * checks only INQNORMALPE, throwing ERRMSG or a default message.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 물건 종류별 경매/매각 통계 조회에 대한 파서
 */
public class Parser0031_24 extends AbstractParser {

	/**
	 * Throws when INQNORMALPE is anything other than "P", null included. ERRMSG is used only when
	 * it is non-empty.
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if(!"P".equals(resMap.get("INQNORMALPE"))) { // 크롤링 정상 처리여부
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME)); // 처리 상태
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME)); // MODULE
		
		// 조회정보 (인풋)
		map.put("INSEARCHOPTION", jxp.getAttribute("//INSEARCHOPTION", VALUE_ATTRIBUTE_NAME)); // 조회옵션
		map.put("INCOURTNM", jxp.getAttribute("//INCOURTNM", VALUE_ATTRIBUTE_NAME)); // 법원명
		map.put("INREGIONSIDO", jxp.getAttribute("//INREGIONSIDO", VALUE_ATTRIBUTE_NAME)); // 지역(시도)
		map.put("INREGIONGUNGU", jxp.getAttribute("//INREGIONGUNGU", VALUE_ATTRIBUTE_NAME)); // 지역(군/구)
		map.put("INSTARTDATE", jxp.getAttribute("//INSTARTDATE", VALUE_ATTRIBUTE_NAME)); // 조회 시작 일자
		map.put("INENDDATE", jxp.getAttribute("//INENDDATE", VALUE_ATTRIBUTE_NAME)); // 조회 종료 일자
				
		// 조회 결과 정보
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME)); // 에러 메세지
		Map<String, Object> itemMap = null;
		Element parent = null;
		Element child = null;
		// The result keys come from these 19 names, so a category the response sends that is not
		// listed here is never read.
		String[] items = {"아파트", "단독주택", "다가구주택", "단독다가구겸용", "단독다가구소계", "연립주택다세대", "대지", "임야", "전답", "대지임야전답겸용", "대지임야전답소계", "자동차중기", "상가", "오피스텔", "근린시설", "상가오피스텔근린시설겸용", "상가오피스텔근린시설소계", "기타", "전체"}; // 항목 리스트  
		
		for(int i = 0; i < items.length ; i++) {
			// A new map is made on every pass, even though it is discarded when the category
			// element is absent.
			itemMap = new HashMap<String, Object>();
			
			// The element is looked up by the path "//" plus the category name, for example
			// "//아파트".
			parent = jxp.getElement("//"+items[i]); // 순회마다 항목 하위에서 조회 데이터 찾기
			// A category whose element is missing gets no key at all, rather than an empty map, so
			// callers must check for absent keys.
			if(parent != null) {
				child = jxp.getElement(parent, "경매건수");
				// Each of the six fields is "" when its child element is missing; otherwise it
				// holds the child's VALUE attribute.
				itemMap.put("경매건수", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(parent, "매각건수");
				itemMap.put("매각건수", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(parent, "감정가");
				itemMap.put("감정가", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(parent, "매각가");
				itemMap.put("매각가", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(parent, "매각율");
				itemMap.put("매각율", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(parent, "매각가율");
				itemMap.put("매각가율", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				map.put(items[i], itemMap);
			}
		}
		
		return map;
	}

}
