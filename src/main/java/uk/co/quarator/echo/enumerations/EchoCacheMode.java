/*
 * Cache modes whose toString gives a lowercase label; fromString matches labels
 * case-insensitively, so "NON-AV" gives NON_AV, and it throws on unknown or null text.
 */
package uk.co.quarator.echo.enumerations;

public enum EchoCacheMode {
  OFFLINE("offline"),
  ALL("all"),
  NON_AV("non-av");

  private final String stringValue;

  private EchoCacheMode(final String s) {
	stringValue = s;
  }

  public String toString() {
	return stringValue;
  }

  public static EchoCacheMode fromString(String text) {
	if (text != null) {
	  for (EchoCacheMode t : EchoCacheMode.values()) {
		if (text.equalsIgnoreCase(t.stringValue)) {
		  return t;
		}
	  }
	  throw new IllegalArgumentException("Provided string does not map to enum type.");
	}
	throw new NullPointerException("Cannot map null to Enum type.");
  }
}
