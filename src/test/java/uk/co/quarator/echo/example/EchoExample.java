/*
 * A runnable demonstration rather than a check. It builds the ComScore, RUM and BARB delegates
 * from one config, then has each one show a page and play, pause and end an on-demand video and a
 * live audio service. Every Android log line is printed to standard output, and that log is its
 * only result, since it asserts nothing.
 */
package uk.co.quarator.echo.example;

import android.content.Context;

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
import uk.co.quarator.echo.interfaces.Delegate;

/**
 * Builds all three delegates and plays an on-demand and a live media through them; what the
 * stand-ins report is printed. Run: mvn -B test -Dtest=EchoExample [-Drum.url=...]
 */
@RunWith(RobolectricTestRunner.class)
public class EchoExample {

    @Test
    public void run() throws InterruptedException {
        // Set first so that every later log call, from every delegate, reaches standard output as
        // well as ShadowLog.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();

        HashMap<String, String> config = new HashMap<String, String>();
        config.put("enabled", "true");
        // Offline, because cache mode all makes BARB track nothing.
        config.put("cache_mode", "offline");
        config.put("comscore.enabled", "true");
        config.put("comscore.site", "example");
        // The .invalid top-level domain never resolves, so no pixel can reach a real host.
        config.put("comscore.url", "https://pixel.invalid/c");
        config.put("rum.enabled", "true");
        // Can be overridden with -Drum.url. If nothing listens there, the posts fail, and the
        // outbox keeps the events and logs a warning.
        config.put("rum.url", System.getProperty("rum.url", "http://localhost:8080/rum"));
        config.put("barb.enabled", "true");
        config.put("barb.site_code", "example");

        List<Delegate> delegates = new DefaultDelegateFactory().getDelegates("ExampleApp", ApplicationType.MOBILE_APP,
                "home", context, new DefaultDeviceDataProvider(context), config);

        Media onDemand = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        onDemand.setVersionId("v0001");
        onDemand.setVpId("vp0001");
        onDemand.setLength(1800000L);
        Media live = new Media(MediaAvType.AUDIO, MediaConsumptionMode.LIVE);
        live.setServiceId("radio_one");

        for (Delegate delegate : delegates) {
            // The player name is set before any play, because BARB tracks nothing without one.
            delegate.setPlayerName("ExamplePlayer");
            delegate.setPlayerVersion("1.0");
            // Every delegate reads 65000 ms as the player position, which matches the end event's
            // position.
            delegate.setPlayerDelegate(() -> 65000L);
            delegate.viewEvent("home.page", null);
            for (Media media : new Media[] {onDemand, live}) {
                delegate.setMedia(media);
                delegate.avPlayEvent(60000, null);
                delegate.avPauseEvent(62000, null);
                delegate.avEndEvent(65000, null);
            }
        }
        // Gives the RUM outbox time to post.
        Thread.sleep(1500);
    }
}
