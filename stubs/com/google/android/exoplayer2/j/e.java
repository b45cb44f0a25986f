/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the track selector that maps tracks to renderers; the player hands it what it read.
 */
package com.google.android.exoplayer2.j;

import com.google.android.exoplayer2.h.s;

public class e {
    /** The track groups of each renderer. */
    public static final class a_2 {
        public final int a;
        private final s[] rendererGroups;

        a_2(s[] rendererGroups) {
            this.rendererGroups = rendererGroups;
            this.a = rendererGroups.length;
        }

        public s b(int rendererIndex) {
            return rendererGroups[rendererIndex];
        }
    }

    private a_2 mappedTrackInfo;

    /** Called by the player once it has read the media's tracks. */
    public void a(s[] rendererGroups) {
        mappedTrackInfo = new a_2(rendererGroups);
    }

    public a_2 b() {
        return mappedTrackInfo;
    }
}
