package qualetec.universalmediaplayer.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerExoTest {
    /**
     * Filled by the listener that open() sets; tests compare it in order.
     */
    private final List<String> events = new ArrayList<>();
    private MediaPlayerExo player;

    /**
     * Bit rate 128000 is what the tests later see as 0.13 Mbit/s; isDefault 1 marks the track that
     * is selected first.
     */
    private static MediaFormat audio(String language, int isDefault) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        format.setInteger(MediaFormat.KEY_IS_DEFAULT, isDefault);
        return format;
    }

    @Before
    public void open() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        DataSource movie = DataSource.toDataSource("asset:///movie.mp4");
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // KEY_DURATION is in microseconds: 10,000,000 µs becomes 10,000 ms in the stub, so
        // duration() is 10000.
        video.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        ShadowMediaExtractor.addTrack(movie, video, new byte[1]);
        ShadowMediaExtractor.addTrack(movie, audio("en", 1), new byte[1]);
        ShadowMediaExtractor.addTrack(movie, audio("fr", 0), new byte[1]);
        MediaFormat subtitle = MediaFormat.createSubtitleFormat("text/vtt", "en");
        subtitle.setInteger(MediaFormat.KEY_IS_DEFAULT, 1);
        ShadowMediaExtractor.addTrack(movie, subtitle, new byte[1]);

        player = new MediaPlayerExo();
        player.setDataSource(Uri.parse("jar:file:///data/app/base.apk!/assets/movie.mp4"));
        // A null surface is enough because the stub draws nothing.
        player.setVideoSurface(null);
        player.setOnEventListener((state, value) -> events.add(state + (value == null ? "" : ":" + value)));
    }

    /**
     * idleFor moves Robolectric's SystemClock, so the stub's position grows by millis times the
     * playback speed.
     */
    private static void elapse(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensAndPlaysTheStreamingAsset() {
        assertFalse(player.isPlaying());
        player.play();

        // The stub prepares synchronously, so all three events arrive before play() returns.
        assertEquals(Arrays.asList("Opening", "Buffering:0.0", "Playing"), events);
        assertTrue(player.isReady());
        assertTrue(player.isPlaying());
        assertEquals(10000, player.duration());
        assertEquals(640, player.getVideoWidth());
        assertEquals(360, player.getVideoHeight());
    }

    @Test
    public void unreadableMediaReportsAnError() {
        // No track is registered for this path, so the stub's extractor step fails and the error
        // reaches the listener as EncounteredError.
        player.setDataSource(Uri.parse("file:///sdcard/missing.mp4"));
        player.play();

        assertEquals(Arrays.asList("Opening", "Buffering:0.0", "EncounteredError"), events);
        assertFalse(player.isReady());
    }

    @Test
    public void pauseOnlyWhenReadyPlayResumesAndStopLetsTheNextPlayOpenAgain() {
        // A pause before the player is ready sends no event.
        player.pause();
        assertTrue(events.isEmpty());
        player.play();
        player.pause();
        assertFalse(player.isPlaying());
        player.play();
        // After stop, the next play opens the media again and repeats Opening and Buffering.
        player.stop();
        player.play();

        assertEquals(Arrays.asList("Opening", "Buffering:0.0", "Playing", "Paused", "Playing", "Stopped",
                "Opening", "Buffering:0.0", "Playing"), events);
        assertTrue(player.isPlaying());
    }

    @Test
    public void volumeAndRateSetBeforeReadyApplyOnReady() {
        // Both values are kept until ready: at rate 2, 1000 ms of clock gives 2000 ms of media;
        // then 1000 ms at rate 1 adds 1000, for 3000.
        player.setVolume(50);
        player.setPlaybackRate(2f);
        player.play();
        elapse(1000);

        assertEquals(50, player.getVolume());
        assertEquals(2000, player.getTime());
        player.setPlaybackRate(1f);
        elapse(1000);
        assertEquals(3000, player.getTime());
    }

    @Test
    public void positionAndTimeMoveAndAreReportedPast265Ms() {
        // This position set before opening does not carry over: after 1000 ms the test expects
        // position 0.1, that is 1000 of 10000 ms.
        player.setPosition(0.5f);
        player.play();
        events.clear();
        elapse(200);
        player.onUpdate();
        // After 200 ms nothing is reported, since changes are reported only past 265 ms.
        assertTrue(events.isEmpty());

        elapse(800);
        player.onUpdate();
        assertEquals(Arrays.asList("PositionChanged:0.1", "TimeChanged:1000"), events);
        // Once ready, 0.5 of 10000 ms places the time at 5000.
        player.setPosition(0.5f);
        assertEquals(5000, player.getTime());
        // From 9900 ms, 200 ms of clock reaches the 10000 ms cap, and the stub switches to ended
        // when the position is read, which gives EndReached and position 1.
        player.setTime(9900);
        elapse(200);
        player.onUpdate();
        assertTrue(events.contains("EndReached"));
        assertEquals(1f, player.getPosition(), 0f);
    }

    @Test
    public void audioAndSubtitleTracksAreListedAndSelected() {
        assertEquals(0, player.getAudioTracksLength());
        player.play();

        assertEquals(2, player.getAudioTracksLength());
        // The language code "en" is shown as English, and 128000 bit/s as 0.128 Mbit/s, rounded to
        // 0.13.
        assertEquals("English, 0.13 Mbit/s", player.getAudioTrackName(0));
        assertEquals("French, 0.13 Mbit/s", player.getAudioTrackName(1));
        assertEquals(0, player.getAudioTrack());
        player.setAudioTrack(1);
        assertEquals(1, player.getAudioTrack());
        // Index 2 is past the two audio tracks, so the selection stays at 1.
        player.setAudioTrack(2);
        assertEquals(1, player.getAudioTrack());

        assertEquals(1, player.getSpuTracksLength());
        assertEquals(0, player.getSpuTrack());
        assertEquals("English", player.getSpuTrackName(0));
    }
}
