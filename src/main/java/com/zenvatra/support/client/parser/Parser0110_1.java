/*
 * Turns a scraping response document into a nested map, and rejects responses whose INQNORMALPE
 * flag is not "P". xmlToMap first copies header values, decrypting INDSNM and INPHONENUM. It then
 * walks the JEONGAEKHYEONG and SILSONHYEONG sections, turning each LIST child into a map and each
 * nested NAPIPSANGSE LIST into a sub-list. Every decrypted value is also written back into the
 * JXParser document, so the conversion changes the caller's document. validateResponse reads the
 * INQNORMALPE and ERRMSG keys that xmlToMap puts in the map, so it expects that map as input.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0110_1 extends AbstractParser {

    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {
    	// A null flag also fails, since "P".equals(null) is false; a null or empty ERRMSG is
    	// replaced by the fixed fallback message.
    	String ERRMSG = (String)resMap.get("ERRMSG");
    	if (!"P".equals(resMap.get("INQNORMALPE"))) {
    		throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
    	}
    }

    @Override
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
        // Every field is read from this one attribute of its element rather than from element
        // text.
        String VALUE_ATTRIBUTE_NAME = "VALUE";

        Map<String, Object> map = new HashMap<String, Object>();
        // Holds the most recent decrypted value, so the same string goes both into the map and
        // back into the document.
        String dec = null;

        // Header fields are stored exactly as getAttribute returns them, with no empty-string
        // default, unlike the per-LIST fields below.
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
        map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));

        // The assignment inside put makes the decrypted INDSNM both the map value and the input to
        // the setAttribute below, so decrypt runs once per field.
        map.put("INDSNM", dec = decrypt(jxp.getAttribute("//INDSNM", VALUE_ATTRIBUTE_NAME)));
        // Writing back replaces the encrypted attribute in the shared document, so later readers
        // of jxp see the decrypted text; calling xmlToMap twice on the same document would decrypt
        // an already decrypted value.
        jxp.setAttribute("//INDSNM", VALUE_ATTRIBUTE_NAME, dec);

        map.put("INPHONENUM", dec = decrypt(jxp.getAttribute("//INPHONENUM", VALUE_ATTRIBUTE_NAME)));
        jxp.setAttribute("//INPHONENUM", VALUE_ATTRIBUTE_NAME, dec);

        map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
        map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
        map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));

        // Both sections reuse these working variables; each list and map is created anew before
        // use, so entries already stored in map keep their own lists and maps.
        Element parent = null;
        Element child = null;
        List<Map<String, Object>> list = null;
        Element[] listElement = null;
        Map<String, Object> listMap = null;


        // A second set of working variables for the NAPIPSANGSE LIST entries nested inside each
        // top-level LIST.
        Element parent2 = null;
        Element child2 = null;
        Element[] listElement2 = null;
        List<Map<String, Object>> list2 = null;
        Map<String, Object> listMap2 = null;

        parent = jxp.getElement("//JEONGAEKHYEONG");

        // When the section element is absent, the JEONGAEKHYEONG key is left out of map entirely,
        // while a zero-length LIST array yields an empty list.
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "LIST");
            // One map is built per LIST element and added in the order getElements returns them,
            // so list position i matches listElement[i].
            for (int i = 0; i < listElement.length; i++) {
                listMap = new HashMap<String, Object>();

                child = jxp.getElement(listElement[i], "INDEX");
                // A missing child element becomes an empty string, so these field keys are always
                // present in each LIST map.
                listMap.put("INDEX", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "HOISAMYUNG");
                listMap.put("HOISAMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
                listMap.put("SANGPUMMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
                listMap.put("JEUNGGWONBUNHO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "GYEYAKJA");
                listMap.put("GYEYAKJA", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                // GYEYAKJA is first stored as read and then replaced with its decrypted form; if
                // the element is missing, decrypt receives the empty string.
                listMap.put("GYEYAKJA", dec = decrypt((String) listMap.get("GYEYAKJA")));
                // child still refers to the GYEYAKJA element here, so the decrypted text goes back
                // onto that element before child is reassigned.
                jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

                child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
                listMap.put("GYEYAKSANGTAE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "BOJANGSIJAKIL");
                listMap.put("BOJANGSIJAKIL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "BOJANGJONGRYOIL");
                listMap.put("BOJANGJONGRYOIL", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "ILHOIBOHUMRYO");
                listMap.put("ILHOIBOHUMRYO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "NAPIPJOOGI");
                listMap.put("NAPIPJOOGI", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "NAPIPGIGAN");
                listMap.put("NAPIPGIGAN", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                // NAPIPSANGSE is looked up under the current LIST element only, not across the
                // whole document.
                parent2 = jxp.getElement(listElement[i], "NAPIPSANGSE");
                // Without a NAPIPSANGSE child, the LIST map gets no NAPIPSANGSE key at all rather
                // than an empty list.
                if (parent2 != null) {
                    list2 = new ArrayList<Map<String, Object>>();
                    listElement2 = jxp.getElements(parent2, "LIST");
                    for (int j = 0; j < listElement2.length; j++) {
                        listMap2 = new HashMap<String, Object>();

                        child2 = jxp.getElement(listElement2[j], "INDEX");
                        listMap2.put("INDEX", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
                        listMap2.put("PIBOHUMJA", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        // PIBOHUMJA is decrypted the same way as GYEYAKJA and written back onto
                        // child2 before child2 is reassigned.
                        listMap2.put("PIBOHUMJA", dec = decrypt((String) listMap2.get("PIBOHUMJA")));
                        jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

                        child2 = jxp.getElement(listElement2[j], "BOJANGGUBUN");
                        listMap2.put("BOJANGGUBUN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "HOISABOJANGMYUNG");
                        listMap2.put("HOISABOJANGMYUNG", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "BOJANGSANGTAE");
                        listMap2.put("BOJANGSANGTAE", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
                        listMap2.put("BOJANGGEUMAEK", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        list2.add(listMap2);

                    }
                    listMap.put("NAPIPSANGSE", list2);
                }

                list.add(listMap);

            }
            map.put("JEONGAEKHYEONG", list);
        }

        // SILSONHYEONG follows the same pattern as JEONGAEKHYEONG with a different field set. Its
        // top level has no GYEYAKJA decryption, and its NAPIPSANGSE entries carry SILSONGUBUN,
        // BOJANGMYUNG, BOJANGSIJAKIL and BOJANGJONGRYOIL instead of BOJANGGUBUN, HOISABOJANGMYUNG
        // and BOJANGSANGTAE.
        parent = jxp.getElement("//SILSONHYEONG");
        if (parent != null) {
            // list is replaced here, so nothing is appended to the JEONGAEKHYEONG list already in
            // map.
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "LIST");
            for (int i = 0; i < listElement.length; i++) {
                listMap = new HashMap<String, Object>();

                child = jxp.getElement(listElement[i], "INDEX");
                listMap.put("INDEX", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "HOISAMYUNG");
                listMap.put("HOISAMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
                listMap.put("SANGPUMMYUNG", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
                listMap.put("GYEYAKSANGTAE", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                child = jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
                listMap.put("JEUNGGWONBUNHO", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

                parent2 = jxp.getElement(listElement[i], "NAPIPSANGSE");
                if (parent2 != null) {
                    list2 = new ArrayList<Map<String, Object>>();
                    listElement2 = jxp.getElements(parent2, "LIST");
                    for (int j = 0; j < listElement2.length; j++) {
                        listMap2 = new HashMap<String, Object>();

                        child2 = jxp.getElement(listElement2[j], "INDEX");
                        listMap2.put("INDEX", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
                        listMap2.put("PIBOHUMJA", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        // Only PIBOHUMJA is decrypted in this section, and it is written back onto
                        // its element like the others.
                        listMap2.put("PIBOHUMJA", dec = decrypt((String) listMap2.get("PIBOHUMJA")));
                        jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

                        child2 = jxp.getElement(listElement2[j], "SILSONGUBUN");
                        listMap2.put("SILSONGUBUN", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "BOJANGMYUNG");
                        listMap2.put("BOJANGMYUNG", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "BOJANGSIJAKIL");
                        listMap2.put("BOJANGSIJAKIL", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "BOJANGJONGRYOIL");
                        listMap2.put("BOJANGJONGRYOIL", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
                        listMap2.put("BOJANGGEUMAEK", child2 == null ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

                        list2.add(listMap2);

                    }
                    listMap.put("NAPIPSANGSE", list2);
                }

                list.add(listMap);
            }
            // SILSONHYEONG is likewise absent from map when the section element is missing.
            map.put("SILSONHYEONG", list);
        }

        // The returned map mixes plain header values with List values for the two sections, so
        // callers must cast by key.
        return map;
    }

}
