package uk.co.quarator.echo.interfaces;

/**
 * Supplies the player's state to the delegates.
 */
public interface PlayerDelegate {

    /** The player's position in milliseconds. */
    public long getPosition();
}
