/*
 * Builds one JSON event per app, error or player event and hands it to the Outbox. Labels set
 * through the label methods are kept in a map and merged under each event's own labels. report
 * assembles each event from that map, a per-event data map, the app name, a fixed session id and
 * the counter name. Player events share getPlayerData, which reads the current Media when one is
 * set. Foreground changes and the player setters do nothing, and the cache mode is only stored.
 */
package uk.co.quarator.echo.delegate.rum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import uk.co.quarator.echo.EchoLabelKeys;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.rum.Outbox;

/**
 * Turns Echo events into RUM events, one JSON object each, that the outbox posts in batches.
 */
public class RumDelegate implements Delegate {
	private final String appName;
	/**
	 * Receives every finished event; this class hands events only to the outbox.
	 */
	private final Outbox outbox;
	/** One session id for the delegate's whole lifetime. */
	private final String sessionId = UUID.randomUUID().toString();
	/**
	 * Persistent labels merged into every event; event labels with the same key override them.
	 */
	private final HashMap<String, String> labels = new HashMap<String, String>();

	private Media media = null;
	/**
	 * Used by every event except views, which pass their own; null until setCounterName, since the
	 * constructor does not set it.
	 */
	private String counterName = null;
	private EchoCacheMode cacheMode = null;

	public RumDelegate(String appName, EchoDeviceDataProvider device, Outbox outbox, HashMap<String, String> config) {
		this.appName = appName;
		this.outbox = outbox;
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
		labels.put(EchoLabelKeys.LANGUAGE, language);
	}

	@Override
	public void addManagedLabel(ManagedLabel managedLabel, String value) {
		labels.put(managedLabel.toString(), value);
	}

	@Override
	public void addLabels(HashMap<String, String> labels) {
		this.labels.putAll(labels);
	}

	@Override
	public void addLabel(String key, String value) {
		labels.put(key, value);
	}

	@Override
	public void removeLabels(Set<String> keys) {
		// Removing through the key-set view removes the matching entries from the map; keys that
		// are not present are ignored.
		labels.keySet().removeAll(keys);
	}

	@Override
	public void removeLabel(String key) {
		labels.remove(key);
	}

	@Override
	public void appForegrounded(HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void appBackgrounded(HashMap<String, String> eventLabels) {
		/* not implemented */
	}

	@Override
	public void setLoggedInToBBCId() {
		labels.put(EchoLabelKeys.BBC_ID_LOGGED_IN, "1");
	}

	@Override
	public void setLoggedInToBBCId(String hashedId) {
		setLoggedInToBBCId();
		labels.put(EchoLabelKeys.BBC_HASHED_ID, hashedId);
	}

	@Override
	public void setLoggedOutOfBBCId() {
		labels.put(EchoLabelKeys.BBC_ID_LOGGED_IN, "0");
		// Removed rather than set to null, so a logged-out event carries no hashed-id key.
		labels.remove(EchoLabelKeys.BBC_HASHED_ID);
	}

	@Override
	public void setCounterName(String counterName) {
		this.counterName = counterName;
	}

	@Override
	public void setLoggedInToBBCId(Boolean isLoggedIn) {
		if (Boolean.TRUE.equals(isLoggedIn)) {
			setLoggedInToBBCId();
		} else {
			setLoggedOutOfBBCId();
		}
	}

	@Override
	public void viewEvent(String counterName, HashMap<String, String> eventLabels) {
		// Views use the counterName argument and leave the stored name unchanged; their data block
		// is empty.
		report("view", counterName, eventLabels, new HashMap<String, Object>());
	}

	@Override
	public void userActionEvent(
			String actionType, String actionName, HashMap<String, String> eventLabels) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(EchoLabelKeys.RUM_USER_ACTION_TYPE, actionType);
		data.put(EchoLabelKeys.RUM_USER_ACTION_NAME, actionName);
		report("user_action", counterName, eventLabels, data);
	}

