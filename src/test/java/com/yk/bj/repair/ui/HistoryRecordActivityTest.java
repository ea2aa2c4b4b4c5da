/*
 * Tests the diagnosis history screens against RepairServerTest's server, starting each test from
 * two diagnoses created in order, older then newer, under service station 一号服务站.
 * HistoryRecordActivity lists them newest first, copies a row's code and opens
 * RepairDetailActivity for a row. SearchActivity filters them by keyword, status and time range
 * through a popup, keeps searched words as history across instances, and pages results by pulling
 * the list. The search helper swaps in a RepairViewModel subclass that records the start and end
 * time of each request and still sends it, so tests can check the time bounds the popup produced.
 */
package com.yk.bj.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.view.CommonEmptyView;
import com.yk.bj.repair.vm.RepairViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest extends RepairServerTest {
    private RepairOkBean older;
    private RepairOkBean newer;

    @Before
    public void twoDiagnoses() throws Exception {
        YkUtils.mServiceStationName = "一号服务站";
        older = createDiagnosis();
        newer = createDiagnosis();
    }

    private static String code(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_order_num_content)).getText().toString();
    }

    @Test
    public void listsTheHistoryCopiesACodeAndOpensARow() throws Exception {
        HistoryRecordActivity activity = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
        // Two rows, newest first, so row 0 holds the second diagnosis created.
        waitFor(() -> activity.recyclerView.getChildCount() == 2);
        assertEquals(newer.getDiagnosisCode(), code(activity.recyclerView, 0));
        // Copying row 1 puts the older diagnosis's code on the clipboard and toasts 复制成功. Tapping
        // that row opens the detail screen with the same diagnosis's id as repairId, where -1
        // would mean the extra was missing.
        activity.recyclerView.getChildAt(1).findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(older.getDiagnosisCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
        activity.recyclerView.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(older.getId(), detail.getIntExtra("repairId", -1));
    }

    /** the search screen, its requests' time bounds kept in sent (start, end) */
    private static SearchActivity search(String[] sent) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RepairViewModel shown = activity.repairViewModel;
        // The subclass shares the original's historyRecords, so results of the intercepted
        // requests still reach the list on screen; only searchHistory is overridden.
        activity.repairViewModel = new RepairViewModel() {
            {
                historyRecords = shown.historyRecords;
            }

            @Override
            public void searchHistory(String startTime, String endTime, String diagnosisStatus, String diagnosisCode,
                                      String faultPhenomenon, String faultCode, String serviceStation, String keywords, String page) {
                // Bounds are stored before the real search runs, so sent always holds the latest
                // request's start and end.
                sent[0] = startTime;
                sent[1] = endTime;
                super.searchHistory(startTime, endTime, diagnosisStatus, diagnosisCode, faultPhenomenon, faultCode, serviceStation, keywords, page);
            }
        };
        return activity;
    }

    /** the popup's filter chosen, then confirmed */
    private static void filter(SearchActivity activity, View... choices) {
        // Opens the popup through mScreenLayout, taps each given choice and confirms; called with
        // no choices it only confirms what was chosen before.
        activity.mScreenLayout.performClick();
        assertTrue(activity.popupWindow.isShowing());
        for (View choice : choices) choice.performClick();
        activity.popupWindow.getContentView().findViewById(R.id.pop_tv_confirm).performClick();
    }

    /**
     * rows 0 means the list's one child holds the CommonEmptyView placeholder; any other value
     * needs exactly that many children and no placeholder in the first.
     */
    private static boolean shows(SearchActivity activity, int rows) {
        RecyclerView list = activity.mRecyclerView;
        return rows == 0 ? list.getChildCount() == 1 && ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof CommonEmptyView
                : list.getChildCount() == rows && !(((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof CommonEmptyView);
    }

    @Test
    public void searchesTheHistoryByKeywordAndStatusAndKeepsTheKeywords() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        // Searching by the older diagnosis's code finds only that row, and with no filter set the
        // dot image stays hidden.
        activity.mSearchEdit.setText(older.getDiagnosisCode());
        activity.findViewById(R.id.st_search).performClick();
        waitFor(() -> shows(activity, 1) && code(activity.mRecyclerView, 0).equals(older.getDiagnosisCode()));
        assertEquals(View.GONE, activity.mDotImage.getVisibility());

        activity.mSearchEdit.setText("EM6-420");
        // EM6-420 filtered by resolved finds nothing, so neither diagnosis is resolved, and the
        // dot shows once a filter is set; undiagnosed brings both back.
        filter(activity, activity.mResolved);
        waitFor(() -> shows(activity, 0));
        assertEquals(View.VISIBLE, activity.mDotImage.getVisibility());
        filter(activity, activity.mUndiagnosed);
        waitFor(() -> shows(activity, 2));
        controller.pause().stop().destroy();

        // The new instance shows one tag, the code searched with the button; EM6-420, sent only
        // through the popup, was not added to history.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(1, again.mHistoryTagLayout.getChildCount());
        assertEquals(older.getDiagnosisCode(), ((TextView) again.mHistoryTagLayout.getChildAt(0)).getText().toString());
    }

    /** lets the list's last pull finish, then pulls it down to refresh or up to load more, as the user does */
    private static void pull(SearchActivity activity, boolean down) {
        // Idles two seconds before and after so the last pull has ended and the new one completes;
        // the assert requires the pull to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(down ? activity.refreshLayout.autoRefresh() : activity.refreshLayout.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aRefreshOrANewSearchAfterLoadingMoreStartsAtTheFirstPage() throws Exception {
        RepairOkBean newest = null;
        // Ten more diagnoses make twelve in all: the first page is expected to hold 10 and loading
        // more adds the remaining 2.
        for (int i = 0; i < 10; i++) newest = createDiagnosis();
        String code = newest.getDiagnosisCode();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.mSearchEdit.setText("EM6");
        activity.findViewById(R.id.st_search).performClick();
        waitFor(() -> activity.records.size() == 10);
        pull(activity, false);
        waitFor(() -> activity.records.size() == 12);
        // A refresh after loading more must return to page one, ten rows headed by the newest
        // diagnosis; the search button after another load-more must reset the same way.
        pull(activity, true);
        waitFor(() -> activity.records.size() == 10 && activity.records.get(0).getDiagnosisCode().equals(code));
        pull(activity, false);
        waitFor(() -> activity.records.size() == 12);
        // Idles the looper so the load-more has finished before the new search starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.st_search).performClick();
        waitFor(() -> activity.records.size() == 10 && activity.records.get(0).getDiagnosisCode().equals(code));
    }

    /** picks a day on the custom range's date picker, opened by the given button */
    private static void pick(SearchActivity activity, View button, Calendar day) {
        // Calendar months count from 0, so one is added before it goes to the month picker.
        button.performClick();
        ((NumberPicker) activity.findViewById(R.id.year)).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) activity.findViewById(R.id.month)).setValue(day.get(Calendar.MONTH) + 1);
        ((NumberPicker) activity.findViewById(R.id.day)).setValue(day.get(Calendar.DAY_OF_MONTH));
        activity.findViewById(R.id.tv_finish).performClick();
    }

    @Test
    public void searchesTheHistoryByTimeRangeIncludingLastMonthAndACustomRange() throws Exception {
        String[] sent = new String[2];
        SearchActivity activity = search(sent);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        // The last-month filter is expected to start 30 days back; only the date part of the sent
        // start is compared.
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.DATE, -30);
        filter(activity, activity.mLastMonth);
        waitFor(() -> shows(activity, 2));
        assertTrue(sent[0], sent[0].startsWith(day.format(monthAgo.getTime())));

        // Choosing the custom range before any dates are set is refused with a toast.
        filter(activity, activity.mCustomTime);
        assertEquals("请选择开始和结束时间", lastToast());
        // first is the 1st of last month and second the 2nd, so both lie in the past a day apart;
        // using first for both start and end is refused.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar second = (Calendar) first.clone();
        second.set(Calendar.DAY_OF_MONTH, 2);
        pick(activity, activity.mStartBtn, first);
        pick(activity, activity.mEndBtn, first);
        filter(activity);
        assertEquals("开始与结束时间相同或大于开始时间！", lastToast());
        pick(activity, activity.mEndBtn, second);
        assertEquals(day.format(first.getTime()), activity.mStartTimeEdit.getText().toString());
        // Neither diagnosis, both made today, falls in that range, so the list is empty; the end
        // date gets 23:59:59 appended so the whole end day counts.
        filter(activity);
        waitFor(() -> shows(activity, 0));
        assertEquals(day.format(second.getTime()) + " 23:59:59", sent[1]);

        // Moving the end to today brings both diagnoses back, with today at 23:59:59 sent as the
        // end.
        pick(activity, activity.mEndBtn, Calendar.getInstance());
        filter(activity);
        waitFor(() -> shows(activity, 2));
        assertEquals(day.format(new Date()) + " 23:59:59", sent[1]);
    }
}
