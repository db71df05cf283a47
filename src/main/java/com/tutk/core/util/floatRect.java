/*
 * Holds a mutable rectangle of float edges. The no-argument constructor leaves every edge 0, so a
 * new rectangle is already clean. The four-edge constructor and clean both go through set.
 */
package com.tutk.core.util;

/**
 * A rectangle with float edges. A clean rectangle (all edges 0) stands for "no rectangle".
 */
public class floatRect {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public floatRect() {
    }

    public floatRect(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void clean() {
        set(0, 0, 0, 0);
    }

    public boolean isClean() {
        // Exact float comparison: -0.0f equals 0, but any tiny nonzero edge makes the rectangle
        // not clean.
        return left == 0 && top == 0 && right == 0 && bottom == 0;
    }

    /**
     * No ordering check, so swapped edges give a negative width.
     */
    public float getWidth() {
        return right - left;
    }
}
