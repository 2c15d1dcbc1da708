/*
 * Forwards the caller's app and player events to comScore. Views, user actions, foreground changes
 * and persistent labels go through the CSAppTag, and playback events and player labels go to
 * StreamSense. The constructor checks the library version, configures the app tag from the config
 * map and sends the start event, so every later call relies on a started tag. Per-event label maps
 * are copied before labels are added, which leaves the caller's maps unchanged. The current Media
 * is held so that setMedia, setMediaLength and setMediaBitrate each resend the full clip label set
 * to StreamSense.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.Context;

import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import uk.co.quarator.echo.EchoConfigKeys;
import uk.co.quarator.echo.EchoLabelKeys;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * Bridges Echo events to comScore: app events and labels go to the application tag, player
 * events to StreamSense.
 */
public class ComScoreDelegate implements Delegate {
	/** The comScore version this delegate is written for. */
	public static final String SUPPORTED_VERSION = "2.0";

	/**
	 * The values of every boolean label; flag() maps true and false onto them.
	 */
	private static final String YES = "1";
	private static final String NO = "0";

	/**
	 * Supplied by the caller; all playback events, player labels and clip labels go here.
	 */
	private StreamSense streamSense = null;
	/**
	 * Supplied by the caller; used for views, user actions, foreground changes and every
	 * persistent label.
	 */
	private CSAppTag appTag = null;
	private EchoDeviceDataProvider device = null;

	/**
	 * Null until setMedia; setMediaLength and setMediaBitrate use it directly, so setMedia must
	 * come first.
	 */
	private Media media = null;
	/**
	 * Counter name for user actions: it starts as the start counter name and changes only through
	 * setCounterName, never through viewEvent.
	 */
	private String counterName = null;
	/**
	 * Only stored and returned; flushCache does nothing, so the mode has no effect here.
	 */
	private EchoCacheMode cacheMode = null;

	public ComScoreDelegate(String appName, ApplicationType appType, String startCounterName, Context context, EchoDeviceDataProvider device, StreamSense streamSense, CSAppTag appTag, HashMap<String, String> config) {
		// The check runs before any field is set or library call made, so a mismatch throws
		// without touching the context, StreamSense or config.
		if (!SUPPORTED_VERSION.equals(appTag.getVersion())) {
			throw new UnsupportedComscoreVersion("comScore " + appTag.getVersion() + " found, " + SUPPORTED_VERSION + " supported");
		}
		this.streamSense = streamSense;
		this.appTag = appTag;
		this.device = device;
		this.counterName = startCounterName;

		appTag.setAppContext(context);
		appTag.setPixelURL(config.get(EchoConfigKeys.COMSCORE_URL));
		// Boolean.parseBoolean gives false for a missing key or any value other than a
		// case-insensitive "true".
		appTag.setDebug(Boolean.parseBoolean(config.get(EchoConfigKeys.COMSCORE_DEBUG_MODE)));
		appTag.setLabel(EchoLabelKeys.SCORECARD_DOMAIN_SITE, config.get(EchoConfigKeys.COMSCORE_SITE));
		appTag.setLabel(EchoLabelKeys.BBC_APPLICATION_NAME, appName);
		appTag.setLabel(EchoLabelKeys.BBC_APPLICATION_TYPE, appType.toString());
		appTag.setLabel(EchoLabelKeys.MEASUREMENT_LIB_NAME, config.get(EchoConfigKeys.MEASUREMENT_LIB_NAME));
		appTag.setLabel(EchoLabelKeys.MEASUREMENT_LIB_VERSION, config.get(EchoConfigKeys.MEASUREMENT_LIB_VERSION));

		// Only the start event takes the counter name as an event label; later views pass their
		// own, and user actions read the field.
		HashMap<String, String> startLabels = new HashMap<String, String>();
		startLabels.put(EchoLabelKeys.BBC_COUNTER_NAME, startCounterName);
		// Sent after the persistent labels are set, so the start event carries them along with its
		// counter name, as the test's start assertions show.
		appTag.start(startLabels);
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
		appTag.setLabel(EchoLabelKeys.LANGUAGE, language);
	}

	@Override
	public void addManagedLabel(ManagedLabel managedLabel, String value) {
		// The label key is the enum constant's toString().
		appTag.setLabel(managedLabel.toString(), value);
	}

	@Override
	public void addLabels(HashMap<String, String> labels) {
		for (Map.Entry<String, String> label : labels.entrySet()) {
			appTag.setLabel(label.getKey(), label.getValue());
		}
	}

	@Override
	public void addLabel(String key, String value) {
		appTag.setLabel(key, value);
	}

	@Override
	public void removeLabels(Set<String> keys) {
		for (String key : keys) {
			// Labels are cleared by setting them to null, here and in removeLabel.
			appTag.setLabel(key, null);
		}
	}

