/*
 * Turns a vehicle-history XML response into a map and rejects responses whose status is not "P".
 * xmlToMap copies about thirty top-level VALUE attributes into flat keys. It then gathers the 내차피해
 * and 타차가해 damage sections into one list of row maps, and nests that list under HISTORY → DETAIL →
 * LISTLOOP → LIST. validateResponse reads only the INQNORMALPE and ERRMSG keys that xmlToMap
 * fills.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 자동차 이력 정보 조회에 대한 파서
 */
public class Parser0027_1 extends AbstractParser {
	
	/**
	 * Throws unless INQNORMALPE is exactly "P"; a null or missing status also throws, because
	 * "P".equals(null) is false. The message is ERRMSG when that is non-null and non-empty,
	 * otherwise the fixed default, so status "F" with ERRMSG "" raises the default text.
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if(!"P".equals(resMap.get("INQNORMALPE"))) { // 크롤링 정상 처리여부
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
		
	}

	/**
	 * Each flat key below is filled straight from the getAttribute result for the path "//NAME"
	 * with no null guard, so the map holds whatever that call returns for a missing node. Only the
	 * damage rows further down replace absent children with "".
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));			// 조회구분
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));						// MODULE
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));			// 처리 상태
		map.put("COUPONNUM", jxp.getAttribute("//COUPONNUM", VALUE_ATTRIBUTE_NAME));				// 쿠폰번호
		map.put("COUPONCHK", jxp.getAttribute("//COUPONCHK", VALUE_ATTRIBUTE_NAME));				// 쿠폰번호 검증 체크
		
		map.put("CARNUM", jxp.getAttribute("//CARNUM", VALUE_ATTRIBUTE_NAME));						// 차량번호
		map.put("SEARCHDATE", jxp.getAttribute("//SEARCHDATE", VALUE_ATTRIBUTE_NAME));				// 검색일자
		
		map.put("CARSPEC", jxp.getAttribute("//CARSPEC", VALUE_ATTRIBUTE_NAME));					// 차량 제원 정보
		map.put("CARDESAFE", jxp.getAttribute("//CARDESAFE", VALUE_ATTRIBUTE_NAME));				// 자동차 특수용도별 내역
		map.put("CARDESAFERENT", jxp.getAttribute("//CARDESAFERENT", VALUE_ATTRIBUTE_NAME));		// 자동차 특수용도별 내역 -렌트카
		map.put("CARDESAFESALES", jxp.getAttribute("//CARDESAFESALES", VALUE_ATTRIBUTE_NAME));		// 자동차 특수용도별 내역-영업용
		map.put("CARDESAFEOFFICE", jxp.getAttribute("//CARDESAFEOFFICE", VALUE_ATTRIBUTE_NAME));	// 자동차 특수용도별 내역-관용
		
		map.put("CARNUMCHG", jxp.getAttribute("//CARNUMCHG", VALUE_ATTRIBUTE_NAME));				// 번호판 변경이력
		map.put("CAROWNERCHG", jxp.getAttribute("//CAROWNERCHG", VALUE_ATTRIBUTE_NAME));			// 소유자 변경이력
		
		map.put("LOSS", jxp.getAttribute("//LOSS", VALUE_ATTRIBUTE_NAME));							// 도난이력
		map.put("FLOOD", jxp.getAttribute("//FLOOD", VALUE_ATTRIBUTE_NAME));						// 침수이력
		map.put("ROBBED", jxp.getAttribute("//ROBBED", VALUE_ATTRIBUTE_NAME));						// 강도이력
		map.put("MCARDAMAGE", jxp.getAttribute("//MCARDAMAGE", VALUE_ATTRIBUTE_NAME));				// 내차피해이력
		map.put("OCARDAMAGE", jxp.getAttribute("//OCARDAMAGE", VALUE_ATTRIBUTE_NAME));				// 타차가해이력
		
		map.put("PRODUCT", jxp.getAttribute("//PRODUCT", VALUE_ATTRIBUTE_NAME));					// 제작사
		map.put("CARNAME", jxp.getAttribute("//CARNAME", VALUE_ATTRIBUTE_NAME));					// 차명
		map.put("CARMODEL", jxp.getAttribute("//CARMODEL", VALUE_ATTRIBUTE_NAME));					// 모델명
		map.put("USEFUEL", jxp.getAttribute("//USEFUEL", VALUE_ATTRIBUTE_NAME));					// 연료
		map.put("DISPLACE", jxp.getAttribute("//DISPLACE", VALUE_ATTRIBUTE_NAME));					// 배기량
		
		map.put("CARSHAPE", jxp.getAttribute("//CARSHAPE", VALUE_ATTRIBUTE_NAME));					// 차형
		map.put("CARUSED", jxp.getAttribute("//CARUSED", VALUE_ATTRIBUTE_NAME));					// 용도
		map.put("JOINDATE", jxp.getAttribute("//JOINDATE", VALUE_ATTRIBUTE_NAME));					// 의무가입일자
		
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));						// 실패 사유 주석
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));					// 연동키값
		
		map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));						// 사용자 아이피
		map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));					// 사용자 포트번호
		
		// LINK 정보
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));				// SCRAP 서버명
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));					// SCRAP IP
		
		// These working variables are shared by both damage sections and reassigned there.
		// damageType in particular carries over, so it must be set before any row of a new 피해구분 is
		// built.
		Element parent = null;
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Element[] kindElements = null;
		Element[] itemElements = null;
		Element element = null;
		Map<String, Object> itemMap = null;
		
		// These three maps exist only to build the HISTORY → DETAIL → LISTLOOP → LIST nesting that
		// is put into the result at the end.
		Map<String, Object> listLoopMap = new HashMap<String, Object>();
		Map<String, Object> detailMap = new HashMap<String, Object>();
		Map<String, Object> historyMap = new HashMap<String, Object>();
		String damageType = null;
		
		/* Start : 내차피해  *****************************************************************************************************/
		// 피해 항목 리스트 가져오기
		parent = jxp.getElement("//HISTORY/내차피해");
		// With no 내차피해 element this section adds nothing, and the list may stay empty. The nesting
		// is still built, so HISTORY is always present in the result.
		if(parent != null) {
			kindElements = jxp.getElements(parent, "피해구분");
			// Each 피해구분 element is one damage category; its VALUE becomes the 피해구분 of every row
			// under it.
			for(int i = 0; i < kindElements.length; i++){
				itemElements = jxp.getElements(kindElements[i], "리스트");						 		
				// A 피해구분 with no 리스트 children, or with an empty VALUE, adds no rows. A missing
				// VALUE is not skipped here; the damageType read below turns it into "".
				if(itemElements.length == 0 || "".equals(jxp.getAttribute(kindElements[i], VALUE_ATTRIBUTE_NAME))) continue;
				
				// A null VALUE becomes "" so that the 피해구분 key never holds null.
				damageType = (jxp.getAttribute(kindElements[i], VALUE_ATTRIBUTE_NAME) == null) ? "" : jxp.getAttribute(kindElements[i], VALUE_ATTRIBUTE_NAME);
				// Each 리스트 child yields exactly one row in the shared list.
				for(int j = 0; j < itemElements.length; j++){					
					itemMap = new HashMap<String, Object>();
					
					// A missing child element gives "", but a child that is present yet has no
					// VALUE stores whatever getAttribute returns. The same holds for the five
					// amount fields that follow.
					element = jxp.getElement(itemElements[j], "사고일자");
					itemMap.put("사고일자", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "수리비용");
					itemMap.put("수리비용", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "부품");
					itemMap.put("부품", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "공임");
					itemMap.put("공임", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "도장");
					itemMap.put("도장", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "보험금");
					itemMap.put("보험금", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					// This constant tells the two sections apart once their rows share one list.
					itemMap.put("사고구분", "1"); // 1:내차 / 2: 타차
					itemMap.put("피해구분", damageType);
					
					// All 내차피해 rows are added before any 타차가해 row, because the sections run one
					// after the other into the same list.
					list.add(itemMap);
				}
			}
		}
		/* End : 내차피해  ******************************************************************************************************/
		
		/* Start : 타차가해  *****************************************************************************************************/
		// 가해 항목 리스트 가져오기
		parent = jxp.getElement("//HISTORY/타차가해");
		// This mirrors the 내차피해 section. Only the source path and the 사고구분 marker differ, so a
		// change to one section's row fields should be made in both.
		if(parent != null) {
			kindElements = jxp.getElements(parent, "피해구분");
			for(int i = 0; i < kindElements.length; i++){
				itemElements = jxp.getElements(kindElements[i], "리스트");						 		
				// The same skip rule as the first section applies: there must be at least one 리스트
				// and a VALUE other than "".
				if(itemElements.length == 0 || "".equals(jxp.getAttribute(kindElements[i], VALUE_ATTRIBUTE_NAME))) continue;
				
				damageType = (jxp.getAttribute(kindElements[i], VALUE_ATTRIBUTE_NAME) == null) ? "" : jxp.getAttribute(kindElements[i], VALUE_ATTRIBUTE_NAME);
				for(int j = 0; j < itemElements.length; j++){
					itemMap = new HashMap<String, Object>();
					
					element = jxp.getElement(itemElements[j], "사고일자");
					itemMap.put("사고일자", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "수리비용");
					itemMap.put("수리비용", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "부품");
					itemMap.put("부품", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "공임");
					itemMap.put("공임", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "도장");
					itemMap.put("도장", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					element = jxp.getElement(itemElements[j], "보험금");
					itemMap.put("보험금", (element == null) ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
					
					// Rows from this section carry "2", against "1" for the 내차피해 rows.
					itemMap.put("사고구분", "2"); // 1:내차 / 2: 타차
					itemMap.put("피해구분", damageType);
					
					list.add(itemMap);
				}
			}
		}
		/* End : 타차가해  *******************************************************************************************************/
		
		listLoopMap.put("LIST", list);
		// For example, one 내차피해 row and one 타차가해 row give result.HISTORY.DETAIL.LISTLOOP.LIST =
		// two maps, with 사고구분 "1" and "2" in that order.
		detailMap.put("LISTLOOP", listLoopMap);
		historyMap.put("DETAIL", detailMap);
		
		map.put("HISTORY", historyMap);
		
		return map;
	}

}
