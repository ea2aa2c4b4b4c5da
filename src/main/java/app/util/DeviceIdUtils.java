/*
 * Builds a device identifier from a caller prefix, a digit and a UUID with its dashes removed. The
 * UUID is name-based from the Android ID when one is readable, and random otherwise. Every call
 * overwrites the result cached in deviceId.
 */
package app.util;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import com.yk.bj.repair.utils.YkAppUtils;

import java.util.UUID;

public class DeviceIdUtils {
    public static volatile String deviceId;

    @SuppressLint("HardwareIds")
    public static String getUniqueId(String prefix) {
        try {
            String androidId = readAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                // Digit 2 marks an ID derived from the Android ID and 9 marks a random one, so the
                // random kind differs on each call.
                deviceId = buildId(prefix + "2", androidId);
                return deviceId;
            }
        } catch (Exception ignored) {
        }
        deviceId = buildId(prefix + "9", "");
        return deviceId;
    }

    public static String readAndroidId() {
        @SuppressLint("HardwareIds")
        String str = Settings.Secure.getString(YkAppUtils.getApp().getContentResolver(), "android_id");
        // A null setting and the one value matched here both become empty, which sends getUniqueId
        // down the random path.
        return "9774d56d682e549c".equals(str) ? "" : (str == null ? "" : str);
    }


    public static String buildId(String prefix, String checkSum) {
        if (checkSum.equals("")) {
            return prefix + UUID.randomUUID().toString().replace("-", "");
        }
        // nameUUIDFromBytes gives the same UUID for the same bytes, so an unchanged Android ID
        // yields the same result.
        return prefix + UUID.nameUUIDFromBytes(checkSum.getBytes()).toString().replace("-", "");
    }
}
