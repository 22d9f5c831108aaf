// Stand-in for the ksoap2 client library (not served by Maven Central): writes the request
// envelope from bodyOut and parses the reply into bodyIn for HttpTransportSE.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true puts the method's namespace on the parameters too (default namespace). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * As in ksoap2: null for a reply without properties, the single property itself when there is
	 * one, and a list of all properties otherwise.
	 */
	public Object getResponse() {
		SoapObject result = (SoapObject) bodyIn;
		if (result == null || result.getPropertyCount() == 0)
			return null;
		if (result.getPropertyCount() == 1)
			return result.getProperty(0);
		return new ArrayList<Object>(result.propertyValues);
	}

	/** The SOAP 1.1 request for bodyOut: each property becomes a child element holding its text. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		String method = dotNet ? request.name : "n0:" + request.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body><")
				.append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.propertyNames.get(i);
			xml.append('<').append(name).append('>')
					.append(escape(String.valueOf(request.getProperty(i))))
					.append("</").append(name).append('>');
		}
		return xml.append("</").append(method).append("></v:Body></v:Envelope>").toString();
	}

	/**
	 * The first element inside the reply's Body becomes bodyIn, and each of its child elements a
	 * property holding that element's text. bodyIn stays null if the Body holds no element.
	 */
	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(in);
			Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
			Element response = firstElement(body == null ? null : body.getFirstChild());
			if (response == null)
				return;
			SoapObject result = new SoapObject(response.getNamespaceURI(), response.getLocalName());
			for (Element e = firstElement(response.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
				result.addProperty(e.getLocalName(), e.getTextContent());
			bodyIn = result;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
			node = node.getNextSibling();
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
