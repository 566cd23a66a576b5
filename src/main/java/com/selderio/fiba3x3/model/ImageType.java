/*
 * Pairs each uploadable image kind with its fixed pixel width and height.
 */
package com.selderio.fiba3x3.model;

public enum ImageType {
    PLAYER_PROFILE(640, 640),
    PLAYER_COVER(1160, 773);
    public int width;
    public int height;

    ImageType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
