/*
 * Parses an XML string into a dom4j document and lets callers find, read and change elements by
 * XPath relative to the root. Single lookups take the first match of the array search. The
 * attribute and value readers return null for a missing element instead of failing.
 */
package com.zenvatra.xml.parser;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jaxen.JaxenException;
import org.jaxen.dom4j.Dom4jXPath;

/**
 * Wraps one dom4j document. XPath is evaluated with Jaxen from the root element, so bare names
 * and "//" paths both work. A missing node gives null (or an empty array), never an exception.
 */
public class JXParser {

	private Document document;

	public JXParser(String xml) throws Exception {
		// Trimming lets text with leading whitespace or newlines before the declaration still
		// parse.
		document = new SAXReader().read(new StringReader(xml.trim()));
	}

	public Element getRootElement() throws JaxenException {
		return document.getRootElement();
	}

	public Element getElement(String xpath) throws JaxenException {
		return getElement(document.getRootElement(), xpath);
	}

	public Element getElement(Element ctx, String xpath) throws JaxenException {
		Element[] elements = getElements(ctx, xpath);
		return elements.length == 0 ? null : elements[0];
	}

	public Element[] getElements(String xpath) throws JaxenException {
		return getElements(document.getRootElement(), xpath);
	}

	public Element[] getElements(Element ctx, String xpath) throws JaxenException {
		// A null context, as from a failed lookup, gives an empty array.
		if(ctx == null) return new Element[0];
		// The XPath is evaluated with ctx as the context node, so relative paths start there.
		List<?> nodes = new Dom4jXPath(xpath).selectNodes(ctx);
		// Only elements are kept, so an XPath selecting attributes or text yields an empty array.
		return nodes.stream().filter(n -> n instanceof Element).toArray(Element[]::new);
	}

	public Element[] getChilds(Element e) throws JaxenException {
		return e.elements().toArray(new Element[0]);
	}

	public String getAttribute(String xpath, String attrName) throws JaxenException {
		return getAttribute(getElement(xpath), attrName);
	}

	public String getAttribute(Element e, String attrName) throws JaxenException {
		return e == null ? null : e.attributeValue(attrName);
	}

	public void setAttribute(Element e, String attrName, String value) {
		// Does nothing when the element was not found.
		if(e != null) e.addAttribute(attrName, value);
	}

	public void setAttribute(String xpath, String attrName, String value) throws Exception {
		setAttribute(getElement(xpath), attrName, value);
	}

	public String getValue(String xpath) throws Exception {
		Element e = getElement(xpath);
		return e == null ? null : e.getText();
	}

	public Element addElement(Element parent, String name) {
		return parent.addElement(name);
	}

	public void addAttribute(Element e, String name) {
		e.addAttribute(name, "");
	}

	/**
	 * The whole document with its declaration, in the given encoding (UTF-8 when null).
	 */
	public String toString(String encoding) {
		// This changes the declared encoding on the document itself, so later calls keep it; asXML
		// returns a string, so no bytes are encoded here.
		document.setXMLEncoding(encoding == null ? "UTF-8" : encoding);
		return document.asXML();
	}
}
