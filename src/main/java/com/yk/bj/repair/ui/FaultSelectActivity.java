/*
 * Lists the faults for the engine given in the Intent, page by page, lets the user tick some of
 * them and submits the ticked ones for diagnosis. initArguments reads the extras and wires views
 * and listeners, initViews creates the view model and its two observers, and initData asks for the
 * first page, so viewModel must already be set when initData runs. requestFaultList sends pageNo
 * and searchType through the view model; the faultQuery observer fills faultList and restores
 * ticks from selectedList. The confirm button turns selectedList into one header bean plus one
 * list bean per fault; the submitResult observer then posts the diagnosis code and closes the
 * screen.
 */
package com.yk.bj.repair.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.CommonUtils;
import app.repair.listener.FaultSelectChildClickListener;
import app.repair.listener.FaultSelectItemClickListener;
import app.repair.listener.FaultSelectLoadMoreListener;
import app.repair.listener.FaultSelectRefreshListener;
import app.repair.listener.FaultSelectSpan;
import app.util.SpanTextBuilder;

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
import com.yk.bj.repair.view.YkTitleBar;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障选择
 */
public class FaultSelectActivity extends BaseActivity implements View.OnClickListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView tvFaultCode;
    public TextView tvFaultPhenomenon;
    public ImageView ivDot1;
    public ImageView ivDot2;
    public TextView tvImmediatelyReport;
    public TextView tvBottom;
    public FaultAdapter adapter;
    public RepairViewModel viewModel;
    /**
     * Rows on screen, handed to FaultAdapter at construction; the faultQuery observer clears or
     * appends to it and then calls notifyDataSetChanged.
     */
    public ArrayList<FaultBean.ListDTO> faultList = new ArrayList<>();
    public TextView tvOkSelect;
    /**
     * Faults ticked so far, kept across pages and tabs; the submit button accepts only 1 to 5
     * entries, and the observer swaps in the newly loaded object for any entry with the same id.
     */
    public ArrayList<FaultBean.ListDTO> selectedList = new ArrayList<>();//选中的列表项
    /**
     * Page to request; the observer resets it to 1 for any reply that is not a load-more, and
     * compares it with page_total to decide whether more pages exist.
     */
    public int pageNo = 1;
    public int searchType = 0;//查询类型:0故障代码查询1故障现象查询
    public CommonEmptyView emptyView;
    /**
     * Rebuilt from selectedList on every submit, so a second press does not send items twice.
     */
    public List<FaultRequestDiagnosisListBean> diagnosisList = new ArrayList<>();
    public NetworkInformationBean networkInformationBean;
    public String engineEin = "";
    public String engineModel = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fault_select;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, replacing the "" default, and that
        // value is passed on to the search screen and the diagnosis bean.
        engineEin = intent.getStringExtra("engineEin");
        engineModel = intent.getStringExtra("engineModel");
        // May be null; then requestFaultList sends no request and the diagnosis bean gets no model
        // name.
        networkInformationBean = (NetworkInformationBean) intent.getSerializableExtra("networkInformationBean");

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rv_fault);

        tvFaultCode = findViewById(R.id.tv_fault_code);
        tvFaultPhenomenon = findViewById(R.id.tv_fault_phenomenon);
        ivDot2 = findViewById(R.id.iv_dot_2);
        ivDot1 = findViewById(R.id.iv_dot_1);
        tvImmediatelyReport = findViewById(R.id.tv_immediately_report);
        tvBottom = findViewById(R.id.tv_bottom);
        tvOkSelect = findViewById(R.id.tv_ok_select);

        // Starts with the fault-code tab in bold, matching the default searchType 0.
        tvFaultCode.getPaint().setFakeBoldText(true);//字体加粗

        // Thin divider between rows, inset 16 on each side.
        RecyclerViewDivider build = new RecyclerViewDivider.Builder(this)
                .setColorRes(R.color.c_14393C43)
                .setSize(1.0f)
                .setMarginLeft(16.0f)
                .setMarginRight(16.0f)
                .build();
        recyclerView.addItemDecoration(build);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Adapter and list are created before the listeners below are attached to it.
        adapter = new FaultAdapter(this, faultList);
        recyclerView.setAdapter(adapter);

        tvFaultCode.setOnClickListener(this);
        tvFaultPhenomenon.setOnClickListener(this);
        tvOkSelect.setOnClickListener(this);

        // Each listener gets this activity so it can act on the screen's state.
        refreshLayout.setOnRefreshListener(new FaultSelectRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new FaultSelectLoadMoreListener(this));
        adapter.setOnItemChildClickListener(new FaultSelectChildClickListener(this));
        adapter.setOnItemClickListener(new FaultSelectItemClickListener(this));

        // First, plain segment of the prompt under the list.
        SpanTextBuilder spanTextBuilder = new SpanTextBuilder("如果您有更好的维修方案，欢迎");
        spanTextBuilder.apply();

        // The same builder gets new style fields for the link segment, which is then appended.
        spanTextBuilder.text = "立即上报";
        spanTextBuilder.foregroundColor = getResources().getColor(R.color.c_FF003DE3);
        spanTextBuilder.bold = true;
        spanTextBuilder.clickSpan = new FaultSelectSpan(this);
        spanTextBuilder.apply();

        SpannableStringBuilder spannableStringBuilder = spanTextBuilder.builder;
        // Without LinkMovementMethod the TextView does not pass taps to clickable spans, so the
        // link segment would do nothing.
        tvImmediatelyReport.setMovementMethod(LinkMovementMethod.getInstance());
        tvImmediatelyReport.setText(spannableStringBuilder);
        // Shown by the adapter when a reply has no rows or fails.
        emptyView = new CommonEmptyView(this, "暂无故障可选择！");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts on the fault-code tab at page 1.
        searchType = 0;
        pageNo = 1;
        requestFaultList();
    }

    @Override
    protected void initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_common_back_white);
        titleBar.setTitle("故障选择");
        titleBar.setTitleBold(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.c_FF1E82F0));
        // Search icon opens FaultSearchActivity with the same three extras this screen received.
        titleBar.addAction(new YkTitleBar.ImageAction(R.drawable.icon_search_white) {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(FaultSelectActivity.this, FaultSearchActivity.class);
                intent.putExtra("engineEin", engineEin);
                intent.putExtra("engineModel", engineModel);
                intent.putExtra("networkInformationBean", networkInformationBean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        viewModel = getViewModel(RepairViewModel.class);
        viewModel.faultQuery.observe(this, new Observer<Resource<FaultBean>>() {
            @Override
            public void onChanged(Resource<FaultBean> faultBeanResource) {
                // Built fresh for each reply with 16dp side margins; the list gets WRAP_CONTENT
                // height when it has rows and MATCH_PARENT when the empty view must fill the area.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(CommonUtils.dipToPx(16.0f), 0, CommonUtils.dipToPx(16.0f), 0);
                if (Status.LOADING == faultBeanResource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == faultBeanResource.status) {
                    dismissLoadingDialog();
                    FaultBean faultBean = faultBeanResource.data;
                    List<FaultBean.ListDTO> list = faultBean.getList();
                    if (list != null && list.size() > 0) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        refreshLayout.setLayoutParams(layoutParams);
                        // Loading means a load-more is in progress, so the new page is appended; a
                        // first load, pull-to-refresh or tab switch replaces the rows instead.
                        // E.g. a load-more that brings page 2 keeps the page-1 rows above it.
                        if (refreshLayout.getState() != RefreshState.Loading) {//非加载
                            pageNo = 1;//刷新或搜索则返回第1页
                            faultList.clear();
                        }
                        for (FaultBean.ListDTO listDTO : list) {
                            // The check flag is cleared and then restored from selectedList, so
                            // selections survive paging and tab switches. Two items match when
                            // they have the same id; the shown item then takes the old one's place
                            // in selectedList, so that unchecking it removes it.
                            listDTO.setCheck(false);
                            if (selectedList != null && selectedList.size() > 0) {
                                for (FaultBean.ListDTO dto : selectedList) {
                                    if (TextUtils.equals(dto.getId(), listDTO.getId())) {
                                        listDTO.setCheck(true);
                                        selectedList.set(selectedList.indexOf(dto), listDTO);
                                    }
                                }
                            }
                            faultList.add(listDTO);
                        }

                        adapter.notifyDataSetChanged();

                        // E.g. page_total 3: after page 3 the footer stops offering more and the
                        // report prompt and bottom text appear; after page 1 or 2 they stay
                        // hidden.
                        int page_total = faultBean.getPage_total();
                        if (pageNo == page_total) {//没有更多数据时实际返回的总页数等于加载到第几页
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            tvImmediatelyReport.setVisibility(View.VISIBLE);
                            tvBottom.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.resetNoMoreData();
                            tvImmediatelyReport.setVisibility(View.GONE);
                            tvBottom.setVisibility(View.GONE);
                        }
                    } else if (refreshLayout.getState() != RefreshState.Loading) {
                        // An empty page from a load-more leaves the rows already shown.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();

                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        refreshLayout.setLayoutParams(layoutParams);

                        adapter.setEmptyView(emptyView);

                        tvImmediatelyReport.setVisibility(View.VISIBLE);
                        tvBottom.setVisibility(View.VISIBLE);
                    }

                    // Both are finished because either a refresh or a load-more may have started
                    // this request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    // On failure the rows already loaded stay; the empty view is only set, and the
                    // prompt and bottom text are shown.
                    dismissLoadingDialog();
                    CommonUtils.showToast(faultBeanResource.message);

                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    refreshLayout.setLayoutParams(layoutParams);
                    adapter.setEmptyView(emptyView);

                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    tvImmediatelyReport.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        viewModel.submitResult.observe(this, new Observer<Resource<RepairOkBean>>() {
            @Override
            public void onChanged(Resource<RepairOkBean> repairOkBeanResource) {
                if (Status.LOADING == repairOkBeanResource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == repairOkBeanResource.status) {
                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    // Result code 200 with an empty Intent tells the calling screen that a
                    // diagnosis was submitted.
                    setResult(200, intent);

                    RepairOkBean bean = repairOkBeanResource.data;
                    if (bean != null) {
                        // The diagnosis code is posted on the "fault_diagnosis_code" event channel
                        // before this screen closes.
                        LiveEventBus.get("fault_diagnosis_code").post(bean.getDiagnosisCode());
                    }

                    finish();
                } else {
                    // On failure the screen stays open with the selection intact, so the user can
                    // press submit again.
                    CommonUtils.showToast(repairOkBeanResource.message);
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Sends an empty first argument, the Bayes id and fault system group from
     * networkInformationBean, the page as a string and the search type; nothing happens when
     * networkInformationBean is null.
     */
    public final void requestFaultList() {
        if (networkInformationBean != null) {
            viewModel.searchFaults("", networkInformationBean.getBayesId(), networkInformationBean.getFaultSystemGroup(), pageNo + "", searchType);
        }
    }

    @Override
    public void onClick(View v) {
        // Fault-code tab: moves the dot, bold and dark colour to this tab and reloads from page 1
        // with searchType 0; ticks already made are kept.
        if (v.getId() == R.id.tv_fault_code) {
            ivDot1.setVisibility(View.VISIBLE);
            ivDot2.setVisibility(View.INVISIBLE);
            tvFaultCode.getPaint().setFakeBoldText(true);
            tvFaultPhenomenon.getPaint().setFakeBoldText(false);

            tvFaultCode.setTextColor(getResources().getColor(R.color.c_FF393C43));
            tvFaultPhenomenon.setTextColor(getResources().getColor(R.color.c_8F393C43));

            searchType = 0;
            pageNo = 1;
            requestFaultList();
        } else if (v.getId() == R.id.tv_fault_phenomenon) {
            ivDot1.setVisibility(View.INVISIBLE);
            ivDot2.setVisibility(View.VISIBLE);
            tvFaultCode.getPaint().setFakeBoldText(false);
            tvFaultPhenomenon.getPaint().setFakeBoldText(true);

            tvFaultCode.setTextColor(getResources().getColor(R.color.c_8F393C43));
            tvFaultPhenomenon.setTextColor(getResources().getColor(R.color.c_FF393C43));

            searchType = 1;
            pageNo = 1;
            requestFaultList();
        } else if (v.getId() == R.id.tv_ok_select) {
            // Submits only with 1 to 5 ticked faults; e.g. 6 ticked shows the limit toast and
            // sends nothing.
            if (selectedList == null || selectedList.size() <= 0) {
                CommonUtils.showToast("请选择故障！");
                return;
            } else if (selectedList.size() > 5) {
                CommonUtils.showToast("一次诊断最多只能选择5个故障！");
                return;
            }
            diagnosisList.clear();
            // The header bean takes its Bayes id, fault type, link code, link id and node id from
            // the first ticked fault only.
            FaultBean.ListDTO dto = selectedList.get(0);
            if (dto != null) {
                FaultRequestDiagnosisBean bean = new FaultRequestDiagnosisBean();
                bean.setBayesId(dto.getBayesId());
                bean.setEngineEin(engineEin);
                bean.setEngineMdl(engineModel);
                bean.setFaultType(dto.getStatusType());
                bean.setLinkCode(dto.getLinkCode() == null ? "" : dto.getLinkCode());
                bean.setLinkId(dto.getLinkId());
                // ids must be decimal integers; the per-fault node id below must also fit in an
                // int.
                bean.setNodeId(Long.parseLong(dto.getId()));
                bean.setOperateUserPhone(YkUtils.mLoginPhone);
                bean.setOperateUserId(YkUtils.mUserName);
                bean.setOperateUserName(YkUtils.mName);
                bean.setServiceStation(YkUtils.mServiceStationName);
                bean.setServiceStationCode(YkUtils.mServiceStationCode);
                if (networkInformationBean != null) {
                    bean.setModelName(networkInformationBean.getModelName());
                }

                for (FaultBean.ListDTO dto2 : selectedList) {
                    FaultRequestDiagnosisListBean listBean = new FaultRequestDiagnosisListBean();
                    listBean.setFaultType(dto2.getStatusType());

                    // Fault code: name is "code_name" when both parts exist, e.g. linkCode "A1"
                    // and linkName "B" give "A1_B"; with one part it is that part alone, with
                    // neither it is "".
                    if (dto2.getStatusType() == 0) {//故障码
                        if (dto2.getLinkName() == null || dto2.getLinkCode() == null) {
                            if (dto2.getLinkName() == null && dto2.getLinkCode() != null) {
                                listBean.setFaultName(dto2.getLinkCode());
                            } else if (dto2.getLinkName() != null && dto2.getLinkCode() == null) {
                                listBean.setFaultName(dto2.getLinkName());
                            } else {
                                listBean.setFaultName("");
                            }
                        } else {
                            listBean.setFaultName(dto2.getLinkCode() + "_" + dto2.getLinkName());
                        }
                    } else if (dto2.getStatusType() == 1) {//故障现象
                        if (dto2.getLinkName() == null || dto2.getLinkTypeName() == null) {
                            if (dto2.getLinkName() == null && dto2.getLinkTypeName() != null) {
                                listBean.setFaultName(dto2.getLinkTypeName() + "");
                            } else if (dto2.getLinkName() != null && dto2.getLinkTypeName() == null) {
                                listBean.setFaultName(dto2.getLinkName());
                            } else {
                                listBean.setFaultName("");
                            }
                        } else {
                            listBean.setFaultName(dto2.getLinkTypeName() + "_" + dto2.getLinkName());
                        }
                    } else {//其它
                        listBean.setFaultName("");
                    }

                    // Null strings are sent as "" rather than left out.
                    listBean.setLinkCode(dto2.getLinkCode() == null ? "" : dto2.getLinkCode());
                    listBean.setLinkId(dto2.getLinkId());
                    listBean.setNodeId(Integer.parseInt(dto2.getId()));
                    listBean.setNodeName(dto2.getNodeName() == null ? "" : dto2.getNodeName());
                    listBean.setStatusCode(dto2.getStatusCode()==null?"":dto2.getStatusCode());
                    diagnosisList.add(listBean);
                }

                if (diagnosisList != null && diagnosisList.size() != 0) {
                    viewModel.submitDiagnosis(bean, diagnosisList);
                } else {
                    CommonUtils.showToast(getString(R.string.select_fault_information));
                }
            } else {
                CommonUtils.showToast(getString(R.string.select_fault_information));
            }
        }
    }
}
