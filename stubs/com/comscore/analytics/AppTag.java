/*
 * Stand-in for comScore's application tag (the served comScore 6.x differs). It sends nothing:
 * each event is logged with the pixel URL and all its labels, the persistent labels and the
 * event's own merged.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppTag {
    private static final String TAG = "comScore";
    private static final String VERSION = "2.0";

    private final Map<String, String> labels = new HashMap<String, String>();
    private Context context;
    private String pixelURL;
    private boolean debug = false;

    public String getVersion() { return VERSION; }
    public void setAppContext(Context context) { this.context = context; }
    public void setPixelURL(String pixelURL) { this.pixelURL = pixelURL; }
    public void setDebug(boolean debug) { this.debug = debug; }

    /** A persistent label, sent with every event; null removes it. */
    public void setLabel(String name, String value) {
        if (value == null) {
            labels.remove(name);
        } else {
            labels.put(name, value);
        }
    }

    public void start(Map<String, String> eventLabels) { event("start", eventLabels); }
    public void view(Map<String, String> eventLabels) { event("view", eventLabels); }
    public void hidden(Map<String, String> eventLabels) { event("hidden", eventLabels); }
    public void onEnterForeground() { event("foreground", new HashMap<String, String>()); }
    public void onExitForeground() { event("background", new HashMap<String, String>()); }

    private void event(String type, Map<String, String> eventLabels) {
        Map<String, String> all = new TreeMap<String, String>(labels);
        all.putAll(eventLabels);
        Log.println(debug ? Log.DEBUG : Log.INFO, TAG, type + " " + pixelURL + " " + all);
    }
}
