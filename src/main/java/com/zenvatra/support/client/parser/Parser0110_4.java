/*
 * Turns a scraped insurance-contract XML response into nested maps, and checks that the response
 * reports success. xmlToMap first copies ten header values from the VALUE attribute of elements
 * found by path. It then walks the JEONGAEKHYEONG and SILSONHYEONG sections, building one map per
 * LIST element and, inside each, a list of maps for that row's NAPIPSANGSE LIST elements. While
 * walking, each GYEYAKJA and PIBOHUMJA value is passed through the inherited decrypt, and the
 * result is written both into the map and back into the XML tree. validateResponse reads the
 * INQNORMALPE and ERRMSG keys that xmlToMap fills, so it is meant to run on the map xmlToMap
 * returns.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Both overrides rely on the same key names, so renaming a key in xmlToMap also requires changing
 * validateResponse.
 */
public class Parser0110_4 extends AbstractParser {

	/* 응답 유효성 체크 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// ERRMSG is read before the check so that it can become the exception text.
		String ERRMSG = (String) resMap.get("ERRMSG");
		// Only the exact value "P" passes, and a missing key or any other value throws. Calling
		// equals on the literal keeps a null value from raising a NullPointerException.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			// A null or empty ERRMSG falls back to a fixed Korean default message. For example,
			// INQNORMALPE "E" with ERRMSG "" throws the default, while ERRMSG "timeout" is thrown
			// as is.
			throw new Exception((ERRMSG == null || "".equals(ERRMSG)) ? "스크래핑 중 오류가 발생하였습니다." : ERRMSG);
		}
	}

	/* xml 파서 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		// Every value read or written below lives in an attribute with this name, not in element
		// text.
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();
		// Holds the latest decrypted value so one expression can store it in the map and the next
		// line can write it into the element.
		String dec = null;

		// Header keys are put whether or not the element exists, and each takes whatever
		// getAttribute returns for a miss.
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));

		// These outer and inner variables are reused across both sections. Each list and row map
		// is freshly allocated before use, so no two rows share a map.
		Element parent = null;
		Element child = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;

		Element parent2 = null;
		Element child2 = null;
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> listMap2 = null;

		// If this section is absent, no JEONGAEKHYEONG key is put at all, so callers must handle a
		// missing key, not just an empty list.
		parent = jxp.getElement("//JEONGAEKHYEONG");
		if(parent != null) {
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "LIST");
			// A section with no LIST children still gets an empty list stored under its key.
			for(int i=0; i<listElement.length; i++) {
				listMap = new HashMap<String, Object>();

				child = jxp.getElement(listElement[i], "INDEX");
				// A missing child element is recorded as an empty string rather than left out, so
				// every row in the section carries these keys.
				listMap.put("INDEX", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "HOISAMYUNG");
				listMap.put("HOISAMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
				listMap.put("SANGPUMMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child =	jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
				listMap.put("JEUNGGWONBUNHO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "GYEYAKJA");
				listMap.put("GYEYAKJA", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				// The raw value read just above is replaced by its decrypted form. The next line
				// writes the same text into the GYEYAKJA element, so the document held by jxp is
				// changed too; the read therefore has to come before the decrypt.
				listMap.put("GYEYAKJA", dec = decrypt((String) listMap.get("GYEYAKJA")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);				
				child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
				listMap.put("GYEYAKSANGTAE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child =	jxp.getElement(listElement[i], "BOJANGSIJAKIL");
				listMap.put("BOJANGSIJAKIL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child =	jxp.getElement(listElement[i], "BOJANGJONGRYOIL");
				listMap.put("BOJANGJONGRYOIL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child =	jxp.getElement(listElement[i], "ILHOIBOHUMRYO");
				listMap.put("ILHOIBOHUMRYO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child =	jxp.getElement(listElement[i], "NAPIPJOOGI");
				listMap.put("NAPIPJOOGI", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child =	jxp.getElement(listElement[i], "NAPIPGIGAN");
				listMap.put("NAPIPGIGAN", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// Each contract row may carry its own NAPIPSANGSE block. When the block is absent,
				// the row map simply has no NAPIPSANGSE key.
				parent2	= jxp.getElement(listElement[i], "NAPIPSANGSE");
				if(parent2 != null) {
					list2 = new ArrayList<Map<String, Object>>();
					listElement2 = jxp.getElements(parent2, "LIST");
					for(int j=0; j<listElement2.length; j++) {
						listMap2 = new HashMap<String, Object>();

						child2 = jxp.getElement(listElement2[j], "INDEX");
						listMap2.put("INDEX", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
						listMap2.put("PIBOHUMJA", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						// Applies the same read, decrypt and write-back sequence as GYEYAKJA, once
						// per detail row.
						listMap2.put("PIBOHUMJA", dec = decrypt((String) listMap2.get("PIBOHUMJA")));
						jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);						
						child2 = jxp.getElement(listElement2[j], "BOJANGGUBUN");
						listMap2.put("BOJANGGUBUN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "HOISABOJANGMYUNG");
						listMap2.put("HOISABOJANGMYUNG", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "BOJANGSANGTAE");
						listMap2.put("BOJANGSANGTAE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
						listMap2.put("BOJANGGEUMAEK", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						list2.add(listMap2);
					}
					// Example: a JEONGAEKHYEONG with two LIST entries, the first holding a
					// NAPIPSANGSE with three LIST entries, yields a two-map list. Its first map
					// has a three-map NAPIPSANGSE list, and its second map has no such key if that
					// element is missing.
					listMap.put("NAPIPSANGSE", list2);
				}
				list.add(listMap);
			}

			map.put("JEONGAEKHYEONG", list);
		}

		// Rows in this section have fewer top-level fields and no decrypted field at contract
		// level; only PIBOHUMJA in their detail rows goes through decrypt.
		parent = jxp.getElement("//SILSONHYEONG");
		if(parent != null) {
			list = new ArrayList<Map<String, Object>>();

			listElement = jxp.getElements(parent, "LIST");
			for(int i=0; i<listElement.length; i++) {
				listMap = new HashMap<String, Object>();

				child = jxp.getElement(listElement[i], "INDEX");
				listMap.put("INDEX", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "HOISAMYUNG");
				listMap.put("HOISAMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
				listMap.put("SANGPUMMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
				listMap.put("GYEYAKSANGTAE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
				listMap.put("JEUNGGWONBUNHO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				parent2	= jxp.getElement(listElement[i], "NAPIPSANGSE");
				if(parent2 != null) {
					list2 = new ArrayList<Map<String, Object>>();
					listElement2 = jxp.getElements(parent2, "LIST");
					for(int j=0; j<listElement2.length; j++) {
						listMap2 = new HashMap<String, Object>();

						child2 = jxp.getElement(listElement2[j], "INDEX");
						listMap2.put("INDEX", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
						listMap2.put("PIBOHUMJA", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						listMap2.put("PIBOHUMJA", dec = decrypt((String) listMap2.get("PIBOHUMJA")));
						jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);						
						// Detail rows here carry SILSONGUBUN, BOJANGMYUNG, BOJANGSIJAKIL and
						// BOJANGJONGRYOIL in place of the BOJANGGUBUN, HOISABOJANGMYUNG and
						// BOJANGSANGTAE used in the other section.
						child2 = jxp.getElement(listElement2[j], "SILSONGUBUN");
						listMap2.put("SILSONGUBUN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "BOJANGMYUNG");
						listMap2.put("BOJANGMYUNG", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "BOJANGSIJAKIL");
						listMap2.put("BOJANGSIJAKIL", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "BOJANGJONGRYOIL");
						listMap2.put("BOJANGJONGRYOIL", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
						listMap2.put("BOJANGGEUMAEK", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						list2.add(listMap2);
					}
					listMap.put("NAPIPSANGSE", list2);
				}
				list.add(listMap);
			}

			map.put("SILSONHYEONG", list);
			// This return and the one below hand back the same map. A response with neither
			// section therefore still returns the header values.
			return map;
		}
		return map;
	}
}
