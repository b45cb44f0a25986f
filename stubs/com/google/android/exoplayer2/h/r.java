/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: a group of tracks.
 */
package com.google.android.exoplayer2.h;

import com.google.android.exoplayer2.Format;

public final class r {
    public final int a;
    private final Format[] formats;

    public r(Format... formats) {
        this.formats = formats;
        this.a = formats.length;
    }

    public Format a(int index) {
        return formats[index];
    }
}
