/*
 * Fills the shared static DeviceInfoData record, which toJson later serializes; init must be
 * called with a Context before the record is read. init starts the OAID lookup, then reads
 * telephony IDs, display size, build fields, CPU hardware lines, a Wi-Fi MAC, and GPU strings from
 * the gpu_info preferences. The OAID arrives through a listener, so oaid may still be null when
 * init returns. Most lookup failures become placeholders such as NO_IMEI, an empty string or
 * 02:00:00:00:00:00 instead of exceptions.
 */
package cxx.mobi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {
    /**
     * One mutable instance shared by every caller; each init and the OAID listener overwrite its
     * fields.
     */
    public static DeviceInfoData deviceInfo = new DeviceInfoData();

    private static int initMdidSdk(Context ctx) {
        // Returns the SDK's own init code, which logMdidResult only logs; the OAID itself is set
        // inside the listener.
        return MdidSdkHelper.InitSdk(ctx, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                if (idSupplier == null) {
                    return;
                }

                try {
                    // An unsupported supplier leaves oaid untouched, but the finally block turns a
                    // still-null oaid into an empty string, so oaid is not null after this
                    // callback.
                    if (idSupplier.isSupported()) {
                        String oaid = idSupplier.getOAID();
                        if (oaid == null)
                            deviceInfo.oaid = "";
                        else
                            deviceInfo.oaid = oaid;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (deviceInfo.oaid == null) {
                            deviceInfo.oaid = "";
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    private static String readWlanAddressFile() {
        // This default is returned when the file can't be opened or read; an empty file gives null
        // instead, because readLine returns null.
        String address = "02:00:00:00:00:00";

        File macFile = new File("/sys/class/net/wlan0/address");
        try (BufferedReader reader = new BufferedReader(new FileReader(macFile))) {
            address = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return address;
    }

    private static String getWlanMacFromInterfaces() {
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            String interfaceName = "wlan0";
            for (NetworkInterface intf : nis) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                // A wlan0 interface with no hardware address yields an empty string, while no
                // wlan0 at all yields the default address.
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits plus a colon, so bytes 0A 1B give
                    // "0A:1B:" before the trailing colon is removed.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static void logMdidResult(Context ctx) {
        int result = initMdidSdk(ctx);
        Log.d("LoginInfo", "return value: " + result);
    }

    public static String readCpuInfo() {
        String result = "";
        try {
            // Runs cat as a child process and keeps only lines containing Hardware or hardware,
            // joined with no separator and lowercased; any IOException returns an empty string.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                if (readLine.indexOf("Hardware") != -1 || readLine.indexOf("hardware") != -1) {
                    sb.append(readLine);
                }
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

    public static String getMacAddress(Context context) {
        // Chooses a source by API level: WifiManager below M, the sysfs file on M, and the wlan0
        // network interface on N and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getWifiManagerMac(context);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return readWlanAddressFile();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getWlanMacFromInterfaces();
        }

        return "02:00:00:00:00:00";
    }


    private static String getWifiManagerMac(Context ctx) {
        if (null == ctx) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifiMan = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMan) {
            return "02:00:00:00:00:00";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception e) {
        }

        // Unlike the other fallbacks, a failed connection-info lookup returns null, and toJson
        // then leaves out the mac key.
        if (wifiInfo == null) {
            return null;
        }
        String macAddress = wifiInfo.getMacAddress();
        // English locale keeps the uppercasing free of locale-specific case rules.
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    public static void init(Context context) {
        Log.i("LoginInfo", "LoginInfo init");


        try {
            // A JLibrary setup failure is logged and ignored, and the OAID init still runs.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logMdidResult(context);


        try {
            // Any exception, such as a missing phone permission, sets all three telephony fields
            // to placeholders, including any value already read.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            DeviceInfo.deviceInfo.imei = tm.getDeviceId();
            DeviceInfo.deviceInfo.mobile = tm.getLine1Number();
            DeviceInfo.deviceInfo.imsi = tm.getSubscriberId();
            // Null or empty values are replaced with fixed placeholder text.
            if (DeviceInfo.deviceInfo.imei == null || DeviceInfo.deviceInfo.imei.length() == 0) {
                DeviceInfo.deviceInfo.imei = "NO_IMEI";
            }
            if (DeviceInfo.deviceInfo.mobile == null || DeviceInfo.deviceInfo.mobile.length() == 0) {
                DeviceInfo.deviceInfo.mobile = "NO_MOBILE";
            }
            if (DeviceInfo.deviceInfo.imsi == null || DeviceInfo.deviceInfo.imsi.length() == 0) {
                DeviceInfo.deviceInfo.imsi = "NO_IMSI";
            }

        } catch (Exception e) {
            e.printStackTrace();
            DeviceInfo.deviceInfo.imei = "NO_IMEI";
            DeviceInfo.deviceInfo.mobile = "NO_MOBILE";
            DeviceInfo.deviceInfo.imsi = "NO_IMSI";
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DeviceInfo.deviceInfo.height = dm.heightPixels;
        DeviceInfo.deviceInfo.width = dm.widthPixels;
        DeviceInfo.deviceInfo.brand = Build.BRAND;
        DeviceInfo.deviceInfo.model = Build.MODEL;
        DeviceInfo.deviceInfo.phoneVersion = Build.VERSION.RELEASE;
        DeviceInfo.deviceInfo.equipmentModel = Build.DEVICE;
        DeviceInfo.deviceInfo.cpuAbi = Build.CPU_ABI;
        DeviceInfo.deviceInfo.cpuInfo = readCpuInfo();
        DeviceInfo.deviceInfo.mac = getMacAddress(context);

        // GPU strings are read from stored preferences, not queried here, and default to empty
        // strings if nothing was stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("gpu_info", Context.MODE_PRIVATE);
        DeviceInfo.deviceInfo.glRenderer = sharedPreferences.getString("gl_renderer", "");
        DeviceInfo.deviceInfo.glVendor = sharedPreferences.getString("gl_vendor", "");
        DeviceInfo.deviceInfo.glVersion = sharedPreferences.getString("gl_version", "");
        DeviceInfo.deviceInfo.glExtensions = sharedPreferences.getString("gl_extensions", "");
        DeviceInfo.deviceInfo.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
