/*
 * Tests FaultSelectActivity and FaultSearchActivity against RepairServerTest's server, both opened
 * with the extras that forEngine builds for engine EM6-420. FaultSelectActivity shows one list
 * whose rows switch between fault codes and fault phenomena as its two tab views are tapped.
 * Choices on either tab add up to one selection, which must hold between one and five faults;
 * confirming creates a diagnosis and finishes with result code 200. FaultSearchActivity searches
 * faults by keyword and keeps the searched words as history, which a later instance shows and can
 * search again.
 */
package com.yk.bj.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.bean.RepairDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaultSelectActivityTest extends RepairServerTest {

    /** the extras the main screen gives after engine EM6-420 was picked by model */
    private static Intent forEngine(Class<?> screen) {
        // engineEin is left empty because the engine was picked by model, not by EIN.
        NetworkInformationBean info = new NetworkInformationBean();
        info.setBayesId("101");
        info.setFaultSystemGroup("G6");
        info.setModelName("EM6");
        info.setEngineMdl("EM6-420");
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("engineEin", "").putExtra("engineModel", "EM6-420").putExtra("networkInformationBean", info);
    }

    /**
     * Reads the text of the list's i-th visible row, so that row must already be laid out.
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void choosesFaultsByCodeAndByPhenomenonAndCreatesADiagnosis() throws Exception {
        FaultSelectActivity activity = Robolectric.buildActivity(FaultSelectActivity.class, forEngine(FaultSelectActivity.class)).setup().get();
        // Waits for the three fault codes, of which row 1 is P0299.
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        assertEquals("P0299-增压压力过低", row(activity.recyclerView, 1));
        activity.recyclerView.getChildAt(1).performClick();
        // Switching to phenomena keeps the chosen code. The wait also checks that row 0 reads 冒黑烟,
        // since a count of three alone would still match the code rows.
        activity.tvFaultPhenomenon.performClick();
        waitFor(() -> activity.recyclerView.getChildCount() == 3 && row(activity.recyclerView, 0).equals("冒黑烟"));
        activity.recyclerView.getChildAt(2).performClick();
        activity.tvOkSelect.performClick();
        waitFor(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        // One entry is made per chosen fault, in the order chosen: the code's entry reads
        // P0299_增压压力过低 and the phenomenon's entry reads 启动_启动困难.
        List<RepairDetailBean> made = activity.viewModel.submitResult.getValue().data.getList();
        assertEquals("P0299_增压压力过低", made.get(0).getFaultCodeNameList());
        assertEquals("启动_启动困难", made.get(1).getFaultPhenomenonNameList());
    }

    @Test
    public void aChosenPhenomenonWithoutACodeStaysTheOnlyOneChosenAcrossTabsAndCanBeUnchosen() throws Exception {
        // Switches the extras to engine EM4-220, with bayes id 102 and group G4, whose phenomenon
        // list has 冒白烟 in row 1.
        Intent intent = forEngine(FaultSelectActivity.class).putExtra("engineModel", "EM4-220");
        NetworkInformationBean em4 = (NetworkInformationBean) intent.getSerializableExtra("networkInformationBean");
        em4.setBayesId("102");
        em4.setFaultSystemGroup("G4");
        FaultSelectActivity activity = Robolectric.buildActivity(FaultSelectActivity.class, intent.putExtra("networkInformationBean", em4)).setup().get();
        activity.tvFaultPhenomenon.performClick();
        waitFor(() -> activity.recyclerView.getChildCount() == 3 && row(activity.recyclerView, 1).equals("冒白烟"));
        // Chooses 冒白烟, then visits the code tab and comes back; the check flags must show only row
        // 1 still chosen. Tapping it again unchooses it, so confirming finds no fault and refuses.
        activity.recyclerView.getChildAt(1).performClick();
        activity.tvFaultCode.performClick();
        waitFor(() -> row(activity.recyclerView, 0).startsWith("P0087"));
        activity.tvFaultPhenomenon.performClick();
        waitFor(() -> row(activity.recyclerView, 0).equals("启动困难"));
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < 3; i++) checked.add(activity.faultList.get(i).isCheck());
        assertEquals(List.of(false, true, false), checked);
        activity.recyclerView.getChildAt(1).performClick();
        activity.tvOkSelect.performClick();
        assertEquals("请选择故障！", lastToast());
    }

    @Test
    public void refusesNoFaultAndMoreThanFive() throws Exception {
        FaultSelectActivity activity = Robolectric.buildActivity(FaultSelectActivity.class, forEngine(FaultSelectActivity.class)).setup().get();
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        // Confirming with nothing chosen is refused with a toast.
        activity.tvOkSelect.performClick();
        assertEquals("请选择故障！", lastToast());
        // Three codes plus three phenomena make six choices, one over the limit of five, so
        // confirming is refused and the activity stays open.
        for (int i = 0; i < 3; i++) activity.recyclerView.getChildAt(i).performClick();
        activity.tvFaultPhenomenon.performClick();
        waitFor(() -> row(activity.recyclerView, 0).equals("冒黑烟"));
        for (int i = 0; i < 3; i++) activity.recyclerView.getChildAt(i).performClick();
        activity.tvOkSelect.performClick();
        assertEquals("一次诊断最多只能选择5个故障！", lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchesFaultsByKeywordAndKeepsTheSearchHistory() throws Exception {
        ActivityController<FaultSearchActivity> controller = Robolectric.buildActivity(FaultSearchActivity.class, forEngine(FaultSearchActivity.class)).setup();
        FaultSearchActivity activity = controller.get();
        // The result list stays hidden until a search runs, and typing any text shows the clear
        // button.
        assertEquals(View.GONE, activity.faultListLayout.getVisibility());
        activity.searchEdit.setText("燃油");
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
        activity.findViewById(R.id.st_search).performClick();
        // 燃油 matches one fault; the second search, for 冷却, replaces the list with its own match.
        waitFor(() -> activity.faultRecyclerView.getChildCount() == 1);
        assertEquals("P0087-燃油轨压力过低", row(activity.faultRecyclerView, 0));
        activity.searchEdit.setText("冷却");
        activity.findViewById(R.id.st_search).performClick();
        waitFor(() -> row(activity.faultRecyclerView, 0).equals("P0217-冷却液温度过高"));
        // Destroying the first instance means the next one, built fresh, must show history saved
        // by the first.
        controller.pause().stop().destroy();

        FaultSearchActivity again = Robolectric.buildActivity(FaultSearchActivity.class, forEngine(FaultSearchActivity.class)).setup().get();
        // History lists the newest word first, 冷却 then 燃油. Tapping 燃油 fills the box and searches
        // again, and afterwards 燃油 heads searchHistory, so a reused word moves to the front.
        assertEquals(2, again.historyTagLayout.getChildCount());
        assertEquals("冷却", ((TextView) again.historyTagLayout.getChildAt(0)).getText().toString());
        again.historyTagLayout.getChildAt(1).performClick();
        assertEquals("燃油", again.searchEdit.getText().toString());
        waitFor(() -> again.faultRecyclerView.getChildCount() == 1 && row(again.faultRecyclerView, 0).equals("P0087-燃油轨压力过低"));
        assertEquals("燃油", again.searchHistory.get(0));
    }
}
