package net.renralio.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentType;

/**
 * An XML document: a thin wrapper over a DOM document that keeps everything it was read with, so
 * it can be written back unchanged apart from the edits made through its elements.
 */
public class Document {
	final org.w3c.dom.Document dom;

	Document(org.w3c.dom.Document dom) {
		this.dom = dom;
	}

	/**
	 * Creates an empty document with a root element called rootName. A document type is declared
	 * only when publicId or systemId is given.
	 */
	public Document(String namespaceURI, String rootName, String publicId, String systemId) {
		try {
			DOMImplementation impl = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
			DocumentType type = null;
			if (publicId != null || systemId != null) {
				type = impl.createDocumentType(rootName, publicId, systemId);
			}
			dom = impl.createDocument(namespaceURI, rootName, type);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public Element getRootElement() {
		return new Element(dom.getDocumentElement());
	}
}
