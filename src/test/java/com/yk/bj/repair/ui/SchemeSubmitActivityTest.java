/*
 * Walks the scheme report form through its checks. An empty submit is refused with the
 * engine-number toast. A ten-digit phone number gets the phone toast, keeps the screen open and
 * leaves the button background btn_blue_un. An eleven-digit number turns the background to
 * btn_blue and lets the report succeed, which finishes the activity.
 */
package com.yk.bj.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.yk.bj.repair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeSubmitActivityTest extends RepairServerTest {

    @Test
    public void reportsASchemeOnceTheFormPassesItsChecks() throws Exception {
        SchemeSubmitActivity activity = Robolectric.buildActivity(SchemeSubmitActivity.class).setup().get();
        activity.submitButton.performClick();
        assertEquals("请输入发动机号", lastToast());

        activity.engineModelInput.setText("EM6-420");
        activity.faultCodeInput.setText("P0087");
        activity.einInput.setText("EIN60000001");
        activity.phoneInput.setText("1380000000");
        activity.phenomenonInput.setText("  冒黑烟 ");
        activity.causeInput.setText("喷油器堵塞");
        activity.schemeInput.setText("检查喷油器");
        activity.guidanceInput.setText("清洗喷油器");
        // Of the entered texts, only the phenomenon "  冒黑烟 " with its spaces trimmed has length 3
        // (6 untrimmed). The cause, scheme and guidance texts each have length 5.
        assertEquals("3", activity.countText1.getText().toString());
        assertEquals("5", activity.countText4.getText().toString());
        assertEquals(R.drawable.btn_blue_un, shadowOf(activity.submitButton.getBackground()).getCreatedFromResId());
        activity.submitButton.performClick();
        assertEquals("请输入正确的手机号", lastToast());
        assertFalse(activity.isFinishing());

        activity.phoneInput.setText("13800000000");
        assertEquals(R.drawable.btn_blue, shadowOf(activity.submitButton.getBackground()).getCreatedFromResId());
        activity.submitButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals("上报成功，感谢您提供的维修方案！", lastToast());
    }
}
