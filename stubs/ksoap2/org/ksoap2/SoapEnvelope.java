/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, which no registry here serves: only the
 * members that the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;

	public int version;
	/** The reply, a SoapObject once HttpTransportSE.call has returned. */
	public Object bodyIn;
	/** The request, a SoapObject. */
	public Object bodyOut;

	/**
	 * Only stores the version, where ksoap2 also sets envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
