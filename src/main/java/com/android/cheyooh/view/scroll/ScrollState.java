/*
 * STOP is set on each touch down and stays when the offset never changed.
 */
package com.android.cheyooh.view.scroll;

/**
 * Direction of the last scroll when a touch ends.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
