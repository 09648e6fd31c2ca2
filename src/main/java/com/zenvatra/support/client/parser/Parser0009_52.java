/*
 * Parses a scraped XML response into a nested Map and checks whether the scrape succeeded.
 * xmlToMap reads the VALUE attribute of the PRINT element: "Y" or "D" goes to xmlToMap2, and every
 * other value goes to the inherited AbstractParser conversion. xmlToMap2 copies top-level VALUE
 * attributes, then builds nested maps for the ORIGINALCOPY, ABSTRACTCOPY/LISTLOOP and FILEINFOLIST
 * sections, where each repeated LIST element becomes one map inside a List stored under the key
 * "LISTLOOP". Fields passed through decrypt are also written back into the XML tree, so the
 * JXParser holds the decrypted text after the call. validateResponse then reads INQNORMALPE and
 * ERRMSG from the resulting map and throws unless the status is "P".
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * <pre>
 *
 * 보증기관 담보설정정보 파서
 *
 * <pre>
 */
public class Parser0009_52 extends AbstractParser {


	/*
	 * (non-Javadoc)
	 * @see com.zenvatra.support.client.parser.AbstractParser#validateResponse(java.util.Map)
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {

		// ERRMSG is read before the status check so it can become the exception message; Map.get
		// gives null when the key is absent.
		String ERRMSG = (String)resMap.get("ERRMSG");

		// The literal comes first in equals, so a null or missing INQNORMALPE does not throw a
		// NullPointerException here; it counts as a failure like any value other than exactly "P".
		if( !"P".equals( resMap.get("INQNORMALPE") ) ){
			// A null or empty ERRMSG falls back to the fixed Korean message, so the thrown
			// exception always carries some text.
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}


	/**
	 * Chooses the conversion path from the PRINT flag. The XML is handed on unchanged, so the
	 * chosen method sees the whole document.
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception{
		String VALUE_ATTRIBUTE_NAME = "VALUE";

		Map<String, Object> map = null;

		// "N", "V" and any unknown or absent value all reach super.xmlToMap; only "Y" and "D"
		// change the result. For example, PRINT VALUE="D" goes to xmlToMap2, and VALUE="X" goes to
		// the inherited parser.
		if( "N".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) || "V".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) ){
			map = super.xmlToMap(jxp);
		}else if( "Y".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) || "D".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) ){
			map = xmlToMap2(jxp);
		}else {
			map = super.xmlToMap(jxp);
		}

		return map;
	}

	/**
	 * Builds the result map by hand. A section missing from the XML leaves its key out of rtnMap
	 * entirely. A missing leaf element inside a section that is present becomes "". Top-level
	 * "//NAME" lookups store whatever getAttribute returns for an absent node.
	 */
	public Map<String, Object> xmlToMap2(JXParser jxp) throws Exception{

		String VALUE_ATTRIBUTE_NAME = "VALUE";

		Map<String,Object> rtnMap = new HashMap<String,Object>();

		// The status and error fields are stored first, under the same keys that validateResponse
		// reads from this map.
		rtnMap.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("PRINT", jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("DISTINCTNUMBER", jxp.getAttribute("//DISTINCTNUMBER", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("CHECKRESULTYN", jxp.getAttribute("//CHECKRESULTYN", VALUE_ATTRIBUTE_NAME));

		rtnMap.put("REQSTNO", jxp.getAttribute("//REQSTNO", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTDT", jxp.getAttribute("//REQSTDT", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("CVPLNO", jxp.getAttribute("//CVPLNO", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("NCTRID", jxp.getAttribute("//NCTRID", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("RSCODE", jxp.getAttribute("//RSCODE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTSECODE", jxp.getAttribute("//REQSTSECODE", VALUE_ATTRIBUTE_NAME));

		rtnMap.put("ISSUNBFPS", jxp.getAttribute("//ISSUNBFPS", VALUE_ATTRIBUTE_NAME));

		//첨부파일
		rtnMap.put("XMLFILENM1", jxp.getAttribute("//XMLFILENM1", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILENM2", jxp.getAttribute("//XMLFILENM2", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILEDATA1", jxp.getAttribute("//XMLFILEDATA1", VALUE_ATTRIBUTE_NAME));
		// XMLFILEDATA2 is read with getValue, the element's text, rather than its VALUE attribute,
		// unlike XMLFILEDATA1 on the line above.
		rtnMap.put("XMLFILEDATA2", jxp.getValue("//XMLFILEDATA2"));
		rtnMap.put("ISSUEAREA", jxp.getAttribute("//ISSUEAREA", VALUE_ATTRIBUTE_NAME));

		Element 	parent = null;
		Element 	parent2 = null;
		Element 	child2 = null;
		Element 	element = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> tmpMap2 = null;
		Map<String, Object> listMap2 = null;
		String  dec = null;

		/** 원부등본*/
		parent = jxp.getElement("//ORIGINALCOPY");

		// A fresh map is made for each section because tmpMap is reused. Otherwise a later section
		// would write into the map already stored under an earlier key in rtnMap.
		tmpMap = new HashMap<String, Object>();

		if (parent != null) {
			/** 차량번호*/
			element = jxp.getElement(parent, "CARREGNO");
			// Each leaf follows the same rule: a missing child element gives "", and a present one
			// gives its VALUE attribute.
			tmpMap.put("CARREGNO", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 제원관리번호*/
			element = jxp.getElement(parent, "SPMNNO");
			tmpMap.put("SPMNNO", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 차명*/
			element = jxp.getElement(parent, "CARNAME");
			tmpMap.put("CARNAME", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 형식*/
			element = jxp.getElement(parent, "CARMODEL");
			tmpMap.put("CARMODEL", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 차대번호*/
			element = jxp.getElement(parent, "VINO");
			tmpMap.put("VINO", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 원동기형식*/
			element = jxp.getElement(parent, "MTRSFOMNM");
			tmpMap.put("MTRSFOMNM", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 용도*/
			element = jxp.getElement(parent, "CARUSE");
			tmpMap.put("CARUSE", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 연식*/
			element = jxp.getElement(parent, "MODELYEAR");
			tmpMap.put("MODELYEAR", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 색상*/
			element = jxp.getElement(parent, "COLOR");
			tmpMap.put("COLOR", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 최초등록구분*/
			element = jxp.getElement(parent, "REGISTGUBUN");
			tmpMap.put("REGISTGUBUN", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 최초등록일*/
			element = jxp.getElement(parent, "FRSTREGDATE");
			tmpMap.put("FRSTREGDATE", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 세부유형*/
			element = jxp.getElement(parent, "DETAILTYPE");
			tmpMap.put("DETAILTYPE", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 제작연월*/
			element = jxp.getElement(parent, "MAKEDATE");
			tmpMap.put("MAKEDATE", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 소유자성명*/
			element = jxp.getElement(parent, "MBERNAME");
			// The raw value is stored first and then replaced by the decrypt result. The same
			// plaintext is written back to the element with setAttribute, so later readers of jxp
			// see the decrypted text rather than the original.
			tmpMap.put("MBERNAME", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
			tmpMap.put("MBERNAME", dec = decrypt((String)tmpMap.get("MBERNAME")));
			jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

			/** 소유자주민등록번호*/
			element = jxp.getElement(parent, "REGSENO");
			tmpMap.put("REGSENO", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
			// Same decrypt-and-write-back step as the owner name, applied to the owner
			// registration number.
			tmpMap.put("REGSENO", dec = decrypt((String)tmpMap.get("REGSENO")));
			jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

			/** 사용본거지*/
			element = jxp.getElement(parent, "CARADDRESS");
			tmpMap.put("CARADDRESS", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
			// The address is decrypted and written back in the same way; the neighbouring fields
			// are copied as read.
			tmpMap.put("CARADDRESS", dec = decrypt((String)tmpMap.get("CARADDRESS")));
			jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

			/** 보험가입유효일자*/
			element = jxp.getElement(parent, "INSVALIDDATE");
			tmpMap.put("INSVALIDDATE", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 최종 변경상세*/
			parent2 = jxp.getElement(parent, "DETAIL");

			// DETAIL is stored only when both DETAIL and its LISTLOOP child exist. Otherwise
			// ORIGINALCOPY has no DETAIL key at all, rather than an empty list.
			tmpMap2 = new HashMap<String, Object>();

			if (parent2 != null &&  jxp.getElement(parent2, "LISTLOOP") != null) {
				parent2 = jxp.getElement(parent2, "LISTLOOP");

				list2 = new ArrayList<Map<String,Object>>();
				listElement2 = jxp.getElements(parent2, "LIST");

				// One row map is built per LIST element, in the order getElements returns them,
				// and list2 keeps that order.
				for (int j = 0; j < listElement2.length; j++) {
					listMap2 = new HashMap<String, Object>();

					/** 주번*/
					child2 = jxp.getElement(listElement2[j], "MAINNO");
					listMap2.put("MAINNO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 부번*/
					child2 = jxp.getElement(listElement2[j], "SUBNO");
					listMap2.put("SUBNO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 변경내용*/
					child2 = jxp.getElement(listElement2[j], "DESINFO");
					listMap2.put("DESINFO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 소유자주민등록번호*/
					child2 = jxp.getElement(listElement2[j], "REGSENO");
					listMap2.put("REGSENO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					// Only REGSENO is decrypted in each change row, and the plaintext is written
					// back into that row's XML element.
					listMap2.put("REGSENO", dec = decrypt((String)listMap2.get("REGSENO")));
					jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

					/** 등록일*/
					child2 = jxp.getElement(listElement2[j], "REGDATE");
					listMap2.put("REGDATE", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 접수번호*/
					child2 = jxp.getElement(listElement2[j], "ACCEPTNO");
					listMap2.put("ACCEPTNO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));


					list2.add(listMap2);
				}

				tmpMap2.put("LISTLOOP", list2);

				// The resulting shape is ORIGINALCOPY → DETAIL → LISTLOOP → List of row maps.
				tmpMap.put("DETAIL", tmpMap2);
			}

			// ORIGINALCOPY is stored whenever its element exists, even if every child was missing
			// and all values are "".
			rtnMap.put("ORIGINALCOPY", tmpMap);
		}

		/** 말소사항*/
		parent = jxp.getElement("//ABSTRACTCOPY/LISTLOOP");

		tmpMap = new HashMap<String, Object>();

		if (parent != null) {
			list = new ArrayList<Map<String,Object>>();
			listElement = jxp.getElements(parent, "LIST");

			// Each LIST becomes one row. For example, two LIST elements give a LISTLOOP list of
			// size 2, each entry holding the fields below plus any ABSDETAIL or JOINSAVE sub-map.
			for (int i = 0; i < listElement.length; i++) {
				listMap = new HashMap<String, Object>();

				/** 말소등록번호*/
				element = jxp.getElement(listElement[i], "SCLDGRNO");
				listMap.put("SCLDGRNO", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

				/** 저당권설정등록번호*/
				element = jxp.getElement(listElement[i], "MRTGRQRCNO");
				listMap.put("MRTGRQRCNO", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

				/** 저당권자*/
				element = jxp.getElement(listElement[i], "MRTENAME");
				listMap.put("MRTENAME", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
				// Six name and address fields for the mortgagee, owner and debtor are each
				// decrypted and written back into their XML elements. The numbers and dates are
				// copied as read.
				listMap.put("MRTENAME", dec = decrypt((String)listMap.get("MRTENAME")));
				jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

				/** 저당권자주소*/
				element = jxp.getElement(listElement[i], "MRTEADDRESS");
				listMap.put("MRTEADDRESS", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
				listMap.put("MRTEADDRESS", dec = decrypt((String)listMap.get("MRTEADDRESS")));
				jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

				/** 차주*/
				element = jxp.getElement(listElement[i], "OWNERNAME");
				listMap.put("OWNERNAME", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
				listMap.put("OWNERNAME", dec = decrypt((String)listMap.get("OWNERNAME")));
				jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

				/** 차주주소*/
				element = jxp.getElement(listElement[i], "OWNERADDRESS");
				listMap.put("OWNERADDRESS", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
				listMap.put("OWNERADDRESS", dec = decrypt((String)listMap.get("OWNERADDRESS")));
				jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

				/** 채무자*/
				element = jxp.getElement(listElement[i], "DEBTRNAME");
				listMap.put("DEBTRNAME", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
				listMap.put("DEBTRNAME", dec = decrypt((String)listMap.get("DEBTRNAME")));
				jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

				/** 채무자주소*/
				element = jxp.getElement(listElement[i], "DEBTRADDRESS");
				listMap.put("DEBTRADDRESS", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));
				listMap.put("DEBTRADDRESS", dec = decrypt((String)listMap.get("DEBTRADDRESS")));
				jxp.setAttribute(element, VALUE_ATTRIBUTE_NAME, dec);

				/** 채권금액*/
				element = jxp.getElement(listElement[i], "CDITAMT");
				// The amount is kept as the raw attribute string, with no numeric parsing, so its
				// formatting passes through unchanged.
				listMap.put("CDITAMT", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

				/** 설정일*/
				element = jxp.getElement(listElement[i], "ESTBSDATE");
				listMap.put("ESTBSDATE", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

				/** 말소일*/
				element = jxp.getElement(listElement[i], "TRMNATDATE");
				listMap.put("TRMNATDATE", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

				/** 기타사항*/
				parent2 = jxp.getElement(listElement[i], "ABSDETAIL");

				tmpMap2 = new HashMap<String, Object>();

				// ABSDETAIL is added to the row only when its LISTLOOP child exists.
				if (parent2 != null &&  jxp.getElement(parent2, "LISTLOOP") != null) {
					parent2 = jxp.getElement(parent2, "LISTLOOP");

					list2 = new ArrayList<Map<String,Object>>();
					listElement2 = jxp.getElements(parent2, "LIST");

					// Rows are built only when at least one LIST element is returned.
					if(listElement2 != null && listElement2.length > 0){
						for (int j = 0; j < listElement2.length; j++) {
							listMap2 = new HashMap<String, Object>();

							/** 주번*/
							child2 = jxp.getElement(listElement2[j], "MAINNO");
							listMap2.put("MAINNO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

							/** 구분*/
							child2 = jxp.getElement(listElement2[j], "GUBUN");
							listMap2.put("GUBUN", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

							/** 변경내용*/
							child2 = jxp.getElement(listElement2[j], "DESINFO");
							listMap2.put("DESINFO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

							/** 등록일*/
							child2 = jxp.getElement(listElement2[j], "REGDATE");
							listMap2.put("REGDATE", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

							list2.add(listMap2);
						}
					}else {
						Element tmpElement =  jxp.getElement(listElement[i], "JOINSAVE");
						tmpMap2 = new HashMap<String, Object>();

						if (tmpElement != null &&  jxp.getElement(tmpElement, "LISTLOOP") != null) {
							parent2 = jxp.getElement(tmpElement, "LISTLOOP");

							list2 = new ArrayList<Map<String,Object>>();
							listElement2 = jxp.getElements(parent2, "LIST");
						}
					}

					tmpMap2.put("LISTLOOP", list2);

					listMap.put("ABSDETAIL", tmpMap2);
				}

				/** 공동담보 전체정보*/
				parent2 = jxp.getElement(listElement[i], "JOINSAVE");

				tmpMap2 = new HashMap<String, Object>();

				// As with the other nested lists, JOINSAVE is stored only when its LISTLOOP
				// exists; otherwise the row has no JOINSAVE key.
				if (parent2 != null &&  jxp.getElement(parent2, "LISTLOOP") != null) {
					parent2 = jxp.getElement(parent2, "LISTLOOP");

					list2 = new ArrayList<Map<String,Object>>();
					listElement2 = jxp.getElements(parent2, "LIST");

					for (int j = 0; j < listElement2.length; j++) {
						listMap2 = new HashMap<String, Object>();

						/** 구분*/
						child2 = jxp.getElement(listElement2[j], "KIND");
						listMap2.put("KIND", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

						/** 차량등록번호*/
						child2 = jxp.getElement(listElement2[j], "CARNO");
						listMap2.put("CARNO", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

						/** 대출일*/
						child2 = jxp.getElement(listElement2[j], "ESTBSDATE");
						listMap2.put("ESTBSDATE", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

						/** 해제일*/
						child2 = jxp.getElement(listElement2[j], "ERSRDATE");
						listMap2.put("ERSRDATE", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

						list2.add(listMap2);
					}

					tmpMap2.put("LISTLOOP", list2);

					listMap.put("JOINSAVE", tmpMap2);
				}

				// Every LIST row is appended, including rows where no nested section was found.
				list.add(listMap);
			}

			// The resulting shape is ABSTRACTCOPY → LISTLOOP → List of row maps, each possibly
			// holding ABSDETAIL → LISTLOOP and JOINSAVE → LISTLOOP.
			tmpMap.put("LISTLOOP", list);

			rtnMap.put("ABSTRACTCOPY", tmpMap);
		}

		/** 첨부파일 정보*/
		parent = jxp.getElement("//FILEINFOLIST");

		tmpMap = new HashMap<String, Object>();

		// FILEINFOLIST follows the same pattern as ORIGINALCOPY: scalar children default to "",
		// and the nested FILELIST appears only when its LISTLOOP exists.
		if (parent != null) {
			/** 총파일개수*/
			element = jxp.getElement(parent, "FILECOUNT");
			// FILECOUNT is stored as read and is not compared with the number of LIST rows built
			// below.
			tmpMap.put("FILECOUNT", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 입력디렉토리*/
			element = jxp.getElement(parent, "INFILEPATH");
			tmpMap.put("INFILEPATH", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 서버디렉토리*/
			element = jxp.getElement(parent, "SVRFILEPATH");
			tmpMap.put("SVRFILEPATH", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 복호화파일명*/
			element = jxp.getElement(parent, "RTNCHKFILENAME");
			tmpMap.put("RTNCHKFILENAME", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 파일 전송 성공여부*/
			element = jxp.getElement(parent, "RTNCHKFILETRANSYN");
			tmpMap.put("RTNCHKFILETRANSYN", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 파일 에러메시지*/
			element = jxp.getElement(parent, "FILEERRMSG");
			tmpMap.put("FILEERRMSG", (element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME)));

			/** 파일 저장정보*/
			parent2 = jxp.getElement(parent, "FILELIST");

			tmpMap2 = new HashMap<String, Object>();

			// A FILELIST without a LISTLOOP leaves FILEINFOLIST without a FILELIST key.
			if (parent2 != null &&  jxp.getElement(parent2, "LISTLOOP") != null) {
				parent2 = jxp.getElement(parent2, "LISTLOOP");

				list2 = new ArrayList<Map<String,Object>>();
				listElement2 = jxp.getElements(parent2, "LIST");

				for (int j = 0; j < listElement2.length; j++) {
					listMap2 = new HashMap<String, Object>();

					/** 파일명 */
					child2 = jxp.getElement(listElement2[j], "FILENAME");
					listMap2.put("FILENAME", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 임시파일명*/
					child2 = jxp.getElement(listElement2[j], "TMPFILENAME");
					listMap2.put("TMPFILENAME", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 클라이언트 전송 성공여부*/
					child2 = jxp.getElement(listElement2[j], "TRANSLSAYN");
					listMap2.put("TRANSLSAYN", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 서버 전송 성공여부*/
					child2 = jxp.getElement(listElement2[j], "TRANSSVRYN");
					listMap2.put("TRANSSVRYN", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					/** 파일용량*/
					child2 = jxp.getElement(listElement2[j], "SIZE");
					// SIZE stays a string, like every other value copied here.
					listMap2.put("SIZE", (child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));

					list2.add(listMap2);
				}

				tmpMap2.put("LISTLOOP", list2);

				tmpMap.put("FILELIST", tmpMap2);
			}

			// FILEINFOLIST is stored whenever its element exists, even with no file rows.
			rtnMap.put("FILEINFOLIST", tmpMap);
		}

		// These trailing fields are read after the decrypt write-backs, which touched only the
		// section fields above. The order of puts into the HashMap does not affect the result,
		// because every key is distinct.
		rtnMap.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));

		// The caller gets a HashMap, so key iteration order is not the document order.
		return  rtnMap;
	}

}
