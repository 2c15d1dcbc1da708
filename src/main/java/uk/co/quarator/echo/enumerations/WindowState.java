/*
 * Window states that each carry two labels: toString gives the full name, and getCSString gives a
 * short form. RESIZED shares "norm" with NORMAL, so the short forms are not unique.
 */
package uk.co.quarator.echo.enumerations;

public enum WindowState {
    NORMAL("normal", "norm"),
    FULL("full", "full"),
    MINIMISED("minimised", "min"),
    MAXIMISED("maximised", "max"),
    RESIZED("resized", "norm");

    private final String stringValue;
    private final String csValue;

    private WindowState( final String echoString, final String csString) {
        this.stringValue = echoString;
        this.csValue = csString;
    }

    public String toString() {
        return this.stringValue;
    }

    public String getCSString() { return this.csValue; }
}
