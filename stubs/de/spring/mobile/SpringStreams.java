/*
 * Stand-in for Kantar's Spring Streams SDK (no registry serves it). It sends nothing: each reading
 * of a tracked stream is logged with the site, the application and the stream's attributes.
 */
package de.spring.mobile;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpringStreams {
    private static final String TAG = "SpringStreams";
    private static final String VERSION = "stand-in";

    private final String site;
    private final String application;
    private final List<Stream> streams = new ArrayList<Stream>();
    private boolean debug = false;
    private boolean offlineMode = false;
    private boolean tracking = true;
    private int timeout = 10;

    public SpringStreams(String site, String application, Context context) {
        this.site = site;
        this.application = application;
    }

    public String getApplication() { return application; }
    public int getTimeout() { return timeout; }
    public String getVersion() { return VERSION; }
    public boolean isDebug() { return debug; }
    public boolean isOfflineMode() { return offlineMode; }
    public boolean isTracking() { return tracking; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public void setOfflineMode(boolean offlineMode) { this.offlineMode = offlineMode; }
    public void setTimeout(int seconds) { this.timeout = seconds; }
    public void setTracking(boolean tracking) { this.tracking = tracking; }

    public String toString() {
        return "SpringStreams[site=" + site + ", application=" + application + ", offline=" + offlineMode + "]";
    }

    /** Starts measuring: the stream reads the adapter now and again when it is stopped. */
    public Stream track(StreamAdapter adapter, Map<String, Object> attributes) {
        Stream stream = new Stream(this, adapter, attributes);
        streams.add(stream);
        stream.read("start");
        return stream;
    }

    /** Stops every stream still tracked. */
    public void unload() {
        for (Stream stream : new ArrayList<Stream>(streams)) {
            stream.stop();
        }
    }

    void stopped(Stream stream) {
        streams.remove(stream);
    }

    void log(String reading) {
        if (tracking) {
            Log.i(TAG, "site=" + site + " application=" + application + (offlineMode ? " offline " : " ") + reading);
        }
    }
}
