/*
 * Stand-in for the ad SDK's AdSize (the ad service is not rebuilt here). It holds only the size
 * that ListFragment asks for.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
