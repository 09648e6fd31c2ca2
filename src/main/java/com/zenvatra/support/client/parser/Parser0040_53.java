/*
 * Turns one XML response into a nested map and checks whether the response succeeded. xmlToMap
 * reads the PRINT element's VALUE attribute and sends Y or D to xmlToMap2, leaving every other
 * value to the inherited default parser. xmlToMap2 copies flat top-level fields, then builds
 * optional ORIGINALCOPY, ABSTRACTCOPY and FILEINFOLIST sections whose nested LISTLOOP entries are
 * lists of maps. Some personal fields go through the inherited decrypt method, and the result is
 * stored in the map and also written back into the parsed document, so the JXParser passed in is
 * changed by the call. validateResponse reads INQNORMALPE and ERRMSG, two keys that xmlToMap2
 * always puts.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0040_53 extends AbstractParser {

	@Override
	public void validateResponse(Map<String, Object> resMap)
			throws Exception {
		// ERRMSG is read before the check so it can become the exception text, but it is used only
		// when it is neither null nor empty.
		String ERRMSG = (String) resMap.get("ERRMSG");
		// Any INQNORMALPE other than exactly P fails, including a missing key (null) or a
		// lower-case p, because equals is called on the literal and is case-sensitive.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			// Example: INQNORMALPE "E" with ERRMSG "timeout" throws with "timeout"; with ERRMSG
			// null or "" it throws with the fixed default message instead.
			throw new Exception(((!(ERRMSG == null || "".equals(ERRMSG)))?ERRMSG:"스크래핑 중 오류가 발생하였습니다."));
		}
	}
	
	/**
	 * Each branch test looks up the PRINT attribute again, and the map from whichever parser ran
	 * is returned unchanged.
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = null;
		// PRINT values Y and D are parsed by xmlToMap2, all others by the default parser
		if ("N".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))||"V".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {
			map = super.xmlToMap(jxp);
		} else if ("Y".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))||"D".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {
			map = xmlToMap2(jxp);
		} else {
			// Reached for any PRINT value other than N, V, Y or D, for example "X", so unknown
			// values get the same default parsing as N and V.
			map = super.xmlToMap(jxp);
		}
		
		return map;
	}
	
	/**
	 * A new HashMap is built on each call, so the only state shared between calls is the JXParser,
	 * whose document is edited during decryption. The top-level keys are always put, but each of
	 * the three sections is added only when its root element exists.
	 */
	public Map<String, Object> xmlToMap2(JXParser jxp) throws Exception {
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();
		// Flat fields are read straight by XPath with no null guard, so the stored value is
		// whatever getAttribute returns for a missing node, unlike the nested fields below, which
		// fall back to "".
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
		// XMLFILEDATA2 is the only field read with getValue instead of from the VALUE attribute,
		// so it holds the element's own content.
		map.put("XMLFILEDATA2", jxp.getValue("//XMLFILEDATA2"));
		map.put("ISSUEAREA", jxp.getAttribute("//ISSUEAREA", VALUE_ATTRIBUTE_NAME));
		
		// The first group of locals serves the outer level of each section and the second group
		// the nested LISTLOOP level; both groups are reused across sections and reassigned before
		// each use.
		Element parent = null;
		Element child = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		
		Element parent2 = null;
		Element child2 = null;
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> tmpMap2 = null;
		Map<String, Object> listMap2 = null;
		String dec = null;
		
		parent = jxp.getElement("//ORIGINALCOPY");
		tmpMap = new HashMap<String, Object>();
		// ORIGINALCOPY becomes a single map, not a list, and when the element is absent the key is
		// never put.
		if (parent != null) {
			parent2 = jxp.getElement(parent, "CARREG");
			tmpMap2 = new HashMap<String, Object>();
			// A CARREG without a LISTLOOP child is left out of the map entirely rather than stored
			// as an empty map, because tmpMap2 is only put inside this branch.
			if (parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null) {
				parent2 = jxp.getElement(parent2, "LISTLOOP");
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "LIST");
				// Each LIST becomes one map, appended in array order; if the array is empty, an
				// empty list is still stored under LISTLOOP.
				for (int j = 0; j < listElement2.length; j++) {
					listMap2 = new HashMap<String, Object>();
					child2 = jxp.getElement(listElement2[j], "CARREGNUM");
					// A missing child element is stored as "", and the same guard is used for
					// every nested field below.
					listMap2.put("CARREGNUM", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "CARREGDATE");
					listMap2.put("CARREGDATE", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					list2.add(listMap2);
				}
				tmpMap2.put("LISTLOOP", list2);
				tmpMap.put("CARREG", tmpMap2);
			}
			child = jxp.getElement(parent, "CTCQNM");
			tmpMap.put("CTCQNM", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "FOMNM");
			tmpMap.put("FOMNM", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "STNDRD");
			tmpMap.put("STNDRD", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "CTCQNO");
			tmpMap.put("CTCQNO", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "NATIONPRYE");
			tmpMap.put("NATIONPRYE", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "MAKRNM");
			tmpMap.put("MAKRNM", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "MNFCTDATE");
			tmpMap.put("MNFCTDATE", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "FOMCONFMNO");
			tmpMap.put("FOMCONFMNO", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "CARUSE");
			tmpMap.put("CARUSE", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			// encrypted fields are decrypted in the map and written back into the XML
			child = jxp.getElement(parent, "LASTADDRESS");
			tmpMap.put("LASTADDRESS", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			// dec holds the decrypted text so that the same string goes into both the map and the
			// element; the raw entry put just before is replaced under the same key, not
			// duplicated.
			tmpMap.put("LASTADDRESS", dec = decrypt((String) tmpMap.get("LASTADDRESS")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			child = jxp.getElement(parent, "LASTNM");
			tmpMap.put("LASTNM", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			tmpMap.put("LASTNM", dec = decrypt((String) tmpMap.get("LASTNM")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			child = jxp.getElement(parent, "LASTREGNO");
			tmpMap.put("LASTREGNO", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			tmpMap.put("LASTREGNO", dec = decrypt((String) tmpMap.get("LASTREGNO")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			child = jxp.getElement(parent, "BSNMNM");
			tmpMap.put("BSNMNM", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "BSNMADDRESS");
			tmpMap.put("BSNMADDRESS", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "INSVALIDDATE");
			tmpMap.put("INSVALIDDATE", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "REGCNFIRMDATE");
			tmpMap.put("REGCNFIRMDATE", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			parent2 = jxp.getElement(parent, "DETAIL");
			// tmpMap2 is recreated before DETAIL is read so that entries from CARREG do not leak
			// into it.
			tmpMap2 = new HashMap<String, Object>();
			if (parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null) {
				parent2 = jxp.getElement(parent2, "LISTLOOP");
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "LIST");
				for (int j = 0; j < listElement2.length; j++) {
					listMap2 = new HashMap<String, Object>();
					child2 = jxp.getElement(listElement2[j], "MAINNO");
					listMap2.put("MAINNO", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "SUBNO");
					listMap2.put("SUBNO", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "DESINFO");
					listMap2.put("DESINFO", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "REGSENO");
					listMap2.put("REGSENO", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					// REGSENO is the only field decrypted in a DETAIL row, and its element is
					// updated in place in the same way as the top-level fields.
					listMap2.put("REGSENO", dec = decrypt((String) listMap2.get("REGSENO")));
					jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);
					child2 = jxp.getElement(listElement2[j], "REGDATE");
					listMap2.put("REGDATE", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "ACCEPTNO");
					listMap2.put("ACCEPTNO", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					list2.add(listMap2);
				}
				tmpMap2.put("LISTLOOP", list2);
				tmpMap.put("DETAIL", tmpMap2);
			}
			// ORIGINALCOPY is stored even when CARREG and DETAIL are both absent, and then it
			// holds only its flat fields.
			map.put("ORIGINALCOPY", tmpMap);
		}
		// ABSTRACTCOPY is located through its LISTLOOP path directly, so an ABSTRACTCOPY element
		// without a LISTLOOP adds no key at all.
		parent = jxp.getElement("//ABSTRACTCOPY/LISTLOOP");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			list = new ArrayList<Map<String, Object>>();
			listElement = jxp.getElements(parent, "LIST");
			// Each row decrypts seven fields, MRTENAME through DEBTRADDRESS, and writes each one
			// back to its element; the other fields are copied as read.
			for (int i = 0; i < listElement.length; i++) {
				listMap = new HashMap<String, Object>();
				child = jxp.getElement(listElement[i], "SCLDGRNO");
				listMap.put("SCLDGRNO", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				child = jxp.getElement(listElement[i], "MRTGRQRCNO");
				listMap.put("MRTGRQRCNO", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				child = jxp.getElement(listElement[i], "MRTENAME");
				listMap.put("MRTENAME", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				// child is reassigned before every field, so each setAttribute call targets the
				// element that was just read.
				listMap.put("MRTENAME", dec = decrypt((String) listMap.get("MRTENAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child = jxp.getElement(listElement[i], "MRTEREGNO");
				listMap.put("MRTEREGNO", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				listMap.put("MRTEREGNO", dec = decrypt((String) listMap.get("MRTEREGNO")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child = jxp.getElement(listElement[i], "MRTEADDRESS");
				listMap.put("MRTEADDRESS", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				listMap.put("MRTEADDRESS", dec = decrypt((String) listMap.get("MRTEADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child = jxp.getElement(listElement[i], "OWNERNAME");
				listMap.put("OWNERNAME", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				listMap.put("OWNERNAME", dec = decrypt((String) listMap.get("OWNERNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child = jxp.getElement(listElement[i], "OWNERADDRESS");
				listMap.put("OWNERADDRESS", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				listMap.put("OWNERADDRESS", dec = decrypt((String) listMap.get("OWNERADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child = jxp.getElement(listElement[i], "DEBTRNAME");
				listMap.put("DEBTRNAME", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				listMap.put("DEBTRNAME", dec = decrypt((String) listMap.get("DEBTRNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child = jxp.getElement(listElement[i], "DEBTRADDRESS");
				listMap.put("DEBTRADDRESS", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				listMap.put("DEBTRADDRESS", dec = decrypt((String) listMap.get("DEBTRADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				
				child = jxp.getElement(listElement[i], "CDITAMT");
				listMap.put("CDITAMT", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				child = jxp.getElement(listElement[i], "ESTBSDATE");
				listMap.put("ESTBSDATE", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				child = jxp.getElement(listElement[i], "TRMNATDATE");
				listMap.put("TRMNATDATE", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
				// JOINSAVE sits one level deeper, inside each ABSTRACTCOPY row, and is attached to
				// that row's map only when it has a LISTLOOP.
				parent2 = jxp.getElement(listElement[i], "JOINSAVE");
				tmpMap2 = new HashMap<String, Object>();
				if (parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null) {
					parent2 = jxp.getElement(parent2, "LISTLOOP");
					list2 = new ArrayList<Map<String, Object>>();
					listElement2 = jxp.getElements(parent2, "LIST");
					for (int j = 0; j < listElement2.length; j++) {
						listMap2 = new HashMap<String, Object>();
						child2 = jxp.getElement(listElement2[j], "KIND");
						listMap2.put("KIND", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
						child2 = jxp.getElement(listElement2[j], "CARNO");
						listMap2.put("CARNO", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
						// This nested ESTBSDATE and the row's own ESTBSDATE live in different
						// maps, so the two values do not overwrite each other.
						child2 = jxp.getElement(listElement2[j], "ESTBSDATE");
						listMap2.put("ESTBSDATE", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
						child2 = jxp.getElement(listElement2[j], "ERSRDATE");
						listMap2.put("ERSRDATE", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
						list2.add(listMap2);
					}
					tmpMap2.put("LISTLOOP", list2);
					listMap.put("JOINSAVE", tmpMap2);
				}
				// The row is added after its optional JOINSAVE, so each list entry corresponds to
				// one LIST element.
				list.add(listMap);
			}
			tmpMap.put("LISTLOOP", list);
			map.put("ABSTRACTCOPY", tmpMap);
		}
		parent = jxp.getElement("//FILEINFOLIST");
		tmpMap = new HashMap<String, Object>();
		// FILEINFOLIST follows the same pattern as ORIGINALCOPY, with flat fields plus an optional
		// FILELIST LISTLOOP, but none of its fields are decrypted.
		if (parent != null) {
			child = jxp.getElement(parent, "FILECOUNT");
			tmpMap.put("FILECOUNT", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "INFILEPATH");
			tmpMap.put("INFILEPATH", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "SVRFILEPATH");
			tmpMap.put("SVRFILEPATH", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "RTNCHKFILENAME");
			tmpMap.put("RTNCHKFILENAME", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "RTNCHKFILETRANSYN");
			tmpMap.put("RTNCHKFILETRANSYN", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			child = jxp.getElement(parent, "FILEERRMSG");
			tmpMap.put("FILEERRMSG", ((child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME)));
			parent2 = jxp.getElement(parent, "FILELIST");
			tmpMap2 = new HashMap<String, Object>();
			if (parent2 != null && jxp.getElement(parent2, "LISTLOOP") != null) {
				parent2 = jxp.getElement(parent2, "LISTLOOP");
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "LIST");
				for (int j = 0; j < listElement2.length; j++) {
					listMap2 = new HashMap<String, Object>();
					child2 = jxp.getElement(listElement2[j], "FILENAME");
					listMap2.put("FILENAME", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "TMPFILENAME");
					listMap2.put("TMPFILENAME", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "TRANSLSAYN");
					listMap2.put("TRANSLSAYN", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "TRANSSVRYN");
					listMap2.put("TRANSSVRYN", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					child2 = jxp.getElement(listElement2[j], "SIZE");
					// SIZE is kept as the string read from the attribute; no numeric conversion is
					// done here.
					listMap2.put("SIZE", ((child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME)));
					list2.add(listMap2);
				}
				tmpMap2.put("LISTLOOP", list2);
				tmpMap.put("FILELIST", tmpMap2);
			}
			map.put("FILEINFOLIST", tmpMap);
		}
		// These trailing flat fields are read after the sections, without conditions and, like the
		// first block, without a fallback to "".
		map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
		map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
		map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
		map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
		map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
		map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
		map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));
		
		// Example of the shape: map.get("ABSTRACTCOPY") is a map whose LISTLOOP is a List of row
		// maps, and a row's JOINSAVE, when present, is again a map with its own LISTLOOP list.
		return map;
	}
}
