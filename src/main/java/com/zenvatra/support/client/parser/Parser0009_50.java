/*
 * Turns a parsed XML scraping response into a nested Map of strings and lists, and rejects
 * responses that do not report success. xmlToMap reads the VALUE attribute of the PRINT element to
 * choose a path. The values Y and D use the detailed xmlToMap2; every other value, including a
 * missing PRINT, uses the inherited xmlToMap. xmlToMap2 reads header values from anywhere in the
 * document, then builds one sub-map each for the ORIGINALCOPY, ABSTRACTCOPY and FILEINFOLIST
 * sections, passing marked fields through the inherited decrypt and writing the result back into
 * the same XML elements. validateResponse reads the INQNORMALPE and ERRMSG keys that xmlToMap2
 * places in the result map.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Has no fields; every working value lives in locals of a single call, so separate calls never
 * share maps or lists.
 */
public class Parser0009_50 extends AbstractParser{
	@Override
	public void validateResponse(Map<String,Object> resMap) throws Exception {
		// The cast assumes ERRMSG holds a String or null; any other type raises ClassCastException
		// before the status check runs.
		String ERRMSG = (String)resMap.get("ERRMSG");
		
		// Passes only when INQNORMALPE is exactly "P"; a missing key also fails, because the
		// comparison is written as "P".equals(...). Example: INQNORMALPE "E" with ERRMSG "" throws
		// with the fixed default text, while ERRMSG "timeout" throws with "timeout".
		if(!"P".equals(resMap.get("INQNORMALPE"))){
			// A null or empty ERRMSG is replaced by the built-in default message, so the thrown
			// exception always carries non-empty text.
			throw new Exception(ERRMSG!=null && !"".equals(ERRMSG)?ERRMSG:"스크래핑 중 오류가 발생하였습니다.");
		}
	}
	
	
	/**
	 * XML 데이터를 Map으로 바꾸어 준다.
	 */
	@Override
	@SuppressWarnings("restriction")
	public Map<String,Object> xmlToMap(JXParser jxp) throws Exception{
		
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String,Object> map = null;
		// PRINT is looked up again for each comparison, up to four times, and each lookup reads
		// the same attribute. Example: VALUE "D" fails the N/V test, matches the second test and
		// goes to xmlToMap2; VALUE "X" falls through to the last branch.
		if( "N".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) ||
			"V".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))){
			map = super.xmlToMap(jxp);
		}
		else if("Y".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME)) ||
				"D".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))){//PRINT가 Y 또는 D일 때만 상세 파싱
			map = xmlToMap2(jxp);
		}
		else
		{
			// Any value other than N, V, Y or D, including a missing PRINT element, gets the same
			// inherited conversion as N and V.
			map = super.xmlToMap(jxp);
		}
		
		
		return map;
	}
	
	

	
	/**
	 * Builds the result in a fixed order: header values, then ORIGINALCOPY, ABSTRACTCOPY and
	 * FILEINFOLIST, then the common values. A missing leaf element inside a section becomes "",
	 * but a missing section adds no key at all, so callers must check for the key before reading a
	 * section. Besides returning the map, it changes the document held by jxp, replacing each
	 * decrypted field's VALUE attribute with the output of decrypt.
	 */
	@SuppressWarnings("restriction")
	public Map<String,Object> xmlToMap2(JXParser jxp) throws Exception{
		
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		
		// The header puts that follow use "//" paths, which match anywhere in the document.
		// Whatever getAttribute returns for an absent element is stored as is, without the ""
		// default used inside the sections.
		Map<String,Object> rtnMap = new HashMap<String,Object>();
		
		//=========================================================================
		//헤더
		//=========================================================================
		
		rtnMap.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME) ); // “P”이면 성공, 그 외 실패
		rtnMap.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME) );  //에러메시지
		rtnMap.put("PRINT", jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME) );  //출력구분
		rtnMap.put("DISTINCTNUMBER", jxp.getAttribute("//DISTINCTNUMBER", VALUE_ATTRIBUTE_NAME) );  //고유번호
		rtnMap.put("CHECKRESULTYN", jxp.getAttribute("//CHECKRESULTYN", VALUE_ATTRIBUTE_NAME) );  //검증결과유무
		rtnMap.put("REQSTNO", jxp.getAttribute("//REQSTNO", VALUE_ATTRIBUTE_NAME) );  //요청번호
		rtnMap.put("REQSTDT", jxp.getAttribute("//REQSTDT", VALUE_ATTRIBUTE_NAME) );  //요청일자
		rtnMap.put("CVPLNO", jxp.getAttribute("//CVPLNO", VALUE_ATTRIBUTE_NAME) );  //숨김용증명용번호
		rtnMap.put("NCTRID", jxp.getAttribute("//NCTRID", VALUE_ATTRIBUTE_NAME) );  // NCTRID
		rtnMap.put("RSCODE", jxp.getAttribute("//RSCODE", VALUE_ATTRIBUTE_NAME) );  //RSCODE
		rtnMap.put("REQSTSECODE", jxp.getAttribute("//REQSTSECODE", VALUE_ATTRIBUTE_NAME) );  // REQSTSECODE
		rtnMap.put("ISSUNBFPS", jxp.getAttribute("//ISSUNBFPS", VALUE_ATTRIBUTE_NAME) );  // ISSUNBFPS
		rtnMap.put("XMLFILENM1", jxp.getAttribute("//XMLFILENM1", VALUE_ATTRIBUTE_NAME) );  // RAW데이터(응답) XML 파일명
		rtnMap.put("XMLFILENM2", jxp.getAttribute("//XMLFILENM2", VALUE_ATTRIBUTE_NAME) );  // 암호화된 응답 파일명
		rtnMap.put("XMLFILEDATA1", jxp.getAttribute("//XMLFILEDATA1", VALUE_ATTRIBUTE_NAME) );  // RAW데이터(응답) XML 파일 데이터
		// XMLFILEDATA2 is the one header value read as element text through getValue instead of
		// from the VALUE attribute.
		rtnMap.put("XMLFILEDATA2", jxp.getValue("//XMLFILEDATA2") );  // 암호화된 응답 파일 데이터
		rtnMap.put("ISSUEAREA", jxp.getAttribute("//ISSUEAREA", VALUE_ATTRIBUTE_NAME) );  // 발급처정보
	
		
		//=========================================================================
		//로직처리용
		//=========================================================================
		Element parent = null;
		Element parent2 = null;
		Element child2 = null;
		Element child = null;
		
		
		List<Map<String,Object>> list = null;
		Element[] listElement = null;
		Map<String,Object> listMap = null;
		
		// These locals are reused across sections, but each section and each list item gets a
		// fresh map or list before it is filled, so no map built for one section ends up inside
		// another.
		Map<String,Object> tmpMap = new HashMap<String,Object>();
		Element[] listElement2 = null;
		List<Map<String,Object>> list2 = null;
		Map<String,Object> tmpMap2 = null;
		Map<String,Object> listMap2 = null;
		String dec = null;
		
		//=========================================================================
		//원본문서
		//=========================================================================
		parent = jxp.getElement("//ORIGINALCOPY");
		tmpMap = new HashMap<String,Object>();
		 		
		// When ORIGINALCOPY is absent, this whole block is skipped and the result has no
		// ORIGINALCOPY key.
		if(parent != null)
		{
			child = jxp.getElement(parent, "CARREGNO");
			// The pattern used throughout: a missing child gives "", otherwise the child's VALUE
			// attribute is stored.
			tmpMap.put("CARREGNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "SPMNNO");
			tmpMap.put("SPMNNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "CARNAME");
			tmpMap.put("CARNAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "CARMODEL");
			tmpMap.put("CARMODEL", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "VINO");
			tmpMap.put("VINO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "MTRSFOMNM");
			tmpMap.put("MTRSFOMNM", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "CARUSE");
			tmpMap.put("CARUSE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "MODELYEAR");
			tmpMap.put("MODELYEAR", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "COLOR");
			tmpMap.put("COLOR", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "REGISTGUBUN");
			tmpMap.put("REGISTGUBUN", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "FRSTREGDATE");
			tmpMap.put("FRSTREGDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
		
			child = jxp.getElement(parent, "DETAILTYPE");
			tmpMap.put("DETAILTYPE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			child = jxp.getElement(parent, "MAKEDATE");
			tmpMap.put("MAKEDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			//개인키로 복호한다.
			child = jxp.getElement(parent, "MBERNAME");
			tmpMap.put("MBERNAME", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			// The value read just above, or "" when the element is missing, goes through decrypt.
			// The output replaces the map entry and, through dec, is also written back as the
			// element's VALUE, so the map and the XML hold the same text afterwards. REGSENO,
			// CARADDRESS and the list fields below follow the same three steps.
			tmpMap.put("MBERNAME",dec=decrypt((String)tmpMap.get("MBERNAME")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			
			//개인키로 복호한다.
			child = jxp.getElement(parent, "REGSENO");
			tmpMap.put("REGSENO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			tmpMap.put("REGSENO",dec=decrypt((String)tmpMap.get("REGSENO")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			
			//개인키로 복호한다.
			child = jxp.getElement(parent, "CARADDRESS");
			tmpMap.put("CARADDRESS", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			tmpMap.put("CARADDRESS",dec=decrypt((String)tmpMap.get("CARADDRESS")));
			jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
			
			child = jxp.getElement(parent, "INSVALIDDATE");
			tmpMap.put("INSVALIDDATE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
			
			//////////////////////////////////////////////////////////
			parent2 = jxp.getElement(parent, "DETAIL"); 
			
			//부속서
			tmpMap2 = new HashMap<String, Object>();

			// The DETAIL sub-map is attached only when DETAIL has a LISTLOOP child; otherwise
			// ORIGINALCOPY has no DETAIL key. Each LIST under it becomes one map with six keys,
			// and REGSENO is decrypted and written back.
			if (parent2 != null && jxp.getElement(parent2,"LISTLOOP")  != null)
			{
				parent2 = jxp.getElement(parent2, "LISTLOOP"); //리스트루프
				
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "LIST"); //리스트
				
				for (int j = 0; j < listElement2.length; j++) {
					listMap2 = new HashMap<String, Object>();
					

					child2 = jxp.getElement(listElement2[j], "MAINNO");
					listMap2.put("MAINNO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

					child2 = jxp.getElement(listElement2[j], "SUBNO");
					listMap2.put("SUBNO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

					child2 = jxp.getElement(listElement2[j], "DESINFO");
					listMap2.put("DESINFO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
					
					//개인키로 복호한다.
					child2 = jxp.getElement(listElement2[j], "REGSENO");
					listMap2.put("REGSENO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
					listMap2.put("REGSENO",dec=decrypt((String)listMap2.get("REGSENO")));
					jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);
					

					child2 = jxp.getElement(listElement2[j], "REGDATE");
					listMap2.put("REGDATE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

					child2 = jxp.getElement(listElement2[j], "ACCEPTNO");
					listMap2.put("ACCEPTNO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
				
					// The list keeps the order in which getElements returns the LIST elements.
					list2.add(listMap2);

				}

				tmpMap2.put("LISTLOOP", list2);
			
				tmpMap.put("DETAIL", tmpMap2);
			}
			// ORIGINALCOPY is stored whenever the element exists, even if every field under it was
			// missing and so holds "".
			rtnMap.put("ORIGINALCOPY", tmpMap);
		}
		
		//=========================================================================
		//초본문서
		//=========================================================================
		parent = jxp.getElement("//ABSTRACTCOPY/LISTLOOP");
		// The section is found through the path ABSTRACTCOPY/LISTLOOP, so an ABSTRACTCOPY without
		// a LISTLOOP child contributes nothing. The resulting shape is ABSTRACTCOPY, then
		// LISTLOOP, then a list with one map per LIST.
		tmpMap = new HashMap<String,Object>();
		if(parent != null)
		{
			list = new ArrayList<Map<String, Object>>();//LIST1
			listElement = jxp.getElements(parent, "LIST"); //LIST1
			for(int i=0; i<listElement.length; i++){
				listMap = new HashMap<String,Object>();//LIST1MAP
				
				child = jxp.getElement(listElement[i], "SCLDGRNO");
				listMap.put("SCLDGRNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "MRTGRQRCNO");
				listMap.put("MRTGRQRCNO", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "MRTENAME");
				listMap.put("MRTENAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				// Six party fields in each LIST go through decrypt and are written back: MRTENAME,
				// MRTEADDRESS, OWNERNAME, OWNERADDRESS, DEBTRNAME and DEBTRADDRESS.
				listMap.put("MRTENAME",dec=decrypt((String)listMap.get("MRTENAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				
				child = jxp.getElement(listElement[i], "MRTEADDRESS");
				listMap.put("MRTEADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("MRTEADDRESS",dec=decrypt((String)listMap.get("MRTEADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				
				child = jxp.getElement(listElement[i], "OWNERNAME");
				listMap.put("OWNERNAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("OWNERNAME",dec=decrypt((String)listMap.get("OWNERNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				
				child = jxp.getElement(listElement[i], "OWNERADDRESS");
				listMap.put("OWNERADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("OWNERADDRESS",dec=decrypt((String)listMap.get("OWNERADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				
				child = jxp.getElement(listElement[i], "DEBTRNAME");
				listMap.put("DEBTRNAME", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("DEBTRNAME",dec=decrypt((String)listMap.get("DEBTRNAME")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				
				child = jxp.getElement(listElement[i], "DEBTRADDRESS");
				listMap.put("DEBTRADDRESS", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				listMap.put("DEBTRADDRESS",dec=decrypt((String)listMap.get("DEBTRADDRESS")));
				jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

				child = jxp.getElement(listElement[i], "CDITAMT");
				listMap.put("CDITAMT", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

				child = jxp.getElement(listElement[i], "ESTBSDATE");
				listMap.put("ESTBSDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				child = jxp.getElement(listElement[i], "TRMNATDATE");
				listMap.put("TRMNATDATE", child==null?"":jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				
				//========================================
				parent2 = jxp.getElement(listElement[i], "ABSDETAIL"); 
				
				//부속서
				tmpMap2 = new HashMap<String, Object>();

				// ABSDETAIL is attached to the item only when it has a LISTLOOP child.
				if (parent2 != null && jxp.getElement(parent2,"LISTLOOP")  != null)
				{
					parent2 = jxp.getElement(parent2, "LISTLOOP"); //리스트루프
					
					list2 = new ArrayList<Map<String, Object>>();
					listElement2 = jxp.getElements(parent2, "LIST"); //리스트
					
					// When LIST elements are present, each becomes a map of MAINNO, GUBUN, DESINFO
					// and REGDATE. When getElements gives null or an empty array, the else branch
					// runs instead.
					if (listElement2 != null && listElement2.length > 0)
					{
						for (int j = 0; j < listElement2.length; j++) {
							listMap2 = new HashMap<String, Object>();
							

							child2 = jxp.getElement(listElement2[j], "MAINNO");
							listMap2.put("MAINNO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

							child2 = jxp.getElement(listElement2[j], "GUBUN");
							listMap2.put("GUBUN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

							child2 = jxp.getElement(listElement2[j], "DESINFO");
							listMap2.put("DESINFO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

							child2 = jxp.getElement(listElement2[j], "REGDATE");
							listMap2.put("REGDATE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
						
							list2.add(listMap2);

						}
					}
					else
					{
						// In this branch, list2 is either the empty list made above or a new empty
						// list when JOINSAVE has a LISTLOOP. Nothing is added to it, so
						// ABSDETAIL's LISTLOOP ends up an empty list in both cases.
						Element tmpElement = jxp.getElement(listElement[i], "JOINSAVE"); 
						
						tmpMap2 = new HashMap<String, Object>();

						if (tmpElement != null && jxp.getElement(tmpElement,"LISTLOOP")  != null)
						{
							parent2 = jxp.getElement(tmpElement, "LISTLOOP"); //리스트루프
							
							list2 = new ArrayList<Map<String, Object>>();
							listElement2 = jxp.getElements(parent2, "LIST"); //리스트
						}
					}
					// tmpMap2 is either the map made before the ABSDETAIL check or the one made in
					// the else branch; both are new and empty before this put.
					tmpMap2.put("LISTLOOP", list2);
					
					listMap.put("ABSDETAIL", tmpMap2);
				}
				//========================================
				
				parent2 = jxp.getElement(listElement[i], "JOINSAVE"); 
				
				//부속서
				tmpMap2 = new HashMap<String, Object>();

				// JOINSAVE is read for every ABSTRACTCOPY LIST, whatever happened with ABSDETAIL,
				// and is attached only when it has a LISTLOOP child. Each of its LIST elements
				// yields KIND, CARNO, ESTBSDATE and ERSRDATE.
				if (parent2 != null && jxp.getElement(parent2,"LISTLOOP")  != null)
				{
					parent2 = jxp.getElement(parent2, "LISTLOOP"); //리스트루프
					
					list2 = new ArrayList<Map<String, Object>>();
					listElement2 = jxp.getElements(parent2, "LIST"); //리스트
					
					for (int j = 0; j < listElement2.length; j++) {
						listMap2 = new HashMap<String, Object>();
						

						child2 = jxp.getElement(listElement2[j], "KIND");
						listMap2.put("KIND", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						child2 = jxp.getElement(listElement2[j], "CARNO");
						listMap2.put("CARNO", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						child2 = jxp.getElement(listElement2[j], "ESTBSDATE");
						listMap2.put("ESTBSDATE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

						child2 = jxp.getElement(listElement2[j], "ERSRDATE");
						listMap2.put("ERSRDATE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
					
						list2.add(listMap2);

					}

					tmpMap2.put("LISTLOOP", list2);
				
					listMap.put("JOINSAVE", tmpMap2);
				}
				// One map is added per loop pass, so the list length equals the number of LIST
				// elements. Example: three LIST elements, the second without JOINSAVE, give three
				// maps, and only the first and third have a JOINSAVE key.
				list.add(listMap);
			}
			tmpMap.put("LISTLOOP", list);
			// If LISTLOOP has no LIST children and getElements returns an empty array,
			// ABSTRACTCOPY is still stored with an empty LISTLOOP list.
			rtnMap.put("ABSTRACTCOPY", tmpMap);
		}
		
			
		//=========================================================================
		//파일정보
		//=========================================================================
		parent = jxp.getElement("//FILEINFOLIST"); 
		tmpMap = new HashMap<String,Object>();
		
		// The six scalar values here are stored as strings. FILECOUNT is not parsed or compared
		// with the number of LIST entries read below.
		if (parent != null)
		{
			child = jxp.getElement(parent, "FILECOUNT");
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
			
			//////////////////////////////////////////////////////////
			parent2 = jxp.getElement(parent, "FILELIST"); 
			
			
			//파일목록
			tmpMap2 = new HashMap<String, Object>();

			// FILELIST is attached only when it has a LISTLOOP child. Each LIST gives FILENAME,
			// TMPFILENAME, TRANSLSAYN, TRANSSVRYN and SIZE, all kept as strings. Nothing in this
			// section is decrypted.
			if (parent2 != null && jxp.getElement(parent2,"LISTLOOP")  != null)
			{
				parent2 = jxp.getElement(parent2, "LISTLOOP"); //리스트루프
				
				list2 = new ArrayList<Map<String, Object>>();
				listElement2 = jxp.getElements(parent2, "LIST"); //리스트
				
				for (int j = 0; j < listElement2.length; j++) {
					listMap2 = new HashMap<String, Object>();
					

					child2 = jxp.getElement(listElement2[j], "FILENAME");
					listMap2.put("FILENAME", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

					child2 = jxp.getElement(listElement2[j], "TMPFILENAME");
					listMap2.put("TMPFILENAME", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

					child2 = jxp.getElement(listElement2[j], "TRANSLSAYN");
					listMap2.put("TRANSLSAYN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

					child2 = jxp.getElement(listElement2[j], "TRANSSVRYN");
					listMap2.put("TRANSSVRYN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
					

					child2 = jxp.getElement(listElement2[j], "SIZE");
					listMap2.put("SIZE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
				
					list2.add(listMap2);

				}

				tmpMap2.put("LISTLOOP", list2);
			
				tmpMap.put("FILELIST", tmpMap2);
			}
			rtnMap.put("FILEINFOLIST", tmpMap);
		}
		
		
		//--공통
		rtnMap.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME) );  //SPECIALCODE
		// The common values use the same document-wide lookup as the header, so each key is
		// present in the result even when its element is absent.
		rtnMap.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME) );  //MODULE
		rtnMap.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME) );   //TRANSKEY
		rtnMap.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME) );   //USERIP
		rtnMap.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME) );   //USERPORT
		rtnMap.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME) );   //SCRAPIP
		rtnMap.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME) );   //SCRAPPCNM
		
		// The map is newly built on each call and belongs to the caller, while the jxp document
		// keeps the VALUE attributes rewritten by the decrypt steps above.
		return rtnMap;
	}
}
