/*
 * Reads and writes groups of key-value strings in one XML file. Every call loads the whole
 * document afresh, so the file path is the only state kept between calls. save replaces or appends
 * just the named group and writes the whole document back, leaving other groups in place. A
 * missing file reads as an empty document with a bare preferences root.
 */
package net.renralio.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import net.renralio.xml.Document;
import net.renralio.xml.Element;
import net.renralio.xml.SAXBuilder;
import net.renralio.xml.XMLOutputter;

import org.xml.sax.SAXException;

/**
 * Named groups of string values, kept in an XML file as
 * &lt;preferences&gt;&lt;group name="..."&gt;&lt;value key="..."&gt;text&lt;/value&gt;&lt;/group&gt;&lt;/preferences&gt;.
 */
public class Preferences {
	private final String file;

	public Preferences(String file) {
		this.file = file;
	}

	/**
	 * The values of a group; empty when the group or the file does not exist yet.
	 */
	public Hashtable<String, String> get(String group) throws SAXException, IOException {
		Hashtable<String, String> values = new Hashtable<String, String>();
		Element element = findGroup(load(), group);
		if (element != null) {
			for (Element value : element.getChildren("value")) {
				// If two value elements share a key, the later one overwrites the earlier in the
				// table.
				values.put(value.getAttributeValue("key"), value.getText());
			}
		}
		return values;
	}

	/**
	 * Replaces the values of a group and writes the file.
	 */
	public void save(String group, Hashtable<String, String> values) throws SAXException, IOException {
		Document doc = load();
		Element element = findGroup(doc, group);
		if (element == null) {
			element = new Element("group", doc);
			element.setAttribute("name", group);
			doc.getRootElement().addContent(element);
		}
		// The group is emptied first, so keys absent from values disappear from the file instead
		// of being merged.
		element.setContent(new Vector<Object>());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			Element value = new Element("value", doc);
			value.setAttribute("key", entry.getKey());
			value.setText(entry.getValue());
			element.addContent(value);
		}
		try (FileOutputStream output = new FileOutputStream(file)) {
			// The default XMLOutputter drops whitespace-only text and re-indents, so the file's
			// own layout is not kept.
			new XMLOutputter().output(doc, output);
		}
	}

	private Document load() throws SAXException, IOException {
		try {
			return new SAXBuilder().build(file);
		} catch (FileNotFoundException e) {
			return new Document(null, "preferences", null, null);
		}
	}

	private static Element findGroup(Document doc, String group) {
		for (Element element : doc.getRootElement().getChildren("group")) {
			// Calling equals on group means unnamed groups never match, and the first group with
			// the name wins.
			if (group.equals(element.getAttributeValue("name"))) {
				return element;
			}
		}
		return null;
	}
}
