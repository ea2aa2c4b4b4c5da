/*
 * Lets the user search faults by code or by phenomenon, page through the results, tick several of
 * them and submit them as one diagnosis request. initArguments wires the views and listeners,
 * reads the engine EIN, the model and the network info from the intent, and restores the search
 * history from JSON in shared preferences. initViews observes two RepairViewModel streams.
 * faultQuery fills faultList and re-ticks items whose id is already in selectedFaults.
 * submitResult posts the selection and the diagnosis code on LiveEventBus, asks ActivityStack to
 * finish FaultSelectActivity, and closes this screen. pageIndex and selectedTab are shared state
 * read by performSearch, and onStop writes a non-empty history back to preferences.
 */
package com.yk.bj.repair.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.CommonUtils;
import app.repair.listener.FaultItemClickListener;
import app.repair.listener.FaultSearchKeyListener;
import app.repair.listener.FaultSearchLoadMoreListener;
import app.repair.listener.FaultSearchRefreshListener;
import app.repair.listener.FaultSearchSpan;
import app.repair.core.common.listener.FaultSearchTextWatcher;
import app.repair.listener.StringListTypeToken;
import app.thread.ActivityStack;
import app.util.SharedPreferencesHolder;
import app.util.SpanTextBuilder;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.adapter.FaultAdapter;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisListBean;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.view.CommonEmptyView;
import com.yk.bj.repair.view.RecyclerViewDivider;
import com.yk.bj.repair.view.flowlayout.FlowLayout;
import com.yk.bj.repair.view.flowlayout.TagAdapter;
import com.yk.bj.repair.view.flowlayout.TagFlowLayout;
import com.yk.bj.repair.vm.RepairViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加、选择、查看故障
 */
public class FaultSearchActivity extends BaseActivity implements View.OnClickListener {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView faultRecyclerView;

    public TextView faultCodeTab, phenomenonTab;
    public ImageView phenomenonDot, faultCodeDot;
    public TextView reportButton;
    public EditText searchEdit;
    public ImageView clearButton;
    public CommonEmptyView emptyView;
    public RepairViewModel viewModel;
    public ConstraintLayout historyTitleLayout, faultListLayout, faultTipsLayout;

    public TextView okSelectView;


    /**
     * Each search made here leaves the query at index 0, so the list is shown newest first.
     * Example: [b, a] followed by a search for c gives [c, b, a].
     */
    public List<String> searchHistory = new ArrayList<>();
    public TagAdapter historyAdapter;
    public TagFlowLayout historyTagLayout;

    /**
     * Created lazily under the name "fault_history". Both the load in initArguments and the save
     * in onStop use the key "faultHistory".
     */
    public SharedPreferencesHolder historyStore;

    public Gson gson = new Gson();

    public FaultAdapter faultAdapter;
    /**
     * faultAdapter is built over faultList, so changes to this list appear only after
     * notifyDataSetChanged.
     */
    public ArrayList<FaultBean.ListDTO> faultList = new ArrayList<>();
    /**
     * Kept across new searches and pages. The faultQuery observer re-ticks shown items with a
     * matching id, and onClick for tv_ok_select turns this list into the diagnosis request.
     */
    public ArrayList<FaultBean.ListDTO> selectedFaults = new ArrayList<>();

    /**
     * Page number sent to searchFaults as a string, starting at 1. Each search started in this
     * class resets it to 1. The result observer compares it with page_total to decide whether more
     * pages remain.
     */
    public int pageIndex = 1;
    /**
     * 0 means search by fault code, 1 means search by phenomenon. It is passed straight to
     * searchFaults.
     */
    public int selectedTab = 0;

    /**
     * When this is null, performSearch sends no request and the diagnosis header gets no model
     * name.
     */
    public NetworkInformationBean networkInfo;
    /**
     * Cleared and rebuilt from selectedFaults on every confirm click.
     */
    public List<FaultRequestDiagnosisListBean> diagnosisList = new ArrayList<>();
    /**
     * Replaced from the intent in initArguments. getStringExtra gives null when the extra is
     * absent. Both values are copied into the diagnosis header unchanged.
     */
    public String engineEin = "";
    public String engineModel = "";

