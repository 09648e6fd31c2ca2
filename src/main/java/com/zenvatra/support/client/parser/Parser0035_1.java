/*
 * Turns a list-inquiry XML response into a flat map and checks its status. xmlToMap reads fixed
 * single fields from the VALUE attribute of elements found by descendant paths such as
 * //RESULTCNT. It then gathers each LIST under LISTLOOP into a list of per-row maps.
 * validateResponse reads only the INQNORMALPE and ERRMSG keys that xmlToMap writes, so those key
 * names must stay in step.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 명단 조회 응답 파서
 *
 */
public class Parser0035_1 extends AbstractParser {

   /**
    * 응답 유효성 검사
    * 해당업무별 응답코드 오류조건 구현
    * @param resMap
    * @throws Exception
    */
   @Override
   public void validateResponse(Map<String, Object> resMap) throws Exception {
       String ERRMSG = (String)resMap.get("ERRMSG");
       
       // Any value other than exactly "P" fails, including a missing key, because "P".equals(null)
       // is false and does not dereference the null. An ERRMSG that is null or empty falls back to
       // the fixed default message.
       if (!"P".equals(resMap.get("INQNORMALPE"))){
           throw new Exception((ERRMSG == null || "".equals(ERRMSG)) ? "스크래핑 중 오류가 발생하였습니다." : ERRMSG);
       }
       
   }
   
	/**
	 * xml문서를 map형태로 변환한다.
	 * 
	 * @param jxp
	 * @return
	 * @exception Exception
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();
        
        map.put("INQNORMALPE", 			jxp.getAttribute("//INQNORMALPE", 			VALUE_ATTRIBUTE_NAME));
        map.put("RESULTCNT", 			jxp.getAttribute("//RESULTCNT", 			VALUE_ATTRIBUTE_NAME));
        map.put("NAME", 			jxp.getAttribute("//NAME", 			VALUE_ATTRIBUTE_NAME));
        map.put("LASTNAME", 			jxp.getAttribute("//LASTNAME", 	VALUE_ATTRIBUTE_NAME));		
        map.put("FIRSTNAME", 			jxp.getAttribute("//FIRSTNAME", 	VALUE_ATTRIBUTE_NAME));
        map.put("ENTITYNAME", 			jxp.getAttribute("//ENTITYNAME", 			VALUE_ATTRIBUTE_NAME));
        map.put("NATIONALITY", 			jxp.getAttribute("//NATIONALITY", 			VALUE_ATTRIBUTE_NAME));		
        map.put("IDENCOUNTRY", 			jxp.getAttribute("//IDENCOUNTRY", 			VALUE_ATTRIBUTE_NAME));
        map.put("ADDRCOUNTRY", 			jxp.getAttribute("//ADDRCOUNTRY", 			VALUE_ATTRIBUTE_NAME));		
        map.put("UPDATE", 			jxp.getAttribute("//UPDATE", 			VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", 			jxp.getAttribute("//ERRMSG", 		VALUE_ATTRIBUTE_NAME));
        map.put("SPECIALCODE", 			jxp.getAttribute("//SPECIALCODE", 			VALUE_ATTRIBUTE_NAME));		
        map.put("SCRAPIP", 			jxp.getAttribute("//SCRAPIP", 		VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPPCNM", 			jxp.getAttribute("//SCRAPPCNM", 			VALUE_ATTRIBUTE_NAME));
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", 			VALUE_ATTRIBUTE_NAME));
        map.put("MODULE", 			jxp.getAttribute("//MODULE", 		VALUE_ATTRIBUTE_NAME));
       
		Element parent = jxp.getElement("//LISTLOOP");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Element[] listElement = null;
        Element element = null;
        Map<String, Object> listMap = null;
		
        // Without a LISTLOOP element the map gets no LISTLOOP key at all rather than an empty
        // list, so callers must handle the key's absence.
        if (parent != null) {
			listElement = jxp.getElements(parent, "LIST");
			for (int _MULTI = 0 ; _MULTI < listElement.length; _MULTI++) {
				listMap = new HashMap<String, Object>();

				element = jxp.getElement(listElement[_MULTI], "NAME");
				// A LIST row that lacks one of these children gets "" for that key. For example, a
				// row holding only NAME and TYPE yields ADDRESS "" and PROGRAM "".
				listMap.put("NAME", element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
				element = jxp.getElement(listElement[_MULTI], "ADDRESS");
				listMap.put("ADDRESS", element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));
				element = jxp.getElement(listElement[_MULTI], "TYPE");
				listMap.put("TYPE", element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));		
				element = jxp.getElement(listElement[_MULTI], "PROGRAM");
				listMap.put("PROGRAM", element == null ? "" : jxp.getAttribute(element, VALUE_ATTRIBUTE_NAME));

				list.add(listMap);
			}
			
			map.put("LISTLOOP", list);
			
		}
		
		return map;
	}
}
