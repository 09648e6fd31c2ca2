/*
 * Turns a scraping response for the 0040-71 vehicle register work into a map, and decides whether
 * a response map counts as a success. xmlToMap picks the conversion from the VALUE attribute of
 * the PRINT element: "Y" or "D" goes to xmlToMap2, and any other value falls back to the inherited
 * conversion. xmlToMap2 copies header fields, then walks the ORIGINALCOPY, ABSTRACTCOPY and
 * FILEINFOLIST sections into nested maps and lists keyed by element name. Fields marked as
 * encrypted are passed through the inherited decrypt, and the result is written both into the map
 * and back onto the XML element, so the JXParser passed in is modified. validateResponse reads the
 * INQNORMALPE and ERRMSG entries from a map of this shape.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 자동차등록원부 업무 (0040-71)
 *
 */
public class  Parser0040_71 extends AbstractParser {
	/* (non-Javadoc)
	 * 응답 판단 메소드
	 * @see com.zenvatra.support.client.parser.AbstractParser#validateResponse(java.util.Map)
	 */
	@Override
	public void   validateResponse(Map<String, Object> resMap) throws Exception {
		// ERRMSG is read before the check so it can become the exception message. It is cast to
		// String, so the map must hold a String or null under that key.
		String ERRMSG           = (String)resMap.get("ERRMSG");
		// Only the exact string "P" passes. A missing key, null or any other code, including
		// lowercase "p", throws. Comparing from the literal side means a null value gives false
		// instead of a NullPointerException.
		if(!"P".equals(resMap.get("INQNORMALPE"))) {
			// A null or empty ERRMSG is replaced by a fixed scraping-error message, so the
			// exception always carries text. For example, INQNORMALPE "E" with ERRMSG "" throws
			// with the default message.
			throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
    }

	/* (non-Javadoc)
	 * xml -> map
	 * @see com.zenvatra.support.client.parser.AbstractParser#xmlToMap(com.zenvatra.xml.parser.JXParser)
	 */
	@Override
	public Map<String, Object> 	xmlToMap(JXParser jxp) throws Exception{
		// VALUE is the attribute that holds the data for every field read in this class.
		Map<String, Object> map    		= null;
		String VALUE_ATTRIBUTE_NAME  	= "VALUE";

		// PRINT is looked up again for every comparison. "N" and "V" take the same inherited path
		// as the final else, so PRINT "V", "X" or a missing PRINT all give super.xmlToMap. Only
		// "Y" or "D" reach xmlToMap2.
		if(	"N".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))||
				"V".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {
			map =  super.xmlToMap(jxp);
		}else if("Y".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))||
				    "D".equals(jxp.getAttribute("//PRINT", VALUE_ATTRIBUTE_NAME))) {
			// A "Y" or "D" response is parsed field by field, including the nested copy sections
			// and the decryption of encrypted fields.
			map =  xmlToMap2(jxp);
		}else {
			map =  super.xmlToMap(jxp);
		}
		return map;
	}


	/*
	 * 출력 응답(PRINT = Y/D) xml -> map, 암호화된 항목은 복호화하여 map과 xml에 함께 반영
	 */
	public Map<String, Object> 	 xmlToMap2(JXParser jxp) throws Exception  {
		// Builds a new map on each call. A section key such as ORIGINALCOPY appears only if that
		// section's element exists in the XML.
		String VALUE_ATTRIBUTE_NAME  	= "VALUE";
		Map<String, Object> map 		= new HashMap<String,Object>();

		// Header values are looked up with descendant XPath expressions from the root (//NAME), so
		// they do not depend on where in the tree the element sits. These puts run
		// unconditionally, so every header key is present in the map.
		map.put("INQNORMALPE"    		,jxp.getAttribute("//INQNORMALPE"   		,VALUE_ATTRIBUTE_NAME));
		map.put("ERRMSG"         		,jxp.getAttribute("//ERRMSG"        		,VALUE_ATTRIBUTE_NAME));
		map.put("PRINT"          		,jxp.getAttribute("//PRINT"         		,VALUE_ATTRIBUTE_NAME));

		map.put("INREGINUMBER"   		,jxp.getAttribute("//INREGINUMBER"  		,VALUE_ATTRIBUTE_NAME));
		map.put("DISTINCTNUMBER" 		,jxp.getAttribute("//DISTINCTNUMBER"		,VALUE_ATTRIBUTE_NAME));
		map.put("CHECKRESULTYN"  		,jxp.getAttribute("//CHECKRESULTYN" 		,VALUE_ATTRIBUTE_NAME));
		map.put("REQSTNO"        		,jxp.getAttribute("//REQSTNO"       		,VALUE_ATTRIBUTE_NAME));
		map.put("CTCQCODE"       		,jxp.getAttribute("//CTCQCODE"      		,VALUE_ATTRIBUTE_NAME));
		map.put("CVPLNO"         		,jxp.getAttribute("//CVPLNO"        		,VALUE_ATTRIBUTE_NAME));
		map.put("NCTRID"         		,jxp.getAttribute("//NCTRID"        		,VALUE_ATTRIBUTE_NAME));
		map.put("RSCODE"         		,jxp.getAttribute("//RSCODE"        		,VALUE_ATTRIBUTE_NAME));
		map.put("REQSTSECODE"    		,jxp.getAttribute("//REQSTSECODE"   		,VALUE_ATTRIBUTE_NAME));
		map.put("ISSUNBFPS"      		,jxp.getAttribute("//ISSUNBFPS"     		,VALUE_ATTRIBUTE_NAME));
		map.put("XMLFILENM1"     		,jxp.getAttribute("//XMLFILENM1"    		,VALUE_ATTRIBUTE_NAME));
		map.put("XMLFILENM2"     		,jxp.getAttribute("//XMLFILENM2"    		,VALUE_ATTRIBUTE_NAME));
		map.put("XMLFILEDATA1"   		,jxp.getAttribute("//XMLFILEDATA1"  		,VALUE_ATTRIBUTE_NAME));
		// XMLFILEDATA2 is read with getValue instead of from the VALUE attribute, unlike its
		// sibling XMLFILEDATA1.
		map.put("XMLFILEDATA2"   		,jxp.getValue    ("//XMLFILEDATA2"                                   ));
		map.put("ISSUEAREA"      		,jxp.getAttribute("//ISSUEAREA"     		,VALUE_ATTRIBUTE_NAME));

		// These holders are shared by all the sections below. Each section reassigns them before
		// use, so one section's maps and lists are not reused by the next.
		Element parent                  = null ;
		Element child 		            = null ;
		List<Map<String,Object>> list   = null ;
		Element[] listElement           = null ;
		Map<String,Object> listMap      = null ;
		Map<String,Object> tmpMap       = new HashMap<String,Object>();

		Element parent_2                 		= null ;
		Element child_2                  		= null ;
		Element[] listElement_2          		= null ;
		List<Map<String,Object>> list_2  		= null ;
		Map<String,Object> tmpMap_2      		= null ;
		Map<String,Object> listMap_2     		= null ;
		String dec = null;

		// ORIGINALCOPY becomes a map of its scalar fields, plus optional CARREG and DETAIL
		// sub-maps. Each sub-map has the shape {"LISTLOOP": [row maps]}.
		parent                  = jxp.getElement("//ORIGINALCOPY");
		tmpMap                  = new HashMap<String,Object>();
		if(parent != null){

			// CARREG is added to the section map only when it has a LISTLOOP child. A CARREG
			// element without one leaves no CARREG key at all.
			parent_2                  = jxp.getElement(     parent,"CARREG");
			tmpMap_2                   = new HashMap<String,Object>();
			if(parent_2 != null){
				if(jxp.getElement(parent_2,"LISTLOOP") != null){                                   //-- 자동차등록번호
					parent_2       = jxp.getElement   (parent_2,"LISTLOOP");
					list_2   = new ArrayList<Map<String,Object>>();
					listElement_2  = jxp.getElements  (parent_2, "LIST");

					// One row map is built per LIST element, in the order getElements returns
					// them. Two LIST entries give CARREG → {LISTLOOP: [row1, row2]}. A zero-length
					// array still stores an empty list.
					for(int j = 0; j < listElement_2.length; j++) {
						listMap_2         = new HashMap<String,Object>();
						// A missing child element is stored as "" rather than skipped, so every
						// row map carries the same keys.
						child_2           =jxp.getElement(listElement_2[j], "CARREGNUM"    );     listMap_2.put("CARREGNUM"     ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));  //-- 자동차등록번호
						child_2           =jxp.getElement(listElement_2[j], "CARREGDATE"   );     listMap_2.put("CARREGDATE"    ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));

						list_2.add(listMap_2);
					}
					tmpMap_2.put("LISTLOOP",list_2);
					tmpMap.put("CARREG",tmpMap_2);
				}
			}

			// Scalar fields follow the same rule: an absent element becomes "".
			child                   =jxp.getElement(parent, "CTCQNM"      );  tmpMap.put("CTCQNM"          ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));	//--등록관청
			child                   =jxp.getElement(parent, "FOMNM"       );  tmpMap.put("FOMNM"           ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));	//--자동차형식 형식명
			child                   =jxp.getElement(parent, "STNDRD"      );  tmpMap.put("STNDRD"          ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "CTCQNO"      );  tmpMap.put("CTCQNO"          ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "NATIONPRYE"  );  tmpMap.put("NATIONPRYE"      ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "MAKRNM"      );  tmpMap.put("MAKRNM"          ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "MNFCTDATE"   );  tmpMap.put("MNFCTDATE"       ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "FOMCONFMNO"  );  tmpMap.put("FOMCONFMNO"      ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "CARUSE"      );  tmpMap.put("CARUSE"          ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			// The value must be read before decrypt runs. The write-back must happen before child
			// is reassigned to the next element, or the decrypted text would land on the wrong
			// element.
			child                   =jxp.getElement(parent, "LASTADDRESS" );  tmpMap.put("LASTADDRESS"     ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));	//--[암호화대상]
			// decrypt is inherited. Its result replaces the encrypted value in the map and is also
			// written to the same element's VALUE attribute, so later readers of jxp see the
			// decrypted text. When LASTADDRESS is absent, decrypt receives "".
			tmpMap.put("LASTADDRESS"      ,dec=decrypt((String)tmpMap.get("LASTADDRESS"      ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

			child                   =jxp.getElement(parent, "LASTNM"      );  tmpMap.put("LASTNM"          ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));	//--소유자이름    [암호화대상]
			// Same read, decrypt and write-back sequence for the owner name, with child now
			// pointing at LASTNM.
			tmpMap.put("LASTNM"           ,dec=decrypt((String)tmpMap.get("LASTNM"           ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

			child                   =jxp.getElement(parent, "LASTREGNO"   );  tmpMap.put("LASTREGNO"       ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));	//--소유자생년월일  [암호화대상]
			tmpMap.put("LASTREGNO"        ,dec=decrypt((String)tmpMap.get("LASTREGNO"        ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

			child                   =jxp.getElement(parent, "BSNMNM"      );  tmpMap.put("BSNMNM"          ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "BSNMADDRESS" );  tmpMap.put("BSNMADDRESS"     ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "INSVALIDDATE");  tmpMap.put("INSVALIDDATE"    ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "REGCNFIRMDATE");  tmpMap.put("REGCNFIRMDATE"   ,child                == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));


			// DETAIL has the same shape as CARREG. tmpMap_2 and list_2 are renewed here, so its
			// rows do not mix with the CARREG rows.
			parent_2                  = jxp.getElement(     parent,"DETAIL");
			tmpMap_2                   = new HashMap<String,Object>();
			if(parent_2 != null){
				if(jxp.getElement(parent_2,"LISTLOOP") != null){
					parent_2       = jxp.getElement   (parent_2,"LISTLOOP");
					list_2   = new ArrayList<Map<String,Object>>();
					listElement_2  = jxp.getElements  (parent_2, "LIST");

					for(int j = 0; j < listElement_2.length; j++) {
						listMap_2         = new HashMap<String,Object>();
						child_2           =jxp.getElement(listElement_2[j], "MAINNO"   );      listMap_2.put("MAINNO"        ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
						child_2           =jxp.getElement(listElement_2[j], "SUBNO"    );      listMap_2.put("SUBNO"      ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
						child_2           =jxp.getElement(listElement_2[j], "DESINFO"  );      listMap_2.put("DESINFO"       ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));  //--내용
						child_2           =jxp.getElement(listElement_2[j], "REGSENO"  );      listMap_2.put("REGSENO"   ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME)    );  //--등록번호단편정보 [암호화대상]
						// REGSENO is decrypted and written back while child_2 still points at the
						// REGSENO element. The next line moves child_2 on to REGDATE.
						listMap_2.put("REGSENO"      ,dec=decrypt((String)listMap_2.get("REGSENO"      ))); jxp.setAttribute(child_2, VALUE_ATTRIBUTE_NAME, dec);
						child_2           =jxp.getElement(listElement_2[j], "REGDATE"  );      listMap_2.put("REGDATE"       ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));  //--등록일
						child_2           =jxp.getElement(listElement_2[j], "ACCEPTNO" );      listMap_2.put("ACCEPTNO"      ,child_2          == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));  //--접수번호


						list_2.add(listMap_2);
					}
					tmpMap_2.put("LISTLOOP",list_2);
					tmpMap.put("DETAIL",tmpMap_2);
				}
			}
			// ORIGINALCOPY is stored whenever its element exists, even if every field inside it
			// came out as "".
			map.put("ORIGINALCOPY",tmpMap);
		}

		// ABSTRACTCOPY is located directly through its LISTLOOP path. Without that LISTLOOP, the
		// whole section is omitted from the map.
		parent   = jxp.getElement("//ABSTRACTCOPY/LISTLOOP");
		tmpMap   = new HashMap<String,Object>();
		if(parent != null){
			list = new ArrayList<Map<String,Object>>();
			listElement = jxp.getElements(parent, "LIST");

			// Each LIST becomes one row. tmpMap was replaced above, so these rows do not go into
			// the ORIGINALCOPY map.
			for(int i = 0; i < listElement.length; i++) {
				listMap                  = new HashMap<String,Object>();
				child                    =jxp.getElement  (listElement[i],"SCLDGRNO"      );     listMap.put("SCLDGRNO"        	,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child                    =jxp.getElement  (listElement[i],"MRTGRQRCNO"    );     listMap.put("MRTGRQRCNO"      	,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child                    =jxp.getElement  (listElement[i],"MRTENAME"      );     listMap.put("MRTENAME"        	,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));  //-- [암호화대상]
								// Seven fields in each row use the decrypt and write-back
								// sequence: MRTENAME, MRTEREGNO, MRTEADDRESS, OWNERNAME,
								// OWNERADDRESS, DEBTRNAME and DEBTRADDRESS. Each write-back must
								// come before child is reassigned.
								listMap.put("MRTENAME"        			,dec=decrypt(  (String)listMap.get("MRTENAME"        ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

				child                    =jxp.getElement  (listElement[i],"MRTEREGNO"      );    listMap.put("MRTEREGNO"    		,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));  //-- [암호화대상]
									listMap.put("MRTEREGNO"     		,dec=decrypt((String)listMap.get("MRTEREGNO" ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);


				child                    =jxp.getElement  (listElement[i],"MRTEADDRESS"   );    listMap.put("MRTEADDRESS"     	,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));  //-- [암호화대상]
									listMap.put("MRTEADDRESS"   	,dec=decrypt((String)listMap.get("MRTEADDRESS"   ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

				child                    =jxp.getElement  (listElement[i],"OWNERNAME"     );    listMap.put("OWNERNAME"         ,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));  //-- [암호화대상]
									listMap.put("OWNERNAME"      	,dec=decrypt((String)listMap.get("OWNERNAME"     ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child                    =jxp.getElement  (listElement[i],"OWNERADDRESS" );     listMap.put("OWNERADDRESS"      ,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));  //-- [암호화대상]
									listMap.put("OWNERADDRESS"      ,dec=decrypt((String)listMap.get("OWNERADDRESS"  ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child                    =jxp.getElement  (listElement[i],"DEBTRNAME"     );    listMap.put("DEBTRNAME"     	,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));  //-- [암호화대상]
									listMap.put("DEBTRNAME"     	,dec=decrypt((String)listMap.get("DEBTRNAME"     ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);
				child                    =jxp.getElement  (listElement[i],"DEBTRADDRESS"  );    listMap.put("DEBTRADDRESS"  	,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));  //-- [암호화대상]
									listMap.put("DEBTRADDRESS"  	,dec=decrypt((String)listMap.get("DEBTRADDRESS"  ))); jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);


				// Amount and date fields are stored as raw attribute strings. No number or date
				// parsing happens here.
				child                    =jxp.getElement  (listElement[i],"CDITAMT"         );     listMap.put("CDITAMT"            ,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child                    =jxp.getElement  (listElement[i],"ESTBSDATE"        );     listMap.put("ESTBSDATE"         ,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
				child                    =jxp.getElement  (listElement[i],"TRMNATDATE"       );     listMap.put("TRMNATDATE"        ,child          == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));


				// JOINSAVE sits inside each row, so it is looked up relative to listElement[i]. A
				// row without JOINSAVE/LISTLOOP gets no JOINSAVE key.
				parent_2                  = jxp.getElement  (listElement[i],"JOINSAVE");
				tmpMap_2                  = new HashMap<String,Object>();
				if(parent_2 != null){
					if(jxp.getElement(parent_2,"LISTLOOP") != null){
						parent_2       = jxp.getElement   (parent_2,"LISTLOOP");
						list_2   = new ArrayList<Map<String,Object>>();
						listElement_2  = jxp.getElements  (parent_2, "LIST");

						for(int j = 0; j < listElement_2.length; j++) {
							listMap_2              = new HashMap<String,Object>();
							child_2				   =jxp.getElement  (listElement_2[j],"KIND"       ); 	listMap_2.put("KIND"        	,child_2        == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
							child_2				   =jxp.getElement  (listElement_2[j],"CARNO"      ); 	listMap_2.put("CARNO" 		    ,child_2        == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
							// This ESTBSDATE goes into the JOINSAVE row map, so it does not
							// overwrite the outer row's ESTBSDATE.
							child_2				   =jxp.getElement  (listElement_2[j],"ESTBSDATE"  ); 	listMap_2.put("ESTBSDATE"    ,child_2        == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
							child_2				   =jxp.getElement  (listElement_2[j],"ERSRDATE"   ); 	listMap_2.put("ERSRDATE"     ,child_2        == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));

							list_2.add(listMap_2);
						}
						tmpMap_2.put("LISTLOOP",list_2);
						// list_2 and tmpMap_2 are created afresh for every outer row, so each row
						// holds its own JOINSAVE list.
						listMap.put("JOINSAVE",tmpMap_2);
					}
				}
				list.add(listMap);
			}
			tmpMap.put("LISTLOOP",list);
			// Two LIST entries give ABSTRACTCOPY = {LISTLOOP: [row1, row2]}, and each row may hold
			// its own JOINSAVE map.
			map.put("ABSTRACTCOPY",tmpMap);
		}

		// FILEINFOLIST holds file bookkeeping fields. None of them are decrypted, and FILECOUNT
		// and SIZE stay strings.
		parent  = jxp.getElement("//FILEINFOLIST");
		tmpMap  = new HashMap<String,Object>();
		if(parent != null){

			child                   =jxp.getElement(parent, "FILECOUNT"       );  tmpMap.put("FILECOUNT"    		,child         == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "INFILEPATH"      );  tmpMap.put("INFILEPATH"   		,child         == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "SVRFILEPATH"     );  tmpMap.put("SVRFILEPATH"  		,child         == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "RTNCHKFILENAME"  );  tmpMap.put("RTNCHKFILENAME"   	,child         == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "RTNCHKFILETRANSYN");  tmpMap.put("RTNCHKFILETRANSYN"    ,child         == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));
			child                   =jxp.getElement(parent, "FILEERRMSG"    );      tmpMap.put("FILEERRMSG"    			,child         == null ? "" : jxp.getAttribute(child,VALUE_ATTRIBUTE_NAME));

			// FILELIST uses the same optional LISTLOOP shape as the other nested lists. It is
			// added only when its LISTLOOP exists.
			parent_2                  = jxp.getElement  (parent,"FILELIST");
			tmpMap_2                  = new HashMap<String,Object>();
			if(parent_2 != null){
				if(jxp.getElement(parent_2,"LISTLOOP") != null){
					parent_2       = jxp.getElement   (parent_2,"LISTLOOP");
					list_2   = new ArrayList<Map<String,Object>>();
					listElement_2  = jxp.getElements  (parent_2, "LIST");

					for(int j = 0; j < listElement_2.length; j++) {
						listMap_2              = new HashMap<String,Object>();
						child_2				   =jxp.getElement  (listElement_2[j],"FILENAME"      ); 	listMap_2.put("FILENAME"        ,child_2 == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
						child_2				   =jxp.getElement  (listElement_2[j],"TMPFILENAME"   ); 	listMap_2.put("TMPFILENAME" 		,child_2 == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
						child_2				   =jxp.getElement  (listElement_2[j],"TRANSLSAYN"    ); 	listMap_2.put("TRANSLSAYN"   		,child_2 == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
						child_2				   =jxp.getElement  (listElement_2[j],"TRANSSVRYN"    ); 	listMap_2.put("TRANSSVRYN"   		,child_2 == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
						child_2				   =jxp.getElement  (listElement_2[j],"SIZE"           ); 	listMap_2.put("SIZE"        		,child_2 == null ? "" : jxp.getAttribute(child_2, VALUE_ATTRIBUTE_NAME));
						list_2.add(listMap_2);
					}
					tmpMap_2.put("LISTLOOP",list_2);
					tmpMap.put("FILELIST",tmpMap_2);
				}
			}
			// FILEINFOLIST is stored only when that element exists in the response.
			map.put("FILEINFOLIST",tmpMap);
		}
		// Trailing fields use the same root-wide lookup as the header and are put unconditionally,
		// so their keys are present whether or not the elements exist.
		map.put("SPECIALCODE"           ,jxp.getAttribute("//SPECIALCODE" ,VALUE_ATTRIBUTE_NAME     ));
		map.put("MODULE"           		,jxp.getAttribute("//MODULE"      ,VALUE_ATTRIBUTE_NAME     ));
		map.put("TRANSKEY"              ,jxp.getAttribute("//TRANSKEY"    ,VALUE_ATTRIBUTE_NAME     ));
		map.put("USERIP"                ,jxp.getAttribute("//USERIP"      ,VALUE_ATTRIBUTE_NAME     ));
		map.put("USERPORT"             	,jxp.getAttribute("//USERPORT"    ,VALUE_ATTRIBUTE_NAME     ));
		map.put("SCRAPIP"             	,jxp.getAttribute("//SCRAPIP"     ,VALUE_ATTRIBUTE_NAME     ));
		map.put("SCRAPPCNM"             ,jxp.getAttribute("//SCRAPPCNM"   ,VALUE_ATTRIBUTE_NAME     ));
		map.put("RESTYPE"              	,jxp.getAttribute("//RESTYPE"     ,VALUE_ATTRIBUTE_NAME     ));


		// The map holds the header and trailing values plus up to three section maps:
		// ORIGINALCOPY, ABSTRACTCOPY and FILEINFOLIST.
		return map;
	}
}
