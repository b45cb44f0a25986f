/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the track selector that maps tracks to renderers; the player hands it what it read.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class MappingTrackSelector {
    /** The track groups of each renderer. */
    public static final class MappedTrackInfo {
        public final int length;
        private final TrackGroupArray[] rendererGroups;

        MappedTrackInfo(TrackGroupArray[] rendererGroups) {
            this.rendererGroups = rendererGroups;
            this.length = rendererGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererGroups[rendererIndex];
        }
    }

    private MappedTrackInfo mappedTrackInfo;

    /** Called by the player once it has read the media's tracks. */
    public void setRendererTrackGroups(TrackGroupArray[] rendererGroups) {
        mappedTrackInfo = new MappedTrackInfo(rendererGroups);
    }

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }
}
