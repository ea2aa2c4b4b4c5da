/*
 * Lets the user look up an engine by its EIN, lists that engine's faults page by page, and either
 * returns the chosen engine to the calling activity or submits up to five selected faults for
 * diagnosis. A query click calls loadNetworkInfo, and its observer stores networkInfo, engineEin
 * and engineModel, then starts the first fault page through loadFaults. The faultQuery observer
 * writes each page into faultNodes, the list the adapter shows. The confirm click reads
 * selectedFaults: if it is empty, the activity finishes with the engine data; otherwise a
 * diagnosis request is built, and its observer finishes the activity with result code 400 and
 * posts the diagnosis code on the event bus. Paging state lives in page and refreshLayout, which
 * the refresh and load-more listener objects created in initViews can reach through the fragment
 * they receive.
 */
package com.yk.bj.repair.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.remote.CommonUtils;
import app.remote.RepairViewModelFactory;
import app.engine.listener.EngineEinItemClickListener;
import app.engine.listener.EngineEinRefreshListener;
import app.engine.listener.EngineEinLoadMoreListener;
import app.util.FaultEventHelper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.adapter.EngineEinAdapter;
import com.yk.bj.repair.base.BaseFragment;
import com.yk.bj.repair.bean.EngineNodeBean;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisListBean;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.view.RecyclerViewDivider;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public, and the listener objects created in initViews receive this fragment, so
 * the state here can be read and changed outside the class.
 */
public class EngineEinFragment extends BaseFragment implements View.OnClickListener {


    public TextView tvOkSelect;
    public EditText engineEinInput;
    public TextView queryView;
    public RepairViewModel viewModel;
    public TextView noEngineInfoView;
    public ConstraintLayout faultLayout;
    public TextView einContentView;
    public TextView engineModelView;
    public RecyclerView faultRecyclerView;
    public EngineEinAdapter faultAdapter;
    public TextView faultInfoView;
    /**
     * engineEin and engineModel come from whichever lookup last succeeded (engineNodes or
     * networkInfo), and a networkInfo lookup that finds nothing clears them; the confirm click
     * sends them back and only finishes when engineModel is non-empty.
     */
    public String engineEin;
    public String engineModel;

