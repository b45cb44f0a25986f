/*
 * Tests, under Robolectric, the Java side that Unity's C# calls: the player activity's layout, the
 * answers for network and phone info, opening URLs and the web view, the broadcast to Cocos, and
 * orientation handling. Answers to C# are read from the "Unity" log through
 * ThirdActivityTest.logged with a fixed prefix removed. Each answer is the request tag or JSON,
 * then SEPARATOR, then the payload. A new UnityPlayerActivity is built before every test, so
 * UnityPlayer.currentActivity points at it.
 */
package com.util.luajava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import cxx.mobi.tools.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.thirdsdk.ThirdActivityTest;
import org.cocos2dx.lua.tools.Tools;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityTest {
    /**
     * Joins the caller's tag or request to the payload in every message to C#; the expected
     * strings are built with it.
     */
    private static final String SEPARATOR = "a1B58553E49770843b";
    private UnityPlayerActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** What C# received, as the engine stand-in logged it. */
    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (String message : ThirdActivityTest.logged("Unity")) {
            // Every logged line starts with this prefix; removing it leaves the message, and list
            // order follows the order of the answers.
            messages.add(message.substring("Application.JavaCallCSharp <- ".length()));
        }
        return messages;
    }

    /**
     * The content view's first child is the view given to setContentView, the UnityPlayer.
     */
    private ViewGroup player() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsThePlayer() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(player() instanceof UnityPlayer);
        assertTrue(player().isShown());
    }

    @Test
    public void networkTypeAndPhoneInfoAnswerCSharp() throws Exception {
        LuaCallJavaInterface.GetNewWorkType("net");
        // Fills DeviceInfo from this activity before phone info is requested.
        DeviceInfo.init(activity);
        LuaCallJavaInterface.GetPhoneInfo("phone");

        // The expected value comes from Tools.GetNetworkType itself, so the test holds for
        // whatever network Robolectric reports.
        assertEquals("net" + SEPARATOR + Tools.GetNetworkType(), unity().get(0));
        String info = unity().get(1);
        assertTrue(info.startsWith("phone" + SEPARATOR));
        JSONObject json = new JSONObject(info.substring(("phone" + SEPARATOR).length()));
        // On this host the device field comes out as "NO_IMEI", and height matches the display
        // metrics.
        assertEquals("NO_IMEI", json.getString("device"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, json.getInt("height"));
    }

    @Test
    public void openUrlStartsAViewOrFails() {
        assertEquals("succ", Utils.openURL("http://localhost/news"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news", view.getDataString());

        // With no current activity, openURL starts nothing and answers "fail".
        UnityPlayer.currentActivity = null;
        assertEquals("fail", Utils.openURL("http://localhost/news"));
    }

    @Test
    public void webViewLoadsTheRequestAndAnswersItsEvents() {
        String request = "{\"url\":\"http://localhost/game\",\"SchemeList\":[\"lua\"]}";
        Utils.openWebView(request);
        shadowOf(Looper.getMainLooper()).idle();
        UnityWebView web = (UnityWebView) player().getChildAt(0);
        assertEquals("http://localhost/game", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the web view is kept from loading: a URL with a listed scheme goes to C#
        // instead, while other schemes and a string with no scheme load normally.
        assertTrue(client.shouldOverrideUrlLoading(web, "lua://pay?id=3"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost/next"));
        assertFalse(client.shouldOverrideUrlLoading(web, "no-scheme"));
        client.onPageFinished(web, "http://localhost/game");
        client.onReceivedError(web, -2, "offline", "http://localhost/game");
        shadowOf(web).getWebChromeClient().onCloseWindow(web);

        List<String> unity = unity();
        assertEquals(4, unity.size());
        // Every message starts with the original request JSON, so C# can match each answer to its
        // request.
        assertEquals(request + SEPARATOR + "lua://pay?id=3", unity.get(0));
        assertEquals(request + SEPARATOR + "lua://onPageFinished", unity.get(1));
        assertEquals(request + SEPARATOR + "lua://onReceivedError", unity.get(2));
        assertEquals(request + SEPARATOR + "lua://web_game_exit", unity.get(3));
    }

    @Test
    public void webViewDropsRequestsWithoutUrlOrSchemes() {
        // Neither request is loaded: the first lacks url and the second lacks SchemeList.
        Utils.openWebView("{\"SchemeList\":[\"lua\"]}");
        Utils.openWebView("{\"url\":\"http://localhost/half\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Both calls share the single web view created by the first request.
        UnityWebView web = (UnityWebView) player().getChildAt(0);

        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/half");
        // The second request still becomes the current one, since its JSON leads the page-finished
        // event even though nothing was loaded.
        assertEquals("{\"url\":\"http://localhost/half\"}" + SEPARATOR + "lua://onPageFinished", unity().get(0));
    }

    @Test
    public void notifyToCocosBroadcastsTheParam() {
        Utils.NotifyToCocos("level=3");

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, because others may have been sent earlier.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.cxx.u3d.call.cocos", last.getAction());
        assertEquals("level=3", last.getStringExtra("param"));
    }

    @Test
    public void orientationFollowsTheIntentOnlyWhenGivenAndExitCallIsRemembered() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // With no "targetori" extra, the orientation already requested stays as it is.
        Utils.UpdateActivityOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.getIntent().putExtra("targetori", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Utils.UpdateActivityOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // ExitCall sets the static Exiting flag, here with an empty argument.
        Utils.ExitCall("");
        assertTrue(Utils.Exiting);
    }
}
