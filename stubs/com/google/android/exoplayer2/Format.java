/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: a track's format.
 */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String language;
    public final int bitrate;
    /** 1 marks the default (selected) track. */
    public int selectionFlags;

    public Format(String id, String language, int bitrate, int selectionFlags) {
        this.id = id;
        this.language = language;
        this.bitrate = bitrate;
        this.selectionFlags = selectionFlags;
    }
}
