/*
 * Connects Lua game scripts to native SDK work through static methods that Lua calls, all of which
 * use the activity stored in static fields by onCreate, so onCreate must run before any of them.
 * Init, login and pay start SdkActivity with an "event" extra and, for init and pay, the raw
 * parameter string as "data". Results come back through loginResult and PayResult. Each one builds
 * a JSON string and hands it to CallBackForCocos2dx, which runs the registered Lua function on the
 * GL thread and then releases it.
 */
package org.cocos2dx.lua.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.BaseActivity;
import org.cocos2dx.lua.SdkActivity;
import org.cocos2dx.lua.tools.LuaFuncCallActivity;
import org.cocos2dx.lua.tools.ParseParamString;
import org.cocos2dx.lua.tools.TaConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdActivity extends LuaFuncCallActivity {

    private static final int REQUEST_PERMISSION_CODE = 123;

    private static String TAG = "ThirdActivity";

    /**
     * mContext and mActivity point to the same instance, set in onCreate; every static entry point
     * dereferences one of them, so a call before onCreate throws NullPointerException.
     */
    private static Context mContext;
    private static Activity mActivity;
    private static Handler handler;

    /**
     * Read only by loginResult and set only by setThirdLoginCallback; -1 means no callback, which
     * CallBackForCocos2dx skips because it requires an id above zero.
     */
    private static int loginCallBackId = -1; // 单次登录回调
    private static int payCallBackId = -1; // 单次支付结果回调

    /*sdk 参数*/
    private static String tranferData = "";

    private static String price = "";
    private static String orderId = "";
    private static String playId = "";
    private static String notifyUrldata = "";
    private static String wareid = "";
    private static String wareName = "";
    private static String payment = "";

    /*sdk*/
    private static String loginParam = "";

    private static String payParam = "";

    public static final String[] FIXED_SHARE_IMGS = {
            "brand.png",
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base creation runs.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;

        handler = new ActivityHandler(mActivity);
    }

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a destroyed
     * activity alive; once it is collected, messages are dropped.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ThirdActivity activity = (ThirdActivity) this.activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {

        }
    }

    /**
     * Lua functions are invoked on the Cocos2d-x GL thread, so the call is posted there. Ids of
     * zero or below, including the -1 default, are ignored. Each id is released after its single
     * call, so Lua must register a new callback before the next login or pay result.
     */
    private static void CallBackForCocos2dx(final String data, final int callbackId)
    {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(callbackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId,data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            }
        });
    }

    public static void initThirdSdk(String thirdSdkInitParam){

        // Analytics and login info are set up before the parameter checks, so they run even when
        // the parameter is null or fails to parse.
        ThinkingAnalyticsSDK.enableTrackLog(false);
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(mActivity, TaConfig.APP_ID, TaConfig.REQ_URL);
        // auto-track event type bitmask
        ta.enableAutoTrack(51);
        ta.enableTracking(true);

        BaseActivity.initLoginInfo();

        if (thirdSdkInitParam == null)
            return;

        // The parsed table only gates the launch: a null result stops here, and otherwise the
        // unparsed string is what SdkActivity receives.
        Hashtable<String, String> hashtable = ParseParamString.parse(thirdSdkInitParam, ";");
        if (hashtable == null)
            return;

        Intent i = new Intent(mContext, SdkActivity.class);
        i.putExtra("event", "init");
        i.putExtra("data", thirdSdkInitParam);
        mActivity.startActivity(i);
    }

    /**
     * param is not used. The callback id goes to SdkActivity.loginCallBackId, not to this class's
     * loginCallBackId, which loginResult reads.
     */
    public static void thirdLogin(String param, int luaFunc){
        //SDK登录接口
        SdkActivity.loginCallBackId = luaFunc;

        Intent i = new Intent(mContext, SdkActivity.class);
        i.putExtra("event", "Login");
        mActivity.startActivity(i);
    }

    public static void thirdSwitchAccount(){
        //sdk切换账号接口
    }

    public static void thirdExitGame(){
        //sdk退出游戏接口
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.exit(0);
                mActivity.finish();
            }
        });
    }

    /**
     * Builds {"openid","token","result","msg"}, with token taken from access_token, keeps the JSON
     * in loginParam and sends it to the Lua function registered through setThirdLoginCallback.
     */
    public static void loginResult(String openid, String access_token, String result, String msg) {
        JSONObject loginObject = new JSONObject();
        try {
            loginObject.put("openid", openid);
            loginObject.put("token", access_token);
            loginObject.put("result", result);
            loginObject.put("msg", msg);

            loginParam = loginObject.toString();
            Log.e("loginParam", loginParam + "");
            CallBackForCocos2dx(loginParam, loginCallBackId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void thirdPayStatistics(String param){
        if (param == null)
            return;
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null)
            return;
        //sdk支付上报
    }

    public static void thirdLoginStatistics(String param){
        if (param == null)
            return;
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null)
            return;
        //sdk登录上报
    }

    public static void thirdRegisterStatistics(String param){
        if (param == null)
            return;
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null)
            return;
        //sdk注册上报
    }

    public static void extra_interface(String param){
        // 额外接口
        if (param == null)
            return;
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null)
            return;
        // A key missing from the parsed string yields null here, and that null is passed on as the
        // crash-report user id or the "gitVersion" value.
        String playerId = hashtable.get("playerId");
        String gitCode = hashtable.get("gitCode");
        CrashReport.setUserId(playerId);
        CrashReport.putUserData(mContext,"gitVersion",gitCode);
    }

    public static void extra_interface_with_callback(String param,int callback_id){
        // 额外接口
        if (param == null)
            return;
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null)
            return;
        if (hashtable.containsKey("extraIntent"))
        {
            String extraIntent = hashtable.get("extraIntent");
            if (extraIntent == null){

            }else if (extraIntent.equals("realName")){

            }
        }
    }

    /**
     * The only setter for the id that loginResult uses.
     */
    public static void setThirdLoginCallback(int funcID) {
        ThirdActivity.loginCallBackId = funcID;
        Log.e("登录回调",ThirdActivity.loginCallBackId + "");
    }

    /**
     * Stored on SdkActivity, where PayResult reads it back.
     */
    public static void setPayStateCallback(int funcID){
        SdkActivity.payCallBackId = funcID;
    }

    public static void setLoginOutCallBack(int funcID){
        SdkActivity.loginOutCallBackId = funcID;
    }

    public static void on_pay_third(String param){
        //sdk支付接口  param 为支付时 cocos传入的 Hashtable<String, String> 包含各个字段的key,取出
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null)
            return;

        Intent i = new Intent(mActivity, SdkActivity.class);
        i.putExtra("event", "Pay");
        i.putExtra("data",param);
        mActivity.startActivity(i);
    }

    /**
     * "0" maps to 支付成功, "-2" maps to 支付取消, and anything else maps to 未知状态. A null code also maps
     * to 未知状态, because the literal is the receiver of equals. For example, code "-2" sends
     * {"Payment":payment,"ErrCode":"-2","Result":"支付取消"} to SdkActivity.payCallBackId.
     */
    public static void PayResult(String code){
        String result = "";
        if("0".equals(code)){
            result = "支付成功";
        }else if("-2".equals(code)){
            result = "支付取消";

        }else{

            result = "未知状态";
        }

        JSONObject payObject = new JSONObject();
        try {
            payObject.put("Payment", payment);
            payObject.put("ErrCode", code);
            payObject.put("Result", result);

            payParam = payObject.toString();
            Log.e("支付结果",payParam);

            CallBackForCocos2dx(payParam,SdkActivity.payCallBackId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onStart() {
        super.onStart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onRestart() {
        super.onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }



}
