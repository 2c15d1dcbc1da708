package uk.co.quarator.echo.enumerations;

public enum ApplicationType {
	//desktop/laptop browser
	WEB("web"),		
	//mobile application		
	MOBILE_APP("mobile-app"),		
	//mobile browser		
	MOBILE_WEB("mobile-web"),		
	//BigScreen Application (XBox, PlayStation, etc)		
	BIGSCREEN_APP("bigscreen-app"),		
	//BigScreen HTML 		
	BIGSCREEN_HTML("bigscreen-html"),		
	//BigScreen Flash		
	BIGSCREEN_FLASH("bigscreen-flash"),		
	//A browser with responsive UI		
	RESPONSIVE("responsive");
	private final String stringValue;
	private ApplicationType( final String s ) {
		stringValue = s;
	}
	/**
	 * Returns the lowercase hyphenated value, not the constant name. For example, MOBILE_APP gives
	 * "mobile-app".
	 */
	public String toString() {
		return stringValue;
	}
}
