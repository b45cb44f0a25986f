/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the player.
 * It decodes and draws nothing. On prepare it reads the media's duration and tracks with Android's
 * MediaExtractor, hands the tracks to the track selector (one group per renderer: video, audio,
 * text), reports buffering then ready (or an error), the video size and the first frame, and the
 * state again when play or pause changes. Track ids are the container's. While it plays, the
 * position moves with the system clock times the speed, and at the duration it ends.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /** Renderer types in renderer order: video 2, audio 1, text 3. */
    private static final int[] RENDERER_TYPES = {2, 1, 3};
    private static final String[] RENDERER_MIME_PREFIXES = {"video/", "audio/", "text/"};

    private final MappingTrackSelector trackSelector;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private Surface surface;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercentage;
    private long durationMs;
    private long basePositionMs;
    private long baseClockMs;
    private float speed = 1f;
    private float volume = 1f;

    SimpleExoPlayer(Context context, MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The output is ignored, so no metadata is ever delivered, unlike the real player.
     */
    public void addMetadataOutput(MetadataOutput output) {
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Runs synchronously: listeners hear buffering and then ready or an error before this returns,
     * whereas the real ExoPlayer prepares on its own thread and reports later.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        setState(STATE_BUFFERING);
        List<List<Format>> tracks = new ArrayList<>();
        for (int i = 0; i < RENDERER_TYPES.length; i++) {
            tracks.add(new ArrayList<Format>());
        }
        int width = 0;
        int height = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mediaSource.uri.toString());
            if (extractor.getTrackCount() == 0) {
                throw new IOException("no track in " + mediaSource.uri);
            }
            for (int t = 0; t < extractor.getTrackCount(); t++) {
                MediaFormat format = extractor.getTrackFormat(t);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationMs = Math.max(durationMs, format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
                String mime = format.getString(MediaFormat.KEY_MIME);
                for (int renderer = 0; renderer < RENDERER_TYPES.length; renderer++) {
                    if (mime != null && mime.startsWith(RENDERER_MIME_PREFIXES[renderer])) {
                        List<Format> rendererTracks = tracks.get(renderer);
                        rendererTracks.add(new Format(String.valueOf(format.getInteger(MediaFormat.KEY_TRACK_ID, t + 1)),
                                format.getString(MediaFormat.KEY_LANGUAGE),
                                format.getInteger(MediaFormat.KEY_BIT_RATE, Format.NO_VALUE),
                                format.getInteger(MediaFormat.KEY_IS_DEFAULT, 0)));
                        if (renderer == 0) {
                            width = format.getInteger(MediaFormat.KEY_WIDTH);
                            height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException ex) {
            state = STATE_IDLE;
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(new ExoPlaybackException(ex));
            }
            return;
        } finally {
            extractor.release();
        }

        TrackGroupArray[] rendererGroups = new TrackGroupArray[RENDERER_TYPES.length];
        for (int renderer = 0; renderer < RENDERER_TYPES.length; renderer++) {
            List<Format> rendererTracks = tracks.get(renderer);
            rendererGroups[renderer] = rendererTracks.isEmpty()
                    ? new TrackGroupArray() : new TrackGroupArray(new TrackGroup(rendererTracks.toArray(new Format[0])));
        }
        trackSelector.setRendererTrackGroups(rendererGroups);
        bufferedPercentage = 100;
        setState(STATE_READY);
        if (width > 0 && height > 0) {
            for (VideoListener listener : new ArrayList<>(videoListeners)) {
                listener.onVideoSizeChanged(width, height, 0, 1f);
                listener.onRenderedFirstFrame();
            }
        }
    }

    private void setState(int newState) {
        rebase();
        state = newState;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    /** Takes the position reached so far as the new starting point of the clock. */
    private void rebase() {
        basePositionMs = position();
        baseClockMs = SystemClock.elapsedRealtime();
    }

    private long position() {
        long position = basePositionMs;
        if (state == STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - baseClockMs) * speed);
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /**
     * The end is noticed only here: a read at or past the duration switches the state to ended,
     * while the real player ends by itself as playback runs.
     */
    public long getCurrentPosition() {
        long position = position();
        if (state == STATE_READY && durationMs > 0 && position >= durationMs) {
            setState(STATE_ENDED);
        }
        return position;
    }

    public long getDuration() {
        return durationMs;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        rebase();
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (changed) {
            setState(state);
        }
    }

    /**
     * Takes effect at once and calls onSeekProcessed before returning, unlike the real player,
     * which seeks asynchronously.
     */
    public void seekTo(long positionMs) {
        baseClockMs = SystemClock.elapsedRealtime();
        basePositionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        if (state == STATE_ENDED && basePositionMs < durationMs) {
            setState(STATE_READY);
        }
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onSeekProcessed();
        }
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        rebase();
        speed = parameters.speed;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(parameters);
        }
    }

    /**
     * Only stores the value, which nothing reads, whereas the real player scales its audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        videoListeners.clear();
        surface = null;
    }
}
