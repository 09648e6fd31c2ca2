/*
 * Base for response parsers. It keeps an optional decryption setting for decrypt, and it turns a
 * parsed XML response into maps and lists keyed by element name, with each value taken from the
 * element's VALUE attribute. Subclasses supply validateResponse, which checks the resulting map
 * and throws on failure, and they may override xmlToMap. The key-list helpers read only named
 * children, while xmlToJsonMap and addItemToMap recurse over the whole tree.
 */
package com.zenvatra.support.client.parser;

import com.cubeone.CubeOneAPI;
import com.zenvatra.security.aes.AESCipher;
import com.zenvatra.support.Crypto;
import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.dom4j.Element;
import org.jaxen.JaxenException;

public abstract class AbstractParser {
	/**
	 * Set by setCryptInfo. 0 passes values through unchanged, 1, 2 and 9 each select a decryption
	 * routine, and any other value gives null for non-empty input.
	 */
	int cryptType= 0;
	String cryptKey;
	
	public void setCryptInfo(int cryptType, String cryptKey){
		this.cryptType = cryptType;
		this.cryptKey = cryptKey;
	}
	
	
	/**
	 * Decrypts with the routine picked by cryptType, then Base64-decodes the result as UTF-8 text.
	 * With a nonzero type, null or "" returns "". If decryption throws, dec stays null, both
	 * decoding attempts fail silently, and null is returned.
	 */
	public String decrypt(String val) {
		// 암호화가 아니면 원문 그대로 리턴
		if(cryptType == 0)
			return val;
		
		if(val == null || "".equals(val))
			return "";
		
		String dec = null;
		if(cryptType == 1) { 
			try {
				dec = new String(Crypto.decryptBytes(val, cryptKey, "UTF-8"), "UTF-8");
			} catch (Exception e) {
			}
		} else if(cryptType == 2) { 
			try {
				dec = AESCipher.decode(val, cryptKey, 32, "UTF-8", 3);
			} catch (Exception e) {
			}
		} else if(cryptType == 9) {
			try {
				dec = new String(CubeOneAPI.codecbyte(val, cryptKey, 10, null, null, new byte[5]), "UTF-8");
			} catch (Exception e) {
			}
		}
		
		// 복호화 결과를 다시 BASE64 디코딩
		try {
			dec = new String(Base64.decodeBase64(dec.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			// The fallback decodes the bytes with the platform default charset instead of UTF-8.
			try {
				dec = new String(Base64.decodeBase64(dec.getBytes("UTF-8")));
			} catch (Exception e2) {
			}
		}
		
		return dec;
	}
	
	
	
	/**
	 * Reads only the root's direct children, one entry per element name holding its VALUE. A
	 * repeated name keeps the last value.
	 */
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		List<?> childs = jxp.getRootElement().elements();
		Element element = null;
		
		for( int i=0; i<childs.size(); i++){
			element = (Element) childs.get(i);
			map.put(element.getName(), jxp.getAttribute(element, "VALUE"));
		}
		
		return map;
	}
	
	// 파서별로 응답 검증하는 로직이 달라서 따로 구현해야 함
	public abstract void validateResponse(Map<String, Object> resMap) throws Exception;

	
	/**
	 * Each key of keyList is looked up under the single element found at xpath. An absent child is
	 * stored as "", so every key ends up present.
	 */
	protected Map<String, Object> getBasicMap(JXParser jxp, String xpath, List<String> keyList) throws JaxenException {
		Map<String, Object> map = new HashMap<String, Object>();
		
		Element rootElement = jxp.getElement(xpath);
		for (String key : keyList) {
			addKeyValueFromElement(jxp, map, rootElement, key);
		}
		return map;
	}
	
	protected void addKeyValueFromElement(JXParser jxp, Map<String, Object> map, Element element, String key) throws JaxenException {
		Element tmp = jxp.getElement(element, key);
		map.put(key, tmp == null ? "" : jxp.getAttribute(tmp, "VALUE"));
	}
	
	protected List<Map<String, Object>> getListMap(JXParser jxp, String xpath, List<String> keyList) throws JaxenException {
		return getListMap(jxp, xpath, keyList, null);
	}

	/**
	 * A null rootElement makes xpath evaluate from the document; otherwise it is relative to
	 * rootElement. getListWithListMap relies on this to collect rows nested inside each outer row.
	 */
	protected List<Map<String, Object>> getListMap(JXParser jxp, String xpath, List<String> keyList, Element rootElement) throws JaxenException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		Element[] listElement;
		Map<String,Object> listMap;
		listElement = (rootElement == null) ? jxp.getElements(xpath) : jxp.getElements(rootElement, xpath);
		
		for( int i=0; i<listElement.length; i++ ){
			listMap = new HashMap<String, Object>();
			
			for (String key : keyList) {
				addKeyValueFromElement(jxp, listMap, listElement[i], key);
			}
			list.add(listMap);
		}
		return list;
	}
	
	
	/**
	 * Builds one map per matched element. The element's own VALUE goes under valueName, and the
	 * VALUE of each direct child, in document order, goes under listName.
	 */
	protected List<Map<String, Object>> getListMapByChild(JXParser jxp, String strXpath, String valueName, String listName, Element rootElement) throws JaxenException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		Element[] listElement;
		Map<String,Object> listMap;
		listElement = (rootElement == null) ? jxp.getElements(strXpath) : jxp.getElements(rootElement, strXpath);
		
