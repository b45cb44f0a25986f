/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the default track selector; an override selects the tracks it names.
 */
package com.google.android.exoplayer2.j;

import com.google.android.exoplayer2.h.r;
import com.google.android.exoplayer2.h.s;

public class c_2 extends e {
    public static final class f {
        public final int groupIndex;
        public final int[] tracks;

        public f(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public c_2(com.google.android.exoplayer2.j.f.a_2 trackSelectionFactory) {
    }

    public void a(int rendererIndex, s groups, f override) {
        r group = groups.a(override.groupIndex);
        for (int i = 0; i < group.a; i++) {
            group.a(i).selectionFlags = 0;
        }
        for (int track : override.tracks) {
            group.a(track).selectionFlags = 1;
        }
    }
}
