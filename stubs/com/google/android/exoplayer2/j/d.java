/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the fixed track selection factory.
 */
package com.google.android.exoplayer2.j;

public final class d {
    public static final class a_2 implements f.a_2 {
    }
}