    @Override public void initArguments(Bundle savedInstanceState) {
        ImageView titleBack = findViewById(R.id.st_title_back);
        searchEdit = findViewById(R.id.st_search_edit);
        clearButton = findViewById(R.id.st_clear);
        TextView searchButton = findViewById(R.id.st_search);
        ConstraintLayout screenLayout = findViewById(R.id.st_screen_layout);

        // The filter area of the shared search bar is hidden on this screen.
        screenLayout.setVisibility(View.GONE);
        searchEdit.setHint("请输入故障信息");
        titleBack.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        Intent intent = getIntent();
        engineEin = intent.getStringExtra("engineEin");
        engineModel = intent.getStringExtra("engineModel");
        networkInfo = (NetworkInformationBean) intent.getSerializableExtra("networkInformationBean");

        refreshLayout = findViewById(R.id.refreshLayout);
        faultRecyclerView = findViewById(R.id.rv_fault);
        faultCodeTab = findViewById(R.id.tv_fault_code);
        phenomenonTab = findViewById(R.id.tv_fault_phenomenon);
        phenomenonDot = findViewById(R.id.iv_dot_2);
        faultCodeDot = findViewById(R.id.iv_dot_1);
        reportButton = findViewById(R.id.tv_immediately_report);
        TextView nextButton = findViewById(R.id.tv_bottom);

        historyTagLayout = findViewById(R.id.tf_search_history);
        historyTitleLayout = findViewById(R.id.search_history_title_layout);
        faultListLayout = findViewById(R.id.fault_list_layout);
        faultTipsLayout = findViewById(R.id.fault_tips_layout);
        //历史记录 清空
        ImageView deleteHistory = findViewById(R.id.iv_history_deleted);

        //多选
        okSelectView = findViewById(R.id.tv_ok_select);

        deleteHistory.setOnClickListener(this);

        // The fault code tab starts bold, matching the default selectedTab of 0.
        faultCodeTab.getPaint().setFakeBoldText(true);

        RecyclerViewDivider itemDecoration = new RecyclerViewDivider.Builder(this).setColorRes(R.color.c_14393C43).setSize(1).setMarginLeft(16).setMarginRight(16).build();
        faultRecyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Attached to the adapter only when a non-load-more result has no rows.
        emptyView = new CommonEmptyView(this, "暂无数据！");
        faultRecyclerView.setLayoutManager(layoutManager);

        faultAdapter = new FaultAdapter(this, faultList);
        faultRecyclerView.setAdapter(faultAdapter);

        faultCodeTab.setOnClickListener(this);
        phenomenonTab.setOnClickListener(this);

        //多选
        okSelectView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new FaultSearchRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new FaultSearchLoadMoreListener(this));
        faultAdapter.setOnItemClickListener(new FaultItemClickListener(this));

        // The first apply call holds the plain lead-in. The second follows the text, color, bold
        // and click-span settings, so only that part is styled and clickable.
        SpanTextBuilder builder = new SpanTextBuilder("如果您有更好的维修方案，欢迎");
        builder.apply();
        builder.text = "立即上报";
        builder.foregroundColor = getResources().getColor(R.color.c_FF003DE3);
        builder.bold = true;
        builder.clickSpan = new FaultSearchSpan(this);
        builder.apply();
        SpannableStringBuilder span = builder.builder;
        // LinkMovementMethod is needed for the click span in reportButton to react to taps.
        reportButton.setMovementMethod(LinkMovementMethod.getInstance());
        reportButton.setText(span);


        //监听搜索按钮
        searchEdit.setOnKeyListener(new FaultSearchKeyListener(this));
        //清除按钮
        searchEdit.addTextChangedListener(new FaultSearchTextWatcher(this));

        // The screen starts on the history view, and the result list stays hidden until a search
        // succeeds.
        switchToList(false);

        //历史记录
        if (searchHistory.size() == 0) {
            if (historyStore == null) {
                historyStore = new SharedPreferencesHolder(getApplicationContext(), "fault_history");
            }
            // The history is stored as a JSON array of strings. StringListTypeToken supplies the
            // generic list type Gson needs to rebuild it. A missing or empty value leaves
            // searchHistory as an empty list.
            String faultStr = historyStore.prefs.getString("faultHistory", null);
            if (!TextUtils.isEmpty(faultStr)) {
                Type type = new StringListTypeToken(this).getType();
                searchHistory = gson.fromJson(faultStr, type);
            }
        }

