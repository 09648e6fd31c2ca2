/*
 * Converts a parsed XML response into a nested map of string fields and checks its status flag.
 * xmlToMap reads the PRINT attribute and picks a path: for Y or D it calls xmlToMap2, and
 * otherwise it uses the inherited generic conversion. xmlToMap2 copies header attributes, then
 * builds ORIGINALCOPY, ABSTRACTCOPY and FILEINFOLIST sub-maps, with repeated LIST elements as
 * lists of maps. Several fields pass through the inherited decrypt, and the result is written back
 * into the same JXParser document, so that document is changed as a side effect. validateResponse
 * reads the INQNORMALPE and ERRMSG keys, which xmlToMap2 fills.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Subclass of AbstractParser that overrides validation and map building for one response layout,
 * and relies on the inherited xmlToMap and decrypt.
 */
public class Parser0009_61 extends AbstractParser{
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception{
		// A null or empty ERRMSG falls back to the fixed default message in the throw below.
		String ERRMSG = (String)resMap.get("ERRMSG");

	   	// Only the exact string "P" passes. A missing key (null) or any other value, such as "F",
	   	// throws with the server's message if one is present.
	   	if(!"P".equals(resMap.get("INQNORMALPE"))){
	   		throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
	   	}
	}

	 /**
	   	 * 파서로 수신한 데이터를 맵으로 변환한다.
	   	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp)  throws Exception {
			// 속성값 가져올때 사용
			String VALUE_ATTRIBUTE_NAME = "VALUE";

			// The PRINT value decides the path. "N" or "V" uses the generic conversion, "Y" or "D"
			// uses the detailed xmlToMap2, and anything else, including a missing PRINT element,
			// also uses the generic one. Each check runs the //PRINT lookup again, so for "D" it
			// is evaluated four times.
			Map<String, Object> map = null;

			// PRINT 값이 Y 또는 D일 때만 상세 파싱
			if("N".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) || "V".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))){
				// The generic conversion comes from AbstractParser; this class adds no decryption
				// or nesting on this path.
				map = super.xmlToMap(jxp);

			} else if("Y".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) || "D".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {

				// Only this branch decrypts fields and writes them back into jxp.
				map = xmlToMap2(jxp);
			} else {
				map = super.xmlToMap(jxp);
			}

			return map;
	}

	/**
	 * Builds the detailed map in a fixed order: header attributes, then ORIGINALCOPY, then
	 * ABSTRACTCOPY rows with their nested lists, then FILEINFOLIST, then trailer attributes. Each
	 * section key is added only when its element exists. Child values that are absent become ""
	 * rather than being left out.
	 */
	public Map<String, Object> xmlToMap2(JXParser jxp)  throws Exception {
		// 속성값 가져올때 사용
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		// Top-level result; section maps and lists are nested inside it, for example
		// rtnMap.get("ORIGINALCOPY").get("DETAIL").get("LISTLOOP").get(0).
		Map<String, Object> rtnMap = new HashMap<String, Object>();

		// The element, list and map variables below are scratch holders shared by every section.
		// Each section reassigns them before use, so their order of use matters when the code is
		// changed.
		Element parent = null;
		Element parent2 = null;
		Element child2 = null;
		Element child = null;
		List<Map<String, Object>> list = null;

		Element[] listElement = null;
		Map<String, Object> listMap = null;

		// This first HashMap is replaced at the start of the ORIGINALCOPY section before anything
		// is stored in it.
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> listMap2 = null;
		Map<String, Object> tmpMap2 = null;

		// Holds the latest decrypt result; it is overwritten for each decrypted field.
		String dec = null; // 복호화

		// Header values are taken from the VALUE attribute of the first element anywhere in the
		// document that matches each // path.
		rtnMap.put("INQNORMALPE"	, jxp.getAttribute("//INQNORMALPE"		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("ERRMSG"		, jxp.getAttribute("//ERRMSG"			, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("PRINT"			, jxp.getAttribute("//PRINT"			, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("DISTINCTNUMBER"	, jxp.getAttribute("//DISTINCTNUMBER"	, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("CHECKRESULTYN"	, jxp.getAttribute("//CHECKRESULTYN"	, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTNO"		, jxp.getAttribute("//REQSTNO"			, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTDT"		, jxp.getAttribute("//REQSTDT"			, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("CVPLNO"			, jxp.getAttribute("//CVPLNO"   		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("NCTRID"			, jxp.getAttribute("//NCTRID"   		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("RSCODE"			, jxp.getAttribute("//RSCODE"   		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTSECODE"	, jxp.getAttribute("//REQSTSECODE"		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("ISSUNBFPS"		, jxp.getAttribute("//ISSUNBFPS"		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILENM1"		, jxp.getAttribute("//XMLFILENM1"		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILENM2"		, jxp.getAttribute("//XMLFILENM2"		, VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILEDATA1"	, jxp.getAttribute("//XMLFILEDATA1"		, VALUE_ATTRIBUTE_NAME));
		// Unlike its neighbours, XMLFILEDATA2 is read with getValue (the element's text) rather
		// than its VALUE attribute.
		rtnMap.put("XMLFILEDATA2"	, jxp.getValue("//XMLFILEDATA2"));
		rtnMap.put("ISSUEAREA"		, jxp.getAttribute("//ISSUEAREA"		, VALUE_ATTRIBUTE_NAME));


	  	{//자동차등록원부 (갑) XPATH "//ORIGINALCOPY"

			// XPATH 정의
			parent = jxp.getElement("//ORIGINALCOPY");

			// 빈 파라미터 생성
			tmpMap = new HashMap<String, Object>();

			// When ORIGINALCOPY is absent, rtnMap gets no ORIGINALCOPY key at all, and the fresh
			// tmpMap is discarded.
			if(parent != null){

				// Plain fields: a missing child element yields "" so that every key is present in
				// tmpMap.
				child = jxp.getElement(parent , "CARREGNO");
				tmpMap.put( "CARREGNO",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "SPMNNO");
				tmpMap.put( "SPMNNO",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "CARNAME");
				tmpMap.put( "CARNAME",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "CARMODEL");
				tmpMap.put( "CARMODEL",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "VINO");
				tmpMap.put( "VINO",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "MTRSFOMNM");
				tmpMap.put( "MTRSFOMNM",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "CARUSE");
				tmpMap.put( "CARUSE",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "MODELYEAR");
				tmpMap.put( "MODELYEAR",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "COLOR");
				tmpMap.put( "COLOR",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "REGISTGUBUN");
				tmpMap.put( "REGISTGUBUN",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "FRSTREGDATE");
				tmpMap.put( "FRSTREGDATE",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "DETAILTYPE");
				tmpMap.put( "DETAILTYPE",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				child = jxp.getElement(parent , "MAKEDATE");
				tmpMap.put( "MAKEDATE",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

		/**
		* 회원명 복호화.
		*/
					child = jxp.getElement(parent , "MBERNAME");
					// Decryption pattern used for every sensitive field: store the raw attribute,
					// pass it through decrypt, replace the map entry with the result and set the
					// element's VALUE to it. The map and the XML document then hold the same
					// decrypted text.
					tmpMap.put( "MBERNAME",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
					dec= decrypt((String) tmpMap.get("MBERNAME"));	//복호화한 값을 맵과 XML에 반영

					tmpMap.put( "MBERNAME",dec);
					// This writes into the caller's parsed document, so any later reader of jxp
					// sees the decrypted value, not the raw one.
					jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);


		/**
		* 등록번호 복호화.
		*/
					child = jxp.getElement(parent , "REGSENO");
					tmpMap.put( "REGSENO",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
					dec= decrypt((String) tmpMap.get("REGSENO"));	//복호화한 값을 맵과 XML에 반영

					tmpMap.put( "REGSENO",dec);
					jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

					/**
					* 주소 복호화.
					*/
					child = jxp.getElement(parent , "CARADDRESS");
					tmpMap.put( "CARADDRESS",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
					dec= decrypt((String) tmpMap.get("CARADDRESS"));	//복호화한 값을 맵과 XML에 반영

					tmpMap.put( "CARADDRESS",dec);
					jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

				// INSVALIDDATE is read after the decrypted fields and is copied unchanged.
				child = jxp.getElement(parent , "INSVALIDDATE");
				tmpMap.put( "INSVALIDDATE",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

				// 자동차등록원부 (갑) 변동사항 XPATH "ORIGINALCOPY/DETAIL"
				parent2 = jxp.getElement(parent , "DETAIL");

				// A fresh map is created for each row, so DETAIL from a previous parse is never
				// reused.
				tmpMap2 = new HashMap<String, Object>();
				// DETAIL is added only when both DETAIL and its LISTLOOP child exist. With no
				// LISTLOOP, tmpMap has no DETAIL key rather than an empty list.
				if(parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null){

					parent2 = jxp.getElement(parent2, "LISTLOOP");
					list2 = new ArrayList<Map<String, Object>>();

					listElement2 = jxp.getElements(parent2 , "LIST");

					// Each LIST child becomes one map, and document order is kept in list2. Three
					// LIST elements give list2.size() == 3.
					for (int j = 0; j < listElement2.length; j++) {
						listMap2 = new HashMap<String, Object>();

						child2 = jxp.getElement(listElement2[j] , "MAINNO");
						listMap2.put( "MAINNO", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

						child2 = jxp.getElement(listElement2[j] , "SUBNO");
						listMap2.put( "SUBNO", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

						child2 = jxp.getElement(listElement2[j] , "DESINFO");
						listMap2.put( "DESINFO",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

						child2 = jxp.getElement(listElement2[j] , "REGSENO");
						listMap2.put( "REGSENO",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME))); //암호화된 원본 값

						// Within each change row only REGSENO is decrypted and written back; the
						// other row fields are copied unchanged.
						dec= decrypt((String) listMap2.get("REGSENO"));	//복호화한 값을 맵과 XML에 반영
						listMap2.put( "REGSENO",dec);
						jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

						child2 = jxp.getElement(listElement2[j] , "REGDATE");
						listMap2.put( "REGDATE",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

						child2 = jxp.getElement(listElement2[j] , "ACCEPTNO");
						listMap2.put( "ACCEPTNO",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

						list2.add(listMap2);
					}

					tmpMap2.put("LISTLOOP", list2);
					tmpMap.put("DETAIL", tmpMap2);
				}

				// ORIGINALCOPY is stored whether or not DETAIL was found.
				rtnMap.put("ORIGINALCOPY", tmpMap);
			}
	  	} // 자동차등록원부 (갑) XPATH "//ORIGINALCOPY"


	  	//자동차등록원부 (을) XPATH "//ABSTRACTCOPY/LISTLOOP"
				// XPATH 정의
				parent = jxp.getElement("//ABSTRACTCOPY/LISTLOOP");

				// 빈 파라미터 생성
				tmpMap = new HashMap<String, Object>();

				// With no //ABSTRACTCOPY/LISTLOOP element, rtnMap gets no ABSTRACTCOPY key.
				if(parent != null){

					list = new ArrayList<Map<String, Object>>();

					listElement = jxp.getElements(parent , "LIST");

					// Each LIST row is fully built, including decryption and its ABSDETAIL and
					// JOINSAVE sub-maps, before it is added to list.
					for (int i = 0; i < listElement.length; i++) {
						listMap = new HashMap<String, Object>();

						child = jxp.getElement(listElement[i] , "SCLDGRNO");
						listMap.put( "SCLDGRNO", (child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

						child = jxp.getElement(listElement[i] , "MRTGRQRCNO");
						listMap.put( "MRTGRQRCNO",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

	/**
				* 근저당권자명 복호화.
				*/
								child = jxp.getElement(listElement[i] , "MRTENAME");
								// The name and address fields of each row go through the same
								// store, decrypt, overwrite and write-back steps as in
								// ORIGINALCOPY.
								listMap.put( "MRTENAME",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
								dec= decrypt((String) listMap.get("MRTENAME"));	//복호화한 값을 맵과 XML에 반영

								listMap.put( "MRTENAME",dec);
								jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

	/**
				* 근저당권자주소 복호화.
				*/
								child = jxp.getElement(listElement[i] , "MRTEADDRESS");
								listMap.put( "MRTEADDRESS",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
								dec= decrypt((String) listMap.get("MRTEADDRESS"));	//복호화한 값을 맵과 XML에 반영

								listMap.put( "MRTEADDRESS",dec);
								jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

	/**
				* 소유자명 복호화.
				*/
								child = jxp.getElement(listElement[i] , "OWNERNAME");
								listMap.put( "OWNERNAME",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));
								dec= decrypt((String) listMap.get("OWNERNAME"));	//복호화한 값을 맵과 XML에 반영

								listMap.put( "OWNERNAME",dec);
								jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);


	/**
				* 소유자 주소 복호화.
				*/
								child = jxp.getElement(listElement[i] , "OWNERADDRESS");
								listMap.put( "OWNERADDRESS",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
								dec= decrypt((String) listMap.get("OWNERADDRESS"));	//복호화한 값을 맵과 XML에 반영

								listMap.put( "OWNERADDRESS",dec);
								jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

	/**
				* 채무자명 복호화.
				*/
								child = jxp.getElement(listElement[i] , "DEBTRNAME");
								listMap.put( "DEBTRNAME",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
								dec= decrypt((String) listMap.get("DEBTRNAME"));	//복호화한 값을 맵과 XML에 반영

								listMap.put( "DEBTRNAME",dec);
								jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
	/**
				* 채무자 주소 복호화.
				*/
								child = jxp.getElement(listElement[i] , "DEBTRADDRESS");
								listMap.put( "DEBTRADDRESS",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));	//암호화된 원본 값
								dec= decrypt((String) listMap.get("DEBTRADDRESS"));	//복호화한 값을 맵과 XML에 반영

								listMap.put( "DEBTRADDRESS",dec);
								jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

						// The amount and date fields are copied as strings; no number or date
						// parsing is done.
						child = jxp.getElement(listElement[i] , "CDITAMT");
						listMap.put( "CDITAMT", (child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

						child = jxp.getElement(listElement[i] , "ESTBSDATE");
						listMap.put( "ESTBSDATE",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

						child = jxp.getElement(listElement[i] , "TRMNATDATE");
						listMap.put( "TRMNATDATE",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));


						// 자동차등록원부 (을)_변동사항 XPATH "ABSTRACTCOPY/LISTLOOP/LIST/ABSDETAIL"
						parent2 = jxp.getElement(listElement[i] , "ABSDETAIL");

						// tmpMap2 is reset for every row so that one row's ABSDETAIL cannot end up
						// under another row.
						tmpMap2 = new HashMap<String, Object>();
						// ABSDETAIL needs both ABSDETAIL and its LISTLOOP; otherwise the row has
						// no ABSDETAIL key.
						if(parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null){
							parent2 = jxp.getElement(parent2, "LISTLOOP");
							list2 = new ArrayList<Map<String, Object>>();

							listElement2 = jxp.getElements(parent2 , "LIST");

							// This is the only nested loop that guards against a null or empty
							// LIST array; the other loops index the array directly.
							if(listElement2 != null && listElement2.length > 0){
								for (int j = 0; j < listElement2.length; j++) {
									listMap2 = new HashMap<String, Object>();

									child2 = jxp.getElement(listElement2[j] , "MAINNO");
									listMap2.put( "MAINNO", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

									child2 = jxp.getElement(listElement2[j] , "GUBUN");
									listMap2.put( "GUBUN",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

									child2 = jxp.getElement(listElement2[j] , "DESINFO");
									listMap2.put( "DESINFO", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

									child2 = jxp.getElement(listElement2[j] , "REGDATE");
									listMap2.put( "REGDATE",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

									list2.add(listMap2);
								}
							}else {
								// When ABSDETAIL/LISTLOOP has no LIST rows, the row's
								// JOINSAVE/LISTLOOP is looked up. If it exists, list2 becomes a
								// new empty list, so ABSDETAIL holds LISTLOOP with zero rows.
								Element tmpElement = jxp.getElement(listElement[i] , "JOINSAVE");
								tmpMap2 = new HashMap<String, Object>();
								if (tmpElement != null && jxp.getElement(tmpElement, "LISTLOOP") != null) {
									parent2 = jxp.getElement(tmpElement, "LISTLOOP");
									list2 = new ArrayList<Map<String, Object>>();

									listElement2 = jxp.getElements(parent2, "LIST");
								}
							}

							// The row's ABSDETAIL map holds its rows under the LISTLOOP key.
							tmpMap2.put("LISTLOOP", list2);
							listMap.put("ABSDETAIL", tmpMap2);
						}


						// 자동차등록번호판 교부/반납현황 XPATH "ABSTRACTCOPY/LISTLOOP/LIST/JOINSAVE"
						parent2 = jxp.getElement(listElement[i] , "JOINSAVE");

						// JOINSAVE is read for every row, whatever happened in the ABSDETAIL
						// branch. It is stored only when JOINSAVE/LISTLOOP exists.
						tmpMap2 = new HashMap<String, Object>();
						if(parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null){
							parent2 = jxp.getElement(parent2, "LISTLOOP");
							list2 = new ArrayList<Map<String, Object>>();

							listElement2 = jxp.getElements(parent2 , "LIST");

							// Each LIST under JOINSAVE/LISTLOOP gives one map with KIND, CARNO,
							// ESTBSDATE and ERSRDATE; missing children become "".
							for (int j = 0; j < listElement2.length; j++) {
								listMap2 = new HashMap<String, Object>();

								child2 = jxp.getElement(listElement2[j] , "KIND");
								listMap2.put( "KIND", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

								child2 = jxp.getElement(listElement2[j] , "CARNO");
								listMap2.put( "CARNO",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

								child2 = jxp.getElement(listElement2[j] , "ESTBSDATE");
								listMap2.put( "ESTBSDATE",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

								child2 = jxp.getElement(listElement2[j] , "ERSRDATE");
								listMap2.put( "ERSRDATE",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

								list2.add(listMap2);
							}

							tmpMap2.put("LISTLOOP", list2);
							listMap.put("JOINSAVE", tmpMap2);
						}

						// Rows are appended in document order. Two LIST elements give ABSTRACTCOPY
						// → {LISTLOOP: [row0, row1]}.
						list.add(listMap);
					}

					// The ABSTRACTCOPY map holds only the LISTLOOP list.
					tmpMap.put("LISTLOOP", list);
					rtnMap.put("ABSTRACTCOPY", tmpMap);
				}
				//자동차등록원부 (을) XPATH "//ABSTRACTCOPY/LISTLOOP"



				// 파일 정보 XPATH "//FILEINFOLIST"
				parent = jxp.getElement("//FILEINFOLIST");

				// 빈 파라미터 생성
				tmpMap = new HashMap<String, Object>();

				// FILEINFOLIST is added only when the element exists; its scalar fields become ""
				// when a child is missing.
				if(parent != null){

					// FILECOUNT is kept as the raw string and is not compared with the number of
					// FILELIST rows built below.
					child = jxp.getElement(parent , "FILECOUNT");
					tmpMap.put( "FILECOUNT",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

					child = jxp.getElement(parent , "INFILEPATH");
					tmpMap.put( "INFILEPATH", (child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

					child = jxp.getElement(parent , "SVRFILEPATH");
					tmpMap.put( "SVRFILEPATH", (child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

					child = jxp.getElement(parent , "RTNCHKFILENAME");
					tmpMap.put( "RTNCHKFILENAME", (child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

					child = jxp.getElement(parent , "RTNCHKFILETRANSYN");
					tmpMap.put( "RTNCHKFILETRANSYN",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));


					child = jxp.getElement(parent , "FILEERRMSG");
					tmpMap.put( "FILEERRMSG",(child == null ? "":jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME)));

					// 파일 목록 XPATH "FILEINFOLIST/FILELIST"
					parent2 = jxp.getElement(parent , "FILELIST");

					tmpMap2 = new HashMap<String, Object>();
					// FILELIST is added only when FILELIST/LISTLOOP exists. Otherwise tmpMap holds
					// just the six scalar file fields.
					if(parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null){
						parent2 = jxp.getElement(parent2, "LISTLOOP");
						list2 = new ArrayList<Map<String, Object>>();

						listElement2 = jxp.getElements(parent2 , "LIST");
						// Each file LIST gives one map with five string fields; SIZE is kept as
						// text.
						for (int j = 0; j < listElement2.length; j++) {
							listMap2 = new HashMap<String, Object>();

							child2 = jxp.getElement(listElement2[j] , "FILENAME");
							listMap2.put( "FILENAME",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

							child2 = jxp.getElement(listElement2[j] , "TMPFILENAME");
							listMap2.put( "TMPFILENAME", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

							child2 = jxp.getElement(listElement2[j] , "TRANSLSAYN");
							listMap2.put( "TRANSLSAYN",(child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

							child2 = jxp.getElement(listElement2[j] , "TRANSSVRYN");
							listMap2.put( "TRANSSVRYN", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

							child2 = jxp.getElement(listElement2[j] , "SIZE");
							listMap2.put( "SIZE", (child2 == null ? "":jxp.getAttribute(child2,VALUE_ATTRIBUTE_NAME)));

							list2.add(listMap2);
						}

						tmpMap2.put("LISTLOOP", list2);
						tmpMap.put("FILELIST", tmpMap2);
					}

					rtnMap.put("FILEINFOLIST", tmpMap);
				}


				// Trailer attributes are read last, again from the first match anywhere in the
				// document.
				rtnMap.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
				rtnMap.put("MODULE"		, jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
				rtnMap.put("TRANSKEY"	, jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
				rtnMap.put("USERIP"		, jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
				rtnMap.put("USERPORT"		, jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
				rtnMap.put("SCRAPIP"		, jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
				rtnMap.put("SCRAPPCNM"	, jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));

				// The same map is returned to xmlToMap; validateResponse later reads its
				// INQNORMALPE and ERRMSG keys.
				return rtnMap;
	}
}
