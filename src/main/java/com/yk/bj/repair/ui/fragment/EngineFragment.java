/*
 * Lets the user search engines by typed text, shows the matching engine strings in a paged list,
 * and returns the chosen engine's network information to the calling activity. The text watcher,
 * item-click, refresh and load-more listeners created in initViews receive this fragment, and
 * results arrive through the engineList and networkInfo observers set up in initData. A
 * networkInfo success that carries data finishes the activity with result code 300, unlike the 400
 * used by the EIN screen.
 */
package com.yk.bj.repair.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.remote.CommonUtils;
import app.remote.RepairViewModelFactory;
import app.engine.listener.EngineTextWatcher;
import app.engine.listener.EngineItemChildClickListener;
import app.engine.listener.EngineRefreshListener;
import app.engine.listener.EngineLoadMoreListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yk.bj.repair.R;
import com.yk.bj.repair.adapter.EngineModelAdapter;
import com.yk.bj.repair.base.BaseFragment;
import com.yk.bj.repair.bean.EngineBean;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.view.CommonEmptyView;
import com.yk.bj.repair.view.RecyclerViewDivider;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.ArrayList;
import java.util.List;

public class EngineFragment extends BaseFragment {

    public EditText searchInput;
    public RecyclerView engineRecycler;
    public EngineModelAdapter engineAdapter;
    /**
     * The same list object backs engineAdapter, so it is only changed in place.
     */
    public ArrayList<String> engineList = new ArrayList<>();
    public String selectedEngine;
    public RepairViewModel viewModel;
    /**
     * page is compared with page_total to decide whether more pages exist, and it is reset to 1
     * whenever a result replaces the list.
     */
    public int page = 1;

    public SmartRefreshLayout refreshLayout;
    public CommonEmptyView emptyView;

    @Override
    public void initViews(View view) {
        searchInput = view.findViewById(R.id.et_engine_num);
        engineRecycler = view.findViewById(R.id.rv_engine_num);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getActivity())
                .setColorRes(R.color.c_14393C43)
                .setSize(1)
                .setMarginLeft(16)
                .setMarginRight(16)
                .build();
        engineRecycler.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        engineRecycler.setLayoutManager(layoutManager);
        engineAdapter = new EngineModelAdapter(engineList);
        engineRecycler.setAdapter(engineAdapter);
        searchInput.addTextChangedListener(new EngineTextWatcher(this));
        engineAdapter.setOnItemChildClickListener(new EngineItemChildClickListener(this));
        refreshLayout.setOnRefreshListener(new EngineRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new EngineLoadMoreListener(this));
        // A single empty view is built here and reused for both empty and failed results.
        emptyView = new CommonEmptyView(getActivity(), "暂无数据！");
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(this, new RepairViewModelFactory()).get(RepairViewModel.class);
        viewModel.engineList.observe(this, new Observer<Resource<EngineBean>>() {
            @Override
            public void onChanged(Resource<EngineBean> resource) {

                // No loading dialog is shown on this screen; only results and errors change the
                // view.
                if (Status.LOADING == resource.status) {
                    // loading state is ignored here
                } else if (Status.SUCCESS == resource.status) {
                    engineRecycler.setVisibility(View.VISIBLE);
                    EngineBean data = resource.data;
                    List<String> items = data.getList();
                    if (items != null && items.size() > 0) {
                        // As in the EIN fragment, RefreshState.Loading marks a load-more whose
                        // items are appended; any other state replaces the list and restarts at
                        // page 1.
                        if(refreshLayout.getState() != RefreshState.Loading){
                            page = 1;
                            engineList.clear();
                        }
                        engineList.addAll(items);
                        // Paging stops on exact equality, so page 2 with page_total 2 marks no
                        // more data.
                        if (page == data.getPage_total()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.resetNoMoreData();
                        }
                        // Both gestures are switched back on here because an empty or failed
                        // result switches them off.
                        refreshLayout.setEnableRefresh(true);
                        refreshLayout.setEnableLoadMore(true);
                    }else if(refreshLayout.getState() != RefreshState.Loading){
                        // An empty page from a load-more leaves the engines already shown.
                        engineAdapter.setEmptyView(emptyView);
                        // A fresh query with no matches shows the empty view and turns off both
                        // gestures, so no refresh or load-more can run until a later non-empty
                        // result turns them back on.
                        engineAdapter.getData().clear();
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadMore(false);
                    }
                    // The adapter is notified on every success, including an appended page.
                    engineAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    // A failure drops every listed engine, shows the empty view and disables both
                    // gestures, after stopping any refresh or load-more still running.
                    engineList.clear();
                    CommonUtils.showToast(resource.message);
                    engineAdapter.setEmptyView(emptyView);
                    engineAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
        viewModel.networkInfo.observe(this, new Observer<Resource<NetworkInformationBean>>() {
            @Override
            public void onChanged(Resource<NetworkInformationBean> resource) {

                if (Status.LOADING == resource.status) {
                    // loading state is ignored here
                } else if (Status.SUCCESS == resource.status) {
                    NetworkInformationBean information = resource.data;
                    // A lookup with data closes the screen with result code 300, carrying the
                    // model and the whole information bean; a lookup without data keeps the screen
                    // open and shows a toast.
                    if (information != null) {
                        Intent intent = new Intent();
                        intent.putExtra("engineModel", information.getEngineMdl());
                        intent.putExtra("networkInformationBean", information);
                        getActivity().setResult(300, intent);
                        getActivity().finish();
                    } else {
                        CommonUtils.showToast("未查询到故障信息！");
                    }
                } else {
                    CommonUtils.showToast(resource.message);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_engine;
    }

}
