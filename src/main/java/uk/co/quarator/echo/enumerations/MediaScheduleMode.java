/*
 * Schedule mode switch whose toString yields the lowercase "on" or "off".
 */
package uk.co.quarator.echo.enumerations;

public enum MediaScheduleMode { ON("on"), OFF("off");
	private final String stringValue;

	private MediaScheduleMode( final String s ) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
}
