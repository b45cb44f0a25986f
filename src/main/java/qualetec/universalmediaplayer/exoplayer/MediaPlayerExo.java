/*
 * Adapts ExoPlayer to the MediaPlayerBase interface for a Unity host. setDataSource turns a URI
 * into a media source chosen by content type; the first play call creates the player, attaches
 * this object as its listener and prepares that source, and later calls only resume it. mIsReady
 * is set on the first READY state or first rendered frame; it gates position reads and seeks and
 * is when the cached volume and rate get applied. stop releases the player so the next play
 * rebuilds it. Position and time events come only from onUpdate, which the host must poll, and
 * track queries read the selector's mapped renderers.
 */
package qualetec.universalmediaplayer.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.unity3d.player.UnityPlayer;

import qualetec.universalmediaplayer.core.Constants;
import qualetec.universalmediaplayer.core.MediaPlayerBase;

/**
 * Each player created in play reports state changes, errors, metadata and video size back to this
 * one object; metadata callbacks are ignored.
 */
public class MediaPlayerExo implements MediaPlayerBase, Player.EventListener, MetadataOutput, SimpleExoPlayer.VideoListener {
    private SimpleExoPlayer mMediaPlayer;
    private DefaultTrackSelector mTrackSelector;
    /**
     * Volume as a 0..1 fraction, converted from the 0..100 scale of setVolume and pushed to the
     * player on readiness.
     */
    private float mVolume;
    private DataSource.Factory mDataSourceFactory;
    /**
     * Set by the first READY state or first rendered frame, and cleared only by stop.
     */
    private boolean mIsReady;
    /**
     * Cached so a rate set before readiness still takes effect when the player becomes ready.
     */
    private float mPlaybackRate = 1.0f;
    private OnEventListener mOnEventListener;
    /**
     * Built by setDataSource and consumed by prepare in play, so setDataSource must precede the
     * first play.
     */
    private MediaSource mMedia;
    /**
     * Last size from onVideoSizeChanged; 0 until the first report.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Only read when play creates the player, so it must be set before the first play.
     */
    private Surface mSurface;
    private Activity mActivity;

    private DefaultBandwidthMeter mBandMeter;
    /**
     * Playback position in milliseconds at the last onUpdate report, used to throttle position
     * events.
     */
    private long mTmpPosition;
    private String[] mMediaOptions;
    private String mUserAgent;

    /**
     * Reads the Unity activity, so it must run after Unity has set currentActivity. One bandwidth
     * meter feeds both adaptive track selection and every data source, so selection sees measured
     * throughput. No player exists until play.
     */
    public MediaPlayerExo() {
        mActivity = UnityPlayer.currentActivity;
        mUserAgent = Util.getUserAgent(mActivity, getApplicationName(mActivity));

        mBandMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(mBandMeter);
        mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        mDataSourceFactory = buildDataSourceFactory(mUserAgent, mBandMeter);
    }

