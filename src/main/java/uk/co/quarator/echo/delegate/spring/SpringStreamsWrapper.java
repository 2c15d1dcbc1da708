/*
 * Passes every call straight to a single SpringStreams instance, which is built from a site, an
 * application name and an Android context. SpringDelegate sets offline mode through it when it is
 * constructed, then calls track on each play to open a Stream.
 */
package uk.co.quarator.echo.delegate.spring;

import android.content.Context;

import de.spring.mobile.SpringStreams;
import de.spring.mobile.Stream;
import de.spring.mobile.StreamAdapter;

import java.util.Map;

/** 
 * Wrapper around the Spring Streams library.
 */
public class SpringStreamsWrapper {
	private SpringStreams springStreams;
	
	public SpringStreamsWrapper(String site, String application, Context context) {
		this.springStreams = new SpringStreams(site, application, context);
	}
	/**
	 * Compares the argument with the wrapped library object, not with this wrapper.
	 */
	public boolean equals(Object o) { return springStreams.equals(o); }
	public String getApplication() { return springStreams.getApplication(); }
	public int getTimeout() { return springStreams.getTimeout(); }
	public String getVersion() { return springStreams.getVersion(); }
	public int hashCode() { return springStreams.hashCode(); }
	public boolean isDebug() { return springStreams.isDebug(); }
	public boolean isOfflineMode() { return springStreams.isOfflineMode(); }
	public boolean isTracking() { return springStreams.isTracking(); }
	public void setDebug(boolean debug) { springStreams.setDebug(debug); }
	public void setOfflineMode(boolean offlineMode) { springStreams.setOfflineMode(offlineMode); }
	public void setTimeout(int seconds) { springStreams.setTimeout(seconds); }
	public void setTracking(boolean tracking) { springStreams.setTracking(tracking); }
	public String toString() { return springStreams.toString(); }
	/**
	 * The adapter passed here is polled by the library for position, duration and meta; the
	 * returned Stream is stopped by the caller.
	 */
	public Stream track(StreamAdapter stream, Map<String, Object> atts)  { return springStreams.track(stream, atts); }
	public void unload() { springStreams.unload(); }
}
