/*
 * Drives a ComScoreDelegate built by DefaultDelegateFactory and checks the labels it sends by
 * reading back messages logged under the "comScore" and "StreamSense" tags. Each check parses the
 * last message under a tag into a map, so the asserts see the full label set of the latest event,
 * persistent labels included. The tests cover start and view labels, play and end clip labels, the
 * version check and the login labels.
 */
package uk.co.quarator.echo.delegate.comscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.comscore.streaming.StreamSense;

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
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.factory.DefaultDelegateFactory;

@RunWith(RobolectricTestRunner.class)
public class ComScoreDelegateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DefaultDeviceDataProvider device = new DefaultDeviceDataProvider(context);
    /**
     * A fresh map for each test instance; comScore() fills it, and the version-check test passes
     * it untouched.
     */
    private final HashMap<String, String> config = new HashMap<String, String>();

    /**
     * Adds the enabling and comScore keys to the config and takes the first delegate the factory
     * returns; the cast relies on that one being the ComScoreDelegate.
     */
    private ComScoreDelegate comScore() {
        config.put("enabled", "true");
        config.put("comscore.enabled", "true");
        config.put("comscore.site", "site");
        config.put("comscore.url", "https://pixel.invalid/c");
        return (ComScoreDelegate) new DefaultDelegateFactory().getDelegates("App", ApplicationType.MOBILE_APP, "home",
                context, device, config).get(0);
    }

    /** The labels that the stand-in logged with the last event under the tag. */
    private static HashMap<String, String> lastLabels(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Only the last message under the tag is read, so each call sees the latest event.
        String msg = items.get(items.size() - 1).msg;
        HashMap<String, String> labels = new HashMap<String, String>();
        // Takes the text between the first '{' and the last '}', splits it on ", " and splits each
        // entry at its first '='; for example, "PLAY at 500 {a=1, b=x=y}" gives a=1 and b=x=y.
        for (String label : msg.substring(msg.indexOf('{') + 1, msg.lastIndexOf('}')).split(", ")) {
            labels.put(label.substring(0, label.indexOf('=')), label.substring(label.indexOf('=') + 1));
        }
        return labels;
    }

    @Test
    public void reportsViewsAndPlaysWithLabels() {
        ComScoreDelegate comScore = comScore();
        // The constructor has already sent the start event, so the last comScore message holds the
        // start labels.
        HashMap<String, String> start = lastLabels("comScore");
        assertEquals("home", start.get("name"));
        assertEquals("site", start.get("ns_site"));
        assertEquals("App", start.get("app_name"));
        assertEquals("mobile-app", start.get("app_type"));

        HashMap<String, String> eventLabels = new HashMap<String, String>();
        eventLabels.put("k", "v");
        comScore.viewEvent("page", eventLabels);
        HashMap<String, String> view = lastLabels("comScore");
        assertEquals("page", view.get("name"));
        // Orientation and screen-reader values come from the device provider at view time; the
        // test expects portrait and no screen reader.
        assertEquals("PORTRAIT", view.get("bbc_st_or"));
        assertEquals("0", view.get("bbc_st_sr"));
        assertEquals("v", view.get("k"));
        // The site label set in the constructor also appears on later views.
        assertEquals("site", view.get("ns_site"));

        comScore.setPlayerName("player");
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        media.setVpId("vp1");
        media.setLength(60000L);
        comScore.setMedia(media);
        comScore.avPlayEvent(500, null);
        List<ShadowLog.LogItem> streamSense = ShadowLog.getLogsForTag("StreamSense");
        // Exactly one StreamSense message appears, so setting the player name and the clip logged
        // nothing under that tag, and only the play event did.
        assertEquals(1, streamSense.size());
        assertEquals("PLAY at 500", streamSense.get(0).msg.substring(0, 11));
        HashMap<String, String> play = lastLabels("StreamSense");
        assertEquals("player", play.get("ns_st_mp"));
        assertEquals("vp1", play.get("ns_st_ci"));
        assertEquals("60000", play.get("ns_st_cl"));
        // On-demand media gives an is-live flag of "0".
        assertEquals("0", play.get("ns_st_li"));
        assertEquals("video", play.get("ns_st_ty"));
    }

    @Test
    public void unsupportedVersionThrows() {
        // Overrides only getVersion, so the constructor's first check fails on "1.0" and throws
        // before StreamSense or the config is used.
        CSAppTag oldAppTag = new CSAppTag() {
            @Override
            public String getVersion() {
                return "1.0";
            }
        };
        assertThrows(UnsupportedComscoreVersion.class, () -> new ComScoreDelegate("App", ApplicationType.MOBILE_APP,
                "home", context, device, new StreamSense(), oldAppTag, config));
    }

    @Test
    public void clipLabelsOnlyForSetValuesAndWindowStateForComScore() {
        ComScoreDelegate comScore = comScore();
        // The window state is set before the clip, and both appear in the end event's labels.
        comScore.setPlayerWindowState(WindowState.RESIZED);
        comScore.setMedia(new Media(MediaAvType.AUDIO, MediaConsumptionMode.LIVE));
        comScore.avEndEvent(0, null);

        HashMap<String, String> end = lastLabels("StreamSense");
        assertEquals("norm", end.get("ns_st_ws"));
        // The end event adds the playlist-end flag "1".
        assertEquals("1", end.get("ns_st_pe"));
        assertEquals("1", end.get("ns_st_li"));
        assertEquals("stream", end.get("bbc_st_ret"));
        // Live audio media with no ids, length or bitrate sends none of these labels, because
        // getClipLabels leaves unset values out.
        for (String unset : new String[] {"ns_st_ci", "ns_st_cl", "ns_st_br", "version_id", "bbc_st_sch", "bbc_st_co", "bbc_st_cdn"}) {
            assertFalse(unset, end.containsKey(unset));
        }
    }

    @Test
    public void loggedInAndOutLabels() {
        ComScoreDelegate comScore = comScore();
        comScore.setLoggedInToBBCId("hid1");
        // The persistent identity labels set above show up on the action event.
        comScore.userActionEvent("click", "button", null);
        HashMap<String, String> loggedIn = lastLabels("comScore");
        assertEquals("1", loggedIn.get("bbc_identity"));
        assertEquals("hid1", loggedIn.get("bbc_hid"));
        assertEquals("click", loggedIn.get("action_type"));

        comScore.setLoggedOutOfBBCId();
        comScore.userActionEvent("click", "button", null);
        HashMap<String, String> loggedOut = lastLabels("comScore");
        assertEquals("0", loggedOut.get("bbc_identity"));
        // setLoggedOutOfBBCId sets the hashed-id label to null, and the next event carries no such
        // key.
        assertFalse(loggedOut.containsKey("bbc_hid"));
    }
}
