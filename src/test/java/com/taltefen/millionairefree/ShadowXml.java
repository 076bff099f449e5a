package com.taltefen.millionairefree;

import android.util.Xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Test shadow: Robolectric has no native Expat for Xml.parse, so the JDK's SAX parser reads instead. */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	public static void parse (InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness hands the handler namespace URIs and local names, as Xml.parse does.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(contentHandler);
		// The encoding argument is not used; the SAX parser reads the encoding from the stream
		// itself.
		reader.parse(new InputSource(in));
	}
}
