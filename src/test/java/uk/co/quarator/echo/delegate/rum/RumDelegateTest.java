/*
 * Drives RumDelegate against a real HTTP listener. listen() starts a loopback server whose /rum
 * handler queues each posted body. rum() builds a delegate through DefaultDelegateFactory with
 * only RUM enabled and aimed at that server. received() blocks on the queue, checks each batch's
 * envelope and flattens its events. Each test fires events on the delegate and then reads them
 * back, so the path from delegate to outbox to HTTP POST is covered end to end. The server must be
 * running before rum() is called, since the URL carries its port.
 */
package uk.co.quarator.echo.delegate.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.DefaultDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.factory.DefaultDelegateFactory;

@RunWith(RobolectricTestRunner.class)
public class RumDelegateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared with the delegate so that received() can compare each batch's id2 with the device id
     * the delegate itself uses.
     */
    private final DefaultDeviceDataProvider device = new DefaultDeviceDataProvider(context);
    /**
     * Filled on the server's handler thread and drained on the test thread; the blocking queue
     * lets received() wait with a timeout instead of racing the post.
     */
    private final BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
    private HttpServer listener;

    @Before
    public void listen() throws Exception {
        // Port 0 lets the system pick a free port, which rum() reads back; a backlog of 0 takes
        // the system default.
        listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/rum", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with a length of -1 sends no body; the outbox treats any 2xx status as posted
            // and then removes what it sent from its queue.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        listener.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges, so a lingering post
        // cannot hold up the next test's server.
        listener.stop(0);
    }

    /**
     * Only RUM is enabled, so the factory's list holds just the RumDelegate and get(0) is it.
     */
    private RumDelegate rum() {
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("enabled", "true");
        config.put("rum.enabled", "true");
        config.put("rum.url", "http://127.0.0.1:" + listener.getAddress().getPort() + "/rum");
        return (RumDelegate) new DefaultDelegateFactory().getDelegates("App", ApplicationType.MOBILE_APP, "home",
                context, device, config).get(0);
    }

    /** The events of the batches posted until there are this many. */
    private List<JSONObject> received(int count) throws Exception {
        // Loops because the outbox posts whatever is queued at each cycle, so two events may come
        // in one batch or in two; it stops once it has at least count events and may return more.
        List<JSONObject> events = new ArrayList<JSONObject>();
        while (events.size() < count) {
            // Waits up to 10 seconds per batch; null means nothing was posted and fails the test.
            String body = posted.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing posted", body);
            JSONObject batch = new JSONObject(body);
            // Every batch must report this device's id as id2, 0 as de and "1" as cv, whatever
            // events it carries.
            assertEquals(device.getDeviceId(), batch.getString("id2"));
            assertEquals(0, batch.getInt("de"));
            assertEquals("1", batch.getString("cv"));
            JSONArray array = batch.getJSONArray("events");
            for (int i = 0; i < array.length(); i++) {
                events.add(array.getJSONObject(i));
            }
        }
        return events;
    }

    @Test
    public void postsViewAndPlayEvents() throws Exception {
        RumDelegate rum = rum();
        // The label is added before the view so that the view event carries it under l.
        rum.addLabel("k", "v");
        rum.viewEvent("page", null);
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        media.setVpId("vp1");
        media.setLength(60000L);
        media.setCDN("cdn1");
        rum.setMedia(media);
        // 500 is expected back as the play event's pos.
        rum.avPlayEvent(500, null);

        List<JSONObject> events = received(2);
        JSONObject view = events.get(0);
        assertEquals("view", view.getString("echo_event"));
        assertEquals("page", view.getString("cn"));
        assertEquals("App", view.getString("p"));
        assertEquals("v", view.getJSONObject("l").getString("k"));
        assertTrue(view.getLong("ts") > 0);

        JSONObject play = events.get(1);
        assertEquals("av_play", play.getString("echo_event"));
        // Both events share one session id, but each gets its own event id.
        assertEquals(view.getString("sid"), play.getString("sid"));
        assertFalse(view.getString("id").equals(play.getString("id")));
        JSONObject data = play.getJSONObject("data");
        assertEquals("vp1", data.getString("pid"));
        assertEquals("video", data.getString("mt"));
        assertTrue(data.getBoolean("od"));
        assertEquals("stream", data.getString("ret"));
        assertEquals(60000L, data.getLong("len"));
        assertEquals("cdn1", data.getString("cdn"));
        assertEquals(500L, data.getLong("pos"));
        assertFalse(data.has("br"));
    }

    @Test
    public void errorEventCarriesMessageFileAndLine() throws Exception {
        Exception error = new IllegalStateException("boom");
        // A Throwable fills in its stack trace when constructed, so its top frame is this line;
        // the delegate is expected to report that frame's file and line.
        int line = error.getStackTrace()[0].getLineNumber();
        rum().errorEvent(error, null);

        JSONObject data = received(1).get(0).getJSONObject("data");
        assertEquals("boom", data.getString("m"));
        assertEquals("RumDelegateTest.java", data.getString("file"));
        assertEquals(line, data.getInt("line"));
    }

    @Test
    public void keepsEventsWhileOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the mobile network can be restored later in the test.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With neither Wi-Fi nor mobile info, the device reports offline, so the outbox skips
        // every send cycle and the event stays queued.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        rum().userActionEvent("click", "button", null);
        // A one-second wait spans several 250 ms send cycles, and nothing must arrive in it.
        assertNull(posted.poll(1, TimeUnit.SECONDS));

        // Restoring mobile brings the device back online, so the next send cycle posts the event
        // that was kept.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        JSONObject data = received(1).get(0).getJSONObject("data");
        assertEquals("click", data.getString("uat"));
        assertEquals("button", data.getString("uan"));
    }
}
