/*
 * Exercises the screens that send write commands and checks each result by reading the ECU back
 * with baseInfo or live. Each list screen is opened with its codes, and a row is opened through
 * row. That method copies the row's bean through a Parcel and lets the test change the copy before
 * the detail screen starts. The field shown keeps the one detail screen opened last, so each call
 * to row destroys the previous one. One test stores userType 1 in SPTools before opening a screen.
 * Another sets the static WebSocketService.userConnected flag and restores it in a finally block.
 */
package com.cy.obdproject.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.IOTestBean;
import com.cy.obdproject.bean.ParamWriteBean;
import com.cy.obdproject.socket.WebSocketService;
import com.cy.obdproject.tools.SPTools;
import com.king.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.function.Consumer;

/** commands that change the ECU: actuator control, parameters, compensation values, VIN */
@RunWith(RobolectricTestRunner.class)
public class EcuWriteTest extends DiagnosisTesting {
    private static final int EGR = 5; // EGR阀开度 in the live data list

    /**
     * Controller of the detail screen that row opened last; null until the first call in a test.
     */
    private ActivityController<? extends Activity> shown;

    /**
     * the screen that the list's row opens, its bean (a copy, as a device hands it on) changed as another ECU's list
     * may give it; the one opened before is closed, as the engine's replies go to the first one open
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity, B extends Serializable> T row(Activity list, int position, Class<T> type, Consumer<B> change) {
        // Only one detail screen is kept open at a time, because the engine's replies go to the
        // first one open.
        if (shown != null) shown.destroy();
        ((AbsListView) list.findViewById(R.id.listView)).performItemClick(null, position, position);
        // The row click leaves the detail screen's intent, with the bean in its "bean" extra, for
        // this method to build rather than starting it.
        Intent next = shadowOf(list).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(next.getSerializableExtra("bean"));
        // Rewinds the parcel to its start; without this, readSerializable would read past the bean
        // just written.
        parcel.setDataPosition(0);
        // The read gives a new bean object, so change alters only the copy the detail screen gets
        // and not the list's own bean.
        B bean = (B) parcel.readSerializable();
        parcel.recycle();
        change.accept(bean);
        // The changed copy replaces the "bean" extra before the screen is built and set up.
        shown = Robolectric.buildActivity(type, next.putExtra("bean", bean)).setup();
        return (T) shown.get();
    }

    private static IOTestActivity actuators() {
        IOTestActivity list = open(IOTestActivity.class,
                extras("code", "SIM_IO_INIT_CODE,SIM_IO_CONTROL_CODE,SIM_IO_RELEASE_CODE", "title", "动作测试"));
        // Three rows means the init reply has been drawn.
        await(() -> count(list) == 3);
        return list;
    }

    private IOTest2Activity actuator(IOTestActivity list, int position, Consumer<IOTestBean> change) {
        return row(list, position, IOTest2Activity.class, change);
    }

    @Test
    public void controlAndReleaseAnActuator() {
        // Row 0 with its bean unchanged; its title shows it is the EGR valve control.
        IOTest2Activity control = actuator(actuators(), 0, bean -> { });
        assertEquals("EGR阀开度控制", ((TextView) control.findViewById(R.id.tv_title)).getText().toString());

        type(control, R.id.et_value, "150");
        click(control, R.id.btn_start);
        // 150 is over the row's maximum of 100, so the screen refuses it with this toast.
        awaitToast("最大值不超过100");
        type(control, R.id.et_value, "50");
        click(control, R.id.btn_start);
        // While the control is held, stop is enabled and start is disabled; live data then shows
        // the commanded 50 %.
        await(() -> control.findViewById(R.id.btn_stop).isEnabled());
        assertFalse(control.findViewById(R.id.btn_start).isEnabled());
        assertArrayEquals(new String[]{"50  %"}, live(EGR));

        click(control, R.id.btn_stop);
        await(() -> control.findViewById(R.id.btn_start).isEnabled());
        assertFalse(control.findViewById(R.id.btn_stop).isEnabled());
        // After release the live value is back at "12  %", the reading without control.
        assertArrayEquals(new String[]{"12  %"}, live(EGR));
    }

    @Test
    public void actuatorValuesOfOtherKinds() {
        // a hex value is checked against its hex limits
        IOTestActivity list = actuators();
        // Type "3" with max "7F" makes the screen compare the input A0 against 7F as hex.
        IOTest2Activity hex = actuator(list, 0, bean -> { bean.setType("3"); bean.setMax("7F"); });
        type(hex, R.id.et_value, "A0");
        click(hex, R.id.btn_start);
        awaitToast("最大值不超过7F");
        // an exact length asked for but no length given: the value goes out
        IOTest2Activity free = actuator(list, 0, bean -> { bean.setType("2"); bean.setRestrict("1"); bean.setLength(""); });
        type(free, R.id.et_value, "50");
        click(free, R.id.btn_start);
        await(() -> free.findViewById(R.id.btn_stop).isEnabled());
        // a one-shot control without a stop button: the field takes another value after it
        IOTest2Activity once = actuator(list, 0, bean -> bean.setHidebutton("1"));
        type(once, R.id.et_value, "60");
        click(once, R.id.btn_start);
        await(() -> once.findViewById(R.id.btn_start).isEnabled());
        assertTrue(once.findViewById(R.id.et_value).isEnabled());
    }

    @Test
    public void theExpertsPickIsTheOptionWithThatCode() {
        IOTest2Activity fan = actuator(actuators(), 1, bean -> bean.setEenum("1=关闭;2=打开"));
        // The flag is static, so the finally block resets it even when doMethod throws, and later
        // tests see it false.
        WebSocketService.userConnected = true;
        try {
            fan.doMethod("status22"); // as the session hands on the expert's pick
        } finally {
            WebSocketService.userConnected = false;
        }
        RadioGroup options = fan.findViewById(R.id.radiogroup);
        // The checked radio button carries the option code "2" from the eenum "1=关闭;2=打开" as its
        // tag.
        assertEquals("2", options.findViewById(options.getCheckedRadioButtonId()).getTag());
    }

    /** ParamWrite2Activity for the first parameter (最高车速限制, 20 to 120 km/h), opened from the list */
    private ParamWrite2Activity speedLimit() {
        // A no-op change leaves the bean as the list gave it.
        return speedLimit(params(), bean -> { });
    }

