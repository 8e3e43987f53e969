/*
 * Stand-in for ksoap2-android's HttpTransportSE, which no registry here serves: posts the request
 * of a SoapEnvelope as a SOAP 1.1 envelope and parses the reply into a SoapObject in bodyIn.
 * The JVM's proxy settings apply, as for any HttpURLConnection.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		// The envelope version and dotNet flag are ignored, and values go out as plain text
		// elements with no type attributes.
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>")
				.append('<').append(request.getName()).append(" xmlns=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			Object value = request.getProperty(i);
			String name = request.getPropertyName(i);
			xml.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		byte[] body = xml.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code);
		}
		InputStream in = connection.getInputStream();
		byte[] reply = in.readAllBytes();
		in.close();

		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new IOException("not a SOAP reply", e);
		}
		Element response = firstElement(firstElement(document.getDocumentElement()));
		if (response == null) {
			throw new IOException("empty SOAP body");
		}
		if ("Fault".equals(response.getLocalName())) {
			// A fault comes out as a plain IOException, where ksoap2 throws SoapFault.
			throw new IOException("SOAP fault: " + response.getTextContent());
		}
		SoapObject result = new SoapObject(response.getNamespaceURI(), response.getLocalName());
		// Each child element becomes the String of its text, so nested elements are flattened,
		// where ksoap2 gives SoapPrimitive or nested SoapObject values.
		for (Node child = response.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.addProperty(child.getLocalName(), child.getTextContent());
			}
		}
		envelope.bodyIn = result;
	}

	private static Element firstElement(Element parent) {
		if (parent == null) {
			return null;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
