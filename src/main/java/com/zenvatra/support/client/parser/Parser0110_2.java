/*
 * Turns a scraped insurance-inquiry XML response into a nested map and checks its status flag.
 * xmlToMap first copies header values from the VALUE attribute of document-wide elements. It then
 * walks two optional sections, JEONGAEKHYEONG and SILSONHYEONG, each made of LIST items that may
 * hold a nested NAPIPSANGSE list, and builds one map per item. Fields run through the inherited
 * decrypt are stored decrypted in the map and also written back into the same XML tree, so the
 * JXParser passed in is modified as a side effect. validateResponse expects the INQNORMALPE and
 * ERRMSG keys that xmlToMap stores.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0110_2 extends AbstractParser {

	/**
	 * Accepts the response only when INQNORMALPE equals exactly "P"; any other value, including a
	 * missing key, throws. The exception message is ERRMSG when that is non-null and non-empty,
	 * otherwise a fixed Korean fallback message.
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {

		String ERRMSG = (String) resMap.get("ERRMSG");
		// 성공시만 다음으로..
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && ! "".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	/**
	 * Every lookup and write-back uses the VALUE attribute of an element. Header fields use
	 * document-wide "//NAME" paths, while item fields are looked up relative to each LIST element.
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		String VALUE_ATTRIBUTE_NAME = "VALUE";

		Map<String, Object> map = new HashMap<>();

		// dec carries each decrypted value from the map insert to the matching setAttribute call.
		// It is overwritten for every encrypted field, so each write-back must directly follow its
		// own decrypt.
		String dec = null;
		// These status keys are the ones validateResponse reads to decide success and choose the
		// error text.
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));

		// desc 피보험자 성명
		// 내부처리
		map.put("INDSNM", (dec = decrypt(jxp.getAttribute("//INDSNM", VALUE_ATTRIBUTE_NAME))));
		// client 처리
		jxp.setAttribute("//INDSNM", VALUE_ATTRIBUTE_NAME, dec);

		// desc 피보험자 연락처
		map.put("INPHONENUM", (dec = decrypt(jxp.getAttribute("//INPHONENUM", VALUE_ATTRIBUTE_NAME))));
		// Same decrypt-then-write-back pattern as INDSNM, so the map and the XML node end up
		// holding the same decrypted phone value.
		jxp.setAttribute("//INPHONENUM", VALUE_ATTRIBUTE_NAME, dec);

		// The remaining header fields are copied as read, without decryption.
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));

		// 정액형 리스트
		Element parent = null, child = null;
		// These holders are reused by both sections below, but each section assigns a fresh
		// ArrayList, so the JEONGAEKHYEONG and SILSONHYEONG results never share a list object.
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;

		Element parent2 = null, child2 = null;
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> listMap2 = null;

		// desc 정액형
		parent = jxp.getElement("//JEONGAEKHYEONG");
		// When the section element is absent, the JEONGAEKHYEONG key is never put, so readers of
		// the map see no key rather than an empty list. When getElements yields a zero-length
		// array, an empty list is stored.
		if(parent != null){
			list = new ArrayList<>();
			listElement = jxp.getElements(parent,"LIST");
			for (int i = 0; i < listElement.length; i++) {
				listMap = new HashMap<>();

				// desc 인덱스
				child = jxp.getElement(listElement[i], "INDEX");
				// A missing child element yields an empty string rather than an absent key, so
				// every item map carries each field key listed here.
				listMap.put("INDEX", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 회사명
				child = jxp.getElement(listElement[i], "HOISAMYUNG");
				listMap.put("HOISAMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 상품명
				child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
				listMap.put("SANGPUMMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 증권번호
				child = jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
				listMap.put("JEUNGGWONBUNHO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 계약자
				// 내부처리
				child = jxp.getElement(listElement[i], "GYEYAKJA");
				listMap.put("GYEYAKJA", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				// client 처리
				listMap.put("GYEYAKJA", (dec = decrypt((String) listMap.get("GYEYAKJA"))));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

				// desc 계약상태
				child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
				listMap.put("GYEYAKSANGTAE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 보장시작일
				child = jxp.getElement(listElement[i], "BOJANGSIJAKIL");
				listMap.put("BOJANGSIJAKIL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 보장종료일
				child = jxp.getElement(listElement[i], "BOJANGJONGRYOIL");
				listMap.put("BOJANGJONGRYOIL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 일회보험료
				child = jxp.getElement(listElement[i], "ILHOIBOHUMRYO");
				listMap.put("ILHOIBOHUMRYO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 납입주기
				child = jxp.getElement(listElement[i], "NAPIPJOOGI");
				listMap.put("NAPIPJOOGI", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 납입기간
				child = jxp.getElement(listElement[i], "NAPIPGIGAN");
				listMap.put("NAPIPGIGAN", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 정액납입상세
				parent2 = jxp.getElement(listElement[i], "NAPIPSANGSE");
				// NAPIPSANGSE is optional per item; without it, the item map gets no NAPIPSANGSE
				// key.
				if(parent2 != null){
					list2 = new ArrayList<>();
					listElement2 = jxp.getElements(parent2,"LIST");
					// Example: two LIST items, where only the first has a NAPIPSANGSE with three
					// LIST children, give JEONGAEKHYEONG -> [item with NAPIPSANGSE -> 3 maps, item
					// with no NAPIPSANGSE key].
					for (int j = 0; j < listElement2.length; j++) {
						listMap2 = new HashMap<>();

						// desc 인덱스
						child2 = jxp.getElement(listElement2[j], "INDEX");
						listMap2.put("INDEX", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 피보험자
						// 내부 처리
						child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
						listMap2.put("PIBOHUMJA", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						// client 처리
						listMap2.put("PIBOHUMJA", (dec = decrypt((String) listMap2.get("PIBOHUMJA"))));
						jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

						// desc 보장구분
						child2 = jxp.getElement(listElement2[j], "BOJANGGUBUN");
						listMap2.put("BOJANGGUBUN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 회사보장명
						child2 = jxp.getElement(listElement2[j], "HOISABOJANGMYUNG");
						listMap2.put("HOISABOJANGMYUNG", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 보장상태
						child2 = jxp.getElement(listElement2[j], "BOJANGSANGTAE");
						listMap2.put("BOJANGSANGTAE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 보장금액
						child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
						listMap2.put("BOJANGGEUMAEK", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// Entries are appended in the order getElements returns them. The INDEX
						// field is copied only as text and plays no part in the ordering.
						list2.add(listMap2);
					}
					listMap.put("NAPIPSANGSE", list2);
				}

				list.add(listMap);
			}
			map.put("JEONGAEKHYEONG", list);
		}

		// 실손형 리스트
		parent = jxp.getElement("//SILSONHYEONG");
		// Repeats the same walk with a shorter item field set. There is no contractor field here,
		// so the only decryption in this section is PIBOHUMJA inside NAPIPSANGSE.
		if(parent != null){
			list = new ArrayList<>();
			listElement = jxp.getElements(parent,"LIST");
			for (int i = 0; i < listElement.length; i++) {
				listMap = new HashMap<>();

				// desc 인덱스
				child = jxp.getElement(listElement[i], "INDEX");
				listMap.put("INDEX", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 회사명
				child = jxp.getElement(listElement[i], "HOISAMYUNG");
				listMap.put("HOISAMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 상품명
				child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
				listMap.put("SANGPUMMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 계약상태
				child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
				listMap.put("GYEYAKSANGTAE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 증권번호
				child = jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
				listMap.put("JEUNGGWONBUNHO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// desc 실손납입상세
				parent2 = jxp.getElement(listElement[i], "NAPIPSANGSE");
				if(parent2 != null){
					list2 = new ArrayList<>();
					listElement2 = jxp.getElements(parent2,"LIST");
					for (int j = 0; j < listElement2.length; j++) {
						listMap2 = new HashMap<>();

						// desc 인덱스
						child2 = jxp.getElement(listElement2[j], "INDEX");
						listMap2.put("INDEX", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 피보험자
						// 내부 처리
						child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
						listMap2.put("PIBOHUMJA", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						// client 처리
						listMap2.put("PIBOHUMJA", (dec = decrypt((String) listMap2.get("PIBOHUMJA"))));
						jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

						// desc 실손구분
						child2 = jxp.getElement(listElement2[j], "SILSONGUBUN");
						listMap2.put("SILSONGUBUN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 보장명
						child2 = jxp.getElement(listElement2[j], "BOJANGMYUNG");
						listMap2.put("BOJANGMYUNG", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 보장시작일
						child2 = jxp.getElement(listElement2[j], "BOJANGSIJAKIL");
						listMap2.put("BOJANGSIJAKIL", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 보장종료일
						child2 = jxp.getElement(listElement2[j], "BOJANGJONGRYOIL");
						listMap2.put("BOJANGJONGRYOIL", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						// desc 보장금액
						child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
						listMap2.put("BOJANGGEUMAEK", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						list2.add(listMap2);
					}
					listMap.put("NAPIPSANGSE", list2);
				}

				list.add(listMap);
			}
			map.put("SILSONHYEONG", list);
		}

		// The map mixes attribute values with List<Map> values under the section and NAPIPSANGSE
		// keys, which is why its value type is Object.
		return map;
	}

}
