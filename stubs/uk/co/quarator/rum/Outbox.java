/*
 * Working replacement for the maker's RUM client, which no registry serves. It queues events and,
 * from the thread that start() begins, posts them in one JSON batch to the RUM URL whenever the
 * device is online; events that are not sent stay queued.
 */
package uk.co.quarator.rum;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uk.co.quarator.echo.EchoLabelKeys;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;

public class Outbox {
    private static final String TAG = "RumOutbox";
    private static final String API_VERSION = "1";
    /** The most events kept; the oldest over it is dropped and counted. */
    private static final int MAX_EVENTS = 500;
    private static final long SEND_INTERVAL_MS = 250;

    private final EchoDeviceDataProvider device;
    private final String url;
    private final LinkedList<JSONObject> events = new LinkedList<JSONObject>();
    private int dropped = 0;

    public Outbox(EchoDeviceDataProvider device, String url) {
        this.device = device;
        this.url = url;
    }

    public void start() {
        Thread sender = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(SEND_INTERVAL_MS);
                        send();
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        }, TAG);
        sender.setDaemon(true);
        sender.start();
    }

    public synchronized void add(JSONObject event) {
        events.add(event);
        if (events.size() > MAX_EVENTS) {
            events.removeFirst();
            dropped++;
        }
    }

    private void send() {
        List<JSONObject> batch;
        int droppedBefore;
        synchronized (this) {
            if (events.isEmpty() || !device.isNetworkOnline()) {
                return;
            }
            batch = new ArrayList<JSONObject>(events);
            droppedBefore = dropped;
        }
        try {
            JSONObject body = new JSONObject();
            body.put(EchoLabelKeys.RUM_API_VERSION, API_VERSION);
            body.put(EchoLabelKeys.RUM_DEVICE_ID, device.getDeviceId());
            body.put(EchoLabelKeys.RUM_DISARDED_EVENT_COUNT, droppedBefore);
            body.put(EchoLabelKeys.RUM_EVENTS_ARRAY, new JSONArray(batch));
            post(body.toString());
            synchronized (this) {
                events.removeAll(batch);
                dropped -= droppedBefore;
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Not sent, kept for later: " + e);
        }
    }

    private void post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            Log.i(TAG, "Posted " + body);
        } finally {
            connection.disconnect();
        }
    }
}
