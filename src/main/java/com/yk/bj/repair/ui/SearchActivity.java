/*
 * Lets the user search repair records by keyword, narrow them by repair status and time range, and
 * keep recent keywords as tags. The search button, a history tag or the filter popup's confirm
 * button all end in requestSearch, which sends the filters, keyword and page to RepairViewModel.
 * The LiveData observer set up in initViews fills the shared records list and drives the
 * pull-to-refresh layout. The keywords live in the in-memory list, at most 20 and newest first,
 * and are written to shared preferences as JSON in onStop and read back lazily by loadHistory. The
 * filter popup stores its choices in statusTag, timeTag, tag, startDate and endDate, and the
 * helper listener objects get the activity itself.
 */
package com.yk.bj.repair.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.remote.CommonUtils;
import app.repair.listener.HistoryCopyClickListener;
import app.repair.listener.SearchKeyListener;
import app.repair.listener.SearchLoadMoreListener;
import app.repair.listener.SearchRefreshListener;
import app.repair.listener.SearchTextWatcher;
import app.repair.listener.SearchTimeSelectListener;
import app.repair.listener.TimePickerLayoutListener;
import app.util.DateUtils;
import app.util.SharedPreferencesHolder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.adapter.HistoryRecordAdapter;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.view.CommonEmptyView;
import com.yk.bj.repair.view.flowlayout.FlowLayout;
import com.yk.bj.repair.view.flowlayout.TagAdapter;
import com.yk.bj.repair.view.flowlayout.TagFlowLayout;
import com.yk.bj.repair.vm.RepairViewModel;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One onClick handles the title bar, history delete and every popup view by id; onItemClick opens
 * the detail page for a result row.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    //搜索输入框
    public EditText mSearchEdit;
    //输入框清除文字按钮
    public ImageView mClear;
    //筛选按钮
    public ConstraintLayout mScreenLayout;
    //筛选点对应布局
    public ImageView mDotImage;
    //筛选箭头
    public ImageView mArrowUpAndDown;
    //搜索历史
    public ConstraintLayout mSearchHistoryTitleLayout;
    //搜索历史记录布局
    public TagFlowLayout mHistoryTagLayout;
    //搜索列表
    public RecyclerView mRecyclerView;
    //搜索列表容器
    public LinearLayout mListLayout;
    //下拉刷新、上拉加载
    public RefreshLayout refreshLayout;
    /**
     * Wraps the records list, so the observer changes rows by editing records and then notifying
     * this adapter.
     */
    public HistoryRecordAdapter mAdapter;

    public CommonEmptyView mEmptyView;

    /**
     * Assigned in initViews; requestSearch and the observer both depend on it.
     */
    public RepairViewModel repairViewModel;

    //搜索历史记录
    public List<String> list = new ArrayList<>();
    /**
     * Created lazily by loadHistory or onStop for the "repair_history" preferences file. The first
     * loadHistory call in initArguments creates it, because list starts empty.
     */
    public SharedPreferencesHolder preferencesHolder;
    //筛选器
    public PopupWindow popupWindow;
    //自定义时间区间
    public ConstraintLayout customTimeLayout;
    /**
     * Start and end date fields and their buttons inside the custom-range part of the filter
     * popup.
     */
    public EditText mStartTimeEdit;
    public EditText mEndTimeEdit;
    public ImageView mStartBtn;
    public ImageView mEndBtn;
    //时间日历
    public TimePickerView mTimePickerView;

    //标志选择器对应的tag是哪个（其中包含是否选择startTime还是endTime）
    public int tag = 0;
    /**
     * Compared with tag in validateCustomDate: a tag still at 0 means neither date button was
     * pressed.
     */
    public static final int INITIAL_VALUE = 0;
    //记录用户选择的开始日期，格式：yyyy-MM-dd
    public String startDate = "";
    //记录用户选择的结束日期（格式同startDate）
    public String endDate = "";

    //搜索历史状态  1：全部，2已修复，3未修复，4未诊断
    public int statusTag = 1;
    //搜索历史时间范围
    public int timeTag = 1;
    /**
     * Status tabs in the filter popup, kept in step by selectStatus.
     */
    public TextView mAllStatus;
    public TextView mResolved;
    public TextView mUnresolved;
    public TextView mUndiagnosed;

    /**
     * Time-range tabs, kept in step by selectTimeRange; mCustomTime also reveals customTimeLayout.
     */
    public TextView mAllTime;
    public TextView mLastDay;
    public TextView mLastWeek;
    public TextView mLastMonth;
    public TextView mLastThreeMonths;
    public TextView mCustomTime;
    //当前页码
    public int page = 1;

    /**
     * Result rows for every page loaded so far; cleared on a fresh search and appended on
     * load-more.
     */
    public ArrayList<HistoryRecordBean.ListBean> records = new ArrayList<>();
    public ConstraintLayout mSearchTitleBar;
    /**
     * Serializes the history list to and from a JSON string array.
     */
    public Gson gson = new Gson();
    /**
     * Rebuilt on each refreshHistoryTags call; the tag click handler reads it when the click
     * happens.
     */
    public TagAdapter tagAdapter;

    /**
     * 将时间选择器选中的日期格式化为 yyyy-MM-dd
     */
    public static String formatDate(SearchActivity activity, Date date) {
        String log = "choice date millis: " + date.getTime();
        // Uses the default locale and time zone; the pattern zero-pads, so month 3 day 5 comes out
        // as 03 and 05.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Looks up every view, wires the listeners and builds the popup and date picker; the
        // observer is set up separately in initViews.
        mSearchTitleBar = findViewById(R.id.search_title_bar);
        //左侧返回
        ImageView back = findViewById(R.id.st_title_back);
        mSearchEdit = findViewById(R.id.st_search_edit);
        mClear = findViewById(R.id.st_clear);
        //搜索按钮
        TextView search = findViewById(R.id.st_search);
        mScreenLayout = findViewById(R.id.st_screen_layout);
        mDotImage = findViewById(R.id.st_circle_dot);
        mArrowUpAndDown = findViewById(R.id.iv_up_down);

        back.setOnClickListener(this);
        mClear.setOnClickListener(this);
        search.setOnClickListener(this);
        mScreenLayout.setOnClickListener(this);

        mSearchHistoryTitleLayout = findViewById(R.id.search_history_title_layout);
        //删除搜索历史
        ImageView historyDeleted = findViewById(R.id.iv_history_deleted);
        mHistoryTagLayout = findViewById(R.id.tf_search_history);
        mRecyclerView = findViewById(R.id.search_recycler_view);
        mListLayout = findViewById(R.id.search_list_layout);
        refreshLayout = findViewById(R.id.search_refresh_layout);
        //默认赋值
        loadHistory();
        historyDeleted.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given records itself, so later records.clear/addAll show up after
        // notifyDataSetChanged.
        mAdapter = new HistoryRecordAdapter(this, records);
        // Attached only when a fresh (non load-more) search returns no rows.
        mEmptyView = new CommonEmptyView(this, "暂无数据！");
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Refresh, load-more and copy handling live in separate classes that receive this
        // activity.
        refreshLayout.setOnRefreshListener(new SearchRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new SearchLoadMoreListener(this));
        mAdapter.setOnItemChildClickListener(new HistoryCopyClickListener(this));



        //初始化筛选控件
        View view = getLayoutInflater().inflate(R.layout.activity_screen_pop, null);
        mAllStatus = view.findViewById(R.id.pop_tv_all);
        mResolved = view.findViewById(R.id.pop_tv_resolved);
        mUnresolved = view.findViewById(R.id.pop_tv_unresolved);
        mUndiagnosed = view.findViewById(R.id.pop_tv_undiagnosed);
        mAllTime = view.findViewById(R.id.pop_tv_time_all);
        mLastDay = view.findViewById(R.id.pop_tv_last_day);
        mLastWeek = view.findViewById(R.id.pop_tv_last_week);
        mLastMonth = view.findViewById(R.id.pop_tv_last_month);
        mLastThreeMonths = view.findViewById(R.id.pop_tv_last_march);
        mCustomTime = view.findViewById(R.id.pop_tv_custom);
        customTimeLayout = view.findViewById(R.id.pop_time_layout2);
        mStartTimeEdit = view.findViewById(R.id.pop_et_start_time);
        mStartBtn = view.findViewById(R.id.pop_start_btn);
        mEndTimeEdit = view.findViewById(R.id.pop_et_end_time);
        mEndBtn = view.findViewById(R.id.pop_end_btn);
        TextView cancel = view.findViewById(R.id.pop_tv_cancel);
        TextView confirm = view.findViewById(R.id.pop_tv_confirm);
        mAllStatus.setOnClickListener(this);
        mResolved.setOnClickListener(this);
        mUnresolved.setOnClickListener(this);
        mUndiagnosed.setOnClickListener(this);

        mAllTime.setOnClickListener(this);
        mLastDay.setOnClickListener(this);
        mLastWeek.setOnClickListener(this);
        mLastMonth.setOnClickListener(this);
        mLastThreeMonths.setOnClickListener(this);
        mCustomTime.setOnClickListener(this);

        mStartBtn.setOnClickListener(this);
        mEndBtn.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The constructor's focusable flag is true, but the next line sets it to false before the
        // popup is first shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        //设为false，保证点击空白处时弹窗不会消失
        popupWindow.setOutsideTouchable(false);

        //搜索输入完成后单击确认才搜索
        mSearchEdit.setOnKeyListener(new SearchKeyListener(this));

        //年 - 日
        Calendar selectedDate = Calendar.getInstance();
        // A local Calendar that shadows the startDate field; the field keeps the user's chosen day
        // string.
        Calendar startDate = Calendar.getInstance();
        // The date 365 days back, formatted as yyyy-MM-dd and split into year, month and day
        // strings. A month of "03" becomes 3 through parseDay, and 2 once the 1 is taken away,
        // because Calendar months count from 0.
        String[] gmt = DateUtils.getDateDaysAgo("yyyy-MM-dd", 365).split("-");
        startDate.set(Integer.parseInt(gmt[0]), parseDay(gmt[1]) - 1, parseDay(gmt[2])); //月份要减去1

        // Now, so the picker only offers days from one year ago up to today.
        Calendar endDate = Calendar.getInstance();
        //时间选择器 ＆联动处理
        mTimePickerView = new TimePickerBuilder(SearchActivity.this, new SearchTimeSelectListener(this))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new TimePickerLayoutListener(this))
                .setContentTextSize(18)
                .setLabel("年", "月", "日", "", "", "")
                . setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .isDialog(false)
                .setOutSideCancelable(false)
                .setTextColorCenter(getResources().getColor(R.color.c_FF003DE3))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(3.0f)
                .build();

        // Show the history area before any search; the observer hides it once results arrive.
        setHistoryVisible(true);
        mSearchEdit.addTextChangedListener(new SearchTextWatcher(this));
        // loadHistory returns the cached list here, so no second read of preferences; tags are
        // built only when some history exists.
        if (loadHistory().size() > 0) {
            refreshHistoryTags();
        }

    }

    @Override
    public void initData(Bundle arguments) {
    }

    @Override
    public void initViews() {
        // Obtained through BaseActivity; the observer below is bound to this activity's lifecycle.
        repairViewModel = getViewModel(RepairViewModel.class);
        repairViewModel.historyRecords.observe(this, new Observer<Resource<HistoryRecordBean>>() {
            @Override
            public void onChanged(Resource<HistoryRecordBean> resource) {
                // LOADING shows the dialog, SUCCESS fills the list, and any other status shows the
                // message as a toast; each non-loading branch dismisses the dialog.
                if(Status.LOADING == resource.status){
                    showLoadingDialog();
                }else if(Status.SUCCESS == resource.status){
                    //显示筛选和列表，隐藏搜索历史
                    mScreenLayout.setVisibility(View.VISIBLE);
                    setHistoryVisible(false);
                    mListLayout.setVisibility(View.VISIBLE);

                    dismissLoadingDialog();
                    HistoryRecordBean data = resource.data;
                    List<HistoryRecordBean.ListBean> list = data.getList();
                    if(list != null && list.size() > 0){
                        // The refresh layout's state tells the two cases apart. Anything but
                        // Loading is a new search or a pull-down, so page goes back to 1 and old
                        // rows are dropped; a load-more appends instead.
                        if(refreshLayout.getState() != RefreshState.Loading){
                            page = 1;
                            //非上拉加载时清空已有数据
                            records.clear();
                        }
                        records.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Example: page 3 with page_total 3 stops further load-more; page 2 of 3
                        // clears the no-more flag so pulling up fetches again.
                        if(page == data.getPage_total()){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else{
                            refreshLayout.resetNoMoreData();
                        }
                    }else if(refreshLayout.getState() != RefreshState.Loading){
                        // An empty page from a load-more leaves the rows already shown.
                        mAdapter.setEmptyView(mEmptyView);
                        mAdapter.getData().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both are finished whichever gesture started the request, so neither spinner
                    // keeps running.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }else{
                    dismissLoadingDialog();
                    CommonUtils.showToast(resource.message);
                    // On failure the rows already loaded stay in place; only the toast and spinner
                    // state change.
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }


    /**
     * 返回本地历史记录
     */
    public final List<String> loadHistory() {
        // A non-empty in-memory list wins, so preferences are read only while the list is still
        // empty.
        if(list.size() != 0){
            return list;
        }
        if (preferencesHolder == null) {
            preferencesHolder = new SharedPreferencesHolder(getApplicationContext(), "repair_history");
        }

        // The history sits under "faultHistory" as a JSON array of strings; a missing key gives
        // null, which TextUtils.isEmpty treats as empty.
        String lastData = preferencesHolder.prefs.getString("faultHistory", null);
        if (TextUtils.isEmpty(lastData)) {
            return list;
        }
        Type type = new TypeToken<List<String>>(){}.getType();
        // Replaces the list reference; refreshHistoryTags builds its adapter over whatever list
        // holds at that moment.
        list = gson.fromJson(lastData, type);
        return list;
    }

    /**
     * 搜索询问
     */
    public final void requestSearch(){
        int searchSpan = DateUtils.NONE;
        String startTime = "";
        // Defaults to now, to the second; it is the upper bound for the preset ranges 2 to 5.
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        String diagnosisStatus = "";
        //状态范围（1全部，2已修复，3未修复，4未诊断）
        switch (statusTag){
            case 1:
                //全部
                diagnosisStatus = "";
                break;
            case 2:
                //已修复
                diagnosisStatus = "1";
                break;
            case 3:
                //未修复
                diagnosisStatus = "-1";
                break;
            default:
                //未诊断
                diagnosisStatus = "0";
                break;
        }

        //时间范围
        switch (timeTag){
            // "All time" sends both bounds empty.
            case 1:
                //全部
                endTime = "";
                startTime = "";
                break;
            case 2:
                // Presets 2 to 5 run from 1, 7, 30 or 90 days ago up to now.
                startTime = DateUtils.getDateDaysAgo("yyyy-MM-dd HH:mm:ss", 1);
                break;
            case 3:
                startTime = DateUtils.getDateDaysAgo("yyyy-MM-dd HH:mm:ss", 7);
                break;
            case 4:
                startTime = DateUtils.getDateDaysAgo("yyyy-MM-dd HH:mm:ss", 30);
                break;
            case 5:
                startTime = DateUtils.getDateDaysAgo("yyyy-MM-dd HH:mm:ss", 90);
                break;
            case 6:

                // A custom range that fails validation stops the search, and no request is sent.
                if(!validateCustomDate()){
                    return;
                }
                // Widens the chosen days to full days, from midnight on the start day to the last
                // second of the end day.
                startTime = startDate + " 00:00:00";
                endTime = endDate + " 23:59:59";
                break;

            // An unknown timeTag sends an empty start with the end still set to now.
            default:
                startTime = "";

        }
        // The dot marks that some filter is in force. With statusTag 1 and timeTag 1 both strings
        // are empty, so it is hidden; any start time or status value shows it.
        if((!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(startTime)) || !TextUtils.isEmpty(diagnosisStatus)){
            mDotImage.setVisibility(View.VISIBLE);
        }else{
            mDotImage.setVisibility(View.GONE);
        }
        // Sends the current page as is, so callers reset page to 1 before a new search; the three
        // empty strings are passed through unchanged.
        repairViewModel.searchHistory(startTime, endTime, diagnosisStatus, "", "","", YkUtils.mServiceStationName, getKeyword(), page+"");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes the activity without saving history here; onStop does the saving.
        if (id == R.id.st_title_back) {
            this.finish();
        } else if (id == R.id.st_clear) {
            //重置到搜索历史的状态
            setHistoryVisible(true);
            // Clearing the text also fires SearchTextWatcher, which is attached to this field.
            mSearchEdit.setText("");
            refreshHistoryTags();
            //隐藏搜索列表
            setHistoryVisible(true);
            // Hides results so only the history tags remain visible.
            mListLayout.setVisibility(View.GONE);
        } else if (id == R.id.st_search) {
            //搜索询问
            String inputHistory = getKeyword();
            // An empty or blank keyword only shows a toast; a valid one is moved to the front of
            // history before the request.
            if (!TextUtils.isEmpty(inputHistory)) {
                saveHistory(inputHistory);
                page = 1;
                requestSearch();
            } else {
                CommonUtils.showToast("请输入工单编号或故障码或现象，再进行搜索");
            }
        } else if (id == R.id.st_screen_layout) {
            // Shown only when not already open, dimming the activity window to 0.7 alpha behind
            // it; the arrow turns up either way.
            if (popupWindow != null && !popupWindow.isShowing()) {
                //为了实现背景半透明
                setWindowAlpha(0.7f);
                //在给定的anchor视图下显示弹出窗口
                popupWindow.showAsDropDown(mSearchTitleBar, mSearchTitleBar.getWidth(), 0);
            }
            mArrowUpAndDown.setImageDrawable(getDrawable(R.drawable.icon_arrow_up));
        } else if (id == R.id.iv_history_deleted) {
            //删除搜索历史的记录，持久化删除
            if (preferencesHolder != null) {
                if (preferencesHolder.prefs != null) {
                    // clear() removes every key in the "repair_history" file, not only
                    // faultHistory, and commit writes it at once. preferencesHolder is non-null
                    // after initArguments, so this branch runs.
                    SharedPreferences.Editor edit = preferencesHolder.prefs.edit();
                    edit.clear();
                    edit.commit();
                }
                // Emptying the list also stops onStop from writing history, because it only saves
                // a non-empty list.
                list.clear();
                refreshHistoryTags();
            }

        } else if (id == R.id.pop_tv_all) {
            //全部状态（1：全部，2：已修复，3：未修复，4：未诊断）
            selectStatus(1);
        } else if (id == R.id.pop_tv_resolved) {
            //已修复
            selectStatus(2);
        } else if (id == R.id.pop_tv_unresolved) {
            //未修复
            selectStatus(3);
        } else if (id == R.id.pop_tv_undiagnosed) {
            //未诊断
            selectStatus(4);
        } else if (id == R.id.pop_tv_time_all) {
            //隐藏自定义时间区间
            customTimeLayout.setVisibility(View.GONE);
            // The tab helpers set timeTag and statusTag at once, so the choice stands even if the
            // popup is later cancelled.
            selectTimeRange(1);
        } else if (id == R.id.pop_tv_last_day) {
            customTimeLayout.setVisibility(View.GONE);
            selectTimeRange(2);
        } else if (id == R.id.pop_tv_last_week) {
            customTimeLayout.setVisibility(View.GONE);
            selectTimeRange(3);
        } else if (id == R.id.pop_tv_last_month) {
            customTimeLayout.setVisibility(View.GONE);
            selectTimeRange(4);
        } else if (id == R.id.pop_tv_last_march) {
            customTimeLayout.setVisibility(View.GONE);
            selectTimeRange(5);
        } else if (id == R.id.pop_tv_custom) {
            //显示自定义时间区间
            customTimeLayout.setVisibility(View.VISIBLE);
            selectTimeRange(6);
        } else if (id == R.id.pop_start_btn) {
            // tag tells the picker's select listener which bound to fill: 1 for start, 2 for end.
            tag = 1;
            if(mTimePickerView == null){
                return;
            }
            // The window is brought back to full alpha so the picker is not dimmed.
            setWindowAlpha(1.0f);
            mTimePickerView.show();
        } else if (id == R.id.pop_end_btn) {
            tag = 2;
            if(mTimePickerView == null){
                return;
            }
            setWindowAlpha(1.0f);
            mTimePickerView.show();
        } else if (id == R.id.pop_tv_cancel) {
            //隐藏时间选择器
            if (mTimePickerView != null) {
                // Cancel closes the picker and popup but does not undo statusTag, timeTag or the
                // chosen dates; the next search still uses them.
                mTimePickerView.dismiss();
            }
            //取消并关闭筛选弹窗
            if (popupWindow != null) {
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
            }
            mArrowUpAndDown.setImageDrawable(getDrawable(R.drawable.icon_arrow_down));
        } else if (id == R.id.pop_tv_confirm) {
            //验证自定义时间的合法性
            if(!validateCustomDate()) {
                return;
            }
            if (mTimePickerView != null) {
                    mTimePickerView.dismiss();
            }
            if (popupWindow != null) {
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
            }
            // A confirmed filter always starts again from the first page.
            page = 1;
            requestSearch();
            mArrowUpAndDown.setImageDrawable(getDrawable(R.drawable.icon_arrow_down));
        }
    }


    /**
     * 页面关闭后保存搜索记录
     */
    @Override
    public void onStop() {
        super.onStop();
        // Writes asynchronously with apply, and only when there is history; an empty list leaves
        // the stored value as it is.
        if (list.size() > 0) {
            String userStr= gson.toJson(list);
            if (preferencesHolder == null) {
                preferencesHolder = new SharedPreferencesHolder(getApplicationContext(), "repair_history");
            }
            preferencesHolder.prefs.edit().putString("faultHistory", userStr).apply();
        }

    }

    public final int parseDay(String day) {
        // Drops a leading zero by keeping the last character: "07" gives 7, while "12" goes
        // straight to parseInt and gives 12.
        if (day.startsWith("0")) {
            return Integer.parseInt(day.substring(day.length() - 1));
        }
        return Integer.parseInt(day);
    }

    /**
     * 为了实现背景半透明效果
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, which is how the popup's dimmed
        // background is made.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 搜索历史状态  1：全部，2已修复，3未修复，4未诊断
     * @param i stateId
     */
    public final void selectStatus(int i) {
        // statusTag changes even for a value outside 1 to 4; such a value leaves every tab as it
        // was and requestSearch then treats it as undiagnosed.
        statusTag = i;
        switch(i){
            case 1:
                setTabSelected(mAllStatus, true);
                setTabSelected(mResolved, false);
                setTabSelected(mUnresolved, false);
                break;
            case 2:
                setTabSelected(mAllStatus, false);
                setTabSelected(mResolved, true);
                setTabSelected(mUnresolved, false);
                break;
            case 3:
                setTabSelected(mAllStatus, false);
                setTabSelected(mResolved, false);
                setTabSelected(mUnresolved, true);
                break;
            case 4:
                setTabSelected(mAllStatus, false);
                setTabSelected(mResolved, false);
                setTabSelected(mUnresolved, false);
                setTabSelected(mUndiagnosed, true);
                // Case 4 returns early after selecting mUndiagnosed; cases 1 to 3 fall out of the
                // switch and deselect it below.
                return;
            default:
                return;
        }
        setTabSelected(mUndiagnosed, false);
    }

    public final void setTabSelected(TextView tv, boolean isSelected){
        if(isSelected){
            // Selected tabs get the filled shape and white text; all others get the outline shape
            // and dark text.
            tv.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
            tv.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.white));
        }else{
            tv.setBackground(getResources().getDrawable(R.drawable.shape_button_not_selected));
            tv.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.c_E0393C43));
        }

    }

    /**
     * 搜索历史标签是否显示
     */
    public final void setHistoryVisible(boolean visible) {
        if (visible) {
            mSearchHistoryTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryTitleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 选择查询时间范围时，设置tab的选中状态
     * @param i
     */
    public final void selectTimeRange(int i) {
        // As with selectStatus, timeTag is stored before the switch; values outside 1 to 6 change
        // no tab.
        timeTag = i;
        switch(i){
            case 1:
                customTimeLayout.setVisibility(View.GONE);
                setTabSelected(mAllTime, true);
                setTabSelected(mLastDay, false);
                setTabSelected(mLastWeek, false);
                setTabSelected(mLastMonth,false);
                setTabSelected(mLastThreeMonths, false);
                break;
            case 2:
                customTimeLayout.setVisibility(View.GONE);
                setTabSelected(mAllTime, false);
                setTabSelected(mLastDay, true);
                setTabSelected(mLastWeek, false);
                setTabSelected(mLastMonth,false);
                setTabSelected(mLastThreeMonths, false);
                break;
            case 3:
                customTimeLayout.setVisibility(View.GONE);
                setTabSelected(mAllTime, false);
                setTabSelected(mLastDay, false);
                setTabSelected(mLastWeek, true);
                setTabSelected(mLastMonth,false);
                setTabSelected(mLastThreeMonths, false);
                break;
            case 4:
                customTimeLayout.setVisibility(View.GONE);
                setTabSelected(mAllTime, false);
                setTabSelected(mLastDay, false);
                setTabSelected(mLastWeek, false);
                setTabSelected(mLastMonth,true);
                setTabSelected(mLastThreeMonths, false);
                break;
            case 5:
                customTimeLayout.setVisibility(View.GONE);
                setTabSelected(mAllTime, false);
                setTabSelected(mLastDay, false);
                setTabSelected(mLastWeek, false);
                setTabSelected(mLastMonth,false);
                setTabSelected(mLastThreeMonths, true);
                break;
            case 6:
                // Only the custom choice shows the date fields and selects mCustomTime; cases 1 to
                // 5 hide them and deselect it after the switch.
                customTimeLayout.setVisibility(View.VISIBLE);
                setTabSelected(mAllTime, false);
                setTabSelected(mLastDay, false);
                setTabSelected(mLastWeek, false);
                setTabSelected(mLastMonth,false);
                setTabSelected(mLastThreeMonths, false);
                setTabSelected(mCustomTime, true);
                return;
            default:
                return;
        }

        setTabSelected(mCustomTime, false);
    }

    /**
     * 保存本次查询
     * @param s
     */
    public final void saveHistory(String s) {
        // Keeps the newest keyword at index 0. Example: ["b","a"] saving "a" removes "a" to give
        // ["b"], reversing gives ["b"], appending gives ["b","a"], and reversing again gives
        // ["a","b"].
        if(list.size() == 0){
            if(!TextUtils.isEmpty(s)){
                list.add(s);
            }
        }else{
            // A full list loses its oldest entry, at index 19, before the new keyword goes in, so
            // the size never passes 20.
            if(list.size() == 20){
                //移除尾部
                list.remove(19);
            }
            //去重
            for(int i = 0; i < list.size(); i++){
                if(TextUtils.equals(list.get(i), s)){
                    list.remove(i);
                }
            }
            //插入头部
            if(!TextUtils.isEmpty(s)){
                Collections.reverse(list);
                list.add(s);
            }
            Collections.reverse(list);
        }
    }

    /**
     *
     * @return 输入框中去除首尾空格后的内容
     */
    public final String getKeyword() {
        // Returns the trimmed text, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
            return "";
        } else {
            return mSearchEdit.getText().toString().trim();

        }
    }

    /**
     * 刷新搜索历史标签
     */
    public final void refreshHistoryTags() {
        // Each call makes a new adapter and click listener over the current list, so changes to
        // list show only after this runs again.
        setHistoryVisible(true);
        mHistoryTagLayout.setMaxLine(2);
        mHistoryTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag click fills the search field, moves the keyword to the front of history
                // and starts a search from page 1; the tags themselves are not redrawn here.
                String type = (String) tagAdapter.getItem(position);
                mSearchEdit.setText(type);

                saveHistory(type);
                //发起搜索请求数据
                page = 1;
                requestSearch();
                return false;
            }
        });
        tagAdapter = new TagAdapter(list)
        {
            public View createTagView(FlowLayout parent, String tag)
            {
                TextView view = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_history, parent, false);
                view.setText(tag);
                return view;
            }

            @Override
            public View getView(FlowLayout parent, int position, Object t) {
                return createTagView(parent, (String) t);
            }

        };
        mHistoryTagLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();
    }

    /**
     * 验证自定义时间合法性
     */
    public final boolean validateCustomDate(){
        // Only the custom range (timeTag 6) is checked; every other choice passes.
        if(timeTag == 6){
            String msg = "";
            // tag still at 0 means neither date button was pressed; the empty checks then catch a
            // missing start or end day.
            if(tag == INITIAL_VALUE){
                msg = "请选择开始和结束时间";
            }else if(TextUtils.isEmpty(startDate)){
                msg = "请选择开始时间";
            }else if(TextUtils.isEmpty(endDate)){
                msg = "请选结束始时间";
            }else{
                // Only 3 (end after start) passes, so the start day must fall strictly before the
                // end day. A single-day range is refused.
                if(DateUtils.compareDates(startDate, endDate, "yyyy-MM-dd") != 3){
                    msg = "开始与结束时间相同或大于开始时间！";
                }else{
                    //验证通过
                    return true;
                }
            }
            CommonUtils.showDarkToast(msg);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from the adapter's data at the clicked position and opens
        // RepairDetailActivity with its id and status as int extras.
        HistoryRecordBean.ListBean listBean = (HistoryRecordBean.ListBean) adapter.getData().get(position);
        if(listBean != null){
            int orderId = listBean.getId();
            int diagnosisStatus = listBean.getDiagnosisStatus();
            Intent intent = new Intent(this, RepairDetailActivity.class);
            intent.putExtra("repairId", orderId);
            intent.putExtra("diagnosisStatus", diagnosisStatus);
            startActivity(intent);
        }
    }
}
