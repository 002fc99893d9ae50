package net.renralio.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads an XML file into a {@link Document}. Names such as xml:lang are kept as written.
 */
public class SAXBuilder {

	/**
	 * @throws IOException
	 *             when the file can't be read, for example because it does not exist
	 * @throws SAXException
	 *             when the file is not well-formed XML
	 */
	public Document build(String path) throws SAXException, IOException {
		try {
			return new Document(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)));
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