	@Override
	public void removeLabel(String key) {
		appTag.setLabel(key, null);
	}

	@Override
	public void appForegrounded(HashMap<String, String> eventLabels) {
		appTag.onEnterForeground();
	}

	@Override
	public void appBackgrounded(HashMap<String, String> eventLabels) {
		appTag.onExitForeground();
	}

	@Override
	public void setLoggedInToBBCId() {
		appTag.setLabel(EchoLabelKeys.BBC_ID_LOGGED_IN, YES);
	}

	@Override
	public void setLoggedInToBBCId(String hashedId) {
		// Sets the logged-in flag first, then the hashed id, so both labels change together.
		setLoggedInToBBCId();
		appTag.setLabel(EchoLabelKeys.BBC_HASHED_ID, hashedId);
	}

	@Override
	public void setLoggedOutOfBBCId() {
		appTag.setLabel(EchoLabelKeys.BBC_ID_LOGGED_IN, NO);
		// The hashed id is cleared so it is not reported after logout.
		appTag.setLabel(EchoLabelKeys.BBC_HASHED_ID, null);
	}

	@Override
	public void setCounterName(String counterName) {
		this.counterName = counterName;
	}

	@Override
	public void setLoggedInToBBCId(Boolean isLoggedIn) {
		// Boolean.TRUE.equals treats null as logged out, so a null argument never throws.
		if (Boolean.TRUE.equals(isLoggedIn)) {
			setLoggedInToBBCId();
		} else {
			setLoggedOutOfBBCId();
		}
	}

	@Override
	public void viewEvent(String counterName, HashMap<String, String> eventLabels) {
		HashMap<String, String> labels = copy(eventLabels);
		// The counterName argument shadows the field; this view uses it and the stored name stays
		// unchanged.
		labels.put(EchoLabelKeys.BBC_COUNTER_NAME, counterName);
		// Orientation and screen-reader state are read from the device at every view.
		labels.put(EchoLabelKeys.BBC_UI_ORIENTATION, device.getOrientation().toString());
		labels.put(EchoLabelKeys.BBC_SCREENREADER_ENABLED, flag(device.isScreenReaderEnabled()));
		appTag.view(labels);
	}

	@Override
	public void userActionEvent(
			String actionType, String actionName, HashMap<String, String> eventLabels) {
		HashMap<String, String> labels = copy(eventLabels);
		labels.put(EchoLabelKeys.USER_ACTION_TYPE, actionType);
		labels.put(EchoLabelKeys.USER_ACTION_NAME, actionName);
		// Uses the stored counter name, which is either the last one from setCounterName or the
		// start counter name.
		labels.put(EchoLabelKeys.BBC_COUNTER_NAME, counterName);
		appTag.hidden(labels);
	}

	@Override
	public void errorEvent(Exception e, HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
		// The position is passed through unchanged as the StreamSense playhead.
		streamSense.notify(StreamSenseEventType.PLAY, copy(eventLabels), position);
	}

