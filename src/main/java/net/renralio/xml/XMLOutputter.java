package net.renralio.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a {@link Document} as UTF-8 with an XML declaration. By default the text that only
 * spaces elements apart is dropped and the elements are indented anew; with preserveSpace(true)
 * every text is written as it stands, so a file that was read keeps its own layout.
 */
public class XMLOutputter {
	private boolean preserveSpace;

	public void preserveSpace(boolean preserve) {
		preserveSpace = preserve;
	}

	public void output(Document doc, OutputStream out) throws IOException {
		Node node = doc.dom;
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (!preserveSpace) {
				node = node.cloneNode(true);
				dropSpacing(node);
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
			transformer.transform(new DOMSource(node), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
		out.flush();
	}

	private static void dropSpacing(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				dropSpacing(child);
			}
			child = next;
		}
	}
}
