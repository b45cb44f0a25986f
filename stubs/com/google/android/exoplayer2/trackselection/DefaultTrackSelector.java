/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the default track selector; an override selects the tracks it names.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        TrackGroup group = groups.get(override.groupIndex);
        for (int i = 0; i < group.length; i++) {
            group.getFormat(i).selectionFlags = 0;
        }
        for (int track : override.tracks) {
            group.getFormat(track).selectionFlags = 1;
        }
    }
}
