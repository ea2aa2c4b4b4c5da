/*
 * Drives the repair-detail screen against diagnoses that createDiagnosis makes on the server, and
 * checks its header, its fault list and its result rows. open starts the screen with a repairId
 * extra and then waits until the view model holds a detail and resultList has entries. faultInfo
 * flattens the fault list into strings that can be compared. check runs the cause-check screen
 * while the detail is paused and stopped, then brings the detail back. Because the reloaded values
 * arrive later, the tests poll for them with waitFor instead of asserting at once.
 */
package com.yk.bj.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultCodeBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util.FaultEventHelper;

import java.util.ArrayList;
import java.util.List;

/** a tall screen, so that every result row is laid out */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class RepairDetailActivityTest extends RepairServerTest {

    /**
     * diagnosisStatus is always 0 here. setup runs create, start and resume, but the detail and
     * its results only arrive afterwards, so both the LiveData value and a non-empty resultList
     * are awaited before the controller is returned.
     */
    private static ActivityController<RepairDetailActivity> open(int repairId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class)
                .putExtra("repairId", repairId).putExtra("diagnosisStatus", 0);
        ActivityController<RepairDetailActivity> controller = Robolectric.buildActivity(RepairDetailActivity.class, intent).setup();
        RepairDetailActivity detail = controller.get();
        waitFor(() -> detail.viewModel.repairDetail.getValue() != null && !detail.resultList.isEmpty());
        return controller;
    }

    private static List<String> faultInfo(RepairDetailActivity detail) {
        List<String> names = new ArrayList<>();
        // An item of type 1 is written as "|" instead of its text, so a reloaded list compares as
        // [code, "|", cause].
        for (FaultCodeBean bean : detail.faultCodeList) names.add(bean.getItemType() == 1 ? "|" : bean.getString());
        return names;
    }

    @Test
    public void showsADiagnosisDetailAndItsResults() throws Exception {
        RepairOkBean made = createDiagnosis();
        RepairDetailActivity detail = open(made.getId()).get();
        assertEquals(made.getDiagnosisCode(), detail.codeView.getText().toString());
        assertEquals("(EM6-420)", detail.mdlView.getText().toString());
        assertEquals("未诊断", detail.diagnosisStatusView.getText().toString());
        assertEquals(List.of("P0087_燃油轨压力过低", "动力_动力不足"), faultInfo(detail));
        // Opening by the diagnosis id gives six result rows. Opening by an order id gives three.
        waitFor(() -> detail.resultRecycler.getChildCount() == 6);
        assertEquals("燃油滤清器堵塞", ((TextView) detail.resultRecycler.getChildAt(0).findViewById(R.id.tv_smart_name)).getText().toString());
        // The top row's progress is shown as the plain text "46.5".
        assertEquals("46.5", ((TextView) detail.resultRecycler.getChildAt(0).findViewById(R.id.tv_progress)).getText().toString());
    }

    /** opens the cause check of the detail's result row, as a tap on its button does, and presses one of its buttons */
    private static void check(ActivityController<RepairDetailActivity> controller, int row, int button) throws InterruptedException {
        RepairDetailActivity detail = controller.get();
        detail.resultRecycler.getChildAt(row).findViewById(R.id.tv_start_look).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The detail is paused and stopped before the check screen is built, as when one activity
        // covers another. The restart and resume at the end bring it to the front again, and the
        // tests then wait for its reloaded values.
        controller.pause().stop();
        ReasonCheckActivity check = Robolectric.buildActivity(ReasonCheckActivity.class, intent).setup().get();
        // The web view first holds the row's troubleshooting scheme. Tapping the guidance view
        // replaces it with the row's maintenance guidance.
        assertEquals(detail.resultList.get(row).getTroubleshootingScheme(), shadowOf(check.webView).getLastLoadDataWithBaseURL().data);
        check.guidanceView.performClick();
        assertEquals(detail.resultList.get(row).getMaintenanceGuidance(), shadowOf(check.webView).getLastLoadDataWithBaseURL().data);
        check.findViewById(button).performClick();
        // Finishing need not happen within the click itself, so it is polled.
        waitFor(check::isFinishing);
        controller.restart().resume();
    }

    @Test
    public void checkingACauseMarksItNotSolvedOrSolvedAndTheDetailReloads() throws Exception {
        // Opens by the id of the diagnosis's first order, not the diagnosis id, which yields three
        // result rows.
        int orderId = createDiagnosis().getList().get(0).getId();
        ActivityController<RepairDetailActivity> controller = open(orderId);
        RepairDetailActivity detail = controller.get();
        waitFor(() -> detail.resultRecycler.getChildCount() == 3);
        assertEquals("高压油泵磨损", detail.resultList.get(1).getLinkName());

        // Not solved on row 1 adds "|" and the cause 高压油泵磨损 to the fault list, marked ok. It also
        // sets that row's handle status to 1, while the overall status stays 未诊断.
        check(controller, 1, R.id.tv_solve_no);
        waitFor(() -> faultInfo(detail).equals(List.of("P0087_燃油轨压力过低", "|", "高压油泵磨损")));
        assertTrue(detail.faultCodeList.get(2).isOk());
        waitFor(() -> detail.resultList.get(1).getHandleStatus() == 1);
        assertEquals("未诊断", detail.diagnosisStatusView.getText().toString());

        // Solved on row 0 turns the status to 已解决 and puts the adapter in mode 1. The list keeps
        // three rows, with 燃油滤清器堵塞 first.
        check(controller, 0, R.id.tv_solve_ok);
        waitFor(() -> "已解决".equals(detail.diagnosisStatusView.getText().toString()));
        waitFor(() -> detail.resultAdapter.mode == 1 && detail.resultList.size() == 3);
        assertEquals("燃油滤清器堵塞", detail.resultList.get(0).getReasonName());
        waitFor(() -> detail.resultRecycler.getChildCount() == 3);
        assertEquals("燃油滤清器堵塞", ((TextView) detail.resultRecycler.getChildAt(0).findViewById(R.id.tv_smart_name)).getText().toString());
    }

    @Test
    public void aSolvedReloadWithoutASolveRecordEmptiesTheResultsAndEndsTheLoading() throws Exception {
        RepairDetailActivity detail = open(createDiagnosis().getId()).get();
        waitFor(() -> detail.resultRecycler.getChildCount() == 6);
        // Posting 1 on CHECK_STATUS asks for a solved reload. This fresh diagnosis has no solve
        // record, so even a SUCCESS result leaves zero rows, and the loading dialog must be gone
        // as well.
        LiveEventBus.get(FaultEventHelper.getInstance().CHECK_STATUS).post(1);
        waitFor(() -> detail.viewModel.diagnosisResult.getValue() != null && detail.viewModel.diagnosisResult.getValue().status == Status.SUCCESS);
        waitFor(() -> detail.resultRecycler.getChildCount() == 0);
        assertFalse(loading(detail));
    }
}
