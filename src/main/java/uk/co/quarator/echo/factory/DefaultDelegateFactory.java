/*
 * Builds the list of analytics delegates from string config flags, each read with
 * Boolean.parseBoolean, so a missing or non-"true" value disables it. A master flag gates
 * everything; under it the ComScore, RUM and Spring delegates are added in that order when their
 * own flags are set. The RUM path creates and starts an Outbox on the trimmed URL before passing
 * it to its delegate.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import com.comscore.streaming.StreamSense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.EchoConfigKeys;
import uk.co.quarator.echo.delegate.comscore.CSAppTag;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.comscore.UnsupportedComscoreVersion;
import uk.co.quarator.echo.delegate.rum.RumDelegate;
import uk.co.quarator.echo.delegate.spring.SpringDelegate;
import uk.co.quarator.echo.delegate.spring.SpringStreamsWrapper;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.rum.Outbox;

/**
 * A Default Implementation of EchoDelegateFactory which provides
 * an instance of each Echo Delegate enabled in the supplied config.
 */
public class DefaultDelegateFactory implements EchoDelegateFactory {

	public List<Delegate> getDelegates(String appName, ApplicationType appType, String startCounterName, Context context, EchoDeviceDataProvider device, HashMap<String, String> config){

		List<Delegate> delegates = new ArrayList<Delegate>();
		// When the master flag is off, an empty list is returned and no delegate or outbox is
		// created.
		if(Boolean.parseBoolean(config.get(EchoConfigKeys.ECHO_ENABLED))){

			if(Boolean.parseBoolean(config.get(EchoConfigKeys.COMSCORE_ENABLED))) {
				Delegate comscoreDelegate = this.getComScoreDelegate(appName, appType, startCounterName, context,  device, config);
				// A null here means the ComScore version was unsupported outside debug mode, so
				// that delegate is left out and the others still load.
				if(comscoreDelegate != null){
					delegates.add(comscoreDelegate);
				}
			}

			if(Boolean.parseBoolean(config.get(EchoConfigKeys.RUM_ENABLED))) {
				delegates.add(this.getRumDelegate(appName, context, device, config));
			}

			if(Boolean.parseBoolean(config.get(EchoConfigKeys.BARB_ENABLED))) {
				delegates.add(this.getSpringDelegate(appName, context, device, config));
			}

		}

		return delegates;
	}

	private Delegate getComScoreDelegate(String appName, ApplicationType appType, String startCounterName, Context context, EchoDeviceDataProvider device, HashMap<String, String> config){
		try {
			return new ComScoreDelegate(appName, appType, startCounterName, context, device, new StreamSense(), new CSAppTag(), config);
		}
		catch(UnsupportedComscoreVersion e) {
			// With debug on, the unsupported-version exception propagates out of getDelegates, so
			// no list is returned at all.
			if(EchoDebug.DEBUG_ENABLED){
			  throw e;
			}
			else{
				return null;
			}
		}
	}

	private Delegate getRumDelegate(String appName, Context context, EchoDeviceDataProvider device, HashMap<String, String> config){
		String url = this.getRumURL(config);
		Outbox outbox = new Outbox(device, url);
		// The outbox is started here, before RumDelegate receives it.
		outbox.start();
		return new RumDelegate(appName, device, outbox, config);
	}

	private Delegate getSpringDelegate(String appName, Context context, EchoDeviceDataProvider device, HashMap<String, String> config){
		SpringStreamsWrapper sensor = new SpringStreamsWrapper(config.get(EchoConfigKeys.BARB_SITE_CODE), appName, context);
		return new SpringDelegate(appName, sensor, device, config);
	}

	private String getRumURL(HashMap<String, String> config){
		// If RUM is enabled but the URL key is absent, get returns null and trim throws
		// NullPointerException.
		return config.get(EchoConfigKeys.RUM_URL).trim();
	}

}
