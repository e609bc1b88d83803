/*
 * Wraps one XML configuration file as a DOM held for the object's lifetime. The constructor parses
 * it, Module and Group are thin views over elements of that DOM, and their edits change the
 * document in place until save writes the whole document back to the same file. Lookups match
 * direct child elements by tag and by a name or key attribute, and the first match wins.
 */
package com.allavan.infra.config;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 配置文件：&lt;module name=""&gt;&lt;group name=""&gt;&lt;configValue key=""&gt;值&lt;/configValue&gt;...
 * 修改直接作用在文件的XML上，save()写回文件
 */
public class Configuration {

	private final File file;
	private final Document document;

	public Configuration(String fileLocation) {
		file = new File(fileLocation);
		try {
			// Any parse or I/O failure is rethrown as IllegalArgumentException carrying the path.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read configuration file " + fileLocation, e);
		}
	}

	public Module[] getModules() {
		// getElementsByTagName searches the whole tree in document order, so module elements at
		// any depth are returned, not only children of the root.
		NodeList list = document.getElementsByTagName("module");
		Module[] modules = new Module[list.getLength()];
		for (int i = 0; i < modules.length; i++) {
			modules[i] = new Module((Element) list.item(i));
		}
		return modules;
	}

	public void save() throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The file is overwritten with the full serialised document; indentation only changes
		// layout.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(file));
	}

	//子元素中 attr 属性等于 value 的 tag 元素
	private static List<Element> children(Element parent, String tag, String attr, String value) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// A null value matches every element with the tag, whatever its attribute.
			if (n instanceof Element && n.getNodeName().equals(tag) && (value == null || value.equals(((Element) n).getAttribute(attr)))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element add(Element parent, String tag, String attr, String value) {
		// The element is created by the parent's own document so it can be appended there; it goes
		// after the existing children.
		Element e = parent.getOwnerDocument().createElement(tag);
		e.setAttribute(attr, value);
		parent.appendChild(e);
		return e;
	}

	/**
	 * Holds no copy of the data, so every change through it lands in the owning Configuration's
	 * document.
	 */
	public static class Module {
		private final Element element;

		Module(Element element) {
			this.element = element;
		}

		public String getName() {
			return element.getAttribute("name");
		}

		public Group getGroup(String name) {
			List<Element> groups = children(element, "group", "name", name);
			// Only the first group with the name is returned, or null when there is none.
			return groups.isEmpty() ? null : new Group(groups.get(0));
		}

		public Group addGroup(String name) {
			// There is no duplicate check: adding an existing name appends a second group, which
			// getGroup will not return because the earlier one matches first.
			return new Group(add(element, "group", "name", name));
		}

		public void deleteGroup(String name) {
			// Every group with the name is removed; the matches are collected into a list first,
			// so removing them does not disturb the walk over siblings.
			for (Element group : children(element, "group", "name", name)) {
				element.removeChild(group);
			}
		}
	}

	public static class Group {
		private final Element element;

		Group(Element element) {
			this.element = element;
		}

		public String getConfigValue(String key) {
			List<Element> values = children(element, "configValue", "key", key);
			// The text is trimmed on read, so whitespace added by indented saving is ignored; a
			// missing key yields null.
			return values.isEmpty() ? null : values.get(0).getTextContent().trim();
		}

		public void addValue(String key, String value) {
			add(element, "configValue", "key", key).setTextContent(value);
		}

		//替换值，没有时添加
		public void setValue(String key, String value) {
			List<Element> values = children(element, "configValue", "key", key);
			if (values.isEmpty()) {
				addValue(key, value);
			} else {
				// Only the first matching entry is changed, and later entries with the same key
				// keep their old text.
				values.get(0).setTextContent(value);
			}
		}

		public Map<String, String> toMapValues() {
			Map<String, String> map = new LinkedHashMap<String, String>();
			// Null filters take every configValue; a repeated key keeps its first position but the
			// last text, because LinkedHashMap.put overwrites without reordering.
			for (Element value : children(element, "configValue", null, null)) {
				map.put(value.getAttribute("key"), value.getTextContent().trim());
			}
			return map;
		}
	}
}
