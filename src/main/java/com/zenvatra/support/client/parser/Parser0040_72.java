/*
 * Converts a scraping response XML document into a nested Map and rejects responses that are not
 * marked successful. xmlToMap reads the VALUE attribute of the PRINT element. When it is "Y" or
 * "D", the document goes to xmlToMap2; any other value, or none, goes to the inherited
 * super.xmlToMap. xmlToMap2 copies top-level fields, then builds nested maps for the ORIGINALCOPY,
 * ABSTRACTCOPY and FILEINFOLIST sections. Selected fields are passed through decrypt, and the
 * result is also written back into the element jxp holds, so the parsed document itself is
 * changed. validateResponse then reads INQNORMALPE and ERRMSG from the produced map.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0040_72 extends AbstractParser
{
	/**
	 * Only an INQNORMALPE of exactly "P" passes; any other value, including a missing key or null,
	 * throws. The exception carries ERRMSG when it is non-null and non-empty, otherwise the fixed
	 * default message. For example, INQNORMALPE "E" with ERRMSG "" throws the default text.
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception
	{
		String ERRMSG = (String)resMap.get("ERRMSG");

		if (! "P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && ! "".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	// PRINT 옵션이 Y 또는 D 이면 별도로 파싱한다.
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp)throws Exception
	{
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = null;

		// The N/V branch and the final else both delegate to super.xmlToMap, so only "Y" and "D"
		// change the result. Each condition calls getAttribute again on the same path, up to four
		// lookups in total.
		if ("N".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) ||
			"V".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {
			map = super.xmlToMap(jxp);
		} else if ("Y".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) ||
		 		"D".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {
			map = xmlToMap2(jxp);
		} else {
			map = super.xmlToMap(jxp);
		}
		return map;
	}
	/**
	 * Builds the map by hand instead of delegating, so each key the caller needs must be listed
	 * here explicitly. Top-level fields keep whatever getAttribute returns. Fields inside sections
	 * are stored as "" when their element is absent. Each section key is added only when its
	 * parent element exists, so callers must allow the ORIGINALCOPY, ABSTRACTCOPY and FILEINFOLIST
	 * keys to be missing.
	 */
	public Map<String, Object> xmlToMap2(JXParser jxp)throws Exception {
		final String VALUE_ATTRIBUTE_NAME = "VALUE";

		Map<String, Object> map = new HashMap<String,Object>();

		map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
		map.put("PRINT", jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME));
		map.put("INREGINUMBER", jxp.getAttribute("//INREGINUMBER", VALUE_ATTRIBUTE_NAME));
		map.put("DISTINCTNUMBER", jxp.getAttribute("//DISTINCTNUMBER", VALUE_ATTRIBUTE_NAME));
		map.put("CHECKRESULTYN", jxp.getAttribute("//CHECKRESULTYN", VALUE_ATTRIBUTE_NAME));
		map.put("REQSTNO", jxp.getAttribute("//REQSTNO", VALUE_ATTRIBUTE_NAME));
		map.put("CTCQCODE", jxp.getAttribute("//CTCQCODE", VALUE_ATTRIBUTE_NAME));
		map.put("CVPLNO", jxp.getAttribute("//CVPLNO", VALUE_ATTRIBUTE_NAME));
		map.put("NCTRID", jxp.getAttribute("//NCTRID", VALUE_ATTRIBUTE_NAME));
		map.put("RSCODE", jxp.getAttribute("//RSCODE", VALUE_ATTRIBUTE_NAME));
		map.put("REQSTSECODE", jxp.getAttribute("//REQSTSECODE", VALUE_ATTRIBUTE_NAME));
		map.put("ISSUNBFPS", jxp.getAttribute("//ISSUNBFPS", VALUE_ATTRIBUTE_NAME));
		map.put("XMLFILENM1", jxp.getAttribute("//XMLFILENM1", VALUE_ATTRIBUTE_NAME));
		map.put("XMLFILENM2", jxp.getAttribute("//XMLFILENM2", VALUE_ATTRIBUTE_NAME));
		map.put("XMLFILEDATA1", jxp.getAttribute("//XMLFILEDATA1", VALUE_ATTRIBUTE_NAME));
		// XMLFILEDATA2 is the only field read with getValue, taking the element's content rather
		// than its VALUE attribute as the neighbouring fields do.
		map.put("XMLFILEDATA2", jxp.getValue("//XMLFILEDATA2"));
		map.put("ISSUEAREA", jxp.getAttribute("//ISSUEAREA", VALUE_ATTRIBUTE_NAME));

		// local variables
		Element parent = null;
		// These working variables are reused by every section below; each section assigns fresh
		// maps and lists before filling them, so no section writes into another's containers.
		Element child = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;
		Map<String, Object> tmpMap = new HashMap<String, Object>();

		Element subParent = null;
		Element subChild = null;
		Element[] subListElement = null;
		List<Map<String, Object>> subList = null;
		Map<String, Object> subTmpMap = null;
		Map<String, Object> subListMap = null;
		String decrypted = null;

		//원본증명서 ORIGINALCOPY Map 처리
		parent = jxp.getElement("//ORIGINALCOPY");
		// Replaces the HashMap created above, so every section starts with an empty map.
		tmpMap = new HashMap<String, Object>();
		if (parent != null)
		{
			subParent = jxp.getElement(parent, "CARREG");
			subTmpMap = new HashMap<String, Object>();
			// CARREG is added only when it has a LISTLOOP child; a CARREG without LISTLOOP leaves
			// no CARREG key at all, not an empty one.
			if (subParent != null && jxp.getElement(subParent,"LISTLOOP")!=null) {

				subParent = jxp.getElement(subParent,"LISTLOOP");
				subList = new ArrayList<Map<String, Object>>();
				subListElement = jxp.getElements(subParent, "LIST");

				// Each LIST element becomes one row map, in the order getElements returns them;
				// for example, three LIST children give a three-entry list under CARREG.LISTLOOP.
				for (int j=0;j<subListElement.length;j++) {
					subListMap = new HashMap<String, Object>();
					subChild = jxp.getElement(subListElement[j], "CARREGNUM");
					subListMap.put("CARREGNUM", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "CARREGDATE");
					subListMap.put("CARREGDATE", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subList.add(subListMap);
				}
				subTmpMap.put("LISTLOOP",  subList);
				tmpMap.put("CARREG",subTmpMap);
			}

			// The scalar fields below are stored whether or not CARREG was found, with "" for each
			// missing child.
			child = jxp.getElement(parent, "CTCQNM");
			tmpMap.put("CTCQNM", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "FOMNM");
			tmpMap.put("FOMNM", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "STNDRD");
			tmpMap.put("STNDRD", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "CTCQNO");
			tmpMap.put("CTCQNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "NATIONPRYE");
			tmpMap.put("NATIONPRYE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "MAKRNM");
			tmpMap.put("MAKRNM", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "MNFCTDATE");
			tmpMap.put("MNFCTDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "FOMCONFMNO");
			tmpMap.put("FOMCONFMNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "CARUSE");
			tmpMap.put("CARUSE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "LASTADDRESS");
			tmpMap.put("LASTADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			// The raw attribute is stored first and then overwritten with its decrypted form. The
			// same decrypted text is written back into the element, so any later reader of jxp
			// sees it instead of the raw value. LASTNM and LASTREGNO below follow the same three
			// steps.
			tmpMap.put("LASTADDRESS", decrypted = decrypt((String)tmpMap.get("LASTADDRESS")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

			child = jxp.getElement(parent, "LASTNM");
			tmpMap.put("LASTNM", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			tmpMap.put("LASTNM", decrypted = decrypt((String)tmpMap.get("LASTNM")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

			child = jxp.getElement(parent, "LASTREGNO");
			tmpMap.put("LASTREGNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			tmpMap.put("LASTREGNO", decrypted = decrypt((String)tmpMap.get("LASTREGNO")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

			child = jxp.getElement(parent, "BSNMNM");
			tmpMap.put("BSNMNM", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "BSNMADDRESS");
			tmpMap.put("BSNMADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "INSVALIDDATE");
			tmpMap.put("INSVALIDDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "REGCNFIRMDATE");
			tmpMap.put("REGCNFIRMDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			// DETAIL follows the CARREG pattern: the key is added only when a LISTLOOP child
			// exists, with one map per LIST.
			subParent = jxp.getElement(parent, "DETAIL");

			subTmpMap = new HashMap<String, Object>();
			if (subParent != null && jxp.getElement(subParent,"LISTLOOP")!=null) {

				subParent = jxp.getElement(subParent,"LISTLOOP");
				subList = new ArrayList<Map<String, Object>>();
				subListElement = jxp.getElements(subParent, "LIST");

				for (int j=0;j<subListElement.length;j++) {
					subListMap = new HashMap<String, Object>();
					subChild = jxp.getElement(subListElement[j], "MAINNO");
					subListMap.put("MAINNO", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "SUBNO");
					subListMap.put("SUBNO", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "DESINFO");
					subListMap.put("DESINFO", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "REGSENO");
					subListMap.put("REGSENO", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));
					// REGSENO is the only decrypted field in a DETAIL row; it is replaced in the
					// row map and written back into its element, as above.
					subListMap.put("REGSENO", decrypted = decrypt((String)subListMap.get("REGSENO")));
					jxp.setAttribute(subChild, VALUE_ATTRIBUTE_NAME, decrypted);

					subChild = jxp.getElement(subListElement[j], "REGDATE");
					subListMap.put("REGDATE", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "ACCEPTNO");
					subListMap.put("ACCEPTNO", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subList.add(subListMap);

				}
				subTmpMap.put("LISTLOOP",  subList);
				tmpMap.put("DETAIL",subTmpMap);
			}
			// ORIGINALCOPY is added whenever its element exists, even if every child was missing
			// and the map holds only "" values.
			map.put("ORIGINALCOPY", tmpMap);
		}

		//등록사항 ABSTRACTCOPY Map 처리
		parent = jxp.getElement("//ABSTRACTCOPY/LISTLOOP");
		tmpMap = new HashMap<String, Object>();
		if (parent != null)
		{
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "LIST");

			// One row map per LIST element; the row is appended after its fields and any JOINSAVE
			// list are filled.
			for (int i = 0; i < listElement.length; i++)
			{
				listMap = new HashMap<String, Object>();
				child = jxp.getElement(listElement[i], "SCLDGRNO");
				listMap.put("SCLDGRNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[i], "MRTGRQRCNO");
				listMap.put("MRTGRQRCNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[i], "MRTENAME");
				listMap.put("MRTENAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				// Seven of the row's fields, from MRTENAME to DEBTRADDRESS, go through the same
				// store, decrypt, replace and write-back sequence.
				listMap.put("MRTENAME", decrypted = decrypt((String)listMap.get("MRTENAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

				child = jxp.getElement(listElement[i], "MRTEREGNO");
				listMap.put("MRTEREGNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("MRTEREGNO", decrypted = decrypt((String)listMap.get("MRTEREGNO")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

				child = jxp.getElement(listElement[i], "MRTEADDRESS");
				listMap.put("MRTEADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("MRTEADDRESS", decrypted = decrypt((String)listMap.get("MRTEADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

				child = jxp.getElement(listElement[i], "OWNERNAME");
				listMap.put("OWNERNAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("OWNERNAME", decrypted = decrypt((String)listMap.get("OWNERNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

				child = jxp.getElement(listElement[i], "OWNERADDRESS");
				listMap.put("OWNERADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("OWNERADDRESS", decrypted = decrypt((String)listMap.get("OWNERADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

				child = jxp.getElement(listElement[i], "DEBTRNAME");
				listMap.put("DEBTRNAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("DEBTRNAME", decrypted = decrypt((String)listMap.get("DEBTRNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

				child = jxp.getElement(listElement[i], "DEBTRADDRESS");
				listMap.put("DEBTRADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("DEBTRADDRESS", decrypted = decrypt((String)listMap.get("DEBTRADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, decrypted);

				child = jxp.getElement(listElement[i], "CDITAMT");
				// CDITAMT and the dates are kept as the attribute strings, with no numeric or date
				// conversion.
				listMap.put("CDITAMT", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[i], "ESTBSDATE");
				listMap.put("ESTBSDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[i], "TRMNATDATE");
				listMap.put("TRMNATDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				// JOINSAVE is nested inside each row. subTmpMap is created per row, so rows never
				// share a JOINSAVE map. A row without JOINSAVE/LISTLOOP simply lacks the JOINSAVE
				// key.
				subParent = jxp.getElement(listElement[i], "JOINSAVE");

				subTmpMap = new HashMap<String, Object>();
				if (subParent != null && jxp.getElement(subParent,"LISTLOOP")!=null) {

					subParent = jxp.getElement(subParent,"LISTLOOP");
					subList = new ArrayList<Map<String, Object>>();
					subListElement = jxp.getElements(subParent, "LIST");

					for (int j=0;j<subListElement.length;j++) {
						subListMap = new HashMap<String, Object>();
						subChild = jxp.getElement(subListElement[j], "KIND");
						subListMap.put("KIND", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

						subChild = jxp.getElement(subListElement[j], "CARNO");
						subListMap.put("CARNO", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

						subChild = jxp.getElement(subListElement[j], "ESTBSDATE");
						// ESTBSDATE also appears in the enclosing row, but the two live in
						// separate maps, so neither overwrites the other.
						subListMap.put("ESTBSDATE", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

						subChild = jxp.getElement(subListElement[j], "ERSRDATE");
						subListMap.put("ERSRDATE", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

						subList.add(subListMap);
					}
					subTmpMap.put("LISTLOOP",  subList);
					listMap.put("JOINSAVE",subTmpMap);
				}

				list.add(listMap);
			}
			tmpMap.put("LISTLOOP",  list);
			map.put("ABSTRACTCOPY", tmpMap);
		}

		//FILEINFOLIST Map 처리
		parent = jxp.getElement("//FILEINFOLIST");
		tmpMap = new HashMap<String, Object>();
		if (parent != null)
		{
			child = jxp.getElement(parent, "FILECOUNT");
			// FILECOUNT is kept as the attribute string and is not compared with the number of
			// FILELIST entries built below.
			tmpMap.put("FILECOUNT", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "INFILEPATH");
			tmpMap.put("INFILEPATH", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "SVRFILEPATH");
			tmpMap.put("SVRFILEPATH", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "RTNCHKFILENAME");
			tmpMap.put("RTNCHKFILENAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "RTNCHKFILETRANSYN");
			tmpMap.put("RTNCHKFILETRANSYN", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			child = jxp.getElement(parent, "FILEERRMSG");
			tmpMap.put("FILEERRMSG", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

			subParent = jxp.getElement(parent, "FILELIST");
			subTmpMap = new HashMap<String, Object>();
			if (subParent != null && jxp.getElement(subParent,"LISTLOOP")!=null) {

				subParent = jxp.getElement(subParent,"LISTLOOP");
				subList = new ArrayList<Map<String, Object>>();
				subListElement = jxp.getElements(subParent, "LIST");

				// One map per LIST element, holding the names, transfer flags and SIZE as strings;
				// no field in this list is decrypted.
				for (int j=0;j<subListElement.length;j++) {
					subListMap = new HashMap<String, Object>();
					subChild = jxp.getElement(subListElement[j], "FILENAME");
					subListMap.put("FILENAME", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "TMPFILENAME");
					subListMap.put("TMPFILENAME", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "TRANSLSAYN");
					subListMap.put("TRANSLSAYN", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "TRANSSVRYN");
					subListMap.put("TRANSSVRYN", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subChild = jxp.getElement(subListElement[j], "SIZE");
					subListMap.put("SIZE", subChild==null?"":jxp.getAttribute(subChild, VALUE_ATTRIBUTE_NAME));

					subList.add(subListMap);

				}
				subTmpMap.put("LISTLOOP",  subList);
				tmpMap.put("FILELIST",subTmpMap);
			}
			// FILEINFOLIST is stored under the top-level map even when FILELIST was absent.
			map.put("FILEINFOLIST", tmpMap);
		}

		//기타 응답 정보
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));
		// The returned map always contains INQNORMALPE and ERRMSG, the two keys validateResponse
		// reads.
		return map;
	}
}
