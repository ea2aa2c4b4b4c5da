/*
 * Runs EngineActivity's two ways of choosing an engine, by model text and by EIN lookup, against
 * the server that RepairServerTest provides. waitFor covers asynchronous list loads, and results
 * are read from the activity's finishing result. Picking by model finishes with result code 300
 * and the chosen model; an EIN lookup finishes with 400 and, when faults were chosen, a created
 * diagnosis. One test feeds the picker's result into RepairMainActivity to show which engine data
 * reaches FaultSelectActivity, and the last checks that showing and then dismissing the loading
 * dialog leaves none.
 */
package com.yk.bj.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.ui.fragment.EngineEinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest extends RepairServerTest {

    @Test
    public void picksAnEngineByModel() throws Exception {
        // Typing em4 is expected to list two models with EM4-220 first, so the model match ignores
        // letter case.
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_engine_num)).setText("em4");
        RecyclerView list = activity.findViewById(R.id.rv_engine_num);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("EM4-220", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Tapping the row's select view returns the model and an information bean whose bayes id
        // is 102.
        list.getChildAt(0).findViewById(R.id.tv_select).performClick();
        waitFor(activity::isFinishing);
        assertEquals(300, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("EM4-220", result.getStringExtra("engineModel"));
        assertEquals("102", ((NetworkInformationBean) result.getSerializableExtra("networkInformationBean")).getBayesId());
    }

    /** the EIN tab after EIN60000001 was looked up and its fault codes listed */
    private static EngineEinFragment lookUp(EngineActivity activity) throws InterruptedException {
        // The EIN tab is the second fragment; looking up EIN60000001 is expected to list three
        // fault rows and show the model EM6-420 in brackets.
        EngineEinFragment fragment = (EngineEinFragment) activity.fragments.get(1);
        fragment.engineEinInput.setText("EIN60000001");
        fragment.queryView.performClick();
        waitFor(() -> fragment.faultRecyclerView.getChildCount() == 3);
        assertEquals("(EM6-420)", fragment.engineModelView.getText().toString());
        return fragment;
    }

    @Test
    public void looksUpAnEinAndCreatesADiagnosisFromChosenFaults() throws Exception {
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
        EngineEinFragment fragment = lookUp(activity);
        RecyclerView list = fragment.faultRecyclerView;
        assertEquals("P0087-燃油轨压力过低", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Choosing rows 0 and 2 changes the confirm label to 创建诊断单. Confirming then sends result
        // 400 with resultFaultNodeList true and the EIN, and the submitted diagnosis holds exactly
        // the two chosen faults.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("创建诊断单", fragment.tvOkSelect.getText().toString());
        fragment.tvOkSelect.performClick();
        waitFor(activity::isFinishing);
        assertEquals(400, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("resultFaultNodeList", false));
        assertEquals("EIN60000001", result.getStringExtra("engineEin"));
        assertEquals(2, fragment.viewModel.submitResult.getValue().data.getList().size());
    }

    @Test
    public void anEinWithoutChosenFaultsLetsTheMainScreenAddFaultsOfThatEngine() throws Exception {
        EngineActivity picker = Robolectric.buildActivity(EngineActivity.class).setup().get();
        // Confirming with no faults chosen is expected to finish at once, with no wait for a
        // server answer.
        lookUp(picker).tvOkSelect.performClick();
        assertTrue(picker.isFinishing());
        RepairMainActivity main = Robolectric.buildActivity(RepairMainActivity.class).setup().get();
        main.findViewById(R.id.ll_engine).performClick();
        // The picker's result is delivered to the main screen as the answer to the activity that
        // ll_engine started. tv_add must then open FaultSelectActivity with bayes id 101 and the
        // EIN.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        main.findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(FaultSelectActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("101", ((NetworkInformationBean) add.getSerializableExtra("networkInformationBean")).getBayesId());
        assertEquals("EIN60000001", add.getStringExtra("engineEin"));
    }

    @Test
    public void anEinNotFoundDropsTheEngineAndFaultsChosenBefore() throws Exception {
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
        EngineEinFragment fragment = lookUp(activity);
        fragment.faultRecyclerView.getChildAt(0).performClick();
        // A second lookup with an unknown EIN shows the no-engine view and resets the label to 确定.
        // Confirming then refuses with 请选择发动机信息 and keeps the activity open, so the fault chosen
        // for the first engine was dropped.
        fragment.engineEinInput.setText("EIN99999999");
        fragment.queryView.performClick();
        waitFor(() -> fragment.noEngineInfoView.getVisibility() == View.VISIBLE);
        assertEquals("确定", fragment.tvOkSelect.getText().toString());
        fragment.tvOkSelect.performClick();
        assertEquals("请选择发动机信息", lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLoadingDialogEndedBeforeItShowsStaysAway() {
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
        // Showing and at once dismissing must leave no dialog, both for the activity's own calls
        // and for the fragment's.
        activity.showLoadingDialog();
        activity.dismissLoadingDialog();
        assertFalse(loading(activity));
        EngineEinFragment fragment = (EngineEinFragment) activity.fragments.get(1);
        fragment.showLoadingDialog();
        fragment.dismissLoadingDialog();
        assertFalse(loading(activity));
    }
}
