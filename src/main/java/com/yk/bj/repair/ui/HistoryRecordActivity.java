/*
 * Loads the service station's repair history, page by page, into a list and opens a record's
 * detail screen when it is tapped. initViews creates the view model and observes historyRecords,
 * so it must run before initData, which requests page "1" filtered only by
 * YkUtils.mServiceStationName. A "reason_check_status" event sends the same request again. The
 * observer replaces recordList on a first load or refresh and appends on a load-more; tapping a
 * row sends its id and diagnosis status to RepairDetailActivity.
 */
package com.yk.bj.repair.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import app.remote.CommonUtils;
import app.repair.listener.HistoryRecordCopyClickListener;
import app.repair.listener.HistoryLoadMoreListener;
import app.repair.listener.HistoryRefreshListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.adapter.HistoryRecordAdapter;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.view.CommonEmptyView;
import com.yk.bj.repair.view.YkTitleBar;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
public class HistoryRecordActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public HistoryRecordAdapter adapter;
    public RepairViewModel viewModel;
    /**
     * Rows on screen, handed to HistoryRecordAdapter; the observer clears or appends to it before
     * notifyDataSetChanged.
     */
    public ArrayList<HistoryRecordBean.ListBean> recordList = new ArrayList<>();
    public CommonEmptyView emptyView;
    /**
     * Reset to 1 for any reply that is not a load-more, and compared with page_total to stop
     * further loading.
     */
    public int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rv_history_record);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HistoryRecordAdapter(this, recordList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new HistoryLoadMoreListener(this));
        adapter.setOnItemChildClickListener(new HistoryRecordCopyClickListener(this));
        adapter.setOnItemClickListener(this);

        emptyView = new CommonEmptyView(this, "暂无历史记录！");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every filter is empty except the station name, and the page is "1".
        viewModel.searchHistory("", "", "", "", "", "", YkUtils.mServiceStationName, "", "1");
    }

    @Override
    protected void initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_common_back_white);
        titleBar.setTitle("历史记录");
        titleBar.setTitleBold(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.c_FF1E82F0));
        titleBar.addAction(new YkTitleBar.ImageAction(R.drawable.icon_search_white) {

            @Override
            public void performAction(View view) {
                // Opens the search screen with no extras.
                Intent intent = new Intent(HistoryRecordActivity.this, SearchActivity.class);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void initListeners() {
        // Any Integer posted on this channel reloads page 1; the value itself is ignored, and the
        // observer follows this activity's lifecycle.
        LiveEventBus.get("reason_check_status", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                viewModel.searchHistory("", "", "", "", "", "", YkUtils.mServiceStationName, "", "1");
            }
        });
    }

    @Override
    protected void initViews() {
        viewModel = getViewModel(RepairViewModel.class);
        viewModel.historyRecords.observe(this, new Observer<Resource<HistoryRecordBean>>() {
            @Override
            public void onChanged(Resource<HistoryRecordBean> historyRecordBeanResource) {
                Log.e("faultBeanResource", "onChanged: " + historyRecordBeanResource.status);
                if (Status.LOADING == historyRecordBeanResource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == historyRecordBeanResource.status) {
                    dismissLoadingDialog();
                    HistoryRecordBean recordBean = historyRecordBeanResource.data;
                    List<HistoryRecordBean.ListBean> list = recordBean.getList();
                    if (list != null && list.size() > 0) {
                        // Loading means a load-more, which appends; a first load, refresh or
                        // event-driven reload replaces the rows.
                        if (refreshLayout.getState() != RefreshState.Loading) {//非加载
                            pageNo = 1;
                            recordList.clear();
                        }
                        recordList.addAll(list);
                        adapter.notifyDataSetChanged();

                        int page_total = recordBean.getPage_total();
                        // E.g. page_total 2: after page 2 the footer shows no more data; after
                        // page 1 further loading stays enabled.
                        if (pageNo == page_total) {//没有更多数据时实际返回的总页数等于加载到第几页
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.resetNoMoreData();
                        }
                    } else if (refreshLayout.getState() != RefreshState.Loading) {
                        // An empty page from a load-more leaves the rows already shown.
                        adapter.setEmptyView(emptyView);
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    // On failure the loaded rows stay; both finish calls stop whichever animation
                    // started the request.
                    dismissLoadingDialog();
                    CommonUtils.showToast(historyRecordBeanResource.message);

                    adapter.setEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped row from the adapter's data; a null entry opens nothing.
        HistoryRecordBean.ListBean listBean = (HistoryRecordBean.ListBean) adapter.getData().get(position);
        if (listBean != null) {
            int repairId = listBean.getId();
            int diagnosisStatus = listBean.getDiagnosisStatus();
            Intent intent = new Intent(this, RepairDetailActivity.class);
            intent.putExtra("repairId", repairId);
            intent.putExtra("diagnosisStatus", diagnosisStatus);
            startActivity(intent);
        }
    }
}
