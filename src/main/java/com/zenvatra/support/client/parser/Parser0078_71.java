/*
 * Reads a scrape response through JXParser into a flat map of VALUE attributes, plus one nested
 * attachment structure. Responses whose status is not "P" are rejected. xmlToMap first copies the
 * idempotency fields, the status, the error message and the result fields such as SAVEDATE,
 * CONFIRMNUM and PDF. It then walks FILEINFOLIST, FILELIST, LISTLOOP and LIST to build nested
 * maps. validateResponse reads back the INQNORMALPE and ERRMSG entries that xmlToMap stores.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0078_71 extends AbstractParser {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        String ERRMSG = (String) resMap.get("ERRMSG");
        // The status test calls "P".equals, so a missing INQNORMALPE (null) also fails. A null or
        // empty ERRMSG falls back to the fixed message: INQNORMALPE "E" with ERRMSG "" throws with
        // the fallback text.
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
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));

        // 민원사무명
        map.put("MINWONSAMUNM", jxp.getAttribute("//MINWONSAMUNM", VALUE_ATTRIBUTE_NAME));

        // 저장일자
        map.put("SAVEDATE", jxp.getAttribute("//SAVEDATE", VALUE_ATTRIBUTE_NAME));

        // 성공여부
        map.put("SUCCESS", jxp.getAttribute("//SUCCESS", VALUE_ATTRIBUTE_NAME));

        // 저장번호
        map.put("CONFIRMNUM", jxp.getAttribute("//CONFIRMNUM", VALUE_ATTRIBUTE_NAME));

        // PDF
        map.put("PDF", jxp.getAttribute("//PDF", VALUE_ATTRIBUTE_NAME));

        //-------- LISTLOOP Start --------//
        Element parent = null;
        Element parent2 = null;
        Element child2 = null;//둘째
        Element child = null; //첫째
        Map<String, Object> tmpMap = new HashMap<String, Object>();

        Element[] listElement2 = null;
        List<Map<String, Object>> list2 = null;
        Map<String, Object> tmpMap2 = null;
        Map<String, Object> listMap2 = null;

        // FILEINFOLIST is optional: when the element is absent, the result map gets no
        // FILEINFOLIST key at all, not an empty map.
        parent = jxp.getElement("//FILEINFOLIST");
        tmpMap = new HashMap<String, Object>();
        if (parent != null) {
            //********** 첨부파일 개수
            child = jxp.getElement(parent, "FILECOUNT");
            // A missing FILECOUNT or INFILEPATH child is stored as "" rather than skipped, so both
            // keys exist whenever FILEINFOLIST does.
            tmpMap.put("FILECOUNT", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            //********** 첨부파일 PATH
            child = jxp.getElement(parent, "INFILEPATH");
            tmpMap.put("INFILEPATH", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

            //parent2 FILELIST 초기화
            parent2 = jxp.getElement(parent, "FILELIST");
            // FILELIST is kept only when it has a LISTLOOP child; otherwise FILEINFOLIST holds
            // just FILECOUNT and INFILEPATH. When kept, it nests as FILELIST, LISTLOOP, then one
            // map per LIST element, so two LIST nodes give a two-map list, each map with one
            // FILENAME key.
            tmpMap2 = new HashMap<String, Object>();

            //두번째 반복문 시작
            if ((parent2 != null) && (jxp.getElement(parent2, "LISTLOOP") != null)) {
                parent2 = jxp.getElement(parent2, "LISTLOOP");

                list2 = new ArrayList<Map<String, Object>>();
                listElement2 = jxp.getElements(parent2, "LIST");

                // Each LIST gets a fresh map; reusing one would leave every list entry pointing at
                // the same map, holding the last FILENAME.
                for (int j = 0; j < listElement2.length; j++) {
                    //second Loop map 초기화
                    listMap2 = new HashMap<String, Object>();
                    //파일명
                    child2 = jxp.getElement(listElement2[j], "FILENAME");
                    listMap2.put("FILENAME", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
                    list2.add(listMap2);
                }
                tmpMap2.put("LISTLOOP", list2);  // 두번째 반복문 데이터
                tmpMap.put("FILELIST", tmpMap2); // 첫번째 반복문 데이터
            }
            map.put("FILEINFOLIST", tmpMap); // 리턴 map에 추가
        }


        return map;
    }

}
