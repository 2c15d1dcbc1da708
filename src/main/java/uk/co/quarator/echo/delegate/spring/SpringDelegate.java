/*
 * Turns player and app lifecycle events into Spring stream measurement. avPlayEvent opens a Stream
 * through the wrapper's track call, using attributes built from the current Media. clearMedia,
 * pause, end and backgrounding stop that stream. The same object is passed to track as the
 * StreamAdapter, so the library calls back here for position, duration and player or screen
 * details. Position comes from the player delegate for on-demand media, or from a
 * SpringLivePlayhead tick counter for live media. setMedia must come before any play event, and
 * most label, login and non-AV events are ignored.
 */
package uk.co.quarator.echo.delegate.spring;

import de.spring.mobile.Stream;
import de.spring.mobile.StreamAdapter;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.EchoConfigKeys;
import uk.co.quarator.echo.EchoLabelKeys;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.MediaId;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.EchoDebug;

public class SpringDelegate implements Delegate, StreamAdapter {
	private static final String STREAM_VALUE_DOWNLOAD = "dwn";
	private static final String STREAM_VALUE_ONDEMAND = "od";
	private static final String STREAM_VALUE_LIVE_PREFIX = "live/";

	private SpringStreamsWrapper sensor = null;
	/**
	 * Open tracking session, or null when none is open; avPlayEvent calls track only while this is
	 * null, so repeated plays reuse one session.
	 */
	private Stream stream = null;
	private EchoDeviceDataProvider device = null;
	private PlayerDelegate playerDelegate = null;
	/**
	 * Created by setMedia only when the new media is valid live media; it supplies the live
	 * position in getPosition.
	 */
	private SpringLivePlayhead playhead = null;

	private Media media = null;
	private String playerName = null;
	private String playerVersion = null;

	/**
	 * Only the value ALL has an effect here: it stops avPlayEvent from opening a stream.
	 */
	private EchoCacheMode cacheMode = null;
	
	public SpringDelegate(String appName, SpringStreamsWrapper sensor, EchoDeviceDataProvider device, HashMap<String, String> config) {
		super();
		this.sensor = sensor;
		this.device = device;

		// Boolean.parseBoolean gives false for a missing key or any text other than "true" in any
		// case, so offline mode is off unless set explicitly.
		sensor.setOfflineMode(Boolean.parseBoolean(config.get(EchoConfigKeys.BARB_OFFLINE_MEASUREMENT)));
		setCacheMode(EchoCacheMode.fromString(config.get(EchoConfigKeys.ECHO_CACHE_MODE)));
	}

	@Override
	public void setCacheMode(EchoCacheMode mode) {
		cacheMode = mode;
	}

	@Override
	public EchoCacheMode getCacheMode() {
		return cacheMode;
	}
	@Override
	public void flushCache() {
		// no action
	}
	
	@Override
	public void setContentLanguage(String language) {
		// ignored
	}

	@Override
	public void addManagedLabel(ManagedLabel managedLabel, String value) { /* not implemented */ }

	@Override
	public void addLabels(HashMap<String, String> labels) {
		// ignored
	}

	@Override
	public void addLabel(String key, String value) {
		throw new UnsupportedOperationException("EchoClient not expected to call this method");
	}

	@Override
	public void removeLabels(Set<String> keys) {
		// ignored
	}

	@Override
	public void removeLabel(String key) {
		throw new UnsupportedOperationException("EchoClient not expected to call this method");	
	}

	@Override
	public void appForegrounded(HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void appBackgrounded(HashMap<String, String> eventLabels) {
		if (isValidMedia()) {
			if(stream != null) { // if stream.stop() has already been invoked we clear the object so the event is ignored.
				debugLog("Calling stream.stop()");

				// Stopping and nulling the stream means the next play event after foregrounding
				// opens a new session; the media itself is kept.
				stream.stop();
				stream = null;
			}

			if (isValidLive()) {
				// stop also resets the live counter to zero, so live position restarts after
				// backgrounding.
				playhead.stop();
			}
		}
	}

	@Override
	public void setLoggedInToBBCId() {
		/* not implemented */
	}

	@Override
	public void setLoggedInToBBCId(String hashedId) {
		/* not implemented */
	}

	@Override
	public void setLoggedOutOfBBCId() {
		/* not implemented */
	}

	@Override
	public void setCounterName(String counterName) {
		/* not implemented */
	}

	@Override
	public void setLoggedInToBBCId(Boolean isLoggedIn) {
		/* not implemented */
	}

	@Override
	public void viewEvent(String counterName, HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void userActionEvent(
			String actionType, String actionName, HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void errorEvent(Exception e, HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void avPlayEvent(long position, HashMap<String, String> eventLabels) {

		if (isValidMedia()) {


			// All four of player delegate, media, player name and version must be set, or no
			// stream is opened and an error lists their current values.
			if (isBarbMandatedDataAvailable()) {
				if (getCacheMode() != EchoCacheMode.ALL) {
					if (stream == null) {
						stream = sensor.track(this, getAttributes());
					}
					if (isValidLive()) {
						// start cancels any running timer first, so a second play does not make
						// the counter advance twice per tick.
						playhead.start();
					}
				}
				else{
					debugLog("BARB reporting for this stream (in full) disabled due to cache mode");
				}
			}
			else{
				EchoDebug.reportError("BARB / Spring Pre-Reqs not met. Provide mandatory information or disable BARB analytics." + getBarbMandatedStateString());
			}
		}
	}

	@Override
	public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
		if(isValidLive()){
			// clearMedia stops the stream and drops the media, so a clone is kept and restored.
			// The next play then opens a fresh session for the same media, and stop resets the
			// live counter.
			Media clone = media.getClone();
			clearMedia();
			playhead.stop();
			media = clone;
		}
	}

	@Override
	public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
		// Buffering only halts the live counter and keeps its value; on-demand position comes from
		// the player delegate, so nothing is needed for it.
		if (isValidLive()) {
			playhead.pause();
		}
	}

	@Override 
	public void avEndEvent(long position, HashMap<String, String> eventLabels) {
		// clearMedia() drops the media, so the live state is taken beforehand
		boolean wasLive = isValidLive();
		clearMedia();
		
		if (wasLive) {
			playhead.stop();
		}
	}

	@Override
	public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
		// Rewind, fast forward and seek are handled like buffering, halting the live counter until
		// the next play restarts it.
		if (isValidLive()) {
			playhead.pause();
		}
	}

	@Override
	public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
		if (isValidLive()) {
			playhead.pause();
		}
	}

