/*
 * Loads fields.xml once into maps and answers per-code field lists from them. The constructor
 * records every FIELD's TITLE and DEFAULT by field name. It then builds, for each CODE, INPUT and
 * REQUIRED lists prefixed with COMMON's names, plus the code's own encrypt lists. Lookups key on
 * SPECIALCODE, a dash and MODULE.
 */
package com.zenvatra.support;

import com.zenvatra.io.JOutputStream;
import com.zenvatra.xml.parser.JXParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * The request and response field definitions of each SPECIALCODE-MODULE, read once from
 * fields.xml beside this class. A code-module without a definition answers empty lists.
 */
public class Fields {

	/**
	 * Built lazily under the class lock by getInstance; a constructor that throws leaves it null,
	 * so the next call tries the load again.
	 */
	private static Fields instance = null;

	private final Map<String, Map<String, List<String>>> codes = new HashMap<String, Map<String, List<String>>>();
	/**
	 * Titles and defaults are keyed by field name alone and shared by all codes.
	 */
	private final Map<String, String> titles = new HashMap<String, String>();
	private final Map<String, String> defaults = new HashMap<String, String>();

	public static synchronized Fields getInstance() throws Exception {
		if(instance == null) instance = new Fields();
		return instance;
	}

	private Fields() throws Exception {
		JOutputStream jos = new JOutputStream();
		// The resource is resolved relative to this class's package and must be present there.
		try (InputStream in = Fields.class.getResourceAsStream("fields.xml")) {
			jos.write(in);
		}
		JXParser jxp = new JXParser(jos.toString("UTF-8"));
		for(Element field : jxp.getElements("FIELD")) {
			if(field.attributeValue("TITLE") != null) titles.put(field.attributeValue("NAME"), field.attributeValue("TITLE"));
			if(field.attributeValue("DEFAULT") != null) defaults.put(field.attributeValue("NAME"), field.attributeValue("DEFAULT"));
		}
		Element common = jxp.getElement("COMMON");
		for(Element code : jxp.getElements("CODE")) {
			Map<String, List<String>> lists = new HashMap<String, List<String>>();
			// A code without INPUT adds nothing: COMMON "A B" plus "" gives "A B " and the names
			// [A, B].
			lists.put("INPUT", names(common.attributeValue("INPUT") + " " + code.attributeValue("INPUT", "")));
			lists.put("REQUIRED", names(common.attributeValue("REQUIRED") + " " + code.attributeValue("REQUIRED", "")));
			lists.put("REQUESTENCRYPT", names(code.attributeValue("REQUESTENCRYPT", "")));
			lists.put("RESPONSEENCRYPT", names(code.attributeValue("RESPONSEENCRYPT", "")));
			codes.put(code.attributeValue("SPECIALCODE") + "-" + code.attributeValue("MODULE"), lists);
		}
	}

	private static List<String> names(String list) {
		// Splitting a blank string yields one empty name, which the remove drops.
		List<String> names = new ArrayList<String>(Arrays.asList(list.trim().split("\\s+")));
		names.remove("");
		return names;
	}

	private List<String> get(String specialCode, String module, String list) {
		Map<String, List<String>> lists = codes.get(specialCode + "-" + module);
		// A known code returns its stored list, so a caller that changes it changes later answers
		// too; an unknown code gets a new empty list.
		return lists == null ? new ArrayList<String>() : lists.get(list);
	}

	public List<String> getRequestFields(String specialCode, String module) {
		return get(specialCode, module, "INPUT");
	}

	public List<String> getRequestRequiredFields(String specialCode, String module) {
		return get(specialCode, module, "REQUIRED");
	}

	public List<String> getRequestEncryptFields(String specialCode, String module) {
		return get(specialCode, module, "REQUESTENCRYPT");
	}

	public List<String> getResponseEncryptFields(String specialCode, String module) {
		return get(specialCode, module, "RESPONSEENCRYPT");
	}

	public boolean isRequestEncryptField(String specialCode, String module, String field) {
		return getRequestEncryptFields(specialCode, module).contains(field);
	}

	public String getRequestFieldTitle(String specialCode, String module, String field) {
		// When no TITLE was given, this falls back to the field name itself.
		return titles.containsKey(field) ? titles.get(field) : field;
	}

	public String getRequestDefaultValue(String specialCode, String module, String field, String currentValue) {
		// A DEFAULT, when one exists, wins over the current value.
		return defaults.containsKey(field) ? defaults.get(field) : currentValue;
	}
}
