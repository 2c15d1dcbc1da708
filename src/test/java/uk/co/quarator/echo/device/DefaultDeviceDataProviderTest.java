/*
 * Checks DefaultDeviceDataProvider on Robolectric's default device: device id, orientation, screen
 * reader, network state, screen size and logging, plus landscape and offline variants.
 */
package uk.co.quarator.echo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import uk.co.quarator.echo.enumerations.Orientation;

@RunWith(RobolectricTestRunner.class)
public class DefaultDeviceDataProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DefaultDeviceDataProvider device = new DefaultDeviceDataProvider(context);

    @Test
    public void readsDeviceData() {
        // No ANDROID_ID is set at first, which gives unknown. Once one is set, the id is its hash
        // in lowercase hex, so it follows the setting.
        assertEquals("unknown", device.getDeviceId());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        // SHA-1 of "abc"
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", device.getDeviceId());

        // Portrait, 320 by 470 and online come from Robolectric's default device; the Spring
        // readings depend on the same values, as screen=320x470.
        assertEquals(Orientation.PORTRAIT, device.getOrientation());
        assertFalse(device.isScreenReaderEnabled());
        assertTrue(device.isNetworkOnline());
        assertEquals(320, device.getScreenWidth());
        assertEquals(470, device.getScreenHeight());

        // debugLog writes to the Android log under the given tag, where ShadowLog captures it.
        device.debugLog("EchoTest", "hello");
        assertEquals("hello", ShadowLog.getLogsForTag("EchoTest").get(0).msg);
    }

    @Test
    @Config(qualifiers = "land")
    public void readsLandscape() {
        assertEquals(Orientation.LANDSCAPE, device.getOrientation());
    }

    @Test
    public void offlineWithoutWifiOrMobile() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The provider reports offline only when both the Wi-Fi and the mobile info are gone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        assertFalse(device.isNetworkOnline());
    }
}
