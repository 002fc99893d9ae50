package net.renralio.xml;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of a {@link Document}. Every change made through it goes straight into the
 * document, so it is part of what the document writes.
 */
public class Element {
	final org.w3c.dom.Element dom;

	Element(org.w3c.dom.Element dom) {
		this.dom = dom;
	}

	/**
	 * Creates an element of doc that belongs to no parent until it is added to one.
	 */
	public Element(String name, Document doc) {
		this(doc.dom.createElement(name));
	}

	public List<Element> getChildren() {
		return getChildren(null);
	}

	/**
	 * The child elements called name, or all child elements when name is null, in document order.
	 */
	public List<Element> getChildren(String name) {
		List<Element> children = new Vector<Element>();
		NodeList nodes = dom.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(node.getNodeName()))) {
				children.add(new Element((org.w3c.dom.Element) node));
			}
		}
		return children;
	}

	public String getText() {
		return dom.getTextContent();
	}

	public void setText(String text) {
		dom.setTextContent(text);
	}

	public void addContent(String text) {
		dom.appendChild(dom.getOwnerDocument().createTextNode(text));
	}

	public void addContent(Element child) {
		dom.appendChild(child.dom);
	}

	/**
	 * Replaces all content with the given items, each a String or an Element.
	 */
	public void setContent(List<?> content) {
		while (dom.hasChildNodes()) {
			dom.removeChild(dom.getFirstChild());
		}
		for (Object item : content) {
			if (item instanceof Element) {
				addContent((Element) item);
			} else {
				addContent(item.toString());
			}
		}
	}

	public void setAttribute(String name, String value) {
		dom.setAttribute(name, value);
	}

	/**
	 * The value of the attribute, or null when the element has none of that name.
	 */
	public String getAttributeValue(String name) {
		return getAttributeValue(name, null);
	}

	public String getAttributeValue(String name, String defaultValue) {
		return dom.hasAttribute(name) ? dom.getAttribute(name) : defaultValue;
	}
}
