/*
 * Turns a parsed XML scraping response into nested maps, and rejects any response whose status is
 * not "P". xmlToMap first asks ParserUtil.setRtnMap for fifteen top-level tag values. It then
 * walks sixteen named sections, turning each LIST element under a section's LISTLOOP into one row
 * map. The result has the shape rtnMap[SECTION] = {LISTLOOP: [row, ...]}, and a section whose
 * lookup returns null gets no key at all. validateResponse reads INQNORMALPE and ERRMSG, two of
 * the names xmlToMap asks for, and throws unless INQNORMALPE is "P".
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0006_3 extends AbstractParser {
	
	/**
	 * Checks only the status flag. A missing INQNORMALPE fails the check just like any value other
	 * than "P".
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// The cast requires ERRMSG to be a String or absent; any other type throws
		// ClassCastException before the status is checked.
		String ERRMSG = (String)resMap.get("ERRMSG");
		// Calling equals on the literal keeps a missing key from throwing NullPointerException.
		// For example, INQNORMALPE "E" with an empty ERRMSG throws with the fixed default text.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다."));
		}
	}

	/**
	 * Builds a fresh result map on each call. Every section is looked up on its own, so one
	 * missing section does not stop the others from being read.
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		
		Map<String, Object> rtnMap = new HashMap<String, Object>();
		
		// Top-level values are requested by tag name, including the INQNORMALPE and ERRMSG keys
		// that validateResponse later reads.
		ParserUtil.setRtnMap(rtnMap, jxp, "SPECIALCODE");
		ParserUtil.setRtnMap(rtnMap, jxp, "SCRAPIP");
		ParserUtil.setRtnMap(rtnMap, jxp, "SCRAPPCNM");
		ParserUtil.setRtnMap(rtnMap, jxp, "INQNORMALPE");
		ParserUtil.setRtnMap(rtnMap, jxp, "MODULE");
		ParserUtil.setRtnMap(rtnMap, jxp, "USERID");
		ParserUtil.setRtnMap(rtnMap, jxp, "USERPASS");
		ParserUtil.setRtnMap(rtnMap, jxp, "SEARCHKIND");
		ParserUtil.setRtnMap(rtnMap, jxp, "CORPREGNUMBER");
		ParserUtil.setRtnMap(rtnMap, jxp, "CORPNAME");
		ParserUtil.setRtnMap(rtnMap, jxp, "ERRMSG");		
		ParserUtil.setRtnMap(rtnMap, jxp, "RESULTFULLOUTPUT");
		ParserUtil.setRtnMap(rtnMap, jxp, "DGNO");			
		ParserUtil.setRtnMap(rtnMap, jxp, "REGNO");			
		ParserUtil.setRtnMap(rtnMap, jxp, "TRANSKEY");						
		
		// Scratch variables shared by all sections. parent, list, listElement and listMap are
		// reassigned inside each section before they are used.
		Element parent = null;
		List<Map<String, Object>> list = null;
		Element[] listElement = null;
		Map<String, Object> listMap = null;
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		
		Element parent2 = null;
		Element[] listElement2 = null;
		List<Map<String, Object>> list2 = null;
		Map<String, Object> tmpMap2 = null;
		Map<String, Object> listMap2 = null;
		
		// If this lookup returns null, the whole block is skipped and rtnMap gets no SANGHO key.
		parent = jxp.getElement("//SANGHO");
		// A new tmpMap per section keeps sections from sharing one map; without it, every section
		// key would point at the same map and each LISTLOOP put would overwrite the last.
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			// The null check on listElement makes a section with no LIST array produce an empty
			// list, which is still stored under LISTLOOP.
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				// Each LIST element gets its own map, so rows are added one per element in the
				// order getElements returns them.
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "SANGHONAME");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "SHCHANGEDATE");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "SHREGMAILDATE");
				list.add(listMap);
			}
			// Example: a SANGHO section with two LIST elements gives SANGHO = {LISTLOOP = [row1,
			// row2]}, where each row holds SANGHONAME, SHCHANGEDATE and SHREGMAILDATE.
			tmpMap.put("LISTLOOP", list);
			rtnMap.put("SANGHO", tmpMap);
		}
		
		// Same list pattern as SANGHO, with BJJUSO's own three child tags per row.
		parent = jxp.getElement("//BJJUSO");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "SHREGMAILDATE");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "BJCHANGEDATE");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "BJREGMAILDATE");
				list.add(listMap);
			}
			tmpMap.put("LISTLOOP", list);
			rtnMap.put("BJJUSO", tmpMap);
		}

		// Same list pattern; each row carries NTINFO and its two dates.
		parent = jxp.getElement("//NTMETHOD");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "NTINFO");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "NTCHANGEDATE");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "NTREGMAILDATE");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("NTMETHOD", tmpMap);
		}

		// Same list pattern for WEEKAMT rows.
		parent = jxp.getElement("//WEEKAMT");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "WKAMT");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "WKCHANGEDATE");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "WKREGMAILDATE");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("WEEKAMT", tmpMap);
		}

		// Same list pattern for MARKETTOTAL rows.
		parent = jxp.getElement("//MARKETTOTAL");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "MKTOTNUM");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "MKTOTCHANGEDATE");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "MKTOTREGMAILDATE");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("MARKETTOTAL", tmpMap);
		}

		// Same list pattern, but each MARKETKIND row carries four fields instead of three.
		parent = jxp.getElement("//MARKETKIND");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "MKKNUM");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "MKKAMT");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "MKKCHANGEDATE");
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "MKKREGMAILDATE");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("MARKETKIND", tmpMap);
		}

		// PURPOSE rows hold a single field, PURPOSECONTENT.
		parent = jxp.getElement("//PURPOSE");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "PURPOSECONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("PURPOSE", tmpMap);
		}

		// IMWONINFO differs from the plain list sections: five scalar child values go straight
		// into tmpMap, next to an optional LISTLOOP.
		parent = jxp.getElement("//IMWONINFO");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			ParserUtil.setChildMap(tmpMap, jxp, parent, "PRESIDENTNAME");
			ParserUtil.setChildMap(tmpMap, jxp, parent, "PRESIDENTTAKE");
			ParserUtil.setChildMap(tmpMap, jxp, parent, "PRESIDENTREGNUM");
			ParserUtil.setChildMap(tmpMap, jxp, parent, "DIGITAL_TF");
			ParserUtil.setChildMap(tmpMap, jxp, parent, "LOGIC_NO");
			// LISTLOOP is optional here; when it is absent, IMWONINFO maps only the scalar fields
			// and has no LISTLOOP key.
			parent = jxp.getElement(parent, "LISTLOOP");
			if (parent != null) {
				list = new ArrayList<Map<String,Object>>();
				
				listElement = jxp.getElements(parent, "LIST");
				for (int i=0;(listElement != null && i<listElement.length);i++) {
					listMap = new HashMap<String, Object>();
					ParserUtil.setChildMap(listMap, jxp, listElement[i], "IMWONCONTENT");
					ParserUtil.setChildMap(listMap, jxp, listElement[i], "STATUS");
					
					// Each row may carry a nested HISTORY element. Its LIST children become a list
					// of ITEM maps stored under the row's HISTORY key, and rows without HISTORY
					// have no such key.
					parent2 = jxp.getElement(listElement[i], "HISTORY");
					if (parent2 != null) {
						// A new list2 per row keeps rows from sharing one history list.
						list2 = new ArrayList<Map<String,Object>>();
						listElement2 = jxp.getElements(parent2, "LIST");
						
						for (int j=0;j<listElement2.length;j++) {
							listMap2 = new HashMap<String, Object>();
							ParserUtil.setChildMap(listMap2, jxp, listElement2[j], "ITEM");
							list2.add(listMap2);
						}
						listMap.put("HISTORY", list2);
					}

					// The row is added only after its HISTORY list is attached, so the list holds
					// complete rows.
					list.add(listMap);
				}
				tmpMap.put("LISTLOOP", list);
			}
			// Stored whenever the IMWONINFO element exists, even if LISTLOOP was missing.
			rtnMap.put("IMWONINFO", tmpMap);
		}

		// GITA and the list sections after it each hold single-field rows built the same way as
		// PURPOSE.
		parent = jxp.getElement("//GITA");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "GITACONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("GITA", tmpMap);
		}

		// Same single-field pattern, using JIJUMCONTENT.
		parent = jxp.getElement("//JIJUMINFO");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "JIJUMCONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("JIJUMINFO", tmpMap);
		}

		// Same single-field pattern, using JIBEINCONTENT.
		parent = jxp.getElement("//JIBEININFO");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "JIBEINCONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("JIBEININFO", tmpMap);
		}

		// Same single-field pattern, using JHSACHECONTENT.
		parent = jxp.getElement("//JENHOANSACHE");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "JHSACHECONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("JENHOANSACHE", tmpMap);
		}

		// Same single-field pattern, using STOCKCONTENT.
		parent = jxp.getElement("//STOCKSELECT");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "STOCKCONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("STOCKSELECT", tmpMap);
		}

		// Same single-field pattern, using CVDATECONTENT.
		parent = jxp.getElement("//COMVALIDDATE");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "CVDATECONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("COMVALIDDATE", tmpMap);
		}

		// Same single-field pattern, using GSWCONTENT.
		parent = jxp.getElement("//GSWONIN");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			parent = jxp.getElement(parent, "LISTLOOP");
			list = new ArrayList<Map<String,Object>>();
			
			listElement = jxp.getElements(parent, "LIST");
			for (int i=0;(listElement != null && i<listElement.length);i++) {
				listMap = new HashMap<String, Object>();
				ParserUtil.setChildMap(listMap, jxp, listElement[i], "GSWCONTENT");
				list.add(listMap);
			}

			tmpMap.put("LISTLOOP", list);
			rtnMap.put("GSWONIN", tmpMap);
		}

		// FILEINFOLIST nests one level deeper: its file rows sit at
		// FILEINFOLIST.FILELIST.LISTLOOP, beside the FILECOUNT and INFILEPATH scalars.
		parent = jxp.getElement("//FILEINFOLIST");
		tmpMap = new HashMap<String, Object>();
		if (parent != null) {
			ParserUtil.setChildMap(tmpMap, jxp, parent, "FILECOUNT");
			ParserUtil.setChildMap(tmpMap, jxp, parent, "INFILEPATH");

			parent = jxp.getElement(parent, "FILELIST");
			if (parent != null) {
				parent = jxp.getElement(parent, "LISTLOOP");
				list = new ArrayList<Map<String,Object>>();
				
				listElement = jxp.getElements(parent, "LIST");
				// tmpMap2 wraps the file rows, so FILELIST keeps the same {LISTLOOP: [...]} shape
				// as the other sections.
				tmpMap2 = new HashMap<String, Object>();
				for (int i=0;(listElement != null && i<listElement.length);i++) {
					listMap = new HashMap<String, Object>();
					ParserUtil.setChildMap(listMap, jxp, listElement[i], "FILENAME");
					list.add(listMap);
				}
				tmpMap2.put("LISTLOOP", list);
			}
			// When no FILELIST element exists, tmpMap2 is still null from its declaration, so
			// FILELIST is stored with a null value.
			tmpMap.put("FILELIST", tmpMap2);
			rtnMap.put("FILEINFOLIST", tmpMap);
		}
	
		// The returned map holds the top-level values plus only those sections whose element
		// lookup returned non-null.
		return rtnMap;
	}
}
