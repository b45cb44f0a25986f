/*
 * An activity that finishes as soon as it is created, showing no UI.
 */
package org.cocos2dx.lua.plugin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plugin 的入口 activity，启动后立即关闭，无需设置任何页面视图
 */
public class PluginEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.finish();
    }
}
