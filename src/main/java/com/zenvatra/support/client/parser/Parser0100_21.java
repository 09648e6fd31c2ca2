/*
 * Turns a scrape response into a map of top-level VALUE attributes plus a LISTLOOP list with one
 * map per LIST element. A row may carry a nested 공고문 map. validateResponse rejects any status
 * other than "P". Parser0100_22 through Parser0100_26 extend this class and reuse its xmlToMap
 * unchanged.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0100_21 extends AbstractParser {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        String ERRMSG = (String) resMap.get("ERRMSG");
        // Only INQNORMALPE exactly "P" passes, null included as a failure, and a null or empty
        // ERRMSG is replaced by the fixed fallback message.
        if (!"P".equals(resMap.get("INQNORMALPE"))) {
            throw new Exception((ERRMSG != null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
        }
    }//end of validateResponse

    @Override
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {

        String VALUE_ATTRIBUTE_NAME = "VALUE";
        Map<String, Object> map = new HashMap<String, Object>();

        // 업무공통
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("INMODULE", jxp.getAttribute("//INMODULE", VALUE_ATTRIBUTE_NAME));
        map.put("INREGION", jxp.getAttribute("//INREGION", VALUE_ATTRIBUTE_NAME));
        map.put("INCOURTNM", jxp.getAttribute("//INCOURTNM", VALUE_ATTRIBUTE_NAME));
        map.put("INSTARTDATE", jxp.getAttribute("//INSTARTDATE", VALUE_ATTRIBUTE_NAME));
        map.put("INENDDATE", jxp.getAttribute("//INENDDATE", VALUE_ATTRIBUTE_NAME));
        map.put("INSANUM1", jxp.getAttribute("//INSANUM1", VALUE_ATTRIBUTE_NAME));
        map.put("INSANUM2", jxp.getAttribute("//INSANUM2", VALUE_ATTRIBUTE_NAME));
        map.put("INSANUM3", jxp.getAttribute("//INSANUM3", VALUE_ATTRIBUTE_NAME));
        map.put("FULLOUTPUT", jxp.getAttribute("//FULLOUTPUT", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));

        //-------- LISTLOOP Start --------//
        Element parent = null;
        Element child = null;
        List<Map<String, Object>> list = null;
        Element[] listElement = null;
        Map<String, Object> listMap = null;

        Map<String, Object> tmpMap = new HashMap<String, Object>();

        // 2depth 옵션변수
        Element child2 = null;

        // LISTLOOP is put without a presence check, unlike the guarded lists in the other parsers
        // here, so the key is in the map on every parse that returns.
        list = new ArrayList<Map<String, Object>>();
        listElement = jxp.getElements("//LISTLOOP/LIST");
        for (int i = 0; i < listElement.length; i++) {
            // A new row map per LIST keeps rows independent. Each of the seven row fields is
            // stored as "" when its child element is missing, so every row has the same seven keys
            // plus, optionally, 공고문.
            listMap = new HashMap<String, Object>();
            child = jxp.getElement(listElement[i], "인덱스");
            listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(listElement[i], "사건번호");
            listMap.put("사건번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(listElement[i], "재판부");
            listMap.put("재판부", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(listElement[i], "채무자");
            listMap.put("채무자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(listElement[i], "공고게시일");
            listMap.put("공고게시일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(listElement[i], "공고물");
            listMap.put("공고물", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(listElement[i], "공고문키");
            listMap.put("공고문키", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

            // LIST 하위 LOOP LIST - 공고문 //
            parent = jxp.getElement(listElement[i], "공고문");
            // The nested 공고문 element is optional; rows without it get no 공고문 key. Its seven
            // children default to "" the same way, and its 공고물 and 채무자 entries are separate from
            // the row-level keys of the same name.
            if (parent != null) {
                // A fresh map per row is required: reusing one would make every row's 공고문 point to
                // a single shared map holding the last row's values.
                tmpMap = new HashMap<String, Object>();
                child2 = jxp.getElement(parent, "공고물");
                tmpMap.put("공고물", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
                child2 = jxp.getElement(parent, "사건");
                tmpMap.put("사건", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
                child2 = jxp.getElement(parent, "채무자");
                tmpMap.put("채무자", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
                child2 = jxp.getElement(parent, "주민번호");
                tmpMap.put("주민번호", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
                child2 = jxp.getElement(parent, "주소");
                tmpMap.put("주소", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
                child2 = jxp.getElement(parent, "공고문글자");
                tmpMap.put("공고문글자", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
                child2 = jxp.getElement(parent, "공고문소스");
                tmpMap.put("공고문소스", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                // LIST 하위 LOOP LIST - 공고문 //
                listMap.put("공고문", tmpMap);
            }
            list.add(listMap);
        }
        map.put("LISTLOOP", list);


        return map;
    }
}
