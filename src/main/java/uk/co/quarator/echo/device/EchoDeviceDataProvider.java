/*
 * Contract for device facts (id, orientation, screen-reader state, connectivity, screen size) and
 * debug logging, implemented by DefaultDeviceDataProvider.
 */
package uk.co.quarator.echo.device;

import uk.co.quarator.echo.enumerations.Orientation;

public interface EchoDeviceDataProvider {

    public String getDeviceId();

    public Orientation getOrientation();

    public boolean isScreenReaderEnabled();

    public boolean isNetworkOnline();

    public int getScreenWidth();

    public int getScreenHeight();

    public void debugLog(String tag, String msg);
}
