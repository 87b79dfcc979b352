package com.m4.watchfaces.miband4.model;

/**
 * Holds scroll offsets, a scale and an int mode, all zero until set.
 */
public class ScrollState {
    private float scrollX;
    private float scrollY;
    private float scale;
    private int mode;

    public float getScrollX() {
        return scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    public int getMode() {
        return mode;
    }

    public float getScale() {
        return scale;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }
}
