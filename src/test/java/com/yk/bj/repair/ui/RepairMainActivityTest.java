/*
 * Tests the main repair screen: picking an engine, listing the server's orders for a diagnosis
 * code, the empty state, choosing an order, and the history action. showOrders follows the user's
 * path. A click on the engine row starts EngineActivity, and its result (code 300, engineModel
 * EM6-420) is delivered while the screen is stopped. The diagnosis code is then posted on the
 * fault_diagnosis_code bus before the restart and resume. Orders appear only after the request
 * completes, so the tests poll the view model and the RecyclerView with waitFor.
 */
package com.yk.bj.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.OrderBean;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.view.CommonEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RepairMainActivityTest extends RepairServerTest {
    /** the main screen after the engine picker returned EM6-420 and a diagnosis was created with this code */
    private static RepairMainActivity showOrders(String diagnosisCode) throws InterruptedException {
        ActivityController<RepairMainActivity> controller = Robolectric.buildActivity(RepairMainActivity.class).setup();
        RepairMainActivity activity = controller.get();
        activity.findViewById(R.id.ll_engine).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(EngineActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result and the bus post both happen between stop and restart, as they would
        // when returning from the picker.
        controller.pause().stop();
        shadowOf(activity).receiveResult(picker, 300, new Intent().putExtra("engineModel", "EM6-420"));
        // The code reaches the screen through the event bus, not through an extra.
        LiveEventBus.get("fault_diagnosis_code").post(diagnosisCode);
        controller.restart().resume();
        return activity;
    }

    @Test
    public void listsTheOrdersOfTheDiagnosisFromTheServer() throws Exception {
        String code = createDiagnosis().getDiagnosisCode();
        RepairMainActivity activity = showOrders(code);
        RecyclerView list = activity.findViewById(R.id.rv_fault);
        // There are two orders, one per fault that createDiagnosis submitted, in the same order:
        // the fault code first, then the phenomenon.
        waitFor(() -> activity.orderList.size() == 2 && list.getChildCount() == 2);
        assertEquals("EM6-420", ((TextView) activity.findViewById(R.id.tv_engine_model_content)).getText().toString());
        assertEquals("P0087_燃油轨压力过低", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("动力_动力不足", ((TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_select).getVisibility());
    }

    @Test
    public void aCodeWithoutOrdersShowsTheEmptyView() throws Exception {
        RepairMainActivity activity = showOrders("ZD-UNKNOWN");
        RecyclerView list = activity.findViewById(R.id.rv_fault);
        // Waiting for SUCCESS first ensures that the single child checked next comes from the
        // finished request. For the code ZD-UNKNOWN, that child is a row wrapping a
        // CommonEmptyView.
        waitFor(() -> activity.viewModel.orders.getValue() != null && activity.viewModel.orders.getValue().status == Status.SUCCESS);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(list.getChildAt(0) instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof CommonEmptyView);
    }

    @Test
    public void choosingAnOrderSavesItAndOpensItsDetail() throws Exception {
        String code = createDiagnosis().getDiagnosisCode();
        RepairMainActivity activity = showOrders(code);
        RecyclerView list = activity.findViewById(R.id.rv_fault);
        waitFor(() -> list.getChildCount() == 2);
        OrderBean chosen = activity.orderList.get(1);
        // Selecting row 1 saves the order before the detail opens. The next started intent is
        // therefore peeked repeatedly until it names RepairDetailActivity.
        list.getChildAt(1).findViewById(R.id.tv_select).performClick();
        AtomicReference<Intent> detail = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(RepairDetailActivity.class.getName())) detail.set(next);
            return detail.get() != null;
        });
        // The detail intent carries the chosen order's id as repairId and diagnosisStatus 0.
        // repairOkResult holds the save's response for the same diagnosis code.
        assertEquals(chosen.getId(), detail.get().getIntExtra("repairId", -1));
        assertEquals(0, detail.get().getIntExtra("diagnosisStatus", -1));
        assertNotNull(activity.viewModel.repairOkResult.getValue());
        assertEquals(code, activity.viewModel.repairOkResult.getValue().data.getDiagnosisCode());
    }

    @Test
    public void pickingByModelAfterAnEinWithFaultsShowsTheAddButtonAgain() {
        RepairMainActivity activity = Robolectric.buildActivity(RepairMainActivity.class).setup().get();
        View add = activity.findViewById(R.id.tv_add);
        activity.findViewById(R.id.ll_engine).performClick();
        // Result code 400 with an EIN and resultFaultNodeList true hides the add button. A later
        // 300 result with only a model shows the button again and hides the EIN field.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 400, new Intent()
                .putExtra("engineModel", "EM6-420").putExtra("engineEin", "EIN60000001").putExtra("resultFaultNodeList", true));
        assertEquals(View.GONE, add.getVisibility());
        activity.findViewById(R.id.ll_engine).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 300, new Intent().putExtra("engineModel", "EM4-220"));
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_engine_num_content).getVisibility());
    }

    @Test
    public void theHistoryActionOpensTheHistoryList() {
        RepairMainActivity activity = Robolectric.buildActivity(RepairMainActivity.class).setup().get();
        TextView action = activity.findViewById(R.id.yk_title_action);
        assertEquals("历史记录", action.getText().toString());
        action.performClick();
        // Idling the main looper lets any posted work from the click run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HistoryRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
