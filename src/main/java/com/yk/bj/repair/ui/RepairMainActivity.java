/*
 * Runs the repair diagnosis screen. The user picks an engine in a child screen, then picks faults,
 * then submits a diagnosis request whose result opens the repair detail screen. onClick starts the
 * engine picker with request 102 or the fault picker with request 101. onActivityResult copies the
 * returned engine model, EIN and network information into fields that later requests and the fault
 * picker reuse. A diagnosis code arrives over LiveEventBus, after which onResume queries orders
 * for that engine and code, and the orders observer refills orderList, the list the adapter
 * displays.
 */
package com.yk.bj.repair.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.repair.network.OrderListQuery;
import app.remote.CommonUtils;
import app.remote.SourceLiveData;
import app.repair.listener.RepairMainItemClickListener;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.adapter.FaultMainAdapter;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisListBean;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.bean.OrderBean;
import com.yk.bj.repair.bean.RepairMainBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.view.CommonEmptyView;
import com.yk.bj.repair.view.RecyclerViewDivider;
import com.yk.bj.repair.view.YkTitleBar;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class RepairMainActivity extends BaseActivity implements View.OnClickListener {
 
    public FaultMainAdapter faultAdapter;
    public RecyclerView faultRecycler;
    public TextView startDiagnosisButton;
    public TextView addFaultButton;
    public RepairViewModel viewModel;
    /**
     * Items the "isSelect" event handler scans, reading each isSelect flag to set allSelected and
     * the button background.
     */
    public List<RepairMainBean> repairMainBeans = new ArrayList<>();
    /**
     * Fault list sent with the query to submitDiagnosis; cleared at the start of every
     * start-diagnosis click and after a successful submit.
     */
    public List<FaultRequestDiagnosisListBean> diagnosisList = new ArrayList<>();
    public ConstraintLayout engineLayout;
    public ConstraintLayout engineInfoLayout;
    public TextView engineHintText;
    public TextView engineModelText;
    public TextView engineNumText;
    public TextView engineNumLabel;
    public CommonEmptyView emptyView;
    /**
     * Written only through setAllSelected from the isSelect handler; holds the flag of the last
     * item that loop checked.
     */
    public boolean allSelected;
    /**
     * Taken from the resultFaultNodeList extra for engine result 400 and forced false for result
     * 300; when true the add-fault button is hidden.
     */
    public boolean hasFaultNodes;
    /**
     * The adapter is built over this same list, so observers change the shown rows by mutating it
     * and calling notifyDataSetChanged.
     */
    public ArrayList<OrderBean> orderList = new ArrayList<>();
    /**
     * Engine network information from the engine picker, passed on to the fault picker as an
     * extra.
     */
    public NetworkInformationBean networkInfo;

    /**
     * Both start empty; an empty engineModel blocks the start-diagnosis click, the order query in
     * onResume and the enabled button look.
     */
    public String engineModel = "", engineEin = "";
    /**
     * Set by the fault_diagnosis_code event; onResume needs it non-empty before it loads orders.
     */
    public String diagnosisCode = "";
    /**
     * Source of the bayes, link, node and status fields of the diagnosis query; start-diagnosis is
     * refused while it is null.
     */
    public FaultBean.ListDTO selectedFault;

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair_main;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        engineLayout = findViewById(R.id.ll_engine);
        faultRecycler = findViewById(R.id.rv_fault);
        startDiagnosisButton = findViewById(R.id.tv_start_smart_diagnosis);
        engineInfoLayout = findViewById(R.id.cl_engine);
        engineHintText = findViewById(R.id.tv_engine_content);
        addFaultButton = findViewById(R.id.tv_add);
        engineModelText = findViewById(R.id.tv_engine_model_content);
        engineNumText = findViewById(R.id.tv_engine_num_content);
        engineNumLabel = findViewById(R.id.tv_engine_num);

        // Thin divider drawn between fault rows, inset on both sides.
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(this).setColorRes(R.color.c_14393C43).setSize(1).setMarginLeft(16).setMarginRight(16).build();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        faultRecycler.addItemDecoration(divider);
        faultRecycler.setLayoutManager(layoutManager);
        faultAdapter = new FaultMainAdapter(this, orderList);
        faultRecycler.setAdapter(faultAdapter);

        engineLayout.setOnClickListener(this);
        addFaultButton.setOnClickListener(this);
        startDiagnosisButton.setOnClickListener(this);
        faultAdapter.setOnItemChildClickListener(new RepairMainItemClickListener(this));
        // Prompt to choose fault information, shown by the adapter whenever orderList has no rows.
        emptyView = new CommonEmptyView(this, "请选择故障信息！");
        faultAdapter.setEmptyView(emptyView);
        faultAdapter.notifyDataSetChanged();
    }

    /**
     * Static setter that stores b in allSelected and returns the stored value, so a caller can set
     * and test the flag in one expression.
     */
    public static boolean setAllSelected(RepairMainActivity repairMainActivity, boolean b) {
        repairMainActivity.allSelected = b;
        return repairMainActivity.allSelected;
    }


    @Override
    public void initViews() {
        viewModel = getViewModel(RepairViewModel.class);
        // Observers are registered with this activity as lifecycle owner, and each handles
        // LOADING, SUCCESS and any other status as a failure.
        SourceLiveData<Resource<List<OrderBean>>> orders = viewModel.orders;

        orders.observe(this, new Observer<Resource<List<OrderBean>>>() {
            @Override
            public void onChanged(Resource<List<OrderBean>> listResource) {
                Resource<List<OrderBean>> resource = listResource;
                if (resource.status == Status.LOADING) {
                    showLoadingDialog();
                } else if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    List<OrderBean> result = resource.data;
                    // Clearing first makes a new result replace the rows instead of appending; a
                    // null or empty result leaves the list empty so the empty view shows.
                    orderList.clear();
                    if (result != null && result.size() > 0) {
                        orderList.addAll(result);
                    }else {
                        faultAdapter.setEmptyView(emptyView);
                    }
                    faultAdapter.notifyDataSetChanged();
                } else {
                    CommonUtils.showToast(resource.message);
                    dismissLoadingDialog();
                }
            }
        });
        // Opens RepairDetailActivity with the returned id and diagnosisStatus 0, then resets the
        // screen as described below.
        viewModel.submitResult.observe(this, new Observer<Resource<RepairOkBean>>() {
            @Override
            public void onChanged(Resource<RepairOkBean> repairOkBeanResource) {
                if (repairOkBeanResource.status == Status.LOADING) {
                    showLoadingDialog();
                } else if (repairOkBeanResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    RepairOkBean repairOkBean = repairOkBeanResource.data;
                    Intent intent = new Intent(RepairMainActivity.this, RepairDetailActivity.class);
                    intent.putExtra("repairId", repairOkBean.getId());
                    intent.putExtra("diagnosisStatus", 0);
                    startActivity(intent);
                    // After a successful submit, the selection, diagnosis list, diagnosis code and
                    // orders are reset and the engine hint shows again, so the next diagnosis
                    // starts from an empty fault list (onResume has no code to reload orders
                    // for). engineModel is kept. Because orderList is now empty,
                    // updateDiagnosisButton shows the disabled background.
                    selectedFault = null;
                    diagnosisCode = "";
                    if (diagnosisList != null) {
                        diagnosisList.clear();
                    }
                    if (orderList != null){
                        orderList.clear();
                        faultAdapter.setEmptyView(emptyView);
                        faultAdapter.notifyDataSetChanged();
                    }
                    updateDiagnosisButton();
                    engineHintText.setVisibility(View.VISIBLE);
                    engineInfoLayout.setVisibility(View.GONE);
                } else {
                    CommonUtils.showToast(repairOkBeanResource.message);
                    dismissLoadingDialog();
                }
            }
        });
        // Same navigation as the submit observer, but the selection, orders and engine display
        // stay as they are.
        viewModel.repairOkResult.observe(this, new Observer<Resource<RepairOkBean>>() {
            @Override
            public void onChanged(Resource<RepairOkBean> repairOkBeanResource) {
                if (repairOkBeanResource.status == Status.LOADING) {
                    showLoadingDialog();
                } else if (repairOkBeanResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    RepairOkBean repairOkBean = repairOkBeanResource.data;
                    Intent intent = new Intent(RepairMainActivity.this, RepairDetailActivity.class);
                    intent.putExtra("repairId", repairOkBean.getId());
                    intent.putExtra("diagnosisStatus", 0);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast(repairOkBeanResource.message);
                    dismissLoadingDialog();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Orders are reloaded only once both an engine model and a diagnosis code are known.
        // engineEin may still be empty here, as after engine result code 300. TreeMap passes the
        // parameters to createSign in sorted key order.
        if (!TextUtils.isEmpty(engineModel) && !TextUtils.isEmpty(diagnosisCode)){
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("diagnosisCode", diagnosisCode);
            map.put("engineEin", engineEin);
            map.put("engineMdl", engineModel);
            CommonUtils.createSign(map);
            // Setting a new source feeds the query's results into the orders observer registered
            // in initViews.
            viewModel.orders.setSource(new OrderListQuery(viewModel.netRepository, map).result);
        }
    }

    /**
     * Only the background changes; onClick still does its own checks. Example: model set with 2
     * orders gives btn_blue, model set with 0 orders gives btn_blue_un, and an empty model gives
     * btn_blue_un whatever the count.
     */
    public final void updateDiagnosisButton() {
           boolean disabled = (orderList != null && orderList.size() == 0) || TextUtils.isEmpty(engineModel);
           startDiagnosisButton.setBackgroundResource(disabled ? R.drawable.btn_blue_un : R.drawable.btn_blue);
       }

    @Override
    public void initListeners() {
        // The event's Boolean is not read. The loop stops at the first unselected item, leaving
        // the disabled look, so the button ends enabled only when every item is selected; an empty
        // list changes neither the button nor allSelected.
        LiveEventBus.get("isSelect", Boolean.class)
                .observe(RepairMainActivity.this, aBoolean -> {
                    for (RepairMainBean item : repairMainBeans) {
                        setAllSelected(this, item.isSelect());
                        Log.e("count", "onItemClick:count == " + allSelected);
                        if (!allSelected) {
                            startDiagnosisButton.setBackgroundResource(R.drawable.btn_blue_un);
                            break;
                        }
                        startDiagnosisButton.setBackgroundResource(R.drawable.btn_blue);
                    }
                });
        // A fault selection callback only hides the add-fault button; the list payload is not read
        // here.
        LiveEventBus.get("fault_select_call_back", ArrayList.class)
                .observe(this, selects -> {
                    addFaultButton.setVisibility(View.GONE);
        });

        // The code is kept for the order query that onResume runs, and the add-fault button is
        // hidden.
        LiveEventBus.get("fault_diagnosis_code", String.class)
                .observe(this, selects -> {
                    diagnosisCode = selects;
                    addFaultButton.setVisibility(View.GONE);
                });


    }

    @Override
    public void initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_common_back_white);
        titleBar.setTitle("智能诊修");
        titleBar.setTitleBold(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.c_FF1E82F0));
        // History action in the title bar; performAction starts HistoryRecordActivity through
        // runOnUiThread.
        titleBar.addAction(new YkTitleBar.TextAction("历史记录") {
            @Override
            public void performAction(View view) {
                runOnUiThread(this::startHistory);
            }

            private void startHistory() {
                Intent intent = new Intent(RepairMainActivity.this, HistoryRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 continues only with data and result 200, then falls through to hide the
        // add-fault button. Request 102 handles results 300 and 400, and any other request code is
        // ignored.
        if (requestCode == 101) {
            if (data == null || resultCode != 200) {
                return;
            }
        } else {
            if (requestCode != 102) {
                return;
            }
            // Result 300 carries a model without an EIN, so engineEin is cleared, the EIN row is
            // hidden, and later queries send an empty EIN.
            if (data != null && resultCode == 300) {
                engineModel = data.getStringExtra("engineModel");
                networkInfo = (NetworkInformationBean) data.getSerializableExtra("networkInformationBean");
                engineEin = "";
                hasFaultNodes = false;
                engineHintText.setVisibility(View.GONE);
                engineInfoLayout.setVisibility(View.VISIBLE);
                engineModelText.setText(engineModel);
                engineNumText.setVisibility(View.GONE);
                engineNumLabel.setVisibility(View.GONE);
                updateDiagnosisButton();
            }
            // Result 400 also carries the EIN and whether the engine has fault nodes, which
            // decides the add-fault button below.
            if (data != null && resultCode == 400){
                engineModel = data.getStringExtra("engineModel");
                engineEin = data.getStringExtra("engineEin");
                hasFaultNodes = data.getBooleanExtra("resultFaultNodeList",false);
                networkInfo = (NetworkInformationBean) data.getSerializableExtra("networkInformationBean");

                engineHintText.setVisibility(View.GONE);
                engineInfoLayout.setVisibility(View.VISIBLE);
                engineNumText.setVisibility(View.VISIBLE);
                engineNumLabel.setVisibility(View.VISIBLE);
                engineModelText.setText(engineModel);
                engineNumText.setText(engineEin);
                updateDiagnosisButton();
            }
            // With a model known, the add-fault button follows hasFaultNodes and earlier orders
            // are cleared, so rows from a previous selection are not shown against the new engine.
            if (!TextUtils.isEmpty(engineModel)) {
                if (hasFaultNodes) {
                    addFaultButton.setVisibility(View.GONE);
                } else {
                    addFaultButton.setVisibility(View.VISIBLE);
                }

                if (orderList != null) {
                    orderList.clear();
                    faultAdapter.setEmptyView(emptyView);
                    faultAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
        // Reached after request 101 succeeds, and for request 102 whenever no engine model is set.
        addFaultButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int requestCode;
        // Engine and add-fault clicks fall through to startActivityForResult with their request
        // code; start-diagnosis and any other view return before it.
        if (view.getId() == R.id.ll_engine) {
            intent = new Intent(this, EngineActivity.class);
            requestCode = 102;
        } else if (view.getId() == R.id.tv_add) {
            intent = new Intent(this, FaultSelectActivity.class);
            intent.putExtra("engineEin", engineEin);
            intent.putExtra("engineModel", engineModel);
            intent.putExtra("networkInformationBean", networkInfo);
            requestCode = 101;
        } else if (view.getId() == R.id.tv_start_smart_diagnosis) {
            // Cleared before the checks, so a click that fails validation still leaves
            // diagnosisList empty.
            diagnosisList.clear();
            if (TextUtils.isEmpty(engineModel)) {
                CommonUtils.showToast(getString(R.string.select_engine_information));
                return;
            }
            if (selectedFault==null) {
                CommonUtils.showToast(getString(R.string.select_fault_information));
                return;
            }
            FaultRequestDiagnosisBean query = new FaultRequestDiagnosisBean();
            query.setBayesId(selectedFault.getBayesId());
            query.setEngineEin(engineEin);
            query.setEngineMdl(engineModel);
            query.setFaultType(selectedFault.getStatusType());
            // A missing link code is sent as an empty string. parseInt throws
            // NumberFormatException if the fault id is not a decimal integer.
            query.setLinkCode(selectedFault.getLinkCode() ==null ?"":selectedFault.getLinkCode());
            query.setLinkId(selectedFault.getLinkId());
            query.setNodeId(Integer.parseInt(selectedFault.getId()));
            query.setOperateUserPhone(YkUtils.mLoginPhone);
            query.setOperateUserId(YkUtils.mUserName);
            query.setOperateUserName(YkUtils.mName);
            query.setServiceStation(YkUtils.mServiceStationName);
            query.setServiceStationCode(YkUtils.mServiceStationCode);

            // An empty list stops the request with the same fault prompt as a missing selection; a
            // null list passes this check.
            if (diagnosisList != null && diagnosisList.size() == 0) {
                CommonUtils.showToast(getString(R.string.select_fault_information));
                return;
            }
            viewModel.submitDiagnosis(query, diagnosisList);

            return;
        } else {
            return;
        }
        startActivityForResult(intent, requestCode);
    }
}
