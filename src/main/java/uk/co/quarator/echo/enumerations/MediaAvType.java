package uk.co.quarator.echo.enumerations;

/**
* Defines the necessary ENUM values for media::avType
*/
public enum MediaAvType { AUDIO("audio"), VIDEO("video");
	private final String stringValue;

	private MediaAvType( final String s ) {
		stringValue = s;
	}

	/**
	 * Returns the lowercase value, for example "audio", not the constant name.
	 */
	public String toString() {
		return stringValue;
	}
}
