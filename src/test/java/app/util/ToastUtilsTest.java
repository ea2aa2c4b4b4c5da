/*
 * Checks that the test application is the app's BaseApplication and that ToastUtils.show puts its
 * text in the toast's message view.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.yk.bj.repair.base.BaseApplication;
import com.yk.bj.repair.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    @Test
    public void appStartsAndToastShowsText() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        new ToastUtils().show("保存成功");
        // Runs what the call queued on the main looper before the latest toast is read.
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("保存成功", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }
}
