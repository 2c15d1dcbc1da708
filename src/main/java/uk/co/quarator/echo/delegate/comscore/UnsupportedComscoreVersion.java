/*
 * Unchecked, so the ComScoreDelegate constructor can throw it without declaring it.
 */
package uk.co.quarator.echo.delegate.comscore;

/**
 * The comScore library found is not the version that ComScoreDelegate is written for.
 */
public class UnsupportedComscoreVersion extends RuntimeException {

	public UnsupportedComscoreVersion(String message) {
		super(message);
	}
}
