/*
 * Turns a parsed XML scraping response into a nested map of strings and lists, and rejects any
 * response whose INQNORMALPE value is not "P". xmlToMap first copies the VALUE attribute of fixed
 * header tags. It then walks two optional sections, JEONGAEKHYEONG and SILSONHYEONG; each holds
 * LIST rows, and each row may hold a NAPIPSANGSE list of detail rows. GYEYAKJA and PIBOHUMJA
 * values go through the inherited decrypt, and the result is written both into the map and back
 * into the element's VALUE attribute, so the JXParser tree is changed as a side effect.
 * validateResponse reads the INQNORMALPE and ERRMSG keys that xmlToMap stores.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0110_6 extends AbstractParser {
	/**
	 * Response 값을 검증한다.
	 * @param resMap
	 * @throws Exception
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		// ERRMSG is read before the check so that it can become the exception text.
		String ERRMSG = (String) resMap.get("ERRMSG");

		// Only the exact string "P" passes; a missing key, a null value or any other value throws.
		// Calling equals on the literal keeps a null value from raising NullPointerException.
		if (!"P".equals(resMap.get("INQNORMALPE"))) {
			// A null or empty ERRMSG falls back to the fixed Korean scraping-error message. For
			// example, INQNORMALPE "F" with ERRMSG "" throws with that default text, while ERRMSG
			// "timeout" would be thrown as-is.
			throw new Exception((ERRMSG == null || "".equals(ERRMSG) ? "스크래핑 중 오류가 발생하였습니다." : ERRMSG));
		}
	}

	/**
	 * JXParser를 이용하여 dom4j의 Document객체를 특정 형식의 Map으로 변환한다.
	 * @param jxp
	 * @return
	 * @throws Exception
	 */
	 @Override
	 public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {

		 // Every header, row and detail field is read from this one attribute name.
		 final String VALUE_ATTRIBUTE_NAME = "VALUE";

		 Map<String, Object> map = new HashMap<>();
		 // Reused for every decrypted field; it holds only the most recent decrypt result.
		 String dec = null;

        // Header values come from tags matched anywhere in the document via the "//" path. They
        // are stored exactly as getAttribute returns them, with no "" substitution, unlike the row
        // fields below.
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
        map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME));
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME));
        map.put("USERIP", jxp.getAttribute("//USERIP", VALUE_ATTRIBUTE_NAME));
        map.put("USERPORT", jxp.getAttribute("//USERPORT", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME));
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME));
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
        map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));

        // Declared once and reassigned in both sections. list, listMap and list2 are bound to new
        // instances per section or row, so maps already added are not overwritten.
        Element parent = null;
     	Element child = null;
     	List<Map<String, Object>> list = null;
     	Element[] listElement = null;
     	Map<String, Object> listMap = null;
     	Element parent2 = null;
     	Element child2 = null;
     	Element[] listElement2 = null;
     	List<Map<String, Object>> list2 = null;
     	Map<String, Object> listMap2 = null;

        // If JEONGAEKHYEONG is absent, the key is never put, so a caller gets null rather than an
        // empty list. If it is present but has no LIST elements, an empty list is stored.
        parent = jxp.getElement("//JEONGAEKHYEONG");
        if (parent != null) {
        	list = new ArrayList<>();
    		listElement = jxp.getElements(parent, "LIST");

    		// Each LIST element becomes one row map, in the order getElements returns them.
    		for (int i = 0; i < listElement.length; i++) {
    			listMap = new HashMap<>();
    			// A missing child tag is stored as "", so every row carries every key even when
    			// the XML omits a field.
    			child = jxp.getElement(listElement[i], "INDEX");
    	  		listMap.put("INDEX", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "HOISAMYUNG");
    	  		listMap.put("HOISAMYUNG", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
    	  		listMap.put("SANGPUMMYUNG", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
    	  		listMap.put("JEUNGGWONBUNHO", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "GYEYAKJA");
    	  		listMap.put("GYEYAKJA", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

    	  		// GYEYAKJA is decrypted from the value just stored, which is "" when the tag was
    	  		// missing.
    	  		dec = decrypt((String)listMap.get("GYEYAKJA"));
    	  		listMap.put("GYEYAKJA", dec);
    	  		// Writing the decrypted text back into the XML tree means anything that later
    	  		// reads this JXParser sees the same decrypted value as the map.
    	  		jxp.setAttribute(child, VALUE_ATTRIBUTE_NAME, dec);

    			child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
    	  		listMap.put("GYEYAKSANGTAE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "BOJANGSIJAKIL");
    	  		listMap.put("BOJANGSIJAKIL", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "BOJANGJONGRYOIL");
    	  		listMap.put("BOJANGJONGRYOIL", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "ILHOIBOHUMRYO");
    	  		listMap.put("ILHOIBOHUMRYO", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "NAPIPJOOGI");
    	  		listMap.put("NAPIPJOOGI", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "NAPIPGIGAN");
    	  		listMap.put("NAPIPGIGAN", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

    	  		// NAPIPSANGSE is optional per row; a row without it has no NAPIPSANGSE key at all.
    	  		parent2 = jxp.getElement(listElement[i], "NAPIPSANGSE");
                if (parent2 != null) {
                	// A fresh list for each outer row keeps two rows from sharing one detail list.
                	list2 = new ArrayList<>();
            		listElement2 = jxp.getElements(parent2, "LIST");

            		for (int j = 0; j < listElement2.length; j++) {
            			listMap2 = new HashMap<>();
            			child2 = jxp.getElement(listElement2[j], "INDEX");
            			listMap2.put("INDEX", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
            			child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
            			listMap2.put("PIBOHUMJA", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

            			// PIBOHUMJA is decrypted and written back exactly as GYEYAKJA is in the
            			// outer row.
            			dec = decrypt((String)listMap2.get("PIBOHUMJA"));
            			listMap2.put("PIBOHUMJA", dec);
            			jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

            			child2 = jxp.getElement(listElement2[j], "BOJANGGUBUN");
            			listMap2.put("BOJANGGUBUN", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
            			child2 = jxp.getElement(listElement2[j], "HOISABOJANGMYUNG");
            			listMap2.put("HOISABOJANGMYUNG", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
            			child2 = jxp.getElement(listElement2[j], "BOJANGSANGTAE");
            			listMap2.put("BOJANGSANGTAE", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
            			child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
            			listMap2.put("BOJANGGEUMAEK", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

            			list2.add(listMap2);
            		}
            		listMap.put("NAPIPSANGSE", list2);
                }

                // The row is added only after its detail list is attached, so the stored map is
                // complete.
                list.add(listMap);
    		}
    		// For example, one LIST holding a NAPIPSANGSE with two LIST children yields a
    		// one-element list whose map has a two-element NAPIPSANGSE list.
    		map.put("JEONGAEKHYEONG", list);
        }

        // This section follows the same absent/empty rules as the first, and a new list leaves the
        // JEONGAEKHYEONG list untouched. Its rows skip GYEYAKJA and its decryption. Its detail
        // rows carry SILSONGUBUN, BOJANGMYUNG and the two dates in place of BOJANGGUBUN,
        // HOISABOJANGMYUNG and BOJANGSANGTAE.
        parent = jxp.getElement("//SILSONHYEONG");
        if (parent != null) {
        	list = new ArrayList<>();
    		listElement = jxp.getElements(parent, "LIST");

    		for (int i = 0; i < listElement.length; i++) {
    			listMap = new HashMap<>();
    			child = jxp.getElement(listElement[i], "INDEX");
    	  		listMap.put("INDEX", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "HOISAMYUNG");
    	  		listMap.put("HOISAMYUNG", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "SANGPUMMYUNG");
    	  		listMap.put("SANGPUMMYUNG", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "GYEYAKSANGTAE");
    	  		listMap.put("GYEYAKSANGTAE", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
    			child = jxp.getElement(listElement[i], "JEUNGGWONBUNHO");
    	  		listMap.put("JEUNGGWONBUNHO", (child == null) ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));

    	  		parent2 = jxp.getElement(listElement[i], "NAPIPSANGSE");
                if (parent2 != null) {
                	list2 = new ArrayList<>();
            		listElement2 = jxp.getElements(parent2, "LIST");

            		for (int j = 0; j < listElement2.length; j++) {
            			listMap2 = new HashMap<>();
            			child2 = jxp.getElement(listElement2[j], "INDEX");
            			listMap2.put("INDEX", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
            			child2 = jxp.getElement(listElement2[j], "PIBOHUMJA");
            			listMap2.put("PIBOHUMJA", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

            			// Same decrypt-and-write-back step for PIBOHUMJA as in the first section's
            			// detail rows.
            			dec = decrypt((String)listMap2.get("PIBOHUMJA"));
            			listMap2.put("PIBOHUMJA", dec);
            			jxp.setAttribute(child2, VALUE_ATTRIBUTE_NAME, dec);

            			child2 = jxp.getElement(listElement2[j], "SILSONGUBUN");
            			listMap2.put("SILSONGUBUN", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
            			child2 = jxp.getElement(listElement2[j], "BOJANGMYUNG");
            			listMap2.put("BOJANGMYUNG", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

            			child2 = jxp.getElement(listElement2[j], "BOJANGSIJAKIL");
            			listMap2.put("BOJANGSIJAKIL", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));
            			child2 = jxp.getElement(listElement2[j], "BOJANGJONGRYOIL");
            			listMap2.put("BOJANGJONGRYOIL", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

            			child2 = jxp.getElement(listElement2[j], "BOJANGGEUMAEK");
            			listMap2.put("BOJANGGEUMAEK", (child2 == null) ? "" : jxp.getAttribute(child2, VALUE_ATTRIBUTE_NAME));

            			list2.add(listMap2);
            		}
            		listMap.put("NAPIPSANGSE", list2);
                }

                list.add(listMap);
    		}
    		map.put("SILSONHYEONG", list);
        }

        // The map holds ten header keys, plus JEONGAEKHYEONG and SILSONHYEONG only when their
        // elements exist.
        return map;
	 }
}
