/*
 * Stand-in for comScore's StreamSense (the served comScore 6.x has none). It sends nothing: each
 * player event is logged with its position and all its labels, the player's persistent labels,
 * the clip's and the event's own merged in that order.
 */
package com.comscore.streaming;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StreamSense {
    private static final String TAG = "StreamSense";

    private final Map<String, String> labels = new HashMap<String, String>();
    private final Map<String, String> clip = new HashMap<String, String>();

    /** A persistent label of the player; null removes it. */
    public void setLabel(String name, String value) {
        if (value == null) {
            labels.remove(name);
        } else {
            labels.put(name, value);
        }
    }

    /** Replaces the labels of the clip being played. */
    public void setClip(Map<String, String> clipLabels) {
        clip.clear();
        clip.putAll(clipLabels);
    }

    public void notify(StreamSenseEventType type, Map<String, String> eventLabels, long position) {
        Map<String, String> all = new TreeMap<String, String>(labels);
        all.putAll(clip);
        all.putAll(eventLabels);
        Log.i(TAG, type + " at " + position + " " + all);
    }
}