	@Override
	public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
		if (isValidLive()) {
			playhead.pause();
		}
	}

	@Override
	public void avUserActionEvent(
			String actionType, String actionName, long currentOffset,
			HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void setPlayerName(String name) {
		this.playerName = name;
	}

	@Override
	public void setPlayerVersion(String version) {
		this.playerVersion = version;
	}

	@Override
	public void setPlayerDelegate(PlayerDelegate playerDelegate) {
		this.playerDelegate = playerDelegate;
	}

	@Override
	public void setPlayerIsPopped(boolean isPopped) {
		/* not implemented */
	}

	@Override
	public void setPlayerWindowState(WindowState windowState) {
		/* not implemented */
	}

	@Override
	public void setPlayerVolume(int volume) {
		/* not implemented */
	}

	@Override
	public void setPlayerIsSubtitled(boolean isSubtitled) {
		/* not implemented */
	}

	@Override
	public void setMedia(Media media) {
		// Stops any stream of the previous media before replacing it; each new live media gets a
		// new playhead, so its counter starts at zero.
		clearMedia();
		this.media = media;		

		if (isValidLive()) {
			playhead = new SpringLivePlayhead();
		}
	}

	@Override
	public void setMediaLength(long duration) {
		media.setLength(duration);
	}

	@Override
	public void setMediaBitrate(int bitsPerSecond) {
		/* not implemented */
	}

	/**
	 * Utility function to determine if all BARB mandated data is available.
	 * Unless the mandatory fields are present they are not relayed to SPRING.
	 *
	 * @return true iff BARB mandated data is available
	 */
	protected boolean isBarbMandatedDataAvailable() {
		// Every check runs, and any single null field makes the result false.
		boolean mandatedDataAvailable = true;

		if (playerDelegate == null) {
			mandatedDataAvailable = false;
		}
		if (media == null) mandatedDataAvailable = false;
		if (playerName == null) mandatedDataAvailable = false;
		if (playerVersion == null) mandatedDataAvailable = false;

		return mandatedDataAvailable;
	}

	private String getBarbMandatedStateString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[PlayerDelegate: ").append(playerDelegate);
		sb.append(", Media: ").append(media);
		sb.append(", PlayerName: ").append(playerName);
		sb.append(", PlayerVersion: ").append(playerVersion);
		sb.append("]");

		return sb.toString();
	}

	@Override
	public int getPosition() {
		// Both sources give milliseconds, and integer division gives whole seconds. For example,
		// 65400 ms from the player gives 65, and a live counter of 12 ticks gives 12000 ms, which
		// is 12.
		long posMS = media.isLive() ? playhead.getPosition() : playerDelegate.getPosition();
		int pos = (int)(posMS / 1000);


		debugLog("Playhead queried (at " + posMS + "). Response: " + pos);
		return pos;
	}

	@Override
	public int getDuration() {
		long mediaDurationMS = media.getLength();
		// Same truncation as getPosition: a length of 3599999 ms reports 3599 seconds.
		int duration = (int) (mediaDurationMS / 1000);
		
		debugLog("Media duration queried: " + duration);
		return duration;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public StreamAdapter.Meta getMeta() {
		// A new Meta is built on each call and reads the fields when queried, so later
		// setPlayerName or setPlayerVersion calls are seen.
		return new StreamAdapter.Meta() {
			@Override
			public int getScreenWidth() {
				int width = SpringDelegate.this.device.getScreenWidth();
				
				debugLog("Meta screen width queried: " + width);
				return width;
			}

			@Override
			public int getScreenHeight() {
				int height = SpringDelegate.this.device.getScreenHeight();
				
				debugLog("Meta screen height queried: " + height);
				return height;
			}

			@Override
			public String getPlayerName() {
				String name = SpringDelegate.this.playerName;
				
				debugLog("Meta player name queried: " + name);
				return name;
			}

			@Override
			public String getPlayerVersion() {
				String version = SpringDelegate.this.playerVersion;
				
				debugLog("Meta player version queried: " + version);
				return version;
			}
		};
	}

	private HashMap<String, Object> getAttributes() {
		HashMap<String, Object> attribs = new HashMap<String, Object>();

		// event type
		if (media.isDownload()) {
			attribs.put(EchoLabelKeys.SPRING_STREAM_TYPE_KEY, STREAM_VALUE_DOWNLOAD);
		} else if (media.isOnDemand()) {
			attribs.put(EchoLabelKeys.SPRING_STREAM_TYPE_KEY, STREAM_VALUE_ONDEMAND);
		} else { // Else is live
			MediaId serviceId = media.getServiceIdObject();
			MediaId vpId = media.getVpIdObject();
			
			if (serviceId.isValueValid()) {
				attribs.put(EchoLabelKeys.SPRING_STREAM_TYPE_KEY, STREAM_VALUE_LIVE_PREFIX + media.getServiceId());
			} else if (vpId.isValueValid()){
				attribs.put(EchoLabelKeys.SPRING_STREAM_TYPE_KEY, STREAM_VALUE_LIVE_PREFIX + media.getVpId());
			}
		}

		// content qualifier
		if(!media.isLive()) {
			MediaId precedentId = getMostPrecedentNonLiveId();
			if(precedentId != null) {
				attribs.put(EchoLabelKeys.SPRING_CONTENT_ID_KEY, precedentId.getValue());
			}
		}
		
		debugLog("Attributes provided: " + attribs.toString());

		return attribs;
	}

	public static HashMap<String, String> getDefaultConfig() {
		HashMap<String, String> defaults = new HashMap<String, String>();
		// Defaults leave measurement disabled and offline measurement off, with a preset site code
		// that validateConfig accepts.
		defaults.put(EchoConfigKeys.BARB_ENABLED, "false");
		defaults.put(EchoConfigKeys.BARB_SITE_CODE, "bbcandroid");
		
		defaults.put(EchoConfigKeys.BARB_OFFLINE_MEASUREMENT, "false");

		return defaults;
	}

	public static boolean validateConfig(HashMap<String, String> config, boolean manualTesting) {
		/* switch-on flag */
		String barbEnabled = config.get(EchoConfigKeys.BARB_ENABLED);
		// Only the exact lower-case strings pass, so a missing key or "TRUE" fails validation.
		if (!("true".equals(barbEnabled) || "false".equals(barbEnabled))) {
			EchoDebug.reportError("Barb enabled flag must be 'true' or 'false'. Not valid: '" + barbEnabled + "'");
			return false;
		}

		/* site code */
		String site = config.get(EchoConfigKeys.BARB_SITE_CODE);
		// A site code of only spaces trims to length 0 and is rejected, the same as a missing one.
		boolean siteInvalid = null == site || 0 == site.trim().length();
		if (siteInvalid) {
			EchoDebug.reportError("Invalid configuration for EchoConfigKeys.BARB_SITE_CODE: '" + site + "'");
			return false;
		}

		return true;
	}

	private void debugLog(String msg) {
		if (EchoDebug.DEBUG_ENABLED) {
			// The thread name is put in front of each message, and nothing reaches the device log
			// unless debug is enabled.
			device.debugLog("Spring_Interaction", "[" + Thread.currentThread().getName() + "] " + msg);
		}
	}


	public void clearMedia() {
		// If media is not valid, this does nothing at all, and a non-null but invalid media stays
		// set.
		if(isValidMedia()) {
			if(stream != null) { // if stream.stop() has already been invoked we clear the object so the event is ignored.
				debugLog("Calling stream.stop()");

				stream.stop();
				stream = null;
			}
			media = null;
		}
	}

	private MediaId getMostPrecedentNonLiveId() {
		MediaId versionId = media.getVersionIdObject();
		MediaId clipId = media.getClipIdObject();
		MediaId serviceId = media.getServiceIdObject();
		MediaId episodeId = media.getEpisodeIdObject();
		MediaId vpId = media.getVpIdObject();

		// Precedence is version, episode, clip, vp, then service. For example, when only the clip
		// and service ids are valid, the clip id is returned.
		if (versionId.isValueValid()){
			return versionId;
		} else if (episodeId.isValueValid()){
			return episodeId;
		} else if (clipId.isValueValid()){
			return clipId;
		} else if (vpId.isValueValid()){
			return vpId;
		} else if (serviceId.isValueValid()){
			return serviceId;
		} else {
			return null;
		}
	}

	private boolean isValidMedia() {
		// Every AV handler relies on this gate, so media with an invalid AV type or consumption
		// mode is never tracked.
		return media != null && media.isValidAvType() && media.isValidConsumptionMode();
	}

	private boolean isValidLive() {
		return isValidMedia() && media.isLive();
	}

	private boolean isValidOnDemand() {
		return isValidMedia() && media.isOnDemand();
	}
}