		for( int i=0; i<listElement.length; i++ ){
			listMap = new HashMap<String, Object>();
			List<String> itemList = new ArrayList<String>();
			for (Element item : jxp.getChilds(listElement[i])) {
				itemList.add(jxp.getAttribute(item, "VALUE"));
			}
			listMap.put(valueName, jxp.getAttribute(listElement[i], "VALUE"));
			listMap.put(listName, itemList);
			list.add(listMap);
		}
		return list;
	}
	

	/**
	 * Each outer element adds its keyList fields plus, under listKey, the rows that listXpath
	 * finds relative to that element.
	 */
	protected List<Map<String, Object>> getListWithListMap(JXParser jxp, String xpath, List<String> keyList, String listKey, String listXpath, List<String> listKeyList) throws JaxenException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		Map<String,Object> listMap;
		Element[] listElement = jxp.getElements(xpath);

		
		for( int i=0; i<listElement.length; i++ ){
			listMap = new HashMap<String, Object>();
			
			for (String key : keyList) {
				addKeyValueFromElement(jxp, listMap, listElement[i], key);
			}

			listMap.put(listKey, getListMap(jxp, listXpath, listKeyList, listElement[i]));
			list.add(listMap);
		}
		return list;
	}
	
	/**
	 * 이하 함수들은 LISTLOOP 리스트를 ArrayList<Map> 으로 처리함. LISTLOOP 밑의 LIST 만 Map 에 담김.
	 */
	
    static final List<String> skipKeyword = new ArrayList<String>(Arrays.asList(
            "SPECIALCODE", "MODULE", "SCRAPIP", "SCRAPPCNM", "TRANSKEY"));
	
	protected static Map<String, Object> xmlToJsonMap(JXParser jxp) throws JaxenException{
		return xmlToJsonMap(jxp, new ArrayList<String>(Arrays.asList("LISTLOOP")));
	}
	/**
	 * Every root child except the skipKeyword names is converted by addItemToMap.
	 */
	protected static Map<String, Object> xmlToJsonMap(JXParser jxp, List<String> loopNameList) throws JaxenException{
		Map<String, Object> result = new HashMap<String, Object>();
		Element root = jxp.getRootElement();
		for (Element item : jxp.getChilds(root)) {
			
            // 이름이 SPECIALCODE, MODULE, SCRAPIP, SCRAPPCNM, TRANSKEY 인 경우는 skip
            if(skipKeyword.contains(item.getName())){
                continue;
            }
            
            addItemToMap(result, jxp, item, loopNameList);
		}

		return result;
	}
	
	/**
	 * Adds one element to result and returns that same map. A leaf loop element becomes an empty
	 * list and any other leaf its VALUE. A loop element with children becomes a list, and any
	 * other parent becomes a nested map. Example: LISTLOOP holding two LIST elements, each with
	 * leaves A and B, becomes [{A, B}, {A, B}].
	 */
	protected static Map<String, Object> addItemToMap(Map<String, Object> result, JXParser jxp, Element item, List<String> loopNameList) throws JaxenException {
		Element[] childElement = jxp.getChilds(item);
		if(childElement.length==0){
			// 자식이 없으면 루프 항목은 빈 리스트, 그 외는 VALUE 값으로 저장
			if(loopNameList.contains(item.getName()))
				result.put(item.getName(), new ArrayList<Map<String, Object>>());
			else
				result.put(item.getName(), jxp.getAttribute(item, "VALUE"));
		}else if(loopNameList.contains(item.getName())){
			// 리스트를 담고 있는 LISTLOOP  -> 메인 리스트에 자식의 LIST 를 담도록
			List<Map<String, Object>> subList = new ArrayList<Map<String, Object>>();
			
			for (Element childItem : childElement) {
				Map<String, Object> subMap = new HashMap<String, Object>();
				addItemToMap(subMap, jxp, childItem, loopNameList);
				// Only each child's LIST entry is kept, so a child with any other name adds null
				// to the list.
				subList.add((Map<String, Object>) subMap.get("LIST"));
			}
			result.put(item.getName(), subList);
		}else{
			Map<String, Object> subMap = new HashMap<String, Object>();

			for (Element childItem : childElement) {
				addItemToMap(subMap, jxp, childItem, loopNameList);
			}
			result.put(item.getName(), subMap);
		}
		
		return result;
	}


}
