package com.tutk.core.util;

/**
 * A point with float coordinates.
 */
public class floatPoint {

    public float x;
    public float y;

    public floatPoint() {
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
