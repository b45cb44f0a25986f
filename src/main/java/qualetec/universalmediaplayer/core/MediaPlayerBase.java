/*
 * Declares how Unity drives a media player: setting a source and surface, play, pause, stop and
 * release, seeking by time or by position, picking audio and spu tracks, and reading size, time
 * and duration. State changes reach one OnEventListener as a PlayerStates value plus an object. In
 * StartExample, onUpdate is called after time has passed and before the getters are read.
 */
package qualetec.universalmediaplayer.core;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

/**
 * What Unity drives a media player through.
 */
public interface MediaPlayerBase {
    /**
     * The listener receives one of these with each event; StartExample forwards the pair to C# as
     * text.
     */
    enum PlayerStates {
        Opening,
        Buffering,
        Playing,
        Paused,
        Stopped,
        EndReached,
        EncounteredError,
        TimeChanged,
        PositionChanged
    }

    interface OnEventListener {
        void onEventListener(PlayerStates state, Object value);
    }

    void onInitFrame(SurfaceTexture frameAvailable);

    long duration();

    int getAudioTrack();

    int getAudioTrackId(int index);

    String getAudioTrackName(int index);

    int getAudioTracksLength();

    float getPlaybackRate();

    Object getPlayer();

    float getPosition();

    int getSpuTrack();

    int getSpuTrackId(int index);

    String getSpuTrackName(int index);

    int getSpuTracksLength();

    long getTime();

    int getVideoHeight();

    int getVideoWidth();

    int getVolume();

    boolean isPlaying();

    boolean isReady();

    boolean isReleased();

    boolean isSeekable();

    void onUpdate();

    void pause();

    boolean play();

    void release();

    void setAudioTrack(int index);

    void setDataSource(Uri url);

    void setOnEventListener(OnEventListener listener);

    void setOptions(String[] options);

    void setPlaybackRate(float value);

    void setPosition(float value);

    void setSpuTrack(int index);

    boolean setSubtitleFile(String path);

    void setTime(long value);

    void setVideoSurface(Surface surface);

    void setVolume(int value);

    void stop();
}
