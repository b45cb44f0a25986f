/*
 * Handles one channel SDK request per launch and then closes: the extras choose the request, and
 * the result goes to Lua through ThirdActivity's static callbacks. finish() runs for every event,
 * including an unknown or missing one.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import com.cxx.channel.ChannelSdk;

import org.cocos2dx.lua.thirdsdk.ThirdActivity;

/**
 * 渠道 SDK 的中转 activity: 按 extra "event" (init / Login / Pay) 调用渠道 SDK, 把结果回调给 Lua, 然后关闭
 */
public class SdkActivity extends Activity {
    public static int loginCallBackId = -1;
    public static int payCallBackId = -1;
    public static int loginOutCallBackId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String event = getIntent().getStringExtra("event");
        String data = getIntent().getStringExtra("data");
        if ("init".equals(event)) {
            ChannelSdk.init(this, data);
        } else if ("Login".equals(event)) {
            String openid = ChannelSdk.login(this);
            // Hands the stored login callback id to ThirdActivity before the result, so
            // loginResult reaches that Lua function.
            ThirdActivity.setThirdLoginCallback(loginCallBackId);
            if (openid == null) {
                // A null openid means no login took place; Lua gets code "-1" and an empty id.
                ThirdActivity.loginResult("", "", "-1", "未登录");
            } else {
                ThirdActivity.loginResult(openid, "", "0", "登录成功");
            }
        } else if ("Pay".equals(event)) {
            // Lua gets "0" when pay reports success and "-2" otherwise.
            ThirdActivity.PayResult(ChannelSdk.pay(this, data) ? "0" : "-2");
        }
        finish();
    }
}
