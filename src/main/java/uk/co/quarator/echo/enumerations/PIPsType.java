/*
 * Two programme types; toString returns the constant name.
 */
package uk.co.quarator.echo.enumerations;

public enum PIPsType {
	CLIP, EPISODE;
}
