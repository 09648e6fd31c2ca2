/*
 * Extracts header values and a seven-column row list from a parsed XML response, and validates the
 * status flag. xmlToMap copies nine headers from the VALUE attribute of elements matched anywhere
 * in the document. It then reads every LIST under a LISTLOOP element into a map of seven named
 * values. validateResponse throws unless the INQNORMALPE key that xmlToMap fills is "P",
 * preferring a non-empty ERRMSG as the message.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0129_99 extends AbstractParser {
    public void validateResponse(Map<String, Object> resMap) throws Exception {
        // The value must be a String or null. An empty string is treated like no message.
        final String ERRMSG = (String)resMap.get("ERRMSG");

        // A missing flag is null and fails like any value other than "P".
        if (!"P".equals(resMap.get("INQNORMALPE")))
            throw new Exception((ERRMSG!=null && !"".equals(ERRMSG)) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
    }

    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
        final String VALUE_ATTRIBUTE_NAME = "VALUE";
        Map<String, Object> map = new HashMap<String, Object>();

        // Each key is the element name, and its value is that element's VALUE attribute.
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
        // This path has no enclosing list name, so it matches a LISTLOOP at any depth. With
        // several LISTLOOP elements, the one used is whichever getElement returns.
        parent = jxp.getElement("//LISTLOOP");
        if (parent != null) {
            list = new ArrayList<Map<String,Object>>();
            listElement = jxp.getElements(parent, "LIST");
            for (int i = 0 ; i < listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                // Every row gets all seven keys, with "" where a child is missing. For example, a
                // LIST holding only BUNJI and TOTALAR yields those two values and five empty
                // strings.
                child = jxp.getElement(listElement[i], "SEARCHYEAR");
                listMap.put("SEARCHYEAR", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "BUNJI");
                listMap.put("BUNJI", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "DONGSUCODE");
                listMap.put("DONGSUCODE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "HOSUCODE");
                listMap.put("HOSUCODE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "LOCATIONNAME");
                listMap.put("LOCATIONNAME", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "SIGAAVG");
                listMap.put("SIGAAVG", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "TOTALAR");
                listMap.put("TOTALAR", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            // The rows are stored under LISTLOOP. The key is absent when no LISTLOOP element was
            // found.
            map.put("LISTLOOP", list);
        }

        return map;
    }

}