    private ParamWrite2Activity speedLimit(ParamWriteActivity list, Consumer<ParamWriteBean> change) {
        return row(list, 0, ParamWrite2Activity.class, change);
    }

    private static ParamWriteActivity params() {
        ParamWriteActivity list = open(ParamWriteActivity.class,
                extras("code", "SIM_PARAM_INIT_CODE,SIM_PARAM_WRITE_CODE", "title", "参数设定"));
        // Four rows means the init reply has been drawn; row 0 must be the speed limit, since
        // speedLimit opens position 0.
        await(() -> count(list) == 4);
        assertEquals("最高车速限制", rowText(list, 0, R.id.tv_name));
        return list;
    }

    @Test
    public void writeParameterWithItsRangeCheck() {
        ParamWrite2Activity write = speedLimit();
        type(write, R.id.et_value, "150");
        click(write, R.id.btn_start);
        // 150 is above the limit of 120, so it is refused, and baseInfo still reads the stored 89
        // km/h.
        awaitToast("最大值不超过120");
        assertTrue(baseInfo().contains("最高车速限制=89  km/h\n"));

        type(write, R.id.et_value, "100");
        click(write, R.id.btn_start);
        awaitToast("执行成功");
        assertTrue(baseInfo().contains("最高车速限制=100  km/h\n"));
    }

