/*
 * Checks two CommonUtils helpers under Robolectric: the request signature written into a parameter
 * map, and the styling of the toast that showToast shows.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void signsTheValuesInKeyOrderWithThePasswordAndThenDropsIt() throws Exception {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("id", 7L);
        String sign = CommonUtils.createSign(map);
        assertFalse(map.containsKey("password"));
        assertEquals("YOUR_ACCESS_KEY", map.get("accessKey"));
        // The expected input follows TreeMap key order (accessKey, id, password, timestamp), so
        // the password sits between the id's value and the timestamp.
        String base = "YOUR_ACCESS_KEY" + "7" + "YOUR_PASSWORD" + map.get("timestamp");
        // %032x pads the hex digest to 32 digits, restoring leading zeros that BigInteger drops.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(base.getBytes())));
        // The sign is hex characters 8 to 23, the middle 16 of the 32.
        assertEquals(md5.substring(8, 24), sign);
        assertEquals(sign, map.get("sign"));
    }

    @Test
    public void showToastUsesTheDarkToast() {
        CommonUtils.showToast("网络异常");
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(android.R.id.message);
        assertEquals("网络异常", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertTrue(toast.getView().getBackground() instanceof GradientDrawable);
        // Alpha 0xBB makes the background black at about 73% opacity.
        assertEquals(Color.parseColor("#BB000000"), ((GradientDrawable) toast.getView().getBackground()).getColor().getDefaultColor());
    }
}
