/*
 * Checks what SpringDelegate makes Spring Streams measure. The SpringStreams class on the test
 * classpath logs each reading of a tracked stream under the tag SpringStreams. readings() pulls
 * those messages from Robolectric's ShadowLog, and the tests assert on the text Stream.read
 * builds: phase, attributes, position, duration, size, screen and player. barb(cacheMode) builds a
 * delegate with only BARB enabled and a player delegate fixed at 2500; the tests then set media,
 * fire player or app events, and count the start and stop readings that result. SpringLivePlayhead
 * is tested on its own for its timer.
 */
package uk.co.quarator.echo.delegate.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.DefaultDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.factory.DefaultDelegateFactory;

@RunWith(RobolectricTestRunner.class)
public class SpringDelegateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only BARB is enabled, so get(0) is the SpringDelegate. The site code reappears as site=site
     * in every reading, and cacheMode lets a test try offline against all.
     */
    private SpringDelegate barb(String cacheMode) {
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("enabled", "true");
        config.put("barb.enabled", "true");
        config.put("barb.site_code", "site");
        config.put("cache_mode", cacheMode);
        SpringDelegate barb = (SpringDelegate) new DefaultDelegateFactory().getDelegates("App", ApplicationType.MOBILE_APP,
                "home", context, new DefaultDeviceDataProvider(context), config).get(0);
        // Fixes the player position at 2500 so readings are predictable. A name and a version are
        // set because a delegate without a player name tracks nothing.
        barb.setPlayerDelegate(() -> 2500L);
        barb.setPlayerName("player");
        barb.setPlayerVersion("1.0");
        return barb;
    }

    /** What Spring read, one entry a reading. */
    private static List<String> readings() {
        List<String> readings = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpringStreams")) {
            readings.add(item.msg);
        }
        return readings;
    }

    private static Media media(MediaConsumptionMode mode) {
        return new Media(MediaAvType.VIDEO, mode);
    }

    /** Plays the media and returns the attributes of the stream it tracks. */
    private static String attributesOfPlayed(SpringDelegate barb, Media media) {
        barb.setMedia(media);
        barb.avPlayEvent(0, null);
        List<String> readings = readings();
        // The last reading is the one the play just made; the attributes are the map's text from
        // its first opening brace to its first closing brace.
        String reading = readings.get(readings.size() - 1);
        return reading.substring(reading.indexOf('{'), reading.indexOf('}') + 1);
    }

    @Test
    public void playTracksStreamThatReadsTheDelegate() {
        SpringDelegate barb = barb("offline");
        Media media = media(MediaConsumptionMode.ON_DEMAND);
        media.setVersionId("v1");
        media.setLength(90500L);
        // 90500 is expected as duration=90 and the 2500 position as position=2, both in whole
        // seconds with the remainder dropped.
        barb.setMedia(media);
        barb.avPlayEvent(2500, null);
        // Ending the media stops the stream, which takes its final reading.
        barb.avEndEvent(2500, null);

        List<String> readings = readings();
        assertEquals(2, readings.size());
        assertTrue(readings.get(0).startsWith("site=site application=App start attributes={"));
        assertTrue(readings.get(0).contains("stream=od"));
        assertTrue(readings.get(0).contains("cq=v1"));
        // The reading ends with position, duration, size, screen and player, in that fixed order.
        assertTrue(readings.get(0).endsWith("position=2 duration=90 size=0x0 screen=320x470 player=player 1.0"));
        assertTrue(readings.get(1).contains(" stop "));
    }

    @Test
    public void attributesFollowTheMedia() {
        SpringDelegate barb = barb("offline");

        Media download = media(MediaConsumptionMode.DOWNLOAD);
        download.setClipId("c1");
        download.setEpisodeId("e1");
        // For a download, the test expects the episode id, not the clip id, as cq.
        String attributes = attributesOfPlayed(barb, download);
        assertTrue(attributes.contains("stream=dwn"));
        assertTrue(attributes.contains("cq=e1"));

        Media live = media(MediaConsumptionMode.LIVE);
        live.setVersionId("v1");
        // An id that fails validation is passed over, so with a bad service id the vp id names the
        // live stream; a live stream carries no cq even with a version id set.
        live.setServiceId("not valid!");
        live.setVpId("vp1");
        assertEquals("{stream=live/vp1}", attributesOfPlayed(barb, live));
        // Playing the same media again after the change uses the new service id, so attributes are
        // built afresh at each play.
        live.setServiceId("bbc_one");
        assertEquals("{stream=live/bbc_one}", attributesOfPlayed(barb, live));

        Media noValidId = media(MediaConsumptionMode.ON_DEMAND);
        noValidId.setVersionId("not valid!");
        // With no valid id, the attributes hold only the stream type.
        assertEquals("{stream=od}", attributesOfPlayed(barb, noValidId));
    }

    @Test
    public void secondPlayKeepsTheStreamUntilBackgrounded() {
        SpringDelegate barb = barb("offline");
        barb.setMedia(media(MediaConsumptionMode.ON_DEMAND));
        barb.avPlayEvent(0, null);
        // A second play while the stream is tracked makes no new start reading; backgrounding the
        // app stops it, giving exactly one start and one stop.
        barb.avPlayEvent(1000, null);
        barb.appBackgrounded(null);

        List<String> readings = readings();
        assertEquals(2, readings.size());
        assertTrue(readings.get(0).contains(" start "));
        assertTrue(readings.get(1).contains(" stop "));
    }

    @Test
    public void livePauseStopsTheStreamAndPlayStartsANewOne() {
        SpringDelegate barb = barb("offline");
        Media live = media(MediaConsumptionMode.LIVE);
        live.setServiceId("bbc_one");
        barb.setMedia(live);
        barb.avPlayEvent(0, null);
        // For live media, pause stops the stream, and the next play starts a new one whose
        // position is 0, not the 2500 the player delegate gives.
        barb.avPauseEvent(0, null);
        barb.avPlayEvent(0, null);

        List<String> readings = readings();
        assertEquals(3, readings.size());
        assertTrue(readings.get(1).contains(" stop "));
        assertTrue(readings.get(2).contains(" start attributes={stream=live/bbc_one} position=0 "));
    }

    @Test
    public void livePlayheadCountsOneTimerAndEndsItAtStop() throws Exception {
        // Threads alive before the test, so that new java.util.Timer threads, which are named
        // Timer- by default, can be picked out afterwards.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        SpringLivePlayhead playhead = new SpringLivePlayhead();
        playhead.setInterval(100);
        long startedAt = System.nanoTime();
        playhead.start();
        // A second start must not add a second timer.
        playhead.start();
        Thread.sleep(500);
        long ticks = playhead.getPosition() / 1000;
        // Worked bound: after about 500 ms at a 100 ms interval, about 5 intervals have passed,
        // and position / 1000 must not exceed that count; a second timer would push it towards 10.
        assertTrue(ticks <= (System.nanoTime() - startedAt) / 100_000_000L);

        // After stop, every timer thread the playhead made must end within 2 seconds.
        playhead.stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void tracksNothingInCacheModeAllOrWithoutMandatedData() {
        // Cache mode all is expected to track nothing, as is a delegate with no player name; the
        // latter logs its reason under the tag Echo.
        SpringDelegate all = barb("all");
        all.setMedia(media(MediaConsumptionMode.ON_DEMAND));
        all.avPlayEvent(0, null);

        SpringDelegate noPlayer = barb("offline");
        noPlayer.setPlayerName(null);
        noPlayer.setMedia(media(MediaConsumptionMode.ON_DEMAND));
        noPlayer.avPlayEvent(0, null);

        assertTrue(readings().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Echo").get(0).msg.startsWith("BARB / Spring Pre-Reqs not met."));
    }

    @Test
    public void validatesConfig() {
        HashMap<String, String> config = SpringDelegate.getDefaultConfig();
        assertEquals("false", config.get("barb.enabled"));
        assertEquals("false", config.get("barb.offline_measurement"));
        // The defaults pass because BARB is disabled.
        assertTrue(SpringDelegate.validateConfig(config, false));

        config.put("barb.enabled", "TRUE");
        // Only lowercase true enables BARB here, unlike the factory's top-level enabled, which
        // takes TRUE. Once BARB is on, a blank site code fails.
        assertFalse(SpringDelegate.validateConfig(config, false));
        config.put("barb.enabled", "true");
        config.put("barb.site_code", "  ");
        assertFalse(SpringDelegate.validateConfig(config, false));
    }
}