    /**
     * The default factory serves local, asset and content URIs itself and hands http(s) URIs to
     * the HTTP factory, which sends the user agent; both report transfers to the bandwidth meter.
     */
    private DataSource.Factory buildDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(mActivity, bandwidthMeter, new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    /**
     * Util.inferContentType goes by the URI's file extension, so for example a .m3u8 path yields
     * HLS and a .mp4 path falls to the extractor source.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0: // DASH
                // The chunk source fetches media segments with the shared factory, while a
                // separately built factory loads the manifest.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mDataSourceFactory), buildDataSourceFactory(mUserAgent, mBandMeter)).createMediaSource(uri);
            case 1: // SmoothStreaming
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mDataSourceFactory), buildDataSourceFactory(mUserAgent, mBandMeter)).createMediaSource(uri);
            case 2: // HLS
                return new HlsMediaSource.Factory(mDataSourceFactory).createMediaSource(uri);
            case 3: // other
                return new ExtractorMediaSource.Factory(mDataSourceFactory).createMediaSource(uri);
            default: {
                // Any other type value propagates out of setDataSource as an exception.
                throw new IllegalStateException(MediaPlayerExo.class.toString() + "Can't create media source - unsupported type: " + type);
            }
        }
    }

    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();

    /**
     * A labelRes of 0 means the label is a plain string; otherwise it is resolved from resources.
     * The result becomes part of the user agent.
     */
    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Keeps a renderer's index with its track groups so a selection override can be aimed at that
     * renderer.
     */
    private class TrackInfo {
        private int mRendererIndex;
        private TrackGroupArray mTrackGroups;

        public TrackInfo(int rendererIndex, TrackGroupArray trackGroups) {
            mRendererIndex = rendererIndex;
            mTrackGroups = trackGroups;
        }

        public TrackGroup GetDefaultTrackGroup() {
            // First track group, if there is any
            return mTrackGroups.length > 0 ? mTrackGroups.get(0) : null;
        }

        public int GetRendererIndex() {
            return mRendererIndex;
        }

        public TrackGroupArray GetTrackGroups() {
            return mTrackGroups;
        }
    }

    /**
     * Returns the first renderer, in renderer order, that has tracks and matches the requested
     * type. For example, with renderers video, audio, text, a request for type 3 returns
     * TrackInfo(2, groups). Returns null while no mapping exists yet or no renderer matches.
     */
    private TrackInfo getTrackGroups(SimpleExoPlayer mediaPlayer, DefaultTrackSelector trackSelector, int rendererType) {
        MappingTrackSelector.MappedTrackInfo trackInfos = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfos == null) {
            return null;
        }
        for (int i = 0; i < trackInfos.length; i++) {
            TrackGroupArray trackGroups = trackInfos.getTrackGroups(i);
            if (trackGroups.length != 0) {
                int trackType = mediaPlayer.getRendererType(i);
                if (trackType == rendererType) {
                    return new TrackInfo(i, trackGroups);
                }
            }
        }
        return null;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Only the buffering case carries a value.
        Float value = null;
        PlayerStates newState;
        switch (state) {
            case Player.STATE_BUFFERING: {
                newState = PlayerStates.Buffering;
                // The buffered percentage is passed as-is, so 42 arrives as 42.0f.
                value = (float) mMediaPlayer.getBufferedPercentage();
                break;
            }
            case Player.STATE_ENDED: {
                newState = PlayerStates.EndReached;
                break;
            }
            case Player.STATE_READY: {
                // The first readiness applies cached settings and sets the baseline position so
                // onUpdate does not fire at once; onRenderedFirstFrame does the same and whichever
                // runs first wins.
                if (!mIsReady) {
                    mMediaPlayer.setVolume(mVolume);
                    mMediaPlayer.setPlaybackParameters(new PlaybackParameters(mPlaybackRate, 1.0f));
                    mTmpPosition = mMediaPlayer.getCurrentPosition();
                }
                mIsReady = true;
                // Ready while paused is no Playing event: pause sends its own Paused event.
                newState = playWhenReady ? PlayerStates.Playing : null;
                break;
            }
            default: {
                newState = null;
                break;
            }
        }
        // Idle and any other unmapped state produce no event.
        if (mOnEventListener != null && newState != null) {
            mOnEventListener.onEventListener(newState, value);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The exception is dropped; the listener only learns that an error occurred.
        if (mOnEventListener != null) {
            mOnEventListener.onEventListener(PlayerStates.EncounteredError, null);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onRenderedFirstFrame() {
        // Same one-time setup as the first READY state; the guard stops it from repeating after
        // readiness.
        if (!mIsReady) {
            mMediaPlayer.setVolume(mVolume);
            mMediaPlayer.setPlaybackParameters(new PlaybackParameters(mPlaybackRate, 1.0f));
            mTmpPosition = mMediaPlayer.getCurrentPosition();
        }
        mIsReady = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Rotation and pixel aspect ratio are not stored.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onInitFrame(SurfaceTexture frameAvailable) {
    }

    @Override
    public long duration() {
        // Returns 0 until ready, so callers cannot tell an unknown duration from a zero one.
        if (mIsReady) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getAudioTrack() {
        // renderer type 1: audio
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 1);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        // Matches only formats whose flags equal exactly 1, so a format that combines that flag
        // with another is skipped; with no match or no audio the result is 0.
        if (trackGroup != null) {
            for (int i = 0; i < trackGroup.length; i++) {
                // selection flag 1: default track
                if (trackGroup.getFormat(i).selectionFlags == 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getAudioTrackId(int index) {
        // Track ids are the same as indices into the first audio group.
        return index;
    }

    @Override
    public String getAudioTrackName(int index) {
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 1);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        if (trackGroup != null) {
            // The index counts within the first audio group, the same indexing used by
            // getAudioTrack and setAudioTrack.
            return ExpandedUtil.buildTrackName(trackGroup.getFormat(index));
        }
        // Empty string when no audio renderer has tracks mapped.
        return "";
    }

    @Override
    public int getAudioTracksLength() {
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 1);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        if (trackGroup != null) {
            // Counts only the first group of the audio renderer; tracks in further groups are not
            // included.
            return trackGroup.length;
        }
        return 0;
    }

    @Override
    public float getPlaybackRate() {
        return mPlaybackRate;
    }

    @Override
    public Object getPlayer() {
        return this;
    }

    @Override
    public float getPosition() {
        if (mIsReady) {
            // Position as a fraction of duration: 30000 ms into a 120000 ms clip gives 0.25.
            return (float) mMediaPlayer.getCurrentPosition() / (float) mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getSpuTrack() {
        // renderer type 3: text
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 3);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        if (trackGroup != null) {
            for (int i = 0; i < trackGroup.length; i++) {
                // Same exact default-flag test as the audio path, with index 0 as the fallback.
                if (trackGroup.getFormat(i).selectionFlags == 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSpuTrackId(int index) {
        return index;
    }

    @Override
    public String getSpuTrackName(int index) {
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 3);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        if (trackGroup != null) {
            return ExpandedUtil.buildTrackName(trackGroup.getFormat(index));
        }

        return "";
    }

    @Override
    public int getSpuTracksLength() {
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 3);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        if (trackGroup != null) {
            return trackGroup.length;
        }
        return 0;
    }

    @Override
    public long getTime() {
        // Milliseconds, read directly from the player without the readiness check.
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

    @Override
    public int getVideoWidth() {
        return mWidth;
    }

    @Override
    public int getVolume() {
        // Back to the 0..100 scale, e.g. 0.75 becomes 75.
        return (int) (mVolume * 100f);
    }

    @Override
    public boolean isPlaying() {
        // Stays true while buffering after readiness, because only play-when-ready is checked.
        return mIsReady && mMediaPlayer.getPlayWhenReady();
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public void onUpdate() {
        // Fires only after the position has moved more than 265 ms from the last report: with a
        // baseline of 10000, a poll at 10200 does nothing and a poll at 10300 sends both events
        // and moves the baseline to 10300.
        if (mIsReady && Math.abs(mMediaPlayer.getCurrentPosition() - mTmpPosition) > 265) {
            if (mOnEventListener != null) {
                mOnEventListener.onEventListener(PlayerStates.PositionChanged, getPosition());
                mOnEventListener.onEventListener(PlayerStates.TimeChanged, getTime());
            }
            mTmpPosition = mMediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void pause() {
        // Before readiness nothing is paused and no Paused event is sent.
        if (mIsReady) {
            mMediaPlayer.setPlayWhenReady(false);
            if (mOnEventListener != null) {
                mOnEventListener.onEventListener(PlayerStates.Paused, null);
            }
        }
    }

    @Override
    public boolean play() {
        // Listeners and surface are attached before prepare so no early state change is missed,
        // and play-when-ready is set first so playback starts as soon as READY arrives. Opening is
        // sent before preparation begins.
        if (mMediaPlayer == null) {
            mMediaPlayer = ExoPlayerFactory.newSimpleInstance(mActivity, mTrackSelector);
            mMediaPlayer.addListener(this);
            mMediaPlayer.addMetadataOutput(this);
            mMediaPlayer.addVideoListener(this);
            mMediaPlayer.setVideoSurface(mSurface);
            if (mOnEventListener != null) {
                mOnEventListener.onEventListener(PlayerStates.Opening, null);
            }
            mMediaPlayer.setPlayWhenReady(true);
            mMediaPlayer.prepare(mMedia, false, false);
        } else {
            // Later calls only resume; a source set by setDataSource after the first play is not
            // loaded until stop clears the player.
            mMediaPlayer.setPlayWhenReady(true);
        }
        return true;
    }

    @Override
    public void release() {
        // Same as stop, so a later play builds a new player again.
        stop();
    }

    @Override
    public void setAudioTrack(int index) {
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 1);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        DefaultTrackSelector.SelectionOverride override = null;
        // The override picks track index in group 0 of that renderer; an index past the group size
        // is ignored without any event.
        if (trackGroup != null && (index < trackGroup.length)) {
            override = new DefaultTrackSelector.SelectionOverride(0, index);
        }
        if (override != null) {
            mTrackSelector.setSelectionOverride(info.GetRendererIndex(), info.GetTrackGroups(), override);
        }
    }

    @Override
    public void setDataSource(Uri url) {
        String tmpUrl = url.toString();
        if (tmpUrl.startsWith(Constants.ROOT_PACKAGE) && tmpUrl.contains(Constants.ROOT_ASSETS)) {
            url = Uri.parse("asset:///" + tmpUrl.substring(tmpUrl.lastIndexOf(Constants.ROOT_ASSETS) + Constants.ROOT_ASSETS.length()));
        }
        // Built immediately, so an unsupported content type throws here instead of in play.
        mMedia = buildMediaSource(url);
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    @Override
    public void setOptions(String[] options) {
        // Only stored; no code here reads the options.
        mMediaOptions = options;
    }

    @Override
    public void setPlaybackRate(float value) {
        // Pitch stays fixed at 1 whatever the speed.
        mPlaybackRate = value;
        if (mIsReady)
            mMediaPlayer.setPlaybackParameters(new PlaybackParameters(mPlaybackRate, 1f));
    }

    @Override
    public void setPosition(float value) {
        if (mIsReady) {
            // Scales the fraction by duration: 0.5 of a 200000 ms clip seeks to 100000 ms,
            // truncated by the int cast.
            float time = mMediaPlayer.getDuration() * value;
            mMediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public void setSpuTrack(int index) {
        TrackInfo info = getTrackGroups(mMediaPlayer, mTrackSelector, 3);
        TrackGroup trackGroup = null;
        if (info != null) {
            trackGroup = info.GetDefaultTrackGroup();
        }
        DefaultTrackSelector.SelectionOverride override = null;
        if (trackGroup != null && (index < trackGroup.length)) {
            override = new DefaultTrackSelector.SelectionOverride(0, index);
        }
        if (override != null) {
            mTrackSelector.setSelectionOverride(info.GetRendererIndex(), info.GetTrackGroups(), override);
        }
    }

    @Override
    public boolean setSubtitleFile(String path) {
        return false;
    }

    @Override
    public void setTime(long value) {
        // Milliseconds; ignored before readiness.
        if (mIsReady)
            mMediaPlayer.seekTo(value);
    }

    @Override
    public void setVideoSurface(Surface surface) {
        // Only stored; the player created by the next play picks it up.
        mSurface = surface;
    }

    @Override
    public void setVolume(int value) {
        // Converts from the 0..100 scale, e.g. 50 becomes 0.5.
        mVolume = value / 100f;
        if (mIsReady) {
            mMediaPlayer.setVolume(mVolume);
        }
    }

    @Override
    public void stop() {
        // Releasing and nulling the player makes the next play create a fresh one and prepare
        // mMedia again; Stopped is sent even when no player existed.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsReady = false;
        if (mOnEventListener != null) {
            mOnEventListener.onEventListener(PlayerStates.Stopped, null);
        }
    }
}
