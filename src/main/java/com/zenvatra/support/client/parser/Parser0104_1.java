/*
 * Reads a scrape response into a map of top-level VALUE attributes and, when present, a CHGLIST
 * map. That map holds a LISTLOOP list of change rows, each with REGNUMBER and three STRUCTCG
 * fields. After the list, the parser reads TRANSKEY, USERIP and USERPORT, then reads SCRAPIP and
 * SCRAPPCNM a second time, all with paths lacking the leading //. validateResponse accepts only
 * status "P".
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0104_1 extends AbstractParser {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        String ERRMSG = (String) resMap.get("ERRMSG");
        // A null or empty ERRMSG falls back to the fixed message; a null INQNORMALPE also fails,
        // since the test runs "P".equals on it.
        if (!"P".equals(resMap.get("INQNORMALPE"))) {
            throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
        }
    }//end of validateResponse

    @Override
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {

        //-------- 성공 시, 실패 시 hashmap에 저장 시작 --------//
        String VALUE_ATTRIBUTE_NAME = "VALUE";

        //-------- 리턴 값 map --------//
        Map<String, Object> map = new HashMap<String, Object>();

        // 멱등성 데이터
        map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));

        // 업무공통
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
        map.put("INUSERID", jxp.getAttribute("//INUSERID", VALUE_ATTRIBUTE_NAME));
        map.put("INCARREGNUM", jxp.getAttribute("//INCARREGNUM", VALUE_ATTRIBUTE_NAME));
        map.put("INJUMINNUM", jxp.getAttribute("//INJUMINNUM", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
        map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));

        //-------- CHGLIST LOOP Start --------//
        Element parent = null;
        Element child = null; //첫째
        List<Map<String, Object>> list = null;
        Element[] listElement = null;
        Map<String, Object> listMap = null;
        Map<String, Object> tmpMap = new HashMap<String, Object>();

        // CHGLIST/LISTLOOP is optional; when it is absent the result has no CHGLIST key, not an
        // empty list.
        parent = jxp.getElement("//CHGLIST/LISTLOOP");
        tmpMap = new HashMap<String, Object>();
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "LIST");
            for (int i = 0; i < listElement.length; i++) {
                // A new row map for each LIST, with missing children stored as "", so two LIST
                // nodes give two maps with the same four keys.
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "REGNUMBER");
                listMap.put("REGNUMBER", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "STRUCTCGDATE");
                listMap.put("STRUCTCGDATE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "STRUCTCGITEM");
                listMap.put("STRUCTCGITEM", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "STRUCTCGINFO");
                listMap.put("STRUCTCGINFO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("LISTLOOP", list);
            map.put("CHGLIST", tmpMap);
        }

        // TRANSKEY, USERIP and USERPORT are read with plain names, not the // paths used for the
        // fields above.
        map.put("TRANSKEY", jxp.getAttribute("TRANSKEY", VALUE_ATTRIBUTE_NAME));
        map.put("USERIP", jxp.getAttribute("USERIP", VALUE_ATTRIBUTE_NAME));
        map.put("USERPORT", jxp.getAttribute("USERPORT", VALUE_ATTRIBUTE_NAME));

        // These puts replace the SCRAPIP and SCRAPPCNM values stored from the // paths, so the
        // returned map holds what the path without // yields; moving these lines above the first
        // reads would reverse which value survives.
        map.put("SCRAPIP", jxp.getAttribute("SCRAPIP", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPPCNM", jxp.getAttribute("SCRAPPCNM", VALUE_ATTRIBUTE_NAME));

        return map;
    }
}
