// Stand-in for the ksoap2 client library (not served by Maven Central): the SoapEnvelope members
// that NewsManager uses. Only SOAP 1.1 is written and read.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The parsed first element of the reply Body, or null before a call. */
	public Object bodyIn;
	/** The object written into the request Body. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