    @Override
    public void initData() {
        // The ViewModel is scoped to this fragment. The observers below write to views found in
        // initViews, so those view fields must be set before any value is delivered.
        viewModel = new ViewModelProvider(this, new RepairViewModelFactory()).get(RepairViewModel.class);
        viewModel.engineNodes.observe(this, new Observer<Resource<EngineNodeBean>>() {
            @Override
            public void onChanged(Resource<EngineNodeBean> resource) {

                // This observer handles a result that carries the engine and its faults in one
                // response, filling faultNodes directly without paging; the list is cleared on
                // every success, and the recycler is hidden whenever nothing is added.
                if (Status.LOADING == resource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == resource.status) {
                    dismissLoadingDialog();
                    EngineNodeBean engineNode = resource.data;
                    engineEin = engineNode.getEngineNo();
                    engineModel = engineNode.getEngineMdl();
                    List<FaultBean.ListDTO> faultNode = engineNode.getFaultNodeDtoList();
                    faultNodes.clear();
                    if (engineNode.isIsExist()) {
                        //显示
                        noEngineInfoView.setVisibility(View.GONE);
                        faultLayout.setVisibility(View.VISIBLE);
                        einContentView.setText(engineNode.getEngineNo());
                        // The model is shown in parentheses, so model "X1" displays as "(X1)".
                        engineModelView.setText("("+engineNode.getEngineMdl() + ")");
                        if (faultNode != null && faultNode.size() > 0) {
                            faultInfoView.setText("发动机存在以下故障，请选择故障进行诊断：");
                            faultRecyclerView.setVisibility(View.VISIBLE);
                            faultNodes.addAll(faultNode);
                            faultAdapter.notifyDataSetChanged();
                        } else {
                            faultInfoView.setText("发动机未查询到故障信息！");
                            faultRecyclerView.setVisibility(View.GONE);
                        }
                        // The confirm button switches between btn_blue and btn_blue_un to mark
                        // whether an engine is available; only its look changes, because onClick
                        // itself checks engineModel.
                        tvOkSelect.setBackgroundResource(R.drawable.btn_blue);

                    } else {
                        //未查询到数据
                        tvOkSelect.setBackgroundResource(R.drawable.btn_blue_un);
                        noEngineInfoView.setVisibility(View.VISIBLE);
                        faultLayout.setVisibility(View.GONE);
                    }
                } else {
                    dismissLoadingDialog();
                    CommonUtils.showToast(resource.message);
                }
            }
        });
        viewModel.networkInfo.observe(this, new Observer<Resource<NetworkInformationBean>>() {
            @Override
            public void onChanged(Resource<NetworkInformationBean> resource) {

                if (Status.LOADING == resource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == resource.status) {
                    dismissLoadingDialog();
                    // A new lookup drops the faults chosen for the engine before.
                    selectedFaults.clear();
                    tvOkSelect.setText(getString(R.string.ok_select));
                    NetworkInformationBean information = resource.data;
                    if (information != null) {
                        // networkInfo is what loadFaults reads, so it must be stored before the
                        // call below.
                        networkInfo = information;
                        engineEin = information.getEngineNo();
                        engineModel = information.getEngineMdl();

                        noEngineInfoView.setVisibility(View.GONE);
                        faultLayout.setVisibility(View.VISIBLE);
                        einContentView.setText(information.getEngineNo());
                        engineModelView.setText("(" + information.getEngineMdl() + ")");
                        // A newly found engine always starts at page 1, and loadFaults sends this
                        // page number.
                        page = 1;
                        loadFaults(EngineEinFragment.this);
                    } else {
                        // No engine was found, so the one looked up before is no longer chosen.
                        networkInfo = null;
                        engineEin = null;
                        engineModel = null;
                        tvOkSelect.setBackgroundResource(R.drawable.btn_blue_un);
                        noEngineInfoView.setVisibility(View.VISIBLE);
                        faultLayout.setVisibility(View.GONE);
                    }
                } else {
                    dismissLoadingDialog();
                    CommonUtils.showToast(resource.message);
                }
            }
        });
        viewModel.faultQuery.observe(this, new Observer<Resource<FaultBean>>() {
            @Override
            public void onChanged(Resource<FaultBean> resource) {

                if (Status.LOADING == resource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == resource.status) {
                    dismissLoadingDialog();
                    FaultBean faultBean = resource.data;
                    List<FaultBean.ListDTO> items = faultBean.getList();
                    if (items != null && items.size() > 0) {
                        //显示
                        faultInfoView.setText("发动机存在以下故障，请选择故障进行诊断：");
                        faultRecyclerView.setVisibility(View.VISIBLE);
                        // RefreshState.Loading means the footer's load-more is running, so these
                        // items are a next page to append; any other state is a fresh query or
                        // pull-to-refresh, which restarts at page 1 and replaces the list.
                        if(refreshLayout.getState() != RefreshState.Loading){
                            page = 1;
                            faultNodes.clear();
                        }
                        for (FaultBean.ListDTO item : items) {
                            // Every incoming item starts unchecked.
                            item.setCheck(false);
                            faultNodes.add(item);
                        }
                        // faultNodes is the same list object passed to the adapter in initViews,
                        // so it must be changed in place and then announced with
                        // notifyDataSetChanged; assigning a new list would leave the adapter
                        // showing the old one.
                        faultAdapter.notifyDataSetChanged();
                        // Paging stops on exact equality: page 3 with page_total 3 marks no more
                        // data, while page 2 of 3 re-enables load-more.
                        if (page == faultBean.getPage_total()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.resetNoMoreData();
                        }
                        tvOkSelect.setBackgroundResource(R.drawable.btn_blue);
                    } else if (refreshLayout.getState() != RefreshState.Loading) {
                        // An empty page from a load-more leaves the faults already shown.
                        faultInfoView.setText("发动机未查询到故障信息。");
                        faultRecyclerView.setVisibility(View.GONE);
                    }
                    // Both finish calls run on every success, so neither the refresh header nor
                    // the load-more footer stays in its running state.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    dismissLoadingDialog();
                    CommonUtils.showToast(resource.message);
                    // On failure the list is left as it was, and the spinners are still stopped so
                    // the gestures can be used again.
                    faultAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
        viewModel.submitResult.observe(this, new Observer<Resource<RepairOkBean>>() {
            @Override
            public void onChanged(Resource<RepairOkBean> resource) {

                if (Status.LOADING == resource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == resource.status) {
                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    intent.putExtra("engineModel", engineModel);
                    intent.putExtra("engineEin", engineEin);
                    // resultFaultNodeList true marks a submitted diagnosis; the no-selection path
                    // in onClick sends the same result code 400 with false, so this extra is what
                    // tells the two apart.
                    intent.putExtra("resultFaultNodeList", true);
                    getActivity().setResult(400, intent);
                    RepairOkBean  repairOk = resource.data;
                    if(repairOk != null) {
                        FaultEventHelper.getInstance();
                        // The diagnosis code goes out on the fault_diagnosis_code channel only
                        // when a body was returned; the activity finishes either way.
                        LiveEventBus.get("fault_diagnosis_code").post(repairOk.getDiagnosisCode());
                    }
                    getActivity().finish();
                } else {
                    CommonUtils.showToast(resource.message);
                    dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void initViews(View view) {
        tvOkSelect = view.findViewById(R.id.tv_ok_select);
        engineEinInput = view.findViewById(R.id.et_engine_ein);
        queryView = view.findViewById(R.id.tv_query);
        noEngineInfoView = view.findViewById(R.id.tv_no_engine_info);
        einContentView = view.findViewById(R.id.tv_ein_content);
        engineModelView = view.findViewById(R.id.tv_code);
        faultLayout = view.findViewById(R.id.cl_engine_fault);
        faultRecyclerView = view.findViewById(R.id.rv_engine_fault);
        faultInfoView = view.findViewById(R.id.tv_engine_fault_info);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getActivity())
                .setColorRes(R.color.c_14393C43)
                .setSize(1)
                .setMarginLeft(16)
                .setMarginRight(16)
                .build();
        faultRecyclerView.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        faultRecyclerView.setLayoutManager(layoutManager);
        // The adapter is handed faultNodes itself, which is why every observer edits that list in
        // place.
        faultAdapter = new EngineEinAdapter(getActivity(), faultNodes);
        faultRecyclerView.setAdapter(faultAdapter);
        tvOkSelect.setOnClickListener(this);
        queryView.setOnClickListener(this);
        faultAdapter.setOnItemClickListener(new EngineEinItemClickListener(this));
        refreshLayout.setOnRefreshListener(new EngineEinRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new EngineEinLoadMoreListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_engine_ein;
    }

    public List<FaultBean.ListDTO> faultNodes = new ArrayList<>();
    public ArrayList<FaultBean.ListDTO> selectedFaults = new ArrayList<>();
    public int page = 1;

    public SmartRefreshLayout refreshLayout;

    public NetworkInformationBean networkInfo;

    /**
     * Requests the current page of faults for the engine in networkInfo, passing its bayesId, its
     * fault system group and the page as a decimal string, so page 2 becomes "2". With no
     * networkInfo nothing is sent, so a call before a successful lookup has no effect. Results
     * arrive through the faultQuery observer.
     */
    public static void loadFaults(EngineEinFragment fragment) {
        NetworkInformationBean info = fragment.networkInfo;
        if (info != null) {
            fragment.viewModel.searchFaults("", info.getBayesId(), fragment.networkInfo.getFaultSystemGroup(), "" + fragment.page, 0);
        }
    }

    /**
     * Reused for each submit and cleared before it is refilled.
     */
    public List<FaultRequestDiagnosisListBean> diagnosisList = new ArrayList<>();
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok_select) {
            // With nothing selected, confirming returns only the engine: result code 400 with
            // resultFaultNodeList false and networkInfo. This happens only when engineModel is
            // non-empty; after a lookup that found nothing, engineModel is null, and a toast asks
            // for engine info instead.
            if (selectedFaults == null || selectedFaults.size() <= 0) {
                Intent intent = new Intent();
                intent.putExtra("engineModel", engineModel);
                intent.putExtra("engineEin", engineEin);
                intent.putExtra("resultFaultNodeList", false);
                intent.putExtra("networkInformationBean", networkInfo);
                if (!TextUtils.isEmpty(engineModel)) {
                    getActivity().setResult(400, intent);
                    getActivity().finish();
                } else {
                    CommonUtils.showToast("请选择发动机信息");
                }
            } else {
                // At most five faults go into one diagnosis, so selecting six shows a toast and
                // sends nothing.
                if (selectedFaults != null && selectedFaults.size() > 5) {
                    CommonUtils.showToast("一次诊断最多只能选择5个故障！");
                    return;
                }
                diagnosisList.clear();
                // The request header takes bayesId, fault type, link and node id from the first
                // selected fault only; the engine and operator fields come from engineEin,
                // engineModel and the YkUtils globals.
                FaultBean.ListDTO faultNodeDto = selectedFaults.get(0);
                if (faultNodeDto != null) {
                    FaultRequestDiagnosisBean faultRequestDiagnosisBean = new FaultRequestDiagnosisBean();
                    faultRequestDiagnosisBean.setBayesId(faultNodeDto.getBayesId());
                    faultRequestDiagnosisBean.setEngineEin(engineEin);
                    faultRequestDiagnosisBean.setEngineMdl(engineModel);
                    faultRequestDiagnosisBean.setFaultType(faultNodeDto.getStatusType());

                    faultRequestDiagnosisBean.setLinkCode(faultNodeDto.getLinkCode() == null ? "" : faultNodeDto.getLinkCode());
                    faultRequestDiagnosisBean.setLinkId(faultNodeDto.getLinkId());
                    // getId() must hold a decimal integer, because Integer.parseInt throws
                    // NumberFormatException otherwise; the same holds in the loop below.
                    faultRequestDiagnosisBean.setNodeId(Integer.parseInt(faultNodeDto.getId()));
                    faultRequestDiagnosisBean.setOperateUserPhone(YkUtils.mLoginPhone);
                    faultRequestDiagnosisBean.setOperateUserId(YkUtils.mUserName);
                    faultRequestDiagnosisBean.setOperateUserName(YkUtils.mName);
                    faultRequestDiagnosisBean.setServiceStation(YkUtils.mServiceStationName);
                    faultRequestDiagnosisBean.setServiceStationCode(YkUtils.mServiceStationCode);

                    // Builds one list entry per selected fault, in the order of selectedFaults.
                    for (FaultBean.ListDTO selectedFault : selectedFaults) {
                        FaultRequestDiagnosisListBean diagnosisBean = new FaultRequestDiagnosisListBean();
                        diagnosisBean.setFaultType(selectedFault.getStatusType());
                        // Fault name for status type 0: linkCode and linkName are joined, so "C1"
                        // and "N1" give "C1_N1"; if one is null the other is used alone, and if
                        // both are null the name is an empty string.
                        if (selectedFault.getStatusType() == 0) {
                            if((selectedFault.getLinkName() == null || selectedFault.getLinkCode() == null)){
                                if (selectedFault.getLinkName() == null && selectedFault.getLinkCode() != null) {
                                    diagnosisBean.setFaultName(selectedFault.getLinkCode());
                                } else if (selectedFault.getLinkName() != null && selectedFault.getLinkCode() == null) {
                                    diagnosisBean.setFaultName(selectedFault.getLinkName());
                                } else {
                                    diagnosisBean.setFaultName("");
                                }
                            }else {
                                diagnosisBean.setFaultName(selectedFault.getLinkCode()+"_"+selectedFault.getLinkName());
                            }
                        } else if (selectedFault.getStatusType() == 1) {
                            if((selectedFault.getLinkName() == null || selectedFault.getLinkTypeName() == null)){
                                if (selectedFault.getLinkName() == null && selectedFault.getLinkTypeName() != null) {
                                    diagnosisBean.setFaultName(selectedFault.getLinkTypeName());
                                } else if (selectedFault.getLinkName() != null && selectedFault.getLinkTypeName() == null) {
                                    diagnosisBean.setFaultName(selectedFault.getLinkName());
                                } else {
                                    diagnosisBean.setFaultName("");
                                }
                            }else {
                                diagnosisBean.setFaultName(selectedFault.getLinkTypeName()+"_"+selectedFault.getLinkName());
                            }
                        }else{
                            diagnosisBean.setFaultName("");
                        }

                        // A null link code, node name or status code is sent as an empty string.
                        diagnosisBean.setLinkCode(selectedFault.getLinkCode() == null ? "" : selectedFault.getLinkCode());
                        diagnosisBean.setLinkId(selectedFault.getLinkId());
                        diagnosisBean.setNodeId(Integer.parseInt(selectedFault.getId()));
                        diagnosisBean.setNodeName(selectedFault.getNodeName() == null ? "" : selectedFault.getNodeName());
                        diagnosisBean.setStatusCode(selectedFault.getStatusCode() == null ? "" : selectedFault.getStatusCode());
                        diagnosisList.add(diagnosisBean);
                    }
                    if(diagnosisList != null && diagnosisList.size() == 0){
                        CommonUtils.showToast(getString(R.string.select_fault_information));
                        return;
                    }
                    // The outcome comes back through the submitResult observer.
                    viewModel.submitDiagnosis(faultRequestDiagnosisBean, diagnosisList);
                } else {
                    CommonUtils.showToast(getString(R.string.select_fault_information));
                }
            }
        } else if (view.getId() == R.id.tv_query) {
            // The input is trimmed, so text of only spaces counts as empty and shows the toast;
            // the lookup's result arrives through the networkInfo observer.
            String ein = engineEinInput.getText().toString().trim();
            if (!TextUtils.isEmpty(ein)) {
                viewModel.loadNetworkInfo(ein, "");
            }else{
                CommonUtils.showToast("请输入发动机EIN");
            }
        }
    }
}
