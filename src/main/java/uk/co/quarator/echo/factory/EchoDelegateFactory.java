package uk.co.quarator.echo.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;

/**
 * Create an implementation of an EchoDelegate and provide it when the method is called.
 */
public interface EchoDelegateFactory {

    /**
     * Builds the delegates that the config switches on. The list may be empty when nothing is
     * enabled.
     */
    List<Delegate> getDelegates(String appName, ApplicationType appType, String startCounterName, Context context, EchoDeviceDataProvider device, HashMap<String, String> config);
}
