/*
 * Media identifier kinds; toString returns the constant names unchanged.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaIdType {
	VERSION, EPISODE, SERVICE, VPID, CLIP;
}
