/*
 * Stand-in for Kantar's Spring Streams SDK (no registry serves it): one tracked stream, which
 * reads its adapter when it starts and when it stops.
 */
package de.spring.mobile;

import java.util.Map;

public class Stream {
    private final SpringStreams sensor;
    private final StreamAdapter adapter;
    private final Map<String, Object> attributes;
    private boolean stopped = false;

    Stream(SpringStreams sensor, StreamAdapter adapter, Map<String, Object> attributes) {
        this.sensor = sensor;
        this.adapter = adapter;
        this.attributes = attributes;
    }

    void read(String phase) {
        StreamAdapter.Meta meta = adapter.getMeta();
        sensor.log(phase + " attributes=" + attributes
                + " position=" + adapter.getPosition() + " duration=" + adapter.getDuration()
                + " size=" + adapter.getWidth() + "x" + adapter.getHeight()
                + " screen=" + meta.getScreenWidth() + "x" + meta.getScreenHeight()
                + " player=" + meta.getPlayerName() + " " + meta.getPlayerVersion());
    }

    /** Takes the last reading; later calls do nothing. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            read("stop");
            sensor.stopped(this);
        }
    }
}
