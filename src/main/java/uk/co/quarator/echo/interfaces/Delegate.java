/*
 * Defines the calls that every reporting delegate receives. They cover cache control, persistent
 * labels, login state and counter name, app lifecycle, page views, user actions, errors, and the
 * player's events and state. An implementation may leave any call empty, and ComScoreDelegate and
 * RumDelegate each do so for different calls.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;

/**
 * A reporting delegate: turns the caller's app and player events into reports.
 */
public interface Delegate {

    public void setCacheMode(EchoCacheMode mode);

    public EchoCacheMode getCacheMode();

    public void flushCache();

    public void setContentLanguage(String language);

    public void addManagedLabel(ManagedLabel managedLabel, String value);

    public void addLabels(HashMap<String, String> labels);

    public void addLabel(String key, String value);

    public void removeLabels(Set<String> keys);

    public void removeLabel(String key);

    public void appForegrounded(HashMap<String, String> eventLabels);

    public void appBackgrounded(HashMap<String, String> eventLabels);

    /**
     * Three overloads: no argument marks the user logged in, a hashed id also records the id, and
     * a Boolean chooses between logging in and setLoggedOutOfBBCId.
     */
    public void setLoggedInToBBCId();

    public void setLoggedInToBBCId(String hashedId);

    public void setLoggedOutOfBBCId();

    public void setCounterName(String counterName);

    public void setLoggedInToBBCId(Boolean isLoggedIn);

    /**
     * The counterName applies to this view only; both implementations keep the name stored by
     * setCounterName.
     */
    public void viewEvent(String counterName, HashMap<String, String> eventLabels);

    public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels);

    public void errorEvent(Exception e, HashMap<String, String> eventLabels);

    /**
     * Positions are passed as given, and both implementations report them as the playhead.
     */
    public void avPlayEvent(long position, HashMap<String, String> eventLabels);

    public void avPauseEvent(long position, HashMap<String, String> eventLabels);

    public void avBufferEvent(long position, HashMap<String, String> eventLabels);

    public void avEndEvent(long position, HashMap<String, String> eventLabels);

    public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels);

    public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels);

    public void avSeekEvent(long position, HashMap<String, String> eventLabels);

    public void avUserActionEvent(String actionType, String actionName, long currentOffset, HashMap<String, String> eventLabels);

    public void setPlayerName(String name);

    public void setPlayerVersion(String version);

    public void setPlayerDelegate(PlayerDelegate playerDelegate);

    public void setPlayerIsPopped(boolean isPopped);

    public void setPlayerWindowState(WindowState windowState);

    public void setPlayerVolume(int volume);

    public void setPlayerIsSubtitled(boolean isSubtitled);

    /**
     * setMediaLength and setMediaBitrate change the media given here, so it must be set before
     * them.
     */
    public void setMedia(Media media);

    public void setMediaLength(long duration);

    public void setMediaBitrate(int bitsPerSecond);
}