	@Override
	public void errorEvent(Exception e, HashMap<String, String> eventLabels) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(EchoLabelKeys.RUM_ERROR_MSG, e.getMessage());
		StackTraceElement[] stack = e.getStackTrace();
		// File and line come only from the top frame, and only when a trace exists; an exception
		// with an empty trace reports just its message.
		if (stack.length > 0) {
			data.put(EchoLabelKeys.RUM_ERROR_FILE, stack[0].getFileName());
			// getLineNumber is negative when the frame has no line information.
			data.put(EchoLabelKeys.RUM_ERROR_LINE, stack[0].getLineNumber());
		}
		report("error", counterName, eventLabels, data);
	}

	@Override
	public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
		report("av_play", counterName, eventLabels, getPlayerData(position));
	}

	@Override
	public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
		report("av_pause", counterName, eventLabels, getPlayerData(position));
	}

	@Override
	public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
		report("av_buffer", counterName, eventLabels, getPlayerData(position));
	}

	@Override
	public void avEndEvent(long position, HashMap<String, String> eventLabels) {
		report("av_end", counterName, eventLabels, getPlayerData(position));
	}

	@Override
	public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
		// The rate is not reported; rewind, fast-forward and seek carry only the player data.
		report("av_rewind", counterName, eventLabels, getPlayerData(position));
	}

	@Override
	public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
		report("av_fast_forward", counterName, eventLabels, getPlayerData(position));
	}

	@Override
	public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
		report("av_seek", counterName, eventLabels, getPlayerData(position));
	}

	@Override
	public void avUserActionEvent(
			String actionType, String actionName, long currentOffset,
			HashMap<String, String> eventLabels) {
		// Starts from the player data, so the action type and name sit beside the media fields and
		// playhead.
		HashMap<String, Object> data = getPlayerData(currentOffset);
		data.put(EchoLabelKeys.RUM_USER_ACTION_TYPE, actionType);
		data.put(EchoLabelKeys.RUM_USER_ACTION_NAME, actionName);
		report("av_user_action", counterName, eventLabels, data);
	}

	@Override
	public void setPlayerName(String name) {
		/* not implemented */
	}

	@Override
	public void setPlayerVersion(String version) {
		/* not implemented */
	}

	@Override
	public void setPlayerDelegate(PlayerDelegate playerDelegate) {
		/* not implemented */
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
		this.media = media;
	}

	@Override
	public void setMediaLength(long duration) {
		// Nothing is resent here, unlike in ComScoreDelegate; the changed value appears in the
		// next player event.
		media.setLength(duration);
	}

	@Override
	public void setMediaBitrate(int bitsPerSecond) {
		media.setBitrate(bitsPerSecond);
	}

	/**
	 * The media's data and the position; a length or bitrate of zero is unset and left out.
	 */
	private HashMap<String, Object> getPlayerData(long position) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// With no media, the data holds only the playhead.
		if (media != null) {
			data.put(EchoLabelKeys.RUM_MEDIA_CONTENT_ID, media.getVpId());
			data.put(EchoLabelKeys.RUM_MEDIA_TYPE, media.getAvType());
			// Reported as on-demand, which is the inverse of isLive.
			data.put(EchoLabelKeys.RUM_MEDIA_ON_DEMAND, !media.isLive());
			data.put(EchoLabelKeys.RUM_MEDIA_RETRIEVAL_TYPE, media.getRetrievalType());
			if (media.getLength() > 0) {
				// Length and bitrate are put in as numbers, not strings, so they become JSON
				// numbers.
				data.put(EchoLabelKeys.RUM_MEDIA_LENGTH, media.getLength());
			}
			if (media.getBitrate() > 0) {
				data.put(EchoLabelKeys.RUM_MEDIA_BITRATE, media.getBitrate());
			}
			data.put(EchoLabelKeys.RUM_MEDIA_CDN, media.getCDN());
		}
		// Always present, even when no media is set.
		data.put(EchoLabelKeys.RUM_MEDIA_PLAYHEAD, position);
		return data;
	}

	/**
	 * Queues one event: the persistent labels with the event's own over them, and the data, where
	 * a null value is left out.
	 */
	private void report(String eventName, String counterName, HashMap<String, String> eventLabels, HashMap<String, Object> data) {
		// Copies the persistent labels so event labels can override without changing them; for
		// example, persistent a=1 with event a=2 gives a=2 for this event only.
		HashMap<String, String> allLabels = new HashMap<String, String>(labels);
		if (eventLabels != null) {
			allLabels.putAll(eventLabels);
		}
		try {
			JSONObject dataBlock = new JSONObject();
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				dataBlock.put(entry.getKey(), entry.getValue());
			}
			JSONObject event = new JSONObject();
			event.put(EchoLabelKeys.ECHO_EVENT_NAME, eventName);
			// Wall-clock milliseconds taken when the event is built.
			event.put(EchoLabelKeys.RUM_CLIENT_TIMESTAMP, System.currentTimeMillis());
			// A fresh random id for each event, while the session id stays fixed.
			event.put(EchoLabelKeys.RUM_EVENT_ID, UUID.randomUUID().toString());
			event.put(EchoLabelKeys.RUM_PRODUCT_NAME, appName);
			event.put(EchoLabelKeys.RUM_SESSION_ID, sessionId);
			event.put(EchoLabelKeys.RUM_COUNTER_NAME, counterName);
			event.put(EchoLabelKeys.RUM_USER_LABEL_BLOCK, new JSONObject(allLabels));
			event.put(EchoLabelKeys.RUM_EVENT_DATA_BLOCK, dataBlock);
			// The add is inside the try, so an event that fails to build is never queued.
			outbox.add(event);
		} catch (JSONException e) {
			// JSON errors are logged and swallowed, so reporting never throws to the caller.
			EchoDebug.reportError("RUM event " + eventName + " not queued: " + e.getMessage());
		}
	}
}
