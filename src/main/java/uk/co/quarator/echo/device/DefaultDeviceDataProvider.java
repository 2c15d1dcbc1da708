/*
 * Supplies device facts to the rest of the library from an Android Context: a SHA-1 hashed
 * ANDROID_ID, screen orientation, touch-exploration state, Wi-Fi or mobile connectivity and
 * default display size, plus debug logging. Each query reads live system state through the Context
 * kept since construction, so results can change between calls. SDK version checks pick the newer
 * API where the running level allows it and fall back to the older call otherwise.
 */
package uk.co.quarator.echo.device;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import uk.co.quarator.echo.enumerations.Orientation;

public class DefaultDeviceDataProvider implements EchoDeviceDataProvider {
    private Context context;
    public DefaultDeviceDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        String deviceId = this.getAndroidId();
        return this.prepareDeviceId(deviceId);
    }

    private String getAndroidId(){
        return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns 40 lowercase hex characters, because SHA-1 yields 20 bytes and %02x prints each as
     * two digits (byte 0x0a becomes "0a"). A null id gives "unknown", and a missing SHA-1 provider
     * gives "unableToHash". It is protected, so subclasses can call or override it.
     */
    protected String prepareDeviceId(String deviceId){
        String hashedDeviceId = "unknown";

        if (null != deviceId) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                // getBytes() uses the platform default charset, so ids with non-ASCII characters
                // hash according to that encoding.
                byte[] digestBytes = digest.digest(deviceId.getBytes());
                Formatter formatter = new Formatter();

                try {
                    for (byte b : digestBytes) {
                        formatter.format("%02x", b);
                    }
                    hashedDeviceId = formatter.toString();
                } finally {
                    // Closing in finally releases the formatter even when formatting throws.
                    formatter.close();
                }

            } catch (NoSuchAlgorithmException e) {
                hashedDeviceId = "unableToHash";
            }
        }

        return hashedDeviceId;
    }

    @Override
    public Orientation getOrientation() {
        Orientation result;
        switch (context.getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                result = Orientation.PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                result = Orientation.LANDSCAPE;
                break;
            // Any other configuration value, such as ORIENTATION_UNDEFINED, maps to UNKNOWN.
            default:
                result =  Orientation.UNKNOWN;
                break;
        }

        return  result;
    }

    @Override
    public boolean isScreenReaderEnabled() {
        boolean result = false;
        // Below ICE_CREAM_SANDWICH the touch-exploration query is not called, so the result stays
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled();
        }

        return result;
    }

    @Override
    public boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, and mobile only when Wi-Fi is absent or disconnected; any other
        // network type alone counts as offline.
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display.getSize exists from HONEYCOMB_MR2, and older levels use getWidth or getHeight
        // instead; the same split is repeated in getScreenHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            return size.x;

        } else {
            return display.getWidth();
        }
    }

    @Override
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            return size.y;

        } else {
            return display.getHeight();
        }
    }

    @Override
    public void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
