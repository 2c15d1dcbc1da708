/*
 * Retrieval types; toString yields "stream" or "download" rather than the constant name.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaRetrievalType {
	STREAM("stream"),
	DOWNLOAD("download");

	private final String stringValue;

	private MediaRetrievalType( final String s ) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
}
