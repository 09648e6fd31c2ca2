/*
 * Builds a map from a parsed XML response and rejects responses whose status flag is not "P".
 * xmlToMap reads nine header values from the VALUE attribute of elements found anywhere in the
 * document. It then turns each LIST under SIGUNGULIST/LISTLOOP into a map with SIGUNGUNM and
 * SIGUNGUCODE. validateResponse works on the keys xmlToMap stores and uses ERRMSG as the exception
 * text when it is present.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0128_21 extends AbstractParser {
	public void validateResponse(Map<String, Object> resMap) throws Exception {
        // A null or empty ERRMSG is replaced by the fixed message, so the thrown exception always
        // has text.
        final String ERRMSG = (String)resMap.get("ERRMSG");

        // Any value but exactly "P" throws, including null when the header element was absent. For
        // example, "p" in lower case fails.
        if (!"P".equals(resMap.get("INQNORMALPE")))
            throw new Exception((ERRMSG!=null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
    }

    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
        final String VALUE_ATTRIBUTE_NAME = "VALUE";
        Map<String, Object> map = new HashMap<String, Object>();

        // The keys match the element names, and the value is the element's VALUE attribute.
        map.put("SPECIALCODE"   , jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPIP"       , jxp.getAttribute("//SCRAPIP",     VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPPCNM"     , jxp.getAttribute("//SCRAPPCNM",   VALUE_ATTRIBUTE_NAME));
        map.put("MODULE"        , jxp.getAttribute("//MODULE",      VALUE_ATTRIBUTE_NAME));
        map.put("INQNORMALPE"   , jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG"        , jxp.getAttribute("//ERRMSG",      VALUE_ATTRIBUTE_NAME));
        map.put("TRANSKEY"      , jxp.getAttribute("//TRANSKEY",    VALUE_ATTRIBUTE_NAME));
        map.put("USERIP"        , jxp.getAttribute("//USERIP",      VALUE_ATTRIBUTE_NAME));
        map.put("USERPORT"      , jxp.getAttribute("//USERPORT",    VALUE_ATTRIBUTE_NAME));

        Element parent                      = null;
        Element child                       = null;
        List<Map<String, Object>> list      = null;
        Element[] listElement               = null;
        Map<String, Object> listMap         = null;
        parent = jxp.getElement("//SIGUNGULIST/LISTLOOP");
        // The list key is added only when this parent exists. Callers must expect SIGUNGULIST to
        // be missing, not merely empty.
        if (parent != null) {

            list = new ArrayList<Map<String,Object>>();
            listElement = jxp.getElements(parent, "LIST");
            for (int i = 0 ; i < listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                // A missing child yields "" instead of null, so every entry holds both keys. A
                // LIST with only SIGUNGUNM gives SIGUNGUCODE "".
                child = jxp.getElement(listElement[i], "SIGUNGUNM");
                listMap.put("SIGUNGUNM", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "SIGUNGUCODE");
                listMap.put("SIGUNGUCODE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            map.put("SIGUNGULIST", list);
        }

        return map;
    }
}
