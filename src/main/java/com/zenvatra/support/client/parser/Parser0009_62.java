/*
 * Turns a scraped response document into a nested map, and separately rejects response maps not
 * marked successful. xmlToMap picks the layout from the PRINT element's VALUE attribute: N, V or
 * any other value use the inherited generic conversion, while Y and D use xmlToMap2. xmlToMap2
 * copies top-level VALUE attributes, then builds ORIGINALCOPY, ABSTRACTCOPY and FILEINFOLIST
 * sub-maps in which repeated LIST elements become lists of maps under a LISTLOOP key. Selected
 * personal fields are passed through decrypt, and each result is both stored in the map and
 * written back into the element's VALUE attribute, so the parser's document is changed as a side
 * effect. validateResponse checks the INQNORMALPE and ERRMSG entries that xmlToMap2 fills.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0009_62 extends AbstractParser
{
	/**
	 * Only an INQNORMALPE of exactly "P" passes; a missing key or any other value throws, carrying
	 * ERRMSG as the message unless it is null or empty, in which case a fixed Korean default
	 * message is used instead.
	 */
	@Override
	public void validateResponse(Map<String,Object> resMap) throws Exception
	{
		String ERRMSG = (String) resMap.get("ERRMSG");
		if (!"P".equals(resMap.get("INQNORMALPE"))) throw new Exception( ((ERRMSG==null || "".equals(ERRMSG))) ? "스크래핑 중 오류가 발생하였습니다.":ERRMSG );
	}


	/**
	 * PRINT is read once per comparison, up to four times; an absent PRINT or an unknown value
	 * falls through to the generic conversion, so only Y and D reach xmlToMap2.
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception
	{
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = null;

		if("N".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) || "V".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {
			map = super.xmlToMap(jxp);
		}else if("Y".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) || "D".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {

			map = this.xmlToMap2(jxp);


		}else{
			map = super.xmlToMap(jxp);
		}
		return map;
	}

	/**
	 * Every leaf value comes from a VALUE attribute, except XMLFILEDATA2, which is read as element
	 * text. Missing child elements inside the three sections become "" rather than null, while
	 * missing top-level elements are stored with whatever getAttribute returns for them. A section
	 * key is added to rtnMap only when its element exists; for example, a response without
	 * //ORIGINALCOPY yields a map with no ORIGINALCOPY key.
	 */
	public Map<String, Object> xmlToMap2(JXParser jxp) throws Exception {
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> rtnMap = new HashMap<String, Object>(); //Return Map(최종취합본)
		String dec = null;

		rtnMap.put("INQNORMALPE"		, jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("ERRMSG"			   	, jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("PRINT"             	, jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("DISTINCTNUMBER"    	, jxp.getAttribute("//DISTINCTNUMBER", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("CHECKRESULTYN"     	, jxp.getAttribute("//CHECKRESULTYN", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTNO"           	, jxp.getAttribute("//REQSTNO", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTDT"          	, jxp.getAttribute("//REQSTDT", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("CVPLNO"          	, jxp.getAttribute("//CVPLNO", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("NCTRID"           	, jxp.getAttribute("//NCTRID", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("RSCODE"           	, jxp.getAttribute("//RSCODE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("REQSTSECODE"      	, jxp.getAttribute("//REQSTSECODE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("ISSUNBFPS"       	, jxp.getAttribute("//ISSUNBFPS", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILENM1"       	, jxp.getAttribute("//XMLFILENM1", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILENM2"       	, jxp.getAttribute("//XMLFILENM2", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("XMLFILEDATA1"     	, jxp.getAttribute("//XMLFILEDATA1", VALUE_ATTRIBUTE_NAME));
		// Unlike its sibling XMLFILEDATA1, this value is the element's text content, not its VALUE
		// attribute.
		rtnMap.put("XMLFILEDATA2"       , jxp.getValue("//XMLFILEDATA2"));
		rtnMap.put("ISSUEAREA"        	, jxp.getAttribute("//ISSUEAREA", VALUE_ATTRIBUTE_NAME));

		// parent/parent2 and child/child2 are reused cursors; parent2 is reassigned from a section
		// element to its LISTLOOP child, so each block fetches it again before use.
		Element parent = null;
		Element parent2 = null;

		Element child2 = null;
		Element child = null;
		List<Map<String, Object>> list = null;

		Element[] listElement = null;
		Map<String, Object> listMap = null;

		Map<String, Object> tmpMap = new HashMap<>();

		//Col List
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;

		Map<String, Object> tmpMap2 = null;
		Map<String, Object> listMap2 = null;

		//증명원구분이 정본일때
		//ORIGINALCOPY 정본 정보
		//증명원구분이 초본일때 없음
		parent	=  jxp.getElement("//ORIGINALCOPY");
		// A fresh map for each section keeps entries from one section out of the next, since the
		// same tmpMap variable is reassigned at every section.
		tmpMap = new HashMap<>(); //Resturn Map Depth 1
		if(parent != null){
			//정본의 등록번호
			child	=	jxp.getElement(parent, "CARREGNO");
			tmpMap.put("CARREGNO"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 관리번호
			child	=	jxp.getElement(parent, "SPMNNO");
			tmpMap.put("SPMNNO"			, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 차명
			child	=	jxp.getElement(parent, "CARNAME");
			tmpMap.put("CARNAME"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 형식
			child	=	jxp.getElement(parent, "CARMODEL");
			tmpMap.put("CARMODEL"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 차대번호
			child	=	jxp.getElement(parent, "VINO");
			tmpMap.put("VINO"			, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 원동기형식
			child	=	jxp.getElement(parent, "MTRSFOMNM");
			tmpMap.put("MTRSFOMNM"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 용도
			child	=	jxp.getElement(parent, "CARUSE");
			tmpMap.put("CARUSE"			, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 연식
			child	=	jxp.getElement(parent, "MODELYEAR");
			tmpMap.put("MODELYEAR"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 색상
			child	=	jxp.getElement(parent, "COLOR");
			tmpMap.put("COLOR"			, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 등록구분
			child	=	jxp.getElement(parent, "REGISTGUBUN");
			tmpMap.put("REGISTGUBUN"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 최초등록일
			child	=	jxp.getElement(parent, "FRSTREGDATE");
			tmpMap.put("FRSTREGDATE"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 상세 구분
			child	=	jxp.getElement(parent, "DETAILTYPE");
			tmpMap.put("DETAILTYPE"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 제작년
			child	=	jxp.getElement(parent, "MAKEDATE");
			tmpMap.put("MAKEDATE"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//정본의 소유자명
			child	=	jxp.getElement(parent, "MBERNAME");
			tmpMap.put("MBERNAME"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			// Replaces the raw value with its decrypted form; when the MBERNAME element is
			// missing, decrypt receives "" from the line above.
			tmpMap.put("MBERNAME", dec = decrypt((String) tmpMap.get("MBERNAME")));
			// Writing the decrypted text back into the element means later reads from jxp see the
			// decrypted value rather than the raw one.
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			//정본의 소유자번호
			child	=	jxp.getElement(parent, "REGSENO");
			tmpMap.put("REGSENO"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			// Same decrypt-and-write-back step as MBERNAME.
			tmpMap.put("REGSENO", dec = decrypt((String) tmpMap.get("REGSENO")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			//정본의 주소
			child	=	jxp.getElement(parent, "CARADDRESS");
			tmpMap.put("CARADDRESS"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			// Same decrypt-and-write-back step as MBERNAME.
			tmpMap.put("CARADDRESS", dec = decrypt((String) tmpMap.get("CARADDRESS")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			//정본의 유효기간
			child	=	jxp.getElement(parent, "INSVALIDDATE");
			tmpMap.put("INSVALIDDATE"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//Col
			//정본 Detail

			parent2	=	jxp.getElement(parent, "DETAIL");
			// DETAIL is attached to the copy map only when both DETAIL and its LISTLOOP exist;
			// otherwise the ORIGINALCOPY map has no DETAIL key.
			tmpMap2 = new HashMap<>();
			if(parent2 != null){
				if(jxp.getElement(parent2, "LISTLOOP") != null){
					parent2	=	jxp.getElement(parent2, "LISTLOOP");
					//List of Map
					list2   = new ArrayList<>();
					//Element[]
					listElement2    = jxp.getElements(parent2, "LIST");
					for (int j=0; j < listElement2.length; j++){
						listMap2 = new HashMap<>(); //List Map Depth 4
						//List에 값 담기
						child2 = jxp.getElement(listElement2[j],"MAINNO");
						listMap2.put("MAINNO"      	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"SUBNO");
						listMap2.put("SUBNO"      	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"DESINFO");
						listMap2.put("DESINFO"      , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"REGSENO");
						listMap2.put("REGSENO"      , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						// Each LIST row's REGSENO is decrypted and written back on its own
						// element, so n rows mean n decrypt calls.
						listMap2.put("REGSENO"      , dec = decrypt((String) listMap2.get("REGSENO")));
						jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);
						child2 = jxp.getElement(listElement2[j],"REGDATE");
						listMap2.put("REGDATE"      , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"ACCEPTNO");
						listMap2.put("ACCEPTNO"     , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						//List list에 값 담기
						list2.add(listMap2);
					}
					//Column LIST 담기
					tmpMap2.put("LISTLOOP", list2);
					tmpMap.put("DETAIL", tmpMap2);
				}
			}
			//정본의 Map을 rtnMap에 담기
			rtnMap.put("ORIGINALCOPY"	, tmpMap);
		}
		//ABSTRACTCOPY 초본 정보
		parent	=	jxp.getElement("//ABSTRACTCOPY/LISTLOOP");
		tmpMap = new HashMap<>();
		if(parent != null){
			list 		= new ArrayList<Map<String, Object>>();
			//Element[]
			listElement = jxp.getElements(parent, "LIST");
			// One map per LIST row, kept in document order; a row may also carry ABSDETAIL and
			// JOINSAVE sub-maps.
			for (int i=0; i < listElement.length; i++){
				listMap = new HashMap<>(); //Resturn Map Depth 3

				//List에 값 담기

				//등록번호
				child	=	jxp.getElement(listElement[i], "SCLDGRNO");
				listMap.put("SCLDGRNO"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				//근담보설정번호
				child	=	jxp.getElement(listElement[i], "MRTGRQRCNO");
				listMap.put("MRTGRQRCNO"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				//근담보설정자
				child	=	jxp.getElement(listElement[i], "MRTENAME");
				listMap.put("MRTENAME"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				// Six party fields in each row, MRTENAME through DEBTRADDRESS, go through this
				// decrypt-and-write-back step; CDITAMT and the dates stay as read.
				listMap.put("MRTENAME", dec = decrypt((String) listMap.get("MRTENAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				//근담보설정자 주소
				child	=	jxp.getElement(listElement[i], "MRTEADDRESS");
				listMap.put("MRTEADDRESS"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("MRTEADDRESS", dec = decrypt((String) listMap.get("MRTEADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				//근보증채무자
				child	=	jxp.getElement(listElement[i], "OWNERNAME");
				listMap.put("OWNERNAME"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("OWNERNAME", dec = decrypt((String) listMap.get("OWNERNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				//근보증채무자주소
				child	=	jxp.getElement(listElement[i], "OWNERADDRESS");
				listMap.put("OWNERADDRESS"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("OWNERADDRESS", dec = decrypt((String) listMap.get("OWNERADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				//차량구매금상환채무자
				child	=	jxp.getElement(listElement[i], "DEBTRNAME");
				listMap.put("DEBTRNAME"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("DEBTRNAME", dec = decrypt((String) listMap.get("DEBTRNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				//차량구매금상환채무자주소
				child	=	jxp.getElement(listElement[i], "DEBTRADDRESS");
				listMap.put("DEBTRADDRESS"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("DEBTRADDRESS", dec = decrypt((String) listMap.get("DEBTRADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				//차량구매금설정금액
				child	=	jxp.getElement(listElement[i], "CDITAMT");
				listMap.put("CDITAMT"	    , (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				//설정일자
				child	=	jxp.getElement(listElement[i], "ESTBSDATE");
				listMap.put("ESTBSDATE"	   	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				//말소일
				child	=	jxp.getElement(listElement[i], "TRMNATDATE");
				listMap.put("TRMNATDATE"   	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				//참고사항
				parent2	=	jxp.getElement(listElement[i], "ABSDETAIL");
				// tmpMap2 is rebuilt for every row, so one row's ABSDETAIL never appears in
				// another row's map.
				tmpMap2 = new HashMap<>();
				if(parent2 != null){
					if(jxp.getElement(parent2, "LISTLOOP") != null){
						parent2	=	jxp.getElement(parent2, "LISTLOOP");
						//List of Map
						list2   = new ArrayList<>();
						//Element[]
						listElement2    = jxp.getElements(parent2, "LIST");
						// With no LIST rows, the else branch only looks up the row's JOINSAVE and
						// adds no rows, so ABSDETAIL's LISTLOOP ends up holding an empty list
						// either way.
						if(listElement2 != null && listElement2.length > 0){
							for (int j=0; j < listElement2.length; j++){
								listMap2 = new HashMap<>(); //List Map Depth 4
								//List에 값 담기
								child2 = jxp.getElement(listElement2[j],"MAINNO");
								listMap2.put("MAINNO"      , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
								//구분
								child2 = jxp.getElement(listElement2[j],"GUBUN");
								listMap2.put("GUBUN"      	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
								child2 = jxp.getElement(listElement2[j],"DESINFO");
								listMap2.put("DESINFO"     	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
								//등록일자
								child2 = jxp.getElement(listElement2[j],"REGDATE");
								listMap2.put("REGDATE"    	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
								//List list에 값 담기
								list2.add(listMap2);
							}
						}else{
							//말소 - 통합저당계약건 처리
							Element tmpElement =	jxp.getElement(listElement[i], "JOINSAVE");
							tmpMap2 = new HashMap<>();
							if(tmpElement != null){
								if(jxp.getElement(tmpElement, "LISTLOOP") != null){
									parent2	=	jxp.getElement(tmpElement, "LISTLOOP");
									//List of Map
									list2   = new ArrayList<>();
									//Element[]
									listElement2    = jxp.getElements(parent2, "LIST");
								}
							}
						}
						//Column LIST 담기
						tmpMap2.put("LISTLOOP", list2);
						//List Map에 ABSDETAIL Map 담기
						listMap.put("ABSDETAIL", tmpMap2);
					}
				}

				//retrunMap Depth2 (JOINSAVE)
				parent2	=	jxp.getElement(listElement[i], "JOINSAVE");

				// JOINSAVE is read independently of ABSDETAIL and is attached under the row's
				// JOINSAVE key only when it has a LISTLOOP; each of its LIST rows yields KIND,
				// CARNO, ESTBSDATE and ERSRDATE.
				tmpMap2 = new HashMap<>();

				if(parent2 != null){
					if(jxp.getElement(parent2, "LISTLOOP") != null){
						parent2	=	jxp.getElement(parent2, "LISTLOOP");
						//List of Map
						list2   = new ArrayList<>();
						//Element[]
						listElement2    = jxp.getElements(parent2, "LIST");
						for (int j=0; j < listElement2.length; j++){
							listMap2 = new HashMap<>(); //List Map Depth 4
							//List에 값 담기
							child2 = jxp.getElement(listElement2[j],"KIND");
							listMap2.put("KIND"      	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
							child2 = jxp.getElement(listElement2[j],"CARNO");
							listMap2.put("CARNO"      	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
							child2 = jxp.getElement(listElement2[j],"ESTBSDATE");
							listMap2.put("ESTBSDATE"    , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
							child2 = jxp.getElement(listElement2[j],"ERSRDATE");
							listMap2.put("ERSRDATE"		, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
							//List list에 값 담기
							list2.add(listMap2);
						}
						//Column LIST 담기
						tmpMap2.put("LISTLOOP", list2);
						//List Map에 JOINSAVE Map 담기
						listMap.put("JOINSAVE", tmpMap2);
					}
				}
				//List list에 List Map 담기
				list.add(listMap);
			}
			//Column LIST 담기
			tmpMap.put("LISTLOOP", list);
			//Return Map에 초본 Map 담기
			rtnMap.put("ABSTRACTCOPY"	, tmpMap);
		}
		//FILEINFOLIST 파일 정보
		parent	=  jxp.getElement("//FILEINFOLIST");
		// FILEINFOLIST follows the same pattern as ORIGINALCOPY: scalar fields plus an optional
		// FILELIST sub-map whose LISTLOOP holds one map per LIST element, with no decryption.
		tmpMap = new HashMap<>(); //Resturn Map Depth 1
		if(parent != null){
			//파일갯수
			child	=	jxp.getElement(parent, "FILECOUNT");
			tmpMap.put("FILECOUNT"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//입력파일경로
			child	=	jxp.getElement(parent, "INFILEPATH");
			tmpMap.put("INFILEPATH"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//저장파일경로
			child	=	jxp.getElement(parent, "SVRFILEPATH");
			tmpMap.put("SVRFILEPATH"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//응답파일이름
			child	=	jxp.getElement(parent, "RTNCHKFILENAME");
			tmpMap.put("RTNCHKFILENAME"	, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//응답파일전송여부
			child	=	jxp.getElement(parent, "RTNCHKFILETRANSYN");
			tmpMap.put("RTNCHKFILETRANSYN", (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//파일에러메시지
			child	=	jxp.getElement(parent, "FILEERRMSG");
			tmpMap.put("FILEERRMSG"		, (child==null)? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			//Col
			//FILE Detail
			parent2	=	jxp.getElement(parent, "FILELIST");
			tmpMap2 = new HashMap<>();
			if(parent2 != null){
				if(jxp.getElement(parent2, "LISTLOOP") != null){
					parent2	=	jxp.getElement(parent2, "LISTLOOP");
					//List of Map
					list2   = new ArrayList<>();
					//Element[]
					listElement2    = jxp.getElements(parent2, "LIST");
					for (int j=0; j < listElement2.length; j++){
						listMap2 = new HashMap<>(); //List Map Depth 4
						//List에 값 담기 Detail
						child2 = jxp.getElement(listElement2[j],"FILENAME");
						listMap2.put("FILENAME"      	, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"TMPFILENAME");
						listMap2.put("TMPFILENAME"		, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"TRANSLSAYN");
						listMap2.put("TRANSLSAYN"		, (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"TRANSSVRYN");
						listMap2.put("TRANSSVRYN"       , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						child2 = jxp.getElement(listElement2[j],"SIZE");
						// SIZE is kept as the attribute string, not converted to a number.
						listMap2.put("SIZE"              , (child2==null)? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						//List list에 값 담기 Detail
						list2.add(listMap2);
					}
					//Column LIST 담기 Detail
					tmpMap2.put("LISTLOOP", list2);
					tmpMap.put("FILELIST", tmpMap2);
				}
			}
			//파일정보 Map을 rtnMap에 담기
			rtnMap.put("FILEINFOLIST"	, tmpMap);
		}

		// These trailing top-level fields are read after the sections and, like the leading ones,
		// are stored even when their element is missing.
		rtnMap.put("SPECIALCODE"      , jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("MODULE"           , jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("TRANSKEY"    	  , jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("USERIP"    	      , jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("USERPORT"         , jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SCRAPIP"          , jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SCRAPPCNM"        , jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));

		// The returned map is new on each call; the jxp document, however, keeps the decrypted
		// attribute values written back above.
		return rtnMap;
	}
}
