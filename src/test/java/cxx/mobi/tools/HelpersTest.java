/*
 * Tests helpers under Robolectric: PermissionHelper's callback flow, the JSON that DeviceInfoData
 * writes, DeviceInfo's fallbacks on a host without device files, and CommonDialog's texts and
 * buttons. Every callback appends to heard, so each test asserts what was heard and in what order.
 */
package cxx.mobi.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.cxx.base.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.tools.CommonDialog;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback results in arrival order; assertions pop from it or compare against the whole list.
     */
    private final List<String> heard = new ArrayList<>();

    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            heard.add("granted");
        }

        @Override
        public void onDenied() {
            heard.add("denied");
        }
    };

    @Test
    public void permissionsGrantedAtOnceOrRequestedThenJudged() {
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper helper = new PermissionHelper();

        // Every requested permission is already granted, so onGranted fires at once and nothing is
        // requested.
        helper.checkPermissions(activity, new String[]{Manifest.permission.CAMERA}, 5, callback);
        assertEquals("granted", heard.remove(0));

        // CAMERA is already granted, so only READ_PHONE_STATE is requested, and no callback fires
        // until the result comes.
        helper.checkPermissions(activity, both, 6, callback);
        assertTrue(heard.isEmpty());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 5 was answered at once, so this result is ignored and nothing is heard.
        helper.onRequestPermissionsResult(5, both, new int[]{granted});
        // For code 6 a single granted result gives onGranted, even though two names are passed.
        helper.onRequestPermissionsResult(6, both, new int[]{granted});
        // Any denied result among them gives onDenied.
        helper.onRequestPermissionsResult(6, both, new int[]{granted, PackageManager.PERMISSION_DENIED});
        // An empty result array, as Android gives when the request is interrupted, also gives
        // onDenied.
        helper.onRequestPermissionsResult(6, both, new int[0]);
        assertEquals(List.of("granted", "denied", "denied"), heard);
    }

    @Test
    public void deviceInfoJsonNamesItsKeysAndLeavesOutUnsetFields() throws Exception {
        DeviceInfoData data = new DeviceInfoData();
        // toJson has its own key names: imei is written as "device" and cpuInfo as "cpu_info".
        data.imei = "NO_IMEI";
        data.cpuInfo = "hardware: x";
        JSONObject json = new JSONObject(data.toJson());

        assertEquals("NO_IMEI", json.getString("device"));
        assertEquals("hardware: x", json.getString("cpu_info"));
        // Unset numeric fields are written as 0, while unset strings are left out altogether.
        assertEquals(0, json.getInt("width"));
        assertFalse(json.has("brand"));
        assertFalse(json.has("oaid"));
    }

    @Test
    public void macAndCpuReadersFallBackOnThisHost() {
        // this host has no wlan0 and no /system/bin/cat
        assertEquals("02:00:00:00:00:00", DeviceInfo.getMacAddress(activity));
        assertEquals("", DeviceInfo.readCpuInfo());
    }

    @Test
    public void commonDialogShowsItsTextsAndAnswersItsButtons() {
        // The listener gets true from the confirm button, and false from the cancel button and
        // from cancelling the dialog.
        CommonDialog dialog = new CommonDialog(activity, 0, "是否退出游戏",
                (d, confirm) -> heard.add(String.valueOf(confirm)))
                .setTitle("退出").setPositiveButton("退出").setNegativeButton("再玩会");
        dialog.show();
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("是否退出游戏", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("再玩会", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());

        // Confirming leaves the dialog showing; only the cancel button dismisses it.
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        // Cancelling the dialog directly also reports false, which gives the third entry.
        dialog.cancel();
        assertEquals(List.of("true", "false", "false"), heard);
    }
}
