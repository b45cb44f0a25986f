/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the track groups of one renderer.
 */
package com.google.android.exoplayer2.h;

public final class s {
    public final int a;
    private final r[] groups;

    public s(r... groups) {
        this.groups = groups;
        this.a = groups.length;
    }

    public r a(int index) {
        return groups[index];
    }
}
