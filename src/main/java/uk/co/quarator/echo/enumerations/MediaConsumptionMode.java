/*
 * Consumption modes without string labels, so toString returns the constant name.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaConsumptionMode {
	LIVE, ON_DEMAND, DOWNLOAD;
}
