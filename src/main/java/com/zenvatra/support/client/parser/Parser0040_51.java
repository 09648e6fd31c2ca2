/*
 * Turns a parsed XML scrape response into a nested map and checks its status. xmlToMap reads the
 * PRINT value and hands Y or D responses to xmlToMap2. xmlToMap2 walks the ORIGINALCOPY,
 * ABSTRACTCOPY and FILEINFOLIST subtrees into maps and lists of maps, runs selected fields through
 * the inherited decrypt, and writes each result back into the XML tree. Every other PRINT value
 * goes to the parent's xmlToMap. validateResponse accepts only a map whose INQNORMALPE is P, and
 * otherwise throws with the carried ERRMSG or a fixed message.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Overrides two hooks of AbstractParser; the decrypt helper used in xmlToMap2 is inherited from
 * that parent, since this class does not declare it.
 */
public class Parser0040_51 extends AbstractParser{

	/**
	 * Passes only when INQNORMALPE equals P; because the literal comes first in equals, a missing
	 * key also counts as failure. On failure the message is ERRMSG when it is non-null and
	 * non-empty, else the fixed fallback text. For example, INQNORMALPE=N with ERRMSG empty throws
	 * the fallback. xmlToMap2 stores both keys this method reads.
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception{

		String ERRMSG = (String)resMap.get("ERRMSG");

		if("P".equals(resMap.get("INQNORMALPE"))){
			//정상응답
		}else{
			throw new Exception( ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}

	}

	/**
	 * Chooses the parse by PRINT: Y or D goes to xmlToMap2, while N, V and any other value fall to
	 * the parent's generic xmlToMap. If getAttribute returns null, every literal-first comparison
	 * is false, so that case also reaches the final branch. The first and last branches make the
	 * same call, so only the Y/D test changes the result. For example, PRINT=D yields the nested
	 * map and PRINT=X yields the parent's map.
	 */
	@Override
	public Map<String,Object> xmlToMap(JXParser jxp) throws Exception{
		// PRINT is read from the VALUE attribute of the PRINT element, and the same lookup runs up
		// to four times, once per comparison.
		String VA = "VALUE";

		Map<String, Object> map = null;

		//결과유형(PRINT)이 Y 또는 D인 경우에만 상세 파싱을 한다
		if("N".equals(jxp.getAttribute("//PRINT", VA)) || "V".equals(jxp.getAttribute("//PRINT", VA))){
			map = super.xmlToMap(jxp);
		}else if("Y".equals(jxp.getAttribute("//PRINT", VA)) || "D".equals(jxp.getAttribute("//PRINT", VA))){
			map = xmlToMap2(jxp);
		}else{
			map = super.xmlToMap(jxp);
		}

		return map;
	}


