/*
 * Robolectric tests that start ThirdActivity and then drive its static bridge calls, along with
 * the Tools and ParseParamString helpers. Calls that need the channel SDK start SdkActivity with
 * an intent. runSdkActivity builds that activity from the intent so the queued work runs, and the
 * test then reads what was logged under the "Lua" tag. Replies to Lua appear as "function N <-
 * json", optionally followed by "function N released". The pay test switches ChannelSdk's static
 * paid flag on by reflection and sets it back in finally.
 */
package org.cocos2dx.lua.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.cxx.channel.ChannelSdk;
import com.tencent.bugly.crashreport.CrashReport;

import cxx.mobi.tools.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lua.SdkActivity;
import org.cocos2dx.lua.tools.ParseParamString;
import org.cocos2dx.lua.tools.TaConfig;
import org.cocos2dx.lua.tools.Tools;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
    private ThirdActivity activity;

    @Before
    public void start() {
        // setup() takes a fresh activity through create, start and resume before each test.
        activity = Robolectric.buildActivity(ThirdActivity.class).setup().get();
    }

    /** What an engine stand-in logged under its tag: what Lua or C# received. */
    public static List<String> logged(String tag) {
        // Robolectric resets ShadowLog between tests, so the list holds only this test's messages,
        // oldest first.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> lua() {
        return logged("Lua");
    }

    /**
     * Takes the next intent the activity started, checks that it targets SdkActivity, and runs
     * that activity so its pending SDK work happens; if nothing was started, getComponent on the
     * null intent throws and the test fails.
     */
    private SdkActivity runSdkActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    @Test
    public void startShowsTheGameWithoutVirtualButtons() {
        assertTrue(activity.getWindow().getDecorView().isShown());
        assertFalse(activity.enableVirtualButton);
    }

    @Test
    public void initThirdSdkSetsUpAnalyticsDeviceInfoAndTheChannel() throws Exception {
        // The parameter string reaches SdkActivity unchanged as the "data" extra, with "init" as
        // the event.
        ThirdActivity.initThirdSdk("channel=7;debug=0");

        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(activity, TaConfig.APP_ID, TaConfig.REQ_URL);
        assertEquals(TaConfig.REQ_URL, ta.serverUrl);
        assertEquals(51, ta.autoTrack);
        assertTrue(ta.tracking);
        JSONObject info = new JSONObject(DeviceInfo.deviceInfo.toJson());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("width"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("NO_IMEI", info.getString("device"));
        // The MDID stub answers at once that this device gives no OAID, so the device info carries
        // an empty oaid.
        assertEquals("", info.getString("oaid"));
        assertEquals("", info.getString("gl_renderer"));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("init", intent.getStringExtra("event"));
        assertEquals("channel=7;debug=0", intent.getStringExtra("data"));
        // SdkActivity finishes itself once it has handled the init event.
        assertTrue(Robolectric.buildActivity(SdkActivity.class, intent).setup().get().isFinishing());

        // A null parameter string starts no activity at all.
        ThirdActivity.initThirdSdk(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thirdLoginAnswersTheLuaFunctionOnceThatNobodyIsSignedIn() throws Exception {
        // The ChannelSdk stub's login returns null, so the answer sent to callback 7 is the
        // signed-out result with empty openid and token.
        ThirdActivity.thirdLogin("", 7);
        SdkActivity sdk = runSdkActivity();

        assertTrue(sdk.isFinishing());
        List<String> lua = lua();
        // Exactly two messages, the answer and then the release, show that callback 7 is answered
        // once and freed.
        assertEquals(2, lua.size());
        assertTrue(lua.get(0).startsWith("function 7 <- "));
        JSONObject answer = new JSONObject(lua.get(0).substring("function 7 <- ".length()));
        assertEquals("", answer.getString("openid"));
        assertEquals("", answer.getString("token"));
        assertEquals("-1", answer.getString("result"));
        assertEquals("未登录", answer.getString("msg"));
        assertEquals("function 7 released", lua.get(1));
    }

    @Test
    public void payAnswersAtTheStoredCallbackUnpaidUnlessTheChannelPaid() throws Exception {
        // The stored callback id 9 receives the next pay answer; the stub's pay returns false,
        // which gives ErrCode -2.
        ThirdActivity.setPayStateCallback(9);
        ThirdActivity.on_pay_third("orderId=A1;price=6");
        runSdkActivity();
        assertEquals("function 9 <- {\"Payment\":\"\",\"ErrCode\":\"-2\",\"Result\":\"支付取消\"}", lua().get(0));

        // paid is package-private in the stub, so reflection sets it; finally puts it back to
        // false so the flag does not stay true for later tests in the run.
        java.lang.reflect.Field paid = ChannelSdk.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            ThirdActivity.setPayStateCallback(10);
            ThirdActivity.on_pay_third("orderId=A2;price=6");
            runSdkActivity();
        } finally {
            paid.set(null, false);
        }
        // contains is used instead of get(0) because the earlier answer to callback 9 is still in
        // the log.
        assertTrue(lua().contains("function 10 <- {\"Payment\":\"\",\"ErrCode\":\"0\",\"Result\":\"支付成功\"}"));

        ThirdActivity.setPayStateCallback(11);
        // PayResult answers the current callback directly, so no SdkActivity is run here; code "3"
        // yields the unknown-state answer.
        ThirdActivity.PayResult("3");
        assertTrue(lua().contains("function 11 <- {\"Payment\":\"\",\"ErrCode\":\"3\",\"Result\":\"未知状态\"}"));

        // An empty order string starts no activity.
        ThirdActivity.on_pay_third("");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void extraInterfaceGivesBuglyTheUserAndVersion() {
        ThirdActivity.extra_interface("playerId=p42;gitCode=abc123");

        assertEquals("p42", CrashReport.getUserId());
        assertEquals("abc123", CrashReport.getUserData(activity, "gitVersion"));
    }

    @Test
    public void toolsTellTheNetworkAndStartActivities() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow lets the test choose the active network; the checks cover wifi, mobile, and
        // no network at all.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", Tools.GetNetworkType());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("MOBILE", Tools.GetNetworkType());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("NONE", Tools.GetNetworkType());

        Tools.openBrowser("http://localhost/plugin.apk");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/plugin.apk", browser.getDataString());

        Intent plugin = new Intent("com.yuwan.wx.pay.jf");
        Tools.goto_wx_Plugin(plugin);
        // Intent does not override equals, so this checks that the very object passed in was
        // started.
        assertEquals(plugin, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void parseSplitsKeyValuePairsAndGivesNullForNothing() {
        Hashtable<String, String> map = ParseParamString.parse("a=1;url=http://h/?x=y;bare", ";");
        assertEquals(2, map.size());
        assertEquals("1", map.get("a"));
        assertEquals("http://h/?x=y", map.get("url"));
        assertEquals("2", ParseParamString.parse("a=1|b=2", "|").get("b"));
        // Both null and empty input give null rather than an empty table.
        assertNull(ParseParamString.parse(null, ";"));
        assertNull(ParseParamString.parse("", ";"));
    }
}