    @Test
    public void writeParameterValuesOfOtherKinds() {
        // the stop button has nothing to stop: the typed value is written
        ParamWriteActivity list = params();
        ParamWrite2Activity write = speedLimit(list, bean -> { });
        type(write, R.id.et_value, "100");
        // The stop click comes before start and does not block the write that follows.
        click(write, R.id.btn_stop);
        click(write, R.id.btn_start);
        awaitToast("执行成功");
        assertTrue(baseInfo().contains("最高车速限制=100  km/h\n"));
        // a hex value is checked against its hex limits
        ParamWrite2Activity hex = speedLimit(list, bean -> { bean.setType("3"); bean.setMax("7F"); });
        type(hex, R.id.et_value, "A0");
        click(hex, R.id.btn_start);
        awaitToast("最大值不超过7F");
        // an exact length asked for but no length given: the value goes out
        ParamWrite2Activity free = speedLimit(list, bean -> { bean.setType("2"); bean.setRestrict("1"); bean.setLength(""); });
        type(free, R.id.et_value, "110");
        click(free, R.id.btn_start);
        // Waits on the latest toast, not on any toast shown, because "执行成功" was already shown
        // earlier in this test and awaitToast would pass at once.
        await(() -> "执行成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(baseInfo().contains("最高车速限制=110  km/h\n"));
    }

    @Test
    public void onlyUserTypeZeroSendsTheWrite() {
        // userType 1 is stored before the screen opens; no toast is awaited, and the stored limit
        // stays at 89.
        SPTools.INSTANCE.put(RuntimeEnvironment.getApplication(), "userType", 1);
        ParamWrite2Activity write = speedLimit();
        type(write, R.id.et_value, "100");
        click(write, R.id.btn_start);
        assertTrue(baseInfo().contains("最高车速限制=89  km/h\n"));
    }

    @Test
    public void writeCompensationValues() {
        CompensationWriteActivity write = open(CompensationWriteActivity.class,
                extras("code", "SIM_PARAM_INIT_CODE,SIM_COMPENSATION_WRITE_CODE", "title", "油量补偿"));
        // Fields 1 to 6 get these values in order; baseInfo shows each one with two decimals, so
        // "0.5" becomes "1缸:0.50".
        String[] values = {"0.5", "-1", "1.5", "2", "-2.5", "3"};
        int[] fields = {R.id.et_value1, R.id.et_value2, R.id.et_value3, R.id.et_value4, R.id.et_value5, R.id.et_value6};
        for (int i = 0; i < 6; i++) type(write, fields[i], values[i]);
        click(write, R.id.btn_start);
        awaitToast("执行成功");
        // each cylinder's value went to that cylinder, whatever the order on the wire
        assertTrue(baseInfo().contains("喷油补偿值=1缸:0.50 2缸:-1.00 3缸:1.50 4缸:2.00 5缸:-2.50 6缸:3.00  \n"));
    }

    @Test
    public void fourCylinderValuesFailOnTheSixCylinderEcu() {
        CompensationWriteActivity write = open(CompensationWriteActivity.class,
                extras("code", "SIM_PARAM_INIT_CODE,SIM_COMPENSATION_WRITE_CODE", "title", "四缸"));
        int[] fields = {R.id.et_value1, R.id.et_value2, R.id.et_value3, R.id.et_value4};
        for (int field : fields) type(write, field, "1");
        click(write, R.id.btn_start);
        // With only four fields filled, the toast names six cylinders against four values
        // received, and the failure toast follows.
        awaitToast("本ECU为6缸机，收到4个补偿值");
        awaitToast("执行失败");
    }

    @Test
    public void writeVinTypedAndScanned() {
        VINWriteActivity vin = open(VINWriteActivity.class, extras("code", "SIM_WRITE_VIN_CODE,", "title", "VIN写入"));
        type(vin, R.id.et1, "LFWSM0000J1000002");
        click(vin, R.id.btn_submit);
        awaitToast("写入VIN成功");
        assertTrue(baseInfo().contains("车辆识别码(VIN)=LFWSM0000J1000002  \n"));

        click(vin, R.id.btn_scan);
        // The scan button starts the capture screen for a result; its intent is used here to build
        // that screen.
        ShadowActivity.IntentForResult scan = shadowOf(vin).getNextStartedActivityForResult();
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        type(camera, R.id.capture_text, "LGBH52E05KY000003");
        click(camera, R.id.capture_ok);
        Intent result = shadowOf(camera).getResultIntent();
        // The capture screen's result is handed back to the VIN screen, which puts the scanned
        // text in et1.
        shadowOf(vin).receiveResult(scan.intent, shadowOf(camera).getResultCode(), result);
        assertEquals("LGBH52E05KY000003", ((TextView) vin.findViewById(R.id.et1)).getText().toString());
        click(vin, R.id.btn_submit);
        // Submitting writes the scanned VIN, which baseInfo then reads back.
        assertTrue(baseInfo().contains("车辆识别码(VIN)=LGBH52E05KY000003  \n"));
    }
}
