/*
 * Runs the app end to end under Robolectric as one scripted session: it launches the game activity
 * with the manifest's launcher intent, then calls the static Java entry points that Lua and
 * Unity's C# call, in session order. After each call, step() drains the main looper and prints the
 * new log lines tagged "Lua" or "Unity", which are what those scripts were sent. startNext()
 * builds whatever activity the last call asked Android to start, so that activity's work finishes
 * before the next step. The steps share one game activity, then one Unity activity, and later
 * steps rely on state that earlier ones set.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.util.luajava.LuaCallJavaInterface;
import com.util.luajava.Utils;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lua.account.FileSdcard;
import org.cocos2dx.lua.plugin.PluginProxy;
import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import qualetec.universalmediaplayer.exoplayer.MediaPlayerExo;

/**
 * The start: Android (Robolectric) launches the game from the manifest, then this example plays the
 * part of the Lua scripts and of Unity's C#, which are not here. What they would receive is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Index of the first log entry not yet printed; it only grows, so each entry is printed once
     * across all steps.
     */
    private int seen;

    /** Prints what Lua and C# received since the last step, then names the next one. */
    private void step(String next) {
        // Runs main-thread work queued by the previous calls first, so the callbacks it logs are
        // included in this scan.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Resumes from seen, not 0, so entries printed by earlier steps are skipped.
        for (; seen < logs.size(); seen++) {
            ShadowLog.LogItem item = logs.get(seen);
            // Only these two tags are echoed; any other log output is ignored.
            if (item.tag.equals("Lua") || item.tag.equals("Unity")) {
                System.out.println("   " + item.tag + " got: " + item.msg);
            }
        }
        System.out.println("== " + next);
    }

    /** Android starts the activity that the last one asked for. */
    private static Activity startNext(Activity from) throws Exception {
        // getNextStartedActivity removes the recorded intent, so each call follows one request; it
        // gives null when nothing was started, and the next lines then throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("   Android starts " + intent);
        // The intent names its target only as a string; the class is loaded and checked to be an
        // Activity, then built with the same intent so its extras reach onCreate.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start and resume, so onCreate has finished when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        // Makes the process id that Android code reads equal this JVM's pid.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        step("Android launches " + launch.getComponent().getClassName());
        // The game activity gets the launcher intent, as Android would deliver it on launch.
        Activity game = Robolectric.buildActivity(ThirdActivity.class, launch).setup().get();

        step("Lua: initThirdSdk");
        // Parameters use the key=value pairs joined by ';' that the other calls in this run also
        // use.
        ThirdActivity.initThirdSdk("channel=local;debug=1");
        // Builds the activity the call asked for, so its onCreate and whatever it reports back
        // happen before the next step.
        startNext(game);

        step("Lua: thirdLogin(param, function 1)");
        // The int is the Lua callback's handle, shown as function 1 in the step text.
        ThirdActivity.thirdLogin("", 1);
        startNext(game);

        step("Lua: setPayStateCallback(function 2), on_pay_third");
        // The pay callback is registered before paying so the result has a handle (function 2) to
        // reach.
        ThirdActivity.setPayStateCallback(2);
        ThirdActivity.on_pay_third("orderId=demo-1;price=6");
        startNext(game);

        step("Lua: PluginProxy.init_newPlugin, on_click_qmfwx (the plugin app is not installed)");
        // No plugin package is installed, so paying below shows an install prompt rather than
        // starting the plugin.
        PluginProxy.init_newPlugin(game, "plugin_package_name=com.cxx.and.yyddz;plugin_service_version=6;"
                + "plugin_download_url=http://127.0.0.1/plugin.apk;downloadWithBrowser=false");
        PluginProxy.on_click_qmfwx("orderId=demo-2;price=6");
        // The prompt is posted to the main thread; idling shows it so getLatestAlertDialog can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("   the player sees: " + shadowOf(prompt).getMessage() + " and confirms");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("   Android is asked to install: " + shadowOf(game).getNextStartedActivity().getData());

        step("Lua: FileSdcard.writeRegisterCount(3)");
        FileSdcard.writeRegisterCount(3);
        // The count written just above is read straight back; AccountsTest shows that a write wins
        // over the count loaded in the background.
        System.out.println("   readRegisterCount() = " + FileSdcard.readRegisterCount());

        step("Android starts the Unity part");
        // Building the Unity activity makes it UnityPlayer.currentActivity and Tools.activity,
        // which every C# call below depends on.
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        step("C#: GetPhoneInfo, GetNewWorkType");
        // Each argument is a tag that comes back ahead of the answer sent to C#, so the two
        // answers can be told apart.
        LuaCallJavaInterface.GetPhoneInfo("phone");
        LuaCallJavaInterface.GetNewWorkType("net");

        step("C#: Utils.openWebView, then the page finishes");
        // The request needs both url and SchemeList; UnityTest shows that a request missing either
        // is not loaded.
        Utils.openWebView("{\"url\":\"http://127.0.0.1/notice.html\",\"SchemeList\":[\"lua\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        // The content view's first child is the UnityPlayer, and loadWebViewUrl added the web view
        // inside it.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) unity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        System.out.println("   the web view over the player loads " + shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        step("C#: a MediaPlayerExo opens and plays the streaming asset intro.mp4 for 1.5 s");
        // intro.mp4 as the media extractor reads it: 4 s of 1280x720 video with an English sound track
        DataSource intro = DataSource.toDataSource("asset:///intro.mp4");
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        // Duration is in microseconds: 4_000_000 is the 4 s above, which duration() then reports
        // in ms.
        video.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(intro, video, new byte[1]);
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // With a language set and no bitrate, buildTrackName names the track by the display name
        // of "en" alone.
        sound.setString(MediaFormat.KEY_LANGUAGE, "en");
        ShadowMediaExtractor.addTrack(intro, sound, new byte[1]);
        MediaPlayerExo player = new MediaPlayerExo();
        player.setDataSource(Uri.parse("jar:file://" + unity.getPackageCodePath() + "!/assets/intro.mp4"));
        // Every player event is forwarded to C# as "state value", sent to OnEvent on the
        // VideoPlayer object.
        player.setOnEventListener((state, value) -> UnityPlayer.UnitySendMessage("VideoPlayer", "OnEvent", state + " " + value));
        player.play();
        // Advances the main looper's clock by 1.5 s; onUpdate is then called so the time read next
        // follows that advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        player.onUpdate();
        System.out.println("   " + player.getVideoWidth() + "x" + player.getVideoHeight() + ", " + player.duration()
                + " ms, audio \"" + player.getAudioTrackName(0) + "\", now at " + player.getTime() + " ms");
        step("done");
    }
}
