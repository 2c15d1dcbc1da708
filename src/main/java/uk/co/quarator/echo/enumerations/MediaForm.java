/*
 * Media lengths whose toString gives the lowercase "short" or "long".
 */
package uk.co.quarator.echo.enumerations;

public enum MediaForm {
	SHORT("short"),
	LONG("long");

	private final String stringValue;

	private MediaForm( final String s ) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
}
