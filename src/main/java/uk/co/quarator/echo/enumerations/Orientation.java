/*
 * Device orientation; UNKNOWN covers any configuration that is neither portrait nor landscape.
 */
package uk.co.quarator.echo.enumerations;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    UNKNOWN;
}
