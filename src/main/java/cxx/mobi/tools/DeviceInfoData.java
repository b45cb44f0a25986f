/*
 * Plain holder for device details, filled by DeviceInfo.init and the OAID listener, which toJson
 * turns into one JSON object string.
 */
package cxx.mobi.tools;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoData {
    //手机屏幕高宽
    public int height;
    public int width;

    //手机品牌型号
    public String brand;
    public String model;
    public String equipmentModel; //设备名

    public String phoneVersion;

    //手机设备号
    public String imei;
    public String mobile;

    //手机数据
    public String imsi;

    //android id
    public String androidId;

    //cpu信息
    public String cpuInfo;
    public String cpuAbi;

    //显卡信息
    public String glRenderer;
    public String glVendor;
    public String glVersion;
    public String glExtensions;

    //oaid
    public String oaid;

    //mac
    public String mac;

    /**
     * Some keys differ from the field names: imei is written as device, cpuInfo as cpu_info and
     * phoneVersion as phone_version. A null field is left out, because org.json's put removes the
     * key when the value is null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        String jsonStr = "";
        try {
            jsonObject.put("height", height);
            jsonObject.put("width", width);
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("equipmentModel", equipmentModel);
            jsonObject.put("device", imei);
            jsonObject.put("mobile", mobile);
            jsonObject.put("cpu_info", cpuInfo);
            jsonObject.put("cpu_abi", cpuAbi);
            jsonObject.put("gl_renderer", glRenderer);
            jsonObject.put("gl_vendor", glVendor);
            jsonObject.put("gl_version", glVersion);
            jsonObject.put("gl_extensions", glExtensions);
            jsonObject.put("imsi", imsi);
            jsonObject.put("androidId", androidId);
            jsonObject.put("phone_version", phoneVersion);
            jsonObject.put("oaid", oaid);
            jsonObject.put("mac", mac);
            jsonStr = jsonObject.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Every call logs the resulting string; if building failed, the empty string is logged and
        // returned.
        Log.i("LoginInfo", "phoneinfo:" + jsonStr);
        return jsonStr;
    }
}
