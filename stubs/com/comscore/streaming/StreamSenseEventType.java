/*
 * Stand-in for comScore's streaming SDK (the served comScore 6.x has no StreamSense): the player
 * events that StreamSense is told of.
 */
package com.comscore.streaming;

public enum StreamSenseEventType {
    PLAY, PAUSE, BUFFER, END, CUSTOM
}
