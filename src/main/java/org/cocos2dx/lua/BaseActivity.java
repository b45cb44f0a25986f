/*
 * Base for the game's Cocos2d-x activities: on create, each one becomes Tools.activity and starts
 * crash reporting with the app id and server URL from string resources. initLoginInfo fills
 * DeviceInfo from whichever activity was set last.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import com.cxx.base.R;
import com.tencent.bugly.crashreport.CrashReport;

import cxx.mobi.tools.DeviceInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.tools.Tools;

public class BaseActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.activity = this;

        // 崩溃上报: app id 与上报地址取自配置
        CrashReport.setServerUrl(getString(R.string.bugly_server));
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false);
    }

    public static void initLoginInfo() {
        Log.i("LoginInfo", "initLoginInfo");
        DeviceInfo.init(Tools.activity);
    }
}
