/*
 * Converts a scraped insurance-contract XML response into a map of header values plus two optional
 * lists of contract rows, and rejects responses not marked successful. xmlToMap reads every value
 * from a VALUE attribute. Each contract row is a map that may hold a nested list of detail-row
 * maps. GYEYAKJA and PIBOHUMJA are decrypted as they are read, and the decrypted text replaces the
 * original attribute in the jxp document, so the tree is changed as a side effect of parsing.
 * validateResponse only works on a map shaped by xmlToMap, because it looks up the INQNORMALPE and
 * ERRMSG keys that method stores.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * The key strings used in xmlToMap and validateResponse must stay in step, since validation reads
 * back what parsing wrote.
 */
public class Parser0110_5 extends AbstractParser {
	
	/* 응답 유효성 체크 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// Captured first so that it can be reused as the exception message.
		String ERRMSG = (String) resMap.get("ERRMSG");
		// Any value other than exactly "P", including a null from a missing element, fails.
		// Putting the literal first avoids dereferencing a null.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			// When ERRMSG is null or "", a fixed Korean default message is thrown instead. For
			// example, INQNORMALPE "N" with ERRMSG null throws the default text.
			throw new Exception((ERRMSG == null || "".equals(ERRMSG)) ? "스크래핑 중 오류가 발생하였습니다." : ERRMSG);
		}
	}
	
	/* xml 파서 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		// All fields in this response carry their data in this attribute, and the decrypted values
		// are written back to it as well.
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>(); //response map
		// Holds the result of each decrypt call so that the map and the element receive the same
		// string.
		String dec = null;
		
		// Header fields are copied unconditionally, so their keys appear even when an element is
		// absent; the stored value is whatever getAttribute yields then.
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

		// These outer-level variables are reassigned for each section and each row, never carried
		// between rows.
		Element parent = null;
		Element child = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;
		
		// The inner set mirrors the outer one for NAPIPSANGSE detail rows; a new list and new maps
		// are created each time, so rows never alias.
		Element parent2 = null;
		Element child2 = null;
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> listMap2 = null;
		
		//정액 계약사항
		parent = jxp.getElement("//JEONGAEKHYEONG");
		// Without this element the JEONGAEKHYEONG key is never put, which differs from an empty
		// section that stores an empty list.
		if(parent != null) { //JEONGAEKHYEONG가 있으면
			list = new ArrayList<Map<String, Object>>();
			
			listElement = jxp.getElements(parent, "LIST"); //정액 계약사항의 LIST 요소들
			for(int i=0; i<listElement.length; i++) { //각 계약사항마다
				listMap = new HashMap<String, Object>(); //계약사항 하나를 저장할 Map 생성
				
				child =	jxp.getElement(listElement[i], "INDEX");
				// An absent child becomes "" instead of a missing key, so each row map exposes the
				// same field names.
				listMap.put("INDEX", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "HOISAMYUNG");
				listMap.put("HOISAMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
				listMap.put("SANGPUMMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child =	jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
				listMap.put("JEUNGGWONBUNHO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child = jxp.getElement(listElement[i], "GYEYAKJA");
				listMap.put("GYEYAKJA", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				// Decryption works on the value just stored in the map, so the read line above
				// must stay before this one. The following setAttribute then overwrites the
				// GYEYAKJA element with the decrypted text.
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
				
				// A contract row without NAPIPSANGSE gets no NAPIPSANGSE key at all, not an empty
				// list.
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
						// Every detail row goes through the same read, decrypt and write-back
						// sequence as GYEYAKJA above.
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
						
						list2.add(listMap2); //납입상세 하나를 저장한 Map을 ArrayList에 add
					}
					listMap.put("NAPIPSANGSE", list2); //납입상세 정보(List<Map> 형식)을 계약사항 하나 Map에 저장
				}
				
				list.add(listMap); //계약사항 하나를 저장한 Map을 정액 계약사항 ArrayList에 저장
			}
			
			map.put("JEONGAEKHYEONG", list); //정액 계약사항(List<Map> 형식)을 스크래핑 데이터 Map에 저장
		}

		//실손 계약사항
		parent = jxp.getElement("//SILSONHYEONG");
		// This section's contract rows hold only five fields and no decrypted field, but their
		// detail rows still decrypt PIBOHUMJA.
		if(parent != null) {
			list = new ArrayList<Map<String, Object>>(); 
			
			// With zero LIST children the loop is skipped and an empty list is still stored under
			// SILSONHYEONG.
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
						// Detail fields here differ from the JEONGAEKHYEONG ones. A caller reading
						// SILSONGUBUN or BOJANGJONGRYOIL from the other section will find no such
						// key.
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
						
						list2.add(listMap2); //납입상세 하나를 저장한 Map을 ArrayList에 add
					}
					listMap.put("NAPIPSANGSE", list2); //납입상세 정보(List<Map> 형식)을 계약사항 하나 Map에 저장
				}
				
				list.add(listMap); //계약사항 하나를 저장한 Map을 실손 계약사항 ArrayList에 저장
			}

			map.put("SILSONHYEONG", list); //실손 계약사항(List<Map> 형식)을 스크래핑 데이터 Map에 저장
			// Both returns give back the same map, so a response lacking either section still
			// delivers the header values and any JEONGAEKHYEONG list already built.
			return map;
		}
		return map;
	}
}