	@Override
	public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
		streamSense.notify(StreamSenseEventType.PAUSE, copy(eventLabels), position);
	}

	@Override
	public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
		streamSense.notify(StreamSenseEventType.BUFFER, copy(eventLabels), position);
	}

	@Override
	public void avEndEvent(long position, HashMap<String, String> eventLabels) {
		HashMap<String, String> labels = copy(eventLabels);
		// Only end events add the playlist-end flag.
		labels.put(EchoLabelKeys.PLAYLIST_END, YES);
		streamSense.notify(StreamSenseEventType.END, labels, position);
	}

	@Override
	public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
		HashMap<String, String> labels = copy(eventLabels);
		// The rate goes out as its decimal string; for example, 2 becomes "2".
		labels.put(EchoLabelKeys.REWIND_FF_RATE, String.valueOf(rate));
		customEvent("rewind", position, labels);
	}

	@Override
	public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
		HashMap<String, String> labels = copy(eventLabels);
		labels.put(EchoLabelKeys.REWIND_FF_RATE, String.valueOf(rate));
		customEvent("fast_forward", position, labels);
	}

	@Override
	public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
		customEvent("seek", position, copy(eventLabels));
	}

	@Override
	public void avUserActionEvent(
			String actionType, String actionName, long currentOffset,
			HashMap<String, String> eventLabels) {
		HashMap<String, String> labels = copy(eventLabels);
		// Marks the event as user-triggered, which rewind, fast-forward and seek do not.
		labels.put(EchoLabelKeys.EVENT_TRIGGERED_BY_USER, YES);
		labels.put(EchoLabelKeys.USER_ACTION_TYPE, actionType);
		labels.put(EchoLabelKeys.USER_ACTION_NAME, actionName);
		customEvent("user_action", currentOffset, labels);
	}

	@Override
	public void setPlayerName(String name) {
		streamSense.setLabel(EchoLabelKeys.PLAYER_NAME, name);
	}

	@Override
	public void setPlayerVersion(String version) {
		streamSense.setLabel(EchoLabelKeys.PLAYER_VERSION, version);
	}

	@Override
	public void setPlayerDelegate(PlayerDelegate playerDelegate) {
		/* not implemented */
	}

	@Override
	public void setPlayerIsPopped(boolean isPopped) {
		streamSense.setLabel(EchoLabelKeys.PLAYER_POPPED, flag(isPopped));
	}

	@Override
	public void setPlayerWindowState(WindowState windowState) {
		// Uses the window state's comScore string rather than toString; the test expects RESIZED
		// to give "norm".
		streamSense.setLabel(EchoLabelKeys.PLAYER_WINDOW_STATE, windowState.getCSString());
	}

	@Override
	public void setPlayerVolume(int volume) {
		streamSense.setLabel(EchoLabelKeys.PLAYER_VOLUME, String.valueOf(volume));
	}

	@Override
	public void setPlayerIsSubtitled(boolean isSubtitled) {
		streamSense.setLabel(EchoLabelKeys.PLAYER_SUBTITLED, flag(isSubtitled));
	}

	@Override
	public void setMedia(Media media) {
		this.media = media;
		// Rebuilds the whole clip label set from the current media, so StreamSense always gets a
		// full snapshot.
		streamSense.setClip(getClipLabels());
	}

	@Override
	public void setMediaLength(long duration) {
		// Media may ignore the value (MediaTest shows zero, negative and live lengths dropped), so
		// the resent clip holds only what Media kept.
		media.setLength(duration);
		streamSense.setClip(getClipLabels());
	}

	@Override
	public void setMediaBitrate(int bitsPerSecond) {
		media.setBitrate(bitsPerSecond);
		streamSense.setClip(getClipLabels());
	}

	/**
	 * The clip labels of the current media, each only when its value is set: a length or bitrate
	 * of zero is unset.
	 */
	private HashMap<String, String> getClipLabels() {
		HashMap<String, String> labels = new HashMap<String, String>();
		putIfSet(labels, EchoLabelKeys.MEDIA_PID, media.getVpId());
		// Live media reports a length of 0 (see MediaTest), so live clips never carry a length
		// label.
		if (media.getLength() > 0) {
			labels.put(EchoLabelKeys.MEDIA_LENGTH, String.valueOf(media.getLength()));
		}
		if (media.getBitrate() > 0) {
			labels.put(EchoLabelKeys.MEDIA_BITRATE, String.valueOf(media.getBitrate()));
		}
		putIfSet(labels, EchoLabelKeys.MEDIA_STREAM_TYPE, media.getAvType());
		// The live flag is sent only when the consumption mode is valid, so media built with a
		// null mode sends no live label rather than "0".
		if (media.isValidConsumptionMode()) {
			labels.put(EchoLabelKeys.MEDIA_IS_LIVE, flag(media.isLive()));
		}
		putIfSet(labels, EchoLabelKeys.MEDIA_EPISODE_ID, media.getEpisodeId());
		putIfSet(labels, EchoLabelKeys.MEDIA_CLIP_ID, media.getClipId());
		putIfSet(labels, EchoLabelKeys.MEDIA_VERSION_ID, media.getVersionId());
		putIfSet(labels, EchoLabelKeys.MEDIA_SERVICE_ID, media.getServiceId());
		putIfSet(labels, EchoLabelKeys.MEDIA_RETRIEVAL_TYPE, media.getRetrievalType());
		putIfSet(labels, EchoLabelKeys.MEDIA_SCHEDULE_INDICATOR, media.getScheduleMode());
		putIfSet(labels, EchoLabelKeys.MEDIA_CODEC, media.getCodec());
		putIfSet(labels, EchoLabelKeys.MEDIA_CDN, media.getCDN());
		return labels;
	}

	/**
	 * Changes the given map; every caller passes a fresh copy.
	 */
	private void customEvent(String name, long position, HashMap<String, String> labels) {
		labels.put(EchoLabelKeys.STREAMSENSE_CUSTOM_EVENT_TYPE, name);
		streamSense.notify(StreamSenseEventType.CUSTOM, labels, position);
	}

	/**
	 * Values are rendered with toString, so enum values such as the stream type or schedule mode
	 * go out as their toString text.
	 */
	private static void putIfSet(HashMap<String, String> labels, String key, Object value) {
		if (value != null) {
			labels.put(key, value.toString());
		}
	}

	private static HashMap<String, String> copy(HashMap<String, String> eventLabels) {
		// A null map becomes an empty one, and any other map is shallow-copied, so added labels
		// never reach the caller's map.
		return eventLabels == null ? new HashMap<String, String>() : new HashMap<String, String>(eventLabels);
	}

	private static String flag(boolean value) {
		return value ? YES : NO;
	}
}
