/*
 * Reads a scrape response into a map, decrypting the personal fields through the inherited decrypt
 * as it goes. At the top level these are INUSERNAME and INJUMINNUM. In each LIST row under
 * LISTLOOP they are LICENSEUSERNAME and LICENSEJUMINNUM. The other row fields, LICENSENUM and
 * LICENSEDATE, stay as read. validateResponse accepts only status "P".
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0104_2 extends AbstractParser {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        String ERRMSG = (String) resMap.get("ERRMSG");
        // As in the sibling parsers, any INQNORMALPE other than exactly "P" throws, with ERRMSG
        // or, when that is null or empty, the fixed fallback text.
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
        String dec = null;
        map.put("INUSERNAME", jxp.getAttribute("//INUSERNAME", VALUE_ATTRIBUTE_NAME));
        // Each encrypted field is read first and then overwritten with decrypt's result, so the
        // returned map holds only the decrypted value under the same key.
        map.put("INUSERNAME", dec = decrypt((String) map.get("INUSERNAME"))); //복호화
        map.put("INJUMINNUM", jxp.getAttribute("//INJUMINNUM", VALUE_ATTRIBUTE_NAME));
        map.put("INJUMINNUM", dec = decrypt((String) map.get("INJUMINNUM"))); //복호화

        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));

        //-------- LISTLOOP Start --------//
        Element parent = null;
        Element child = null; //첫째
        List<Map<String, Object>> list = null;
        Element[] listElement = null;
        Map<String, Object> listMap = null;

        // LISTLOOP is optional; without it the result has no LISTLOOP key.
        parent = jxp.getElement("//LISTLOOP");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "LIST");
            for (int i = 0; i < listElement.length; i++) {
                // A new map per LIST keeps the rows separate.
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "LICENSEUSERNAME");
                listMap.put("LICENSEUSERNAME", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                // When LICENSEUSERNAME or LICENSEJUMINNUM is missing, the "" default is what gets
                // passed to decrypt.
                listMap.put("LICENSEUSERNAME", dec = decrypt((String) listMap.get("LICENSEUSERNAME"))); //복호화
                child = jxp.getElement(listElement[i], "LICENSEJUMINNUM");
                listMap.put("LICENSEJUMINNUM", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                listMap.put("LICENSEJUMINNUM", dec = decrypt((String) listMap.get("LICENSEJUMINNUM"))); //복호화
                child = jxp.getElement(listElement[i], "LICENSENUM");
                listMap.put("LICENSENUM", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "LICENSEDATE");
                listMap.put("LICENSEDATE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            map.put("LISTLOOP", list);
        }

        // RESTYPE and TRANSKEY are read with plain names, not the // paths used for the fields
        // above.
        map.put("RESTYPE", jxp.getAttribute("RESTYPE", VALUE_ATTRIBUTE_NAME));
        map.put("TRANSKEY", jxp.getAttribute("TRANSKEY", VALUE_ATTRIBUTE_NAME));

        return map;
    }
}
