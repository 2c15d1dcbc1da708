/*
 * Stand-in for Kantar's Spring Streams SDK (no registry serves it): the adapter that a tracked
 * stream reads its measurements from.
 */
package de.spring.mobile;

public interface StreamAdapter {

    /** Position in seconds. */
    int getPosition();

    /** Duration in seconds. */
    int getDuration();

    int getWidth();

    int getHeight();

    Meta getMeta();

    interface Meta {
        int getScreenWidth();

        int getScreenHeight();

        String getPlayerName();

        String getPlayerVersion();
    }
}
