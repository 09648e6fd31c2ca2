/*
 * Turns one scraped XML response into nested Java maps and checks whether the scrape succeeded.
 * xmlToMap first copies thirteen header values, each taken from the VALUE attribute of the element
 * found by the path //NAME. It then walks seven report sections; each found section becomes a map
 * of field names to VALUE attributes, and each set of repeated "리스트" children becomes a list of
 * maps, some nested one level deeper. validateResponse reads the INQNORMALPE and ERRMSG entries
 * that xmlToMap stores, so it works on that method's result and throws unless the status is "P".
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Declares no fields of its own; both methods keep all their working state in arguments and local
 * variables, so nothing is carried from one call to the next here.
 */
public class Parser0083_1 extends AbstractParser{

	/**
	 * Returns normally only when the INQNORMALPE entry equals "P" exactly. A missing key, a null
	 * value or any other text, including a lowercase "p", throws. The exception message is the
	 * ERRMSG entry when it is non-null and non-empty, otherwise a fixed Korean message saying an
	 * error occurred during scraping. For example, status "E" with ERRMSG "" produces the fixed
	 * message.
	 */
	public void validateResponse(Map<String,Object> resMap) throws Exception{
		// Read before the status check so the same value can become the exception message; the
		// cast requires the ERRMSG entry to be a String or null.
		String ERRMSG = (String)resMap.get("ERRMSG");
		// The literal comes first, so a null status compares false and leads to the intended
		// exception rather than a NullPointerException.
		if(!"P".equals(resMap.get("INQNORMALPE"))){
			//스크래핑 중 오류 발생
			throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}
	
	/**
	 * Builds the result in document order: header fields first, then 기업개황, 경영진현황, 주요주주현황, 관계회사,
	 * 거래처현황, 브리핑 and 월별신용공여추이. A section key is written only when its element is found, so callers
	 * must allow for absent sections. Inside a found section every listed field key is present and
	 * holds "" when its child element is absent. Nested list keys such as 경영규모 or 주요경력사항 appear
	 * only when their wrapper element exists.
	 */
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception{
		// Every value at every level comes from this one attribute name; element text is never
		// read.
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		// Top-level keys end up as the thirteen header names plus at most seven section names.
		Map<String, Object> map = new HashMap<String, Object>();
		// Header values are stored with no null check on the element, unlike the section fields
		// below, so a missing header stores whatever getAttribute gives for that path instead of
		// the "" default.
		map.put("INQNORMALPE",jxp.getAttribute("//INQNORMALPE",VALUE_ATTRIBUTE_NAME));
		map.put("SPECIALCODE",jxp.getAttribute("//SPECIALCODE",VALUE_ATTRIBUTE_NAME));
		map.put("MODULE",jxp.getAttribute("//MODULE",VALUE_ATTRIBUTE_NAME));
		map.put("INUSERID",jxp.getAttribute("//INUSERID",VALUE_ATTRIBUTE_NAME));
		map.put("INSEARCHGUBUN",jxp.getAttribute("//INSEARCHGUBUN",VALUE_ATTRIBUTE_NAME));
		map.put("INSEARCHNAME",jxp.getAttribute("//INSEARCHNAME",VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG",jxp.getAttribute("//ERRMSG",VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY",jxp.getAttribute("//TRANSKEY",VALUE_ATTRIBUTE_NAME));
		map.put("USERIP",jxp.getAttribute("//USERIP",VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT",jxp.getAttribute("//USERPORT",VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM",jxp.getAttribute("//SCRAPPCNM",VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP",jxp.getAttribute("//SCRAPIP",VALUE_ATTRIBUTE_NAME));
		map.put("RESTYPE",jxp.getAttribute("//RESTYPE",VALUE_ATTRIBUTE_NAME));

		// These variables serve the outer level of each section and are reassigned section by
		// section, so none of them keeps a meaning beyond the block that last set it.
		Element parent = null;
		Element child = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;
		
		// The variables ending in 2 hold the nested level, meaning a list inside a section or
		// inside one row, so a nested list can be filled while the outer row map is still open.
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		Element parent2 = null;
		Element child2 = null;
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> listMap2 = null;
	
		/* 기업개황 */
		parent = jxp.getElement("//기업개황"); 
		// A fresh map per section keeps sections from sharing storage; if tmpMap were reused, 기업개황
		// and a later section such as 거래처현황 would be one object and each would show the other's
		// keys.
		tmpMap = new HashMap<String, Object>();
		// When the section element is absent, no 기업개황 key is written and the empty tmpMap is
		// simply dropped.
		if(parent!=null){
			//기업체명
			child = jxp.getElement(parent, "기업체명");  
			// Every field here follows one rule: look up the named child directly under the
			// section element and store its VALUE attribute, or "" when the child is absent.
			tmpMap.put("기업체명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//영문기업체명
			child = jxp.getElement(parent, "영문기업체명");  
			tmpMap.put("영문기업체명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//사업자번호
			child = jxp.getElement(parent, "사업자번호");  
			tmpMap.put("사업자번호", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//법인및주민번호
			child = jxp.getElement(parent, "법인및주민번호");  
			tmpMap.put("법인및주민번호", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//대표자명
			child = jxp.getElement(parent, "대표자명");  
			tmpMap.put("대표자명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//종업원수
			child = jxp.getElement(parent, "종업원수");  
			tmpMap.put("종업원수", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//설립형태
			child = jxp.getElement(parent, "설립형태");  
			tmpMap.put("설립형태", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//설립일자
			child = jxp.getElement(parent, "설립일자");  
			tmpMap.put("설립일자", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//기업형태
			child = jxp.getElement(parent, "기업형태");  
			tmpMap.put("기업형태", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//기업규모
			child = jxp.getElement(parent, "기업규모");  
			tmpMap.put("기업규모", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//전화번호
			child = jxp.getElement(parent, "전화번호");  
			tmpMap.put("전화번호", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//팩스번호
			child = jxp.getElement(parent, "팩스번호");  
			tmpMap.put("팩스번호", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//홈페이지
			child = jxp.getElement(parent, "홈페이지");  
			tmpMap.put("홈페이지", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//이메일
			child = jxp.getElement(parent, "이메일");  
			tmpMap.put("이메일", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//결산월
			child = jxp.getElement(parent, "결산월");  
			tmpMap.put("결산월", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//기업공개일자
			child = jxp.getElement(parent, "기업공개일자");  
			tmpMap.put("기업공개일자", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//도로명주소
			child = jxp.getElement(parent, "도로명주소");  
			tmpMap.put("도로명주소", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//지번주소
			child = jxp.getElement(parent, "지번주소");  
			tmpMap.put("지번주소", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//업종명
			child = jxp.getElement(parent, "업종명");  
			tmpMap.put("업종명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//주요제품
			child = jxp.getElement(parent, "주요제품");  
			tmpMap.put("주요제품", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//무역업허가번호
			child = jxp.getElement(parent, "무역업허가번호");  
			tmpMap.put("무역업허가번호", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//소속그룹
			child = jxp.getElement(parent, "소속그룹");  
			tmpMap.put("소속그룹", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//주채권기관
			child = jxp.getElement(parent, "주채권기관");  
			tmpMap.put("주채권기관", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//당좌거래은행
			child = jxp.getElement(parent, "당좌거래은행");  
			tmpMap.put("당좌거래은행", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//휴폐업정보
			child = jxp.getElement(parent, "휴폐업정보");  
			tmpMap.put("휴폐업정보", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//법인등기정보
			child = jxp.getElement(parent, "법인등기정보");  
			tmpMap.put("법인등기정보", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			//경영규모
			parent2 = jxp.getElement(parent,"경영규모");
			if(parent2!=null){
				// Created anew for each wrapper element; because list2 is later reassigned for
				// other sections, a shared list would mix rows from unrelated sections.
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "리스트");
				// One map per "리스트" child, in the order getElements returns them. For example,
				// three children give a three-entry list whose maps each carry the seven keys
				// below, with "" for any missing value.
				for(int j=0;j<listElement2.length;j++){
					listMap2 = new HashMap<String, Object>();
					//결산기준일자	
					child2 = jxp.getElement(listElement2[j], "결산기준일자");
					listMap2.put("결산기준일자", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//총자산
					child2 = jxp.getElement(listElement2[j], "총자산");
					listMap2.put("총자산", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//납입자본금	
					child2 = jxp.getElement(listElement2[j], "납입자본금");
					listMap2.put("납입자본금", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//자본총계.
					child2 = jxp.getElement(listElement2[j], "자본총계");
					listMap2.put("자본총계", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//매출액
					child2 = jxp.getElement(listElement2[j], "매출액");
					listMap2.put("매출액", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//영업이익
					child2 = jxp.getElement(listElement2[j], "영업이익");
					listMap2.put("영업이익", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//순이익
					child2 = jxp.getElement(listElement2[j], "순이익");
					listMap2.put("순이익", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));

					list2.add(listMap2);
				}
				// Written only when the 경영규모 wrapper exists; if getElements returns no elements
				// the key still holds an empty list.
				tmpMap.put("경영규모", list2);
			}
			
			// Inside the null check, so the 기업개황 key appears only when that element was found.
			map.put("기업개황", tmpMap);
		}
		/* 기업개황 end */

		/* 경영진현황 */
		parent = jxp.getElement("//경영진현황/경영진현황리스트"); 
		// The path selects the inner list element directly, so rows are read straight from it and
		// the outer 경영진현황 element is never inspected on its own.
		tmpMap = new HashMap<String, Object>();
		if(parent!=null){
			// Collects one map per executive row; list is reassigned for each list-style section,
			// so every section stores its own list.
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "리스트");
			// Each pass builds a row of nineteen string keys, filled from the named children of
			// that one 리스트 element.
			for(int i=0;i<listElement.length;i++){
				listMap = new HashMap<String, Object>();

				//구분
				child = jxp.getElement(listElement[i], "구분");  
				listMap.put("구분", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//성명
				child = jxp.getElement(listElement[i], "성명");  
				listMap.put("성명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//등기여부
				child = jxp.getElement(listElement[i], "등기여부");  
				listMap.put("등기여부", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//직위
				child = jxp.getElement(listElement[i], "직위");  
				listMap.put("직위", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//담당업무
				child = jxp.getElement(listElement[i], "담당업무");  
				listMap.put("담당업무", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//근속년수
				child = jxp.getElement(listElement[i], "근속년수");  
				listMap.put("근속년수", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//경영실권자와의관계
				child = jxp.getElement(listElement[i], "경영실권자와의관계");  
				listMap.put("경영실권자와의관계", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//주식
				child = jxp.getElement(listElement[i], "주식");  
				listMap.put("주식", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//스톡옵션
				child = jxp.getElement(listElement[i], "스톡옵션");  
				listMap.put("스톡옵션", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//성명및직위
				child = jxp.getElement(listElement[i], "성명및직위");  
				listMap.put("성명및직위", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//생년월일
				child = jxp.getElement(listElement[i], "생년월일");  
				listMap.put("생년월일", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//지번거주지
				child = jxp.getElement(listElement[i], "지번거주지");  
				listMap.put("지번거주지", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//도로명거주지
				child = jxp.getElement(listElement[i], "도로명거주지");  
				listMap.put("도로명거주지", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//지번주소지
				child = jxp.getElement(listElement[i], "지번주소지");  
				listMap.put("지번주소지", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//도로명주소지
				child = jxp.getElement(listElement[i], "도로명주소지");  
				listMap.put("도로명주소지", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//상훈
				child = jxp.getElement(listElement[i], "상훈");  
				listMap.put("상훈", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//경영실권자와의관계
				child = jxp.getElement(listElement[i], "경영실권자와의관계");  
				listMap.put("경영실권자와의관계", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//출신학교
				child = jxp.getElement(listElement[i], "출신학교");  
				listMap.put("출신학교", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//자격증
				child = jxp.getElement(listElement[i], "자격증");  
				listMap.put("자격증", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//주요경력사항
				parent2 = jxp.getElement(listElement[i], "주요경력사항");  
				// Career history is a list nested in each executive row, so a row without 주요경력사항
				// has no such key while rows that have it carry their own list.
				if(parent2!=null){
					// Created per row; reusing one list across rows would make every executive
					// show the combined career entries of all rows.
					list2 = new ArrayList<Map<String, Object>>();
					listElement2 = jxp.getElements(parent2, "리스트");
					for(int j=0;j<listElement2.length;j++){
						listMap2 = new HashMap<String, Object>();
						//기간
						child2 = jxp.getElement(listElement2[j], "기간");
						listMap2.put("기간", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
						//근무기업
						child2 = jxp.getElement(listElement2[j], "근무기업");
						listMap2.put("근무기업", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
						//근무업종
						child2 = jxp.getElement(listElement2[j], "근무업종");
						listMap2.put("근무업종", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
						//최종직위
						child2 = jxp.getElement(listElement2[j], "최종직위");
						listMap2.put("최종직위", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
						//담당업무
						child2 = jxp.getElement(listElement2[j], "담당업무");
						listMap2.put("담당업무", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));

						list2.add(listMap2);
					}
					// Each career entry holds five keys; 담당업무 here belongs to the career entry and
					// is separate from the row's own 담당업무 value.
					listMap.put("주요경력사항", list2);
				}
				// Rows keep document order, and a 리스트 element with none of the expected children
				// still yields a row whose values are all "".
				list.add(listMap);
			}
			// The list is wrapped under the same name as its XML element, so callers reach rows
			// through the 경영진현황 map and then its 경영진현황리스트 entry.
			tmpMap.put("경영진현황리스트", list);
			map.put("경영진현황", tmpMap);
		}
		/* 경영진현황 end */
		/* 주요주주현황 */
		parent = jxp.getElement("//주요주주현황/주요주주현황리스트"); 
		// Same single-path pattern as the executive section: the path names the inner list
		// element, and the whole section is left out when that element is absent.
		tmpMap = new HashMap<String, Object>();
		if(parent!=null){
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "리스트");
			// Each shareholder row yields ten string fields and has no nested list.
			for(int i=0;i<listElement.length;i++){
				listMap = new HashMap<String, Object>();

				//주주명
				child = jxp.getElement(listElement[i], "주주명");  
				listMap.put("주주명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//구분
				child = jxp.getElement(listElement[i], "구분");  
				listMap.put("구분", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//소유주식주보통주
				child = jxp.getElement(listElement[i], "소유주식주보통주");  
				listMap.put("소유주식주보통주", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//소유주식주우선주
				child = jxp.getElement(listElement[i], "소유주식주우선주");  
				listMap.put("소유주식주우선주", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//소유주식주합계
				child = jxp.getElement(listElement[i], "소유주식주합계");  
				listMap.put("소유주식주합계", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//지분율보통주
				child = jxp.getElement(listElement[i], "지분율보통주");  
				listMap.put("지분율보통주", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//지분율우선주
				child = jxp.getElement(listElement[i], "지분율우선주");  
				listMap.put("지분율우선주", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//지분율합계
				child = jxp.getElement(listElement[i], "지분율합계");  
				listMap.put("지분율합계", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//경영실권자와의관계
				child = jxp.getElement(listElement[i], "경영실권자와의관계");  
				listMap.put("경영실권자와의관계", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//회사와의관계
				child = jxp.getElement(listElement[i], "회사와의관계");  
				listMap.put("회사와의관계", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				
				list.add(listMap);
			}
			// Wrapped as 주요주주현황리스트 inside 주요주주현황, mirroring the XML path just as the executive
			// section does.
			tmpMap.put("주요주주현황리스트", list);
			map.put("주요주주현황", tmpMap);
		}
		/* 주요주주현황 end */

		/* 관계회사 */
		parent = jxp.getElement("//관계회사/관계회사리스트"); 
		// Affiliated companies follow the same single-level pattern, with nine string fields per
		// row.
		tmpMap = new HashMap<String, Object>();
		if(parent!=null){
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "리스트");
			for(int i=0;i<listElement.length;i++){
				listMap = new HashMap<String, Object>();

				//기업명
				child = jxp.getElement(listElement[i], "기업명");  
				listMap.put("기업명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//사업내용
				child = jxp.getElement(listElement[i], "사업내용");  
				listMap.put("사업내용", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//관계내용
				child = jxp.getElement(listElement[i], "관계내용");  
				listMap.put("관계내용", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//지분율
				child = jxp.getElement(listElement[i], "지분율");  
				listMap.put("지분율", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//결산년도
				child = jxp.getElement(listElement[i], "결산년도");  
				listMap.put("결산년도", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//자본금
				child = jxp.getElement(listElement[i], "자본금");  
				listMap.put("자본금", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//자산총계
				child = jxp.getElement(listElement[i], "자산총계");  
				listMap.put("자산총계", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//매출액
				child = jxp.getElement(listElement[i], "매출액");  
				listMap.put("매출액", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//순이익
				child = jxp.getElement(listElement[i], "순이익");  
				listMap.put("순이익", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				
				list.add(listMap);
			}
			// The section map holds only this one list key, so callers need two lookups to reach
			// the rows.
			tmpMap.put("관계회사리스트", list);
			map.put("관계회사", tmpMap);
		}
		/* 관계회사 end */

		/* 거래처현황 */
		parent = jxp.getElement("//거래처현황"); 
		// Unlike the list-style sections, this section element is looked up itself and its two
		// sub-lists are read from named children beneath it.
		tmpMap = new HashMap<String, Object>();
		if(parent!=null){
			/* 구매처현황 */
			parent2 = jxp.getElement(parent,"구매처현황");
			if(parent2!=null){
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "리스트");
				for(int j=0;j<listElement2.length;j++){
					listMap2 = new HashMap<String, Object>();
					//기업명
					child2 = jxp.getElement(listElement2[j], "기업명");
					listMap2.put("기업명", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//사업자번호
					child2 = jxp.getElement(listElement2[j], "사업자번호");
					listMap2.put("사업자번호", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//대표자명
					child2 = jxp.getElement(listElement2[j], "대표자명");
					listMap2.put("대표자명", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//거래비중
					child2 = jxp.getElement(listElement2[j], "거래비중");
					listMap2.put("거래비중", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//결산년도
					child2 = jxp.getElement(listElement2[j], "결산년도");
					listMap2.put("결산년도", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//자본금
					child2 = jxp.getElement(listElement2[j], "자본금");
					listMap2.put("자본금", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//자산총계
					child2 = jxp.getElement(listElement2[j], "자산총계");
					listMap2.put("자산총계", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//매출액
					child2 = jxp.getElement(listElement2[j], "매출액");
					listMap2.put("매출액", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//순이익
					child2 = jxp.getElement(listElement2[j], "순이익");
					listMap2.put("순이익", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
						
					list2.add(listMap2);
				}
				// Each sub-list key is present only when its wrapper exists; a found 거래처현황 with
				// neither wrapper is stored as an empty map.
				tmpMap.put("구매처현황", list2);
			}
			/* 판매처현황 */
			parent2 = jxp.getElement(parent,"판매처현황");
			if(parent2!=null){
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "리스트");
				for(int j=0;j<listElement2.length;j++){
					listMap2 = new HashMap<String, Object>();
					//기업명
					child2 = jxp.getElement(listElement2[j], "기업명");
					listMap2.put("기업명", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//사업자번호
					child2 = jxp.getElement(listElement2[j], "사업자번호");
					listMap2.put("사업자번호", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//대표자명
					child2 = jxp.getElement(listElement2[j], "대표자명");
					listMap2.put("대표자명", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//거래비중
					child2 = jxp.getElement(listElement2[j], "거래비중");
					listMap2.put("거래비중", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//결산년도
					child2 = jxp.getElement(listElement2[j], "결산년도");
					listMap2.put("결산년도", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//자본금
					child2 = jxp.getElement(listElement2[j], "자본금");
					listMap2.put("자본금", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//자산총계
					child2 = jxp.getElement(listElement2[j], "자산총계");
					listMap2.put("자산총계", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//매출액
					child2 = jxp.getElement(listElement2[j], "매출액");
					listMap2.put("매출액", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//순이익
					child2 = jxp.getElement(listElement2[j], "순이익");
					listMap2.put("순이익", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
						
					list2.add(listMap2);
				}
				tmpMap.put("판매처현황", list2);
			}
			// Written once both sub-lists are done, so the section map already holds whichever of
			// them were found.
			map.put("거래처현황", tmpMap);
		}
		/* 거래처현황 end */

		/* 브리핑 */
		parent = jxp.getElement("//브리핑"); 
		// The briefing section groups four independent sub-lists, each optional and each with its
		// own short set of row fields.
		tmpMap = new HashMap<String, Object>();
		if(parent!=null){
			/* 기업신용등급 */
			parent2 = jxp.getElement(parent,"기업신용등급");
			if(parent2!=null){
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "리스트");
				for(int j=0;j<listElement2.length;j++){
					listMap2 = new HashMap<String, Object>();
					//등급
					child2 = jxp.getElement(listElement2[j], "등급");
					listMap2.put("등급", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//평가일자
					child2 = jxp.getElement(listElement2[j], "평가일자");
					listMap2.put("평가일자", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//재무기준일자
					child2 = jxp.getElement(listElement2[j], "재무기준일자");
					listMap2.put("재무기준일자", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//등급구분
					child2 = jxp.getElement(listElement2[j], "등급구분");
					listMap2.put("등급구분", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					
					list2.add(listMap2);
				}
				tmpMap.put("기업신용등급", list2);
			}
			/* 주요신용정보 */
			parent2 = jxp.getElement(parent,"주요신용정보");
			if(parent2!=null){
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "리스트");
				for(int j=0;j<listElement2.length;j++){
					listMap2 = new HashMap<String, Object>();
					//신용정보명
					child2 = jxp.getElement(listElement2[j], "신용정보명");
					listMap2.put("신용정보명", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//신용정보상태
					child2 = jxp.getElement(listElement2[j], "신용정보상태");
					listMap2.put("신용정보상태", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//신용정보일자
					child2 = jxp.getElement(listElement2[j], "신용정보일자");
					listMap2.put("신용정보일자", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					
					list2.add(listMap2);
				}
				tmpMap.put("주요신용정보", list2);
			}
			/* 주요재무상태표 */
			parent2 = jxp.getElement(parent,"주요재무상태표");
			if(parent2!=null){
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "리스트");
				for(int j=0;j<listElement2.length;j++){
					listMap2 = new HashMap<String, Object>();
					//결산년도
					child2 = jxp.getElement(listElement2[j], "결산년도");
					listMap2.put("결산년도", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//자산총계
					child2 = jxp.getElement(listElement2[j], "자산총계");
					listMap2.put("자산총계", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//부채총계
					child2 = jxp.getElement(listElement2[j], "부채총계");
					listMap2.put("부채총계", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//자본총계
					child2 = jxp.getElement(listElement2[j], "자본총계");
					listMap2.put("자본총계", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					
					list2.add(listMap2);
				}
				tmpMap.put("주요재무상태표", list2);
			}
			/* 주요손익계산서 */
			parent2 = jxp.getElement(parent,"주요손익계산서");
			if(parent2!=null){
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "리스트");
				for(int j=0;j<listElement2.length;j++){
					listMap2 = new HashMap<String, Object>();
					//결산년도
					child2 = jxp.getElement(listElement2[j], "결산년도");
					listMap2.put("결산년도", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//매출액
					child2 = jxp.getElement(listElement2[j], "매출액");
					listMap2.put("매출액", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//영업이익
					child2 = jxp.getElement(listElement2[j], "영업이익");
					listMap2.put("영업이익", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					//당기순이익
					child2 = jxp.getElement(listElement2[j], "당기순이익");
					listMap2.put("당기순이익", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
					
					list2.add(listMap2);
				}
				tmpMap.put("주요손익계산서", list2);
			}
			// Stored even when none of the four wrappers was found, in which case the value is an
			// empty map.
			map.put("브리핑", tmpMap);
		}
		/* 브리핑 end */

		/* 월별신용공여추이 */
		parent = jxp.getElement("//월별신용공여추이/월별신용공여추이리스트"); 
		// This last section is a two-level list: institutions at the outer level and monthly
		// amounts inside each one.
		tmpMap = new HashMap<String, Object>();
		if(parent!=null){
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "리스트");
			// Each institution row gets 금융기관 and 금융기관명, plus its own 월별추이 list when that wrapper
			// exists.
			for(int i=0;i<listElement.length;i++){
				listMap = new HashMap<String, Object>();
				//금융기관
				child = jxp.getElement(listElement[i], "금융기관");  
				listMap.put("금융기관", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				//금융기관명
				child = jxp.getElement(listElement[i], "금융기관명");  
				listMap.put("금융기관명", child==null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
				/* 월별추이 */
				parent2 = jxp.getElement(listElement[i], "월별추이");
				// For example, an institution whose 월별추이 has twelve 리스트 children gets a
				// twelve-entry list, each entry holding 추이일자 and 추이금액.
				if(parent2!=null){
					list2 = new ArrayList<Map<String, Object>>();
					listElement2 = jxp.getElements(parent2, "리스트");
					for(int j=0;j<listElement2.length;j++){
						listMap2 = new HashMap<String, Object>();
						//추이일자
						child2 = jxp.getElement(listElement2[j], "추이일자");
						listMap2.put("추이일자", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
						//추이금액
						child2 = jxp.getElement(listElement2[j], "추이금액");
						listMap2.put("추이금액", child2==null ? "" : jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME));
							
						list2.add(listMap2);
					}
					listMap.put("월별추이", list2);
				}
				list.add(listMap);
			}
			// After this last section the map is returned with whichever sections were found; no
			// status check runs here, since that is left to validateResponse.
			tmpMap.put("월별신용공여추이리스트", list);
			map.put("월별신용공여추이", tmpMap);
		}
		/* 월별신용공여추이 end */
		return map;
	
	}
}