	/**
	 * Builds a fresh map on each call: header values first, then one entry per optional section,
	 * then trailer values. A section key such as ORIGINALCOPY, ABSTRACTCOPY or FILEINFOLIST is
	 * present only when its element exists. Within a section, a missing child element is stored as
	 * an empty string rather than left out. The method also changes jxp: decrypt results are
	 * written back onto their elements, so anything reading the tree afterwards sees those results
	 * instead of the original attributes.
	 */
	public Map<String,Object> xmlToMap2(JXParser jxp) throws Exception{
		String VA = "VALUE";

		Map<String,Object> map = new HashMap<String,Object>();

		// Header values are looked up by document-wide paths and stored exactly as returned, with
		// no empty-string default, unlike the section fields below.
		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VA));		//조회성공여부
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VA));				//ERR메시지
		map.put("PRINT", jxp.getAttribute("//PRINT", VA));					//결과유형
		map.put("INREGINUMBER", jxp.getAttribute("//INREGINUMBER", VA));	//식별번호
		map.put("DISTINCTNUMBER", jxp.getAttribute("//DISTINCTNUMBER", VA));				//구별번호
		map.put("CHECKRESULTYN", jxp.getAttribute("//CHECKRESULTYN", VA));					//조회여부YN
		map.put("REQSTNO", jxp.getAttribute("//REQSTNO", VA));
		map.put("CTCQCODE", jxp.getAttribute("//CTCQCODE", VA));
		map.put("CVPLNO", jxp.getAttribute("//CVPLNO", VA));
		map.put("NCTRID", jxp.getAttribute("//NCTRID", VA));
		map.put("RSCODE", jxp.getAttribute("//RSCODE", VA));
		map.put("REQSTSECODE", jxp.getAttribute("//REQSTSECODE", VA));
		map.put("ISSUNBFPS", jxp.getAttribute("//ISSUNBFPS", VA));
		map.put("XMLFILENM1", jxp.getAttribute("//XMLFILENM1", VA));								//xml파일명1
		map.put("XMLFILENM2", jxp.getAttribute("//XMLFILENM2", VA));								//xml파일명2
		map.put("XMLFILEDATA1", jxp.getAttribute("//XMLFILEDATA1", VA));							//xml파일내용
		map.put("XMLFILEDATA2", jxp.getValue( "//XMLFILEDATA2"));							//xml파일내용 (속성이 아닌 요소 값으로 읽는다)
		map.put("ISSUEAREA", jxp.getAttribute("//ISSUEAREA", VA));


		// These scratch variables are shared by all three sections. Each section reassigns the
		// ones it uses before filling them, so no list or map carries over from one section into
		// the next.
		Element parent = null;
		Element parent2 = null;
		Element[] list = null;
		Map<String,Object> tmpMap2 = null;
		Map<String,Object> tmpMap = new HashMap<String,Object>();

		Element child = null;
		Element subTabEle = null;
		Element subTabEle2 = null;
		Element tabEle2 = null;
		Element[] subList = null;
		Element[] tabList2 = null;
		List<Map<String,Object>> subListArray = null;
		List<Map<String,Object>> list2 = null;
		Map<String,Object> subListMap = null;
		Map<String,Object> subTabMap2 = null;
		Map<String,Object> tabMap2 = null;
		Map<String,Object> listMap2 = null;
		String dec = null;

		// 원부
		parent = jxp.getElement("//ORIGINALCOPY");
		// A fresh map here and before each later section keeps sections from sharing one map
		// object.
		tmpMap = new HashMap<String,Object>();
		if(parent != null){
			parent2 = jxp.getElement(parent, "CARREG");

			tmpMap2 = new HashMap<String,Object>();
			// CARREG is added only when both CARREG and its LISTLOOP child exist; otherwise the
			// key is absent rather than holding an empty list. A LISTLOOP with two LIST children
			// gives a list of two maps, each with CARREGNUM and CARREGDATE.
			if(parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null){
				parent2 = jxp.getElement(parent2, "LISTLOOP");

				list2 = new ArrayList<Map<String,Object>>();

				list = jxp.getElements(parent2, "LIST");
				for(int j = 0; j < list.length; j++){
					listMap2 = new HashMap<String,Object>();

					subTabEle = jxp.getElement(list[j], "CARREGNUM");
					listMap2.put("CARREGNUM", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(list[j], "CARREGDATE");
					listMap2.put("CARREGDATE", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					list2.add(listMap2);
				}

				tmpMap2.put("LISTLOOP", list2);
				tmpMap.put("CARREG", tmpMap2);
			}

			child = jxp.getElement(parent, "CTCQNM");
			tmpMap.put("CTCQNM", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "FOMNM");
			tmpMap.put("FOMNM", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "STNDRD");	//규격
			tmpMap.put("STNDRD", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "CTCQNO");	//제원번호
			tmpMap.put("CTCQNO", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "NATIONPRYE");	//연식구분
			tmpMap.put("NATIONPRYE", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "MAKRNM");
			tmpMap.put("MAKRNM", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "MNFCTDATE");	//제작연월
			tmpMap.put("MNFCTDATE", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "FOMCONFMNO");	//양식인정번호
			tmpMap.put("FOMCONFMNO", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "CARUSE");	//차량용도구분코드
			tmpMap.put("CARUSE", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "LASTADDRESS");	//최종자주소
			tmpMap.put("LASTADDRESS", child == null ? "" : jxp.getAttribute(child, VA));
			// The raw attribute is stored first and then replaced by its decrypt result, so the
			// key ends up holding only the decrypted value. The same value is set back on the
			// element so the tree and the map agree. This three-step pattern repeats for every
			// decrypted field below.
			tmpMap.put("LASTADDRESS", dec = decrypt((String)tmpMap.get("LASTADDRESS")));
			jxp.setAttribute(child, VA, dec);

			child = jxp.getElement(parent, "LASTNM");	//최종자명
			tmpMap.put("LASTNM", child == null ? "" : jxp.getAttribute(child, VA));
			tmpMap.put("LASTNM", dec = decrypt((String)tmpMap.get("LASTNM")));
			jxp.setAttribute(child, VA, dec);

			child = jxp.getElement(parent, "LASTREGNO");	//최종자등록번호
			tmpMap.put("LASTREGNO", child == null ? "" : jxp.getAttribute(child, VA));
			tmpMap.put("LASTREGNO", dec = decrypt((String)tmpMap.get("LASTREGNO")));
			jxp.setAttribute(child, VA, dec);

			child = jxp.getElement(parent, "BSNMNM");	//사업자명
			tmpMap.put("BSNMNM", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "BSNMADDRESS");	//사업자소재
			tmpMap.put("BSNMADDRESS", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "INSVALIDDATE");	//보험유효기간
			tmpMap.put("INSVALIDDATE", child == null ? "" : jxp.getAttribute(child, VA));

			child = jxp.getElement(parent, "REGCNFIRMDATE");	//등록일자
			tmpMap.put("REGCNFIRMDATE", child == null ? "" : jxp.getAttribute(child, VA));


			parent2 = jxp.getElement(parent, "DETAIL");

			// Reset so DETAIL gets its own holder. Reusing the map already stored under CARREG
			// would overwrite CARREG's LISTLOOP with DETAIL's rows.
			tmpMap2 = new HashMap<String,Object>();
			if(parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null){
				parent2 = jxp.getElement(parent2, "LISTLOOP");

				list2 = new ArrayList<Map<String,Object>>();

				list = jxp.getElements(parent2, "LIST");
				for(int j = 0; j < list.length; j++){
					listMap2 = new HashMap<String,Object>();

					subTabEle = jxp.getElement(list[j], "MAINNO");	//주기재사항번호
					listMap2.put("MAINNO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(list[j], "SUBNO");
					listMap2.put("SUBNO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(list[j], "DESINFO");
					listMap2.put("DESINFO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(list[j], "REGSENO");
					listMap2.put("REGSENO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
					// REGSENO is the only DETAIL row field passed through decrypt, and as above
					// its element is updated in place.
					listMap2.put("REGSENO", dec = decrypt((String)listMap2.get("REGSENO")));
					jxp.setAttribute(subTabEle, VA, dec);

					subTabEle = jxp.getElement(list[j], "REGDATE");
					listMap2.put("REGDATE", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(list[j], "ACCEPTNO");
					listMap2.put("ACCEPTNO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					list2.add(listMap2);
				}

				tmpMap2.put("LISTLOOP", list2);
				tmpMap.put("DETAIL", tmpMap2);
			}

			// Stored even when neither CARREG nor DETAIL qualified; in that case it carries only
			// the flat fields.
			map.put("ORIGINALCOPY", tmpMap);
		}

		// 초본
		parent = jxp.getElement("//ABSTRACTCOPY/LISTLOOP");
		tmpMap = new HashMap<String,Object>();
		// This section is keyed on the LISTLOOP element itself, unlike ORIGINALCOPY, so an
		// ABSTRACTCOPY without LISTLOOP leaves the key out entirely.
		if(parent != null){
			subListArray = new ArrayList<Map<String,Object>>();

			subList = jxp.getElements(parent, "LIST");

			// Each LIST becomes one row map. The seven fields from MRTENAME through DEBTRADDRESS
			// pass through decrypt, while SCLDGRNO, MRTGRQRCNO, CDITAMT and the two dates are kept
			// as read.
			for(int i = 0; i < subList.length; i++){
				subListMap = new HashMap<String,Object>();
				subTabEle = jxp.getElement(subList[i], "SCLDGRNO");
				subListMap.put("SCLDGRNO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

				subTabEle = jxp.getElement(subList[i], "MRTGRQRCNO");
				subListMap.put("MRTGRQRCNO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

				subTabEle = jxp.getElement(subList[i], "MRTENAME");
				subListMap.put("MRTENAME", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
				subListMap.put("MRTENAME", dec = decrypt((String)subListMap.get("MRTENAME")));
				jxp.setAttribute(subTabEle, VA, dec);

				subTabEle = jxp.getElement(subList[i], "MRTEREGNO");
				subListMap.put("MRTEREGNO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
				subListMap.put("MRTEREGNO", dec = decrypt((String)subListMap.get("MRTEREGNO")));
				jxp.setAttribute(subTabEle, VA, dec);

				subTabEle = jxp.getElement(subList[i], "MRTEADDRESS");
				subListMap.put("MRTEADDRESS", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
				subListMap.put("MRTEADDRESS", dec = decrypt((String)subListMap.get("MRTEADDRESS")));
				jxp.setAttribute(subTabEle, VA, dec);

				subTabEle = jxp.getElement(subList[i], "OWNERNAME");
				subListMap.put("OWNERNAME", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
				subListMap.put("OWNERNAME", dec = decrypt((String)subListMap.get("OWNERNAME")));
				jxp.setAttribute(subTabEle, VA, dec);

				subTabEle = jxp.getElement(subList[i], "OWNERADDRESS");
				subListMap.put("OWNERADDRESS", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
				subListMap.put("OWNERADDRESS", dec = decrypt((String)subListMap.get("OWNERADDRESS")));
				jxp.setAttribute(subTabEle, VA, dec);

				subTabEle = jxp.getElement(subList[i], "DEBTRNAME");
				subListMap.put("DEBTRNAME", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
				subListMap.put("DEBTRNAME", dec = decrypt((String)subListMap.get("DEBTRNAME")));
				jxp.setAttribute(subTabEle, VA, dec);

				subTabEle = jxp.getElement(subList[i], "DEBTRADDRESS");
				subListMap.put("DEBTRADDRESS", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));
				subListMap.put("DEBTRADDRESS", dec = decrypt((String)subListMap.get("DEBTRADDRESS")));
				jxp.setAttribute(subTabEle, VA, dec);

				subTabEle = jxp.getElement(subList[i], "CDITAMT");
				subListMap.put("CDITAMT", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

				subTabEle = jxp.getElement(subList[i], "ESTBSDATE");
				subListMap.put("ESTBSDATE", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

				subTabEle = jxp.getElement(subList[i], "TRMNATDATE");
				subListMap.put("TRMNATDATE", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

				subTabEle2 = jxp.getElement(subList[i], "JOINSAVE");

				// A new holder per row keeps one row's JOINSAVE list from being shared with
				// another, and JOINSAVE is set on a row only when it has a LISTLOOP. Two LIST rows
				// whose JOINSAVE loops hold three and one entries yield two row maps whose
				// JOINSAVE LISTLOOP lists have sizes three and one.
				subTabMap2 = new HashMap<String,Object>();
				if(subTabEle2 != null && jxp.getElement(subTabEle2, "LISTLOOP") != null){
					subTabEle2 = jxp.getElement(subTabEle2, "LISTLOOP");

					list2 = new ArrayList<Map<String,Object>>();

					tabList2 = jxp.getElements(subTabEle2, "LIST");
					for(int j = 0; j < tabList2.length; j++){
						listMap2 = new HashMap<String,Object>();

						subTabEle = jxp.getElement(tabList2[j], "KIND");
						listMap2.put("KIND", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

						subTabEle = jxp.getElement(tabList2[j], "CARNO");
						listMap2.put("CARNO", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

						// This ESTBSDATE goes into the JOINSAVE row map, a different map from the
						// outer row's ESTBSDATE key, so the two values do not overwrite each
						// other.
						subTabEle = jxp.getElement(tabList2[j], "ESTBSDATE");
						listMap2.put("ESTBSDATE", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

						subTabEle = jxp.getElement(tabList2[j], "ERSRDATE");
						listMap2.put("ERSRDATE", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

						list2.add(listMap2);
					}

					subTabMap2.put("LISTLOOP", list2);
					subListMap.put("JOINSAVE", subTabMap2);
				}

				subListArray.add(subListMap);
			}


			tmpMap.put("LISTLOOP", subListArray);
			map.put("ABSTRACTCOPY", tmpMap);
		}


		// FILEINFOLIST fields are copied without decrypt. FILECOUNT stays the string as read and
		// is not compared with the number of FILELIST rows.
		parent = jxp.getElement("//FILEINFOLIST");
		tmpMap = new HashMap<String,Object>();

		if(parent != null){
			subTabEle = jxp.getElement(parent, "FILECOUNT");
			tmpMap.put("FILECOUNT", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

			subTabEle = jxp.getElement(parent, "INFILEPATH");
			tmpMap.put("INFILEPATH", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

			subTabEle = jxp.getElement(parent, "SVRFILEPATH");
			tmpMap.put("SVRFILEPATH", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

			subTabEle = jxp.getElement(parent, "RTNCHKFILENAME");
			tmpMap.put("RTNCHKFILENAME", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

			subTabEle = jxp.getElement(parent, "RTNCHKFILETRANSYN");
			tmpMap.put("RTNCHKFILETRANSYN", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

			subTabEle = jxp.getElement(parent, "FILEERRMSG");
			tmpMap.put("FILEERRMSG", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));


			tabEle2 = jxp.getElement(parent, "FILELIST");

			tabMap2 = new HashMap<String,Object>();
			// FILELIST follows the same rule as CARREG: the key appears only when FILELIST and its
			// LISTLOOP both exist, with one map per LIST holding its five file attributes.
			if(tabEle2 != null && jxp.getElement(tabEle2, "LISTLOOP") != null){
				tabEle2 = jxp.getElement(tabEle2, "LISTLOOP");

				list2 = new ArrayList<Map<String,Object>>();

				tabList2 = jxp.getElements(tabEle2, "LIST");
				for(int j = 0; j < tabList2.length; j++){
					listMap2 = new HashMap<String,Object>();

					subTabEle = jxp.getElement(tabList2[j], "FILENAME");
					listMap2.put("FILENAME", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(tabList2[j], "TMPFILENAME");
					listMap2.put("TMPFILENAME", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(tabList2[j], "TRANSLSAYN");
					listMap2.put("TRANSLSAYN", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(tabList2[j], "TRANSSVRYN");
					listMap2.put("TRANSSVRYN", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					subTabEle = jxp.getElement(tabList2[j], "SIZE");
					listMap2.put("SIZE", subTabEle == null ? "" : jxp.getAttribute(subTabEle, VA));

					list2.add(listMap2);
				}

				tabMap2.put("LISTLOOP", list2);
				tmpMap.put("FILELIST", tabMap2);
			}


			// Stored whenever FILEINFOLIST exists, even if FILELIST was skipped.
			map.put("FILEINFOLIST", tmpMap);
		}

		// Trailer values are read by document-wide path after the sections and, like the header,
		// are stored as returned.
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VA));				//특수코드
		map.put("MODULE", jxp.getAttribute("//MODULE", VA));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VA));
		map.put("USERIP", jxp.getAttribute("//USERIP", VA));
		map.put("USERPORT", jxp.getAttribute("//USERPORT", VA));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VA));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VA));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VA));				//결과구분

		return map;

	}

}
