/*
 * Static helpers that each perform one of the steps the parser classes repeat inline: reading a
 * top-level attribute into a map, or reading a child's VALUE attribute into a row map.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.Map;

import org.dom4j.Element;
import org.jaxen.JaxenException;

public class ParserUtil {

	/**
	 * Builds the XPath "//" + fieldName and stores the result under fieldName, so "ORG" reads
	 * //ORG into key "ORG".
	 */
	public static void setRtnMap(Map<String, Object> rtnMap, JXParser jxp, String fieldName) throws JaxenException {
		// 응답
		// 1단계 자식 엘리멘트 파싱
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		rtnMap.put(fieldName, jxp.getAttribute("//" + fieldName, VALUE_ATTRIBUTE_NAME));
	}
	
	/**
	 * Same as the VALUE overload, but reads the given attribute name.
	 */
	public static void setRtnMap(Map<String, Object> rtnMap, JXParser jxp, String fieldName, String attributeName) throws JaxenException {
		// 응답
		// 1단계 자식 엘리멘트 파싱
		rtnMap.put(fieldName, jxp.getAttribute("//" + fieldName, attributeName));
	}
	
	/**
	 * Stores "" when listElement has no child named fieldName.
	 */
	public static void setChildMap(Map<String, Object> childMap, JXParser jxp, Element listElement, String fieldName) throws JaxenException {
		String VALUE_ATTRIBUTE_NAME = "VALUE";

		Element child = jxp.getElement(listElement, fieldName);
		childMap.put(fieldName, child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
	}
}
