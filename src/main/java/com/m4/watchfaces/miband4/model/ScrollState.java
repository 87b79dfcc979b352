/*
 * Plain holder of screen metrics, with one getter and one setter per field and no checks, defaults
 * beyond zero, or conversions between them.
 */
package com.m4.watchfaces.miband4.model;

/**
 * Holds the screen's width, height and density and the status bar height, all zero until set.
 */
public class ScrollState {
    private float screenHeight;
    private float screenWidth;
    private float density;
    private int statusBarHeight;

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public float getDensity() {
        return density;
    }


    /**
     * Each setter stores its value as given, so callers decide the units, and nothing here keeps
     * density consistent with the width and height.
     */
    public void setDensity(float density) {
        this.density = density;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }
}