        // The tag layout is filled only when at least one saved entry exists.
        if (searchHistory.size() > 0) {
            showSearchHistory();
        }
    }

    @Override public void initViews() {
        //故障搜索
        viewModel = getViewModel(RepairViewModel.class);
        viewModel.faultQuery.observe(this, new Observer<Resource<FaultBean>>() {
            @Override public void onChanged(Resource<FaultBean> resource) {
                // Each query result passes through LOADING, then either SUCCESS or another status.
                // The loading dialog opened here is dismissed in both of the other branches.
                if (Status.LOADING == resource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == resource.status) {
                    // The list view is shown even when the page turns out empty, so the empty view
                    // can appear.
                    switchToList(true);
                    dismissLoadingDialog();

                    FaultBean faultBean = resource.data;
                    List<FaultBean.ListDTO> list = faultBean.getList();
                    if (list != null && list.size() > 0) {
                        // Any state other than Loading means a new search or a refresh, so the new
                        // page replaces the rows and pageIndex returns to 1. During load-more the
                        // rows are appended instead.
                        if(refreshLayout.getState()!= RefreshState.Loading){
                            pageIndex = 1;
                            faultList.clear();
                        }
                        for (FaultBean.ListDTO item : list) {
                            //重置已选
                            item.setCheck(false);

                            if (selectedFaults != null && selectedFaults.size() > 0){
                                for (FaultBean.ListDTO selectedItem : selectedFaults) {
                                    // Items match on their id; the shown item then takes the old
                                    // one's place in selectedFaults, so that unchecking it removes
                                    // it.
                                    if(TextUtils.equals(selectedItem.getId(), item.getId())){
                                        item.setCheck(true);
                                        // Matching on id keeps ticks stable across pages and
                                        // searches, even though the server returns new item
                                        // objects each time.
                                        selectedFaults.set(selectedFaults.indexOf(selectedItem), item);
                                    }
                                }
                            }

                            faultList.add(item);
                        }

                        faultAdapter.notifyDataSetChanged();

                        // Example: with page_total 3, after the third page loads pageIndex is 3.
                        // Load-more is then closed and the end-of-list tips are shown. Any other
                        // page reopens load-more and hides the tips.
                        if (pageIndex == faultBean.getPage_total()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            faultTipsLayout.setVisibility(View.VISIBLE);
                        }else {
                            refreshLayout.resetNoMoreData();
                            faultTipsLayout.setVisibility(View.GONE);
                        }

                    } else if (refreshLayout.getState() != RefreshState.Loading) {
                        // An empty or null page clears the adapter's data and shows the empty
                        // view, except during load-more, which leaves the rows already shown.
                        faultAdapter.setEmptyView(emptyView);
                        faultAdapter.getData().clear();
                        faultAdapter.notifyDataSetChanged();
                    }

                    // Both finishing calls are made because this observer does not track whether a
                    // refresh or a load-more started the request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                } else {
                    dismissLoadingDialog();

                    // On failure the server message is shown and the rows already loaded are kept.
                    CommonUtils.showToast(resource.message);
                    faultAdapter.notifyDataSetChanged();

                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                }
            }
        });

        //故障确定
        viewModel.submitResult.observe(this, new Observer<Resource<RepairOkBean>>() {
            @Override public void onChanged(Resource<RepairOkBean> resource) {
                if (resource.status == Status.LOADING) {
                    showLoadingDialog();
                } else if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog();

                    // The selection is posted under "fault_select_call_back" before the screens
                    // close, so listeners receive the same list objects that were ticked here.
                    LiveEventBus.get("fault_select_call_back").post(selectedFaults);
                    ActivityStack.getInstance().finishActivity(FaultSelectActivity.class);

                    RepairOkBean bean = resource.data;
                    if (bean != null) {
                        // The diagnosis code is posted only when the response carries data, and
                        // this screen finishes in either case.
                        LiveEventBus.get("fault_diagnosis_code").post(bean.getDiagnosisCode());
                    }

                    finish();
                } else {
                    CommonUtils.showToast(resource.message);
                    dismissLoadingDialog();
                }
            }
        });

    }

    @Override public void initData(Bundle savedInstanceState) {

    }

    @Override public int getLayoutId() {
        return R.layout.activity_fault_search;
    }


    public static final int INDEX_DEFAULT = 0;


    /**
     * Moves the trimmed query to the end of searchHistory, removing an equal entry first. An empty
     * query skips the history step but still searches. It then asks the view model for page
     * pageIndex in the selectedTab mode, only when networkInfo is set. The result arrives through
     * the faultQuery observer.
     */
    public final void performSearch() {
        String searchTxt = getSearchText();

        if (!TextUtils.isEmpty(searchTxt)) {
            for (int i = 0; i < searchHistory.size(); i++) {
                if (searchTxt.equals(searchHistory.get(i))) {
                    searchHistory.remove(i);
                }
            }

            searchHistory.add(searchTxt);
        }

        if (networkInfo != null) {
            viewModel.searchFaults(getSearchText(), networkInfo.getBayesId(), networkInfo.getFaultSystemGroup(), pageIndex + "", selectedTab);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.st_title_back) {
            finish();
        } else if (v.getId() == R.id.st_clear) {
            switchToList(false);

            searchEdit.setText("");
            showSearchHistory();
        } else if (v.getId() == R.id.st_search) {
            // An empty query shows a toast and sends no request. Otherwise the page resets to 1
            // before the search, and addSearchHistory then moves the query to the front.
            String searchTxt = getSearchText();
            if (!TextUtils.isEmpty(searchTxt)) {
                pageIndex = 1;
                performSearch();
                addSearchHistory(searchTxt);
            } else {
                CommonUtils.showToast("请输入故障信息，再进行搜索");
            }
        } else if (v.getId() == R.id.iv_history_deleted) {
            // clear() removes every key in the fault_history file, and commit writes it
            // synchronously. onStop writes nothing back while the list stays empty, so the history
            // stays gone.
            if (historyStore != null) {
                if (historyStore.prefs != null) {
                    SharedPreferences.Editor editor = historyStore.prefs.edit();
                    editor.clear();
                    editor.commit();
                }
                searchHistory.clear();
                showSearchHistory();
            }
        } else if (v.getId() == R.id.tv_fault_code) {
            // 故障代码
            faultCodeDot.setVisibility(View.VISIBLE);
            phenomenonDot.setVisibility(View.INVISIBLE);

            faultCodeTab.getPaint().setFakeBoldText(true);
            phenomenonTab.getPaint().setFakeBoldText(false);
            faultCodeTab.setTextColor(getResources().getColor(R.color.c_FF393C43));
            phenomenonTab.setTextColor(getResources().getColor(R.color.c_8F393C43));

            // Switching tabs resets the page and searches again with whatever text is currently in
            // the box, which may be empty.
            selectedTab = 0;

            pageIndex = 1;
            performSearch();
        } else if (v.getId() == R.id.tv_fault_phenomenon) {
            // 故障现象
            faultCodeDot.setVisibility(View.INVISIBLE);
            phenomenonDot.setVisibility(View.VISIBLE);

            faultCodeTab.getPaint().setFakeBoldText(false);
            phenomenonTab.getPaint().setFakeBoldText(true);
            faultCodeTab.setTextColor(getResources().getColor(R.color.c_8F393C43));
            phenomenonTab.setTextColor(getResources().getColor(R.color.c_FF393C43));

            selectedTab = 1;

            pageIndex = 1;
            performSearch();
        }
        //多选
        else if (v.getId() == R.id.tv_ok_select) {
            if (selectedFaults!= null && selectedFaults.size() >0) {
                // More than five ticked faults blocks the request with a toast, and nothing is
                // sent.
                if (selectedFaults.size() > 5) {
                    CommonUtils.showToast("一次诊断最多只能选择5个故障！");
                    return;
                }

                diagnosisList.clear();

                // The first ticked fault supplies the header's bayesId, fault type, link code,
                // link id and node id. The user and station fields come from YkUtils.
                FaultBean.ListDTO parentDiagnosis = selectedFaults.get(0);
                if (parentDiagnosis != null) {
                    FaultRequestDiagnosisBean faultRequestDiagnosisBean = new FaultRequestDiagnosisBean();
                    faultRequestDiagnosisBean.setBayesId(parentDiagnosis.getBayesId());
                    faultRequestDiagnosisBean.setEngineEin(engineEin);
                    faultRequestDiagnosisBean.setEngineMdl(engineModel);
                    faultRequestDiagnosisBean.setFaultType(parentDiagnosis.getStatusType());
                    faultRequestDiagnosisBean.setLinkCode(parentDiagnosis.getLinkCode() == null ? "" : parentDiagnosis.getLinkCode());
                    faultRequestDiagnosisBean.setLinkId(parentDiagnosis.getLinkId());
                    // The fault id must be a numeric string, because parseLong throws
                    // NumberFormatException otherwise.
                    faultRequestDiagnosisBean.setNodeId(Long.parseLong(parentDiagnosis.getId()));
                    faultRequestDiagnosisBean.setOperateUserPhone(YkUtils.mLoginPhone);
                    faultRequestDiagnosisBean.setOperateUserId(YkUtils.mUserName);
                    faultRequestDiagnosisBean.setOperateUserName(YkUtils.mName);
                    faultRequestDiagnosisBean.setServiceStation(YkUtils.mServiceStationName);  //(父节点 ) 服务站名称
                    faultRequestDiagnosisBean.setServiceStationCode(YkUtils.mServiceStationCode);  //(父节点 ) 服务站编码
                    if (networkInfo != null){
                        faultRequestDiagnosisBean.setModelName(networkInfo.getModelName());  //(父节点 ) 车型
                    }

                    for (FaultBean.ListDTO selectedFault : selectedFaults) {
                        FaultRequestDiagnosisListBean faultRequestDiagnosisListBean = new FaultRequestDiagnosisListBean();
                        //fault info
                        faultRequestDiagnosisListBean.setFaultType(selectedFault.getStatusType());
                        // The fault name depends on statusType. Type 0 joins linkCode and
                        // linkName, and type 1 joins linkTypeName and linkName, both with "_".
                        // Either part is used alone when the other is null, and the name is empty
                        // when both are null or for any other type. Example: type 0 with linkCode
                        // "A1" and linkName "B" gives "A1_B".
                        switch (selectedFault.getStatusType()) {
                            case 0:
                                if (selectedFault.getLinkName() != null && selectedFault.getLinkCode() != null) {
                                    faultRequestDiagnosisListBean.setFaultName(selectedFault.getLinkCode() + "_" + selectedFault.getLinkName());
                                } else if (selectedFault.getLinkName() == null && selectedFault.getLinkCode() != null) {
                                    faultRequestDiagnosisListBean.setFaultName(selectedFault.getLinkCode());
                                } else if (selectedFault.getLinkName() != null && selectedFault.getLinkCode() == null) {
                                    faultRequestDiagnosisListBean.setFaultName(selectedFault.getLinkName());
                                } else {
                                    faultRequestDiagnosisListBean.setFaultName("");
                                }
                                break;
                            case 1:
                                if (selectedFault.getLinkName() != null && selectedFault.getLinkTypeName() != null) {
                                    faultRequestDiagnosisListBean.setFaultName(selectedFault.getLinkTypeName() + "_" + selectedFault.getLinkName());
                                } else if (selectedFault.getLinkName() == null && selectedFault.getLinkTypeName() != null) {
                                    faultRequestDiagnosisListBean.setFaultName(selectedFault.getLinkTypeName() + "");
                                } else if (selectedFault.getLinkName() != null && selectedFault.getLinkTypeName() == null) {
                                    faultRequestDiagnosisListBean.setFaultName(selectedFault.getLinkName());
                                } else if (selectedFault.getLinkName() == null && selectedFault.getLinkTypeName() == null) {
                                    faultRequestDiagnosisListBean.setFaultName("");
                                }
                                break;

                            default:
                                faultRequestDiagnosisListBean.setFaultName("");
                                break;
                        }

                        faultRequestDiagnosisListBean.setLinkCode(selectedFault.getLinkCode() == null ? "" : selectedFault.getLinkCode());
                        faultRequestDiagnosisListBean.setLinkId(selectedFault.getLinkId());
                        // Here the id is parsed as an int, so it must also fit the int range,
                        // unlike the long parse used for the header.
                        faultRequestDiagnosisListBean.setNodeId(Integer.parseInt(selectedFault.getId()));
                        faultRequestDiagnosisListBean.setNodeName(selectedFault.getNodeName() == null ? "" : selectedFault.getNodeName());
                        faultRequestDiagnosisListBean.setStatusCode(selectedFault.getStatusCode() == null ? "" : selectedFault.getStatusCode());

                        diagnosisList.add(faultRequestDiagnosisListBean);
                    }

                    if (diagnosisList != null && diagnosisList.size() == 0) {
                        CommonUtils.showToast(getString(R.string.select_fault_information));
                        return;
                    }

                    // The outcome of this request arrives through the submitResult observer set up
                    // in initViews.
                    viewModel.submitDiagnosis(faultRequestDiagnosisBean, diagnosisList);
                } else {
                    CommonUtils.showToast(getString(R.string.select_fault_information));
                }
            } else {
                CommonUtils.showToast(getString(R.string.select_fault_information));
            }
        }

    }



    /**
     * 转化历史记录
     */
    public final void addSearchHistory(String searchTxt) {
        // Puts searchTxt at the front without duplicating it. It reverses the list, appends the
        // query and reverses back. Example: [b, a, c] after performSearch for c becomes [b, a]
        // after the duplicate is removed, then [a, b], then [a, b, c], and finally [c, b, a].
        if (searchHistory.size() == 0) {
            if (!TextUtils.isEmpty(searchTxt)) {
                searchHistory.add(searchTxt);

            }
        } else {
            // When the list holds exactly twenty entries, the one at index 19 is dropped before
            // the new query is added.
            if (searchHistory.size() == 20) {
                searchHistory.remove(19);
            }
            for (int i = 0; i < searchHistory.size(); i++) {
                if (TextUtils.equals(searchHistory.get(i), searchTxt)) {
                    searchHistory.remove(i);
                }
            }

            if (!TextUtils.isEmpty(searchTxt)) {
                Collections.reverse(searchHistory);
                searchHistory.add(searchTxt);
            }

            Collections.reverse(searchHistory);
        }
    }

    /**
     * Saved only when the list is non-empty. apply() writes to disk in the background. The same
     * "fault_history" file and "faultHistory" key are read back in initArguments.
     */
    @Override
    public void onStop() {
        super.onStop();

        //保存筛选历史
        if (searchHistory.size() > 0) {
            String toJson = gson.toJson(searchHistory);
            if (historyStore == null) {
                historyStore = new SharedPreferencesHolder(getApplicationContext(), "fault_history");
            }
            historyStore.prefs.edit().putString("faultHistory", toJson).apply();
        }
    }


    /**
     * 切换列表
     */
    public final void switchToList(boolean isShow) {
        // The result list and the history block are always shown one at a time, never together.
        if (isShow) {
            faultListLayout.setVisibility(View.VISIBLE);
            historyTitleLayout.setVisibility(View.GONE);
        } else {
            historyTitleLayout.setVisibility(View.VISIBLE);
            faultListLayout.setVisibility(View.GONE);
        }
    }

    public final String getSearchText() {
        // Returns the trimmed text, or an empty string when the box holds only whitespace.
        return TextUtils.isEmpty(searchEdit.getText().toString().trim()) ? "" : searchEdit.getText().toString().trim();
    }


    /**
     * 展示历史记录
     */
    public final void showSearchHistory() {
        // Called after a clear or a history delete, and at start-up when history exists. Each call
        // builds a new adapter over the same searchHistory list.
        switchToList(false);

        historyTagLayout.setMaxLine(2);
        historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The adapter is read when the tag is tapped, so the click always uses the most
                // recently built adapter. The tap then searches exactly as the search button does.
                String obj = (String) historyAdapter.getItem(position);
                searchEdit.setText(obj);
                pageIndex = 1;
                performSearch();
                addSearchHistory(getSearchText());
                return false;
            }
        });

        historyAdapter = new TagAdapter(searchHistory) {
            public View createTagView(FlowLayout parent, String source) {
                TextView textView = (TextView) LayoutInflater.from(FaultSearchActivity.this).inflate(R.layout.item_search_history, parent, false);
                textView.setText(source);
                return textView;
            }

            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                // Each tag is inflated from item_search_history and shows its history string as
                // text.
                return createTagView(parent, (String) o);
            }
        };

        historyTagLayout.setAdapter(historyAdapter);
        historyAdapter.notifyDataChanged();
    }


}
