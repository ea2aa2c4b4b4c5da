/*
 * Shows one repair diagnosis record, identified by repairId. The screen has header fields, a
 * collapsible list of fault codes, phenomena and excluded nodes, and a list of fault results.
 * initViews creates the view model and observes repairDetail, faultResults and diagnosisResult.
 * initData then requests the detail plus one result list, chosen by diagnosisStatus. The
 * CHECK_STATUS listener repeats those loads with the value posted after a save. resultList and
 * faultCodeList are the same list objects the adapters hold; observers change them in place and
 * then call notifyDataSetChanged, so they must never be reassigned.
 */
package com.yk.bj.repair.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.repair.listener.RepairDetailItemClickListener;
import app.repair.listener.RepairDetailLinkSpan;
import app.remote.CommonUtils;
import app.thread.ActivityStack;
import app.util.FaultEventHelper;
import app.util.SpanTextBuilder;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yk.bj.repair.R;
import com.yk.bj.repair.adapter.FaultCodeAdapter;
import com.yk.bj.repair.adapter.FaultResultAdapter;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.bean.FaultCodeBean;
import com.yk.bj.repair.bean.FaultResultBean;
import com.yk.bj.repair.bean.FaultSolveBean;
import com.yk.bj.repair.bean.RepairDetailBean;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.ArrayList;
import java.util.List;

public class RepairDetailActivity extends BaseActivity implements View.OnClickListener {

    public RepairViewModel viewModel;
    public TextView continueView;
    public TextView einView;
    public TextView mdlView;
    public TextView codeView;
    public TextView diagnosisStatusView;
    public TextView diagnosisTimeView;
    public RecyclerView resultRecycler;
    public RecyclerView faultCodeRecycler;
    public ImageView expandIcon;
    public TextView reportView;
    public ImageView historyIcon;
    public FaultResultAdapter resultAdapter;
    public FaultCodeAdapter faultCodeAdapter;
    /**
     * Owned by this activity but shared with resultAdapter; it holds either the plain fault
     * results or the diagnosis result followed by its cached entries.
     */
    public ArrayList<FaultResultBean> resultList = new ArrayList<>();
    public ArrayList<FaultCodeBean> faultCodeList = new ArrayList<>();
    public int repairId;
    /**
     * Read from the Intent to pick the first load, then overwritten by every repair detail
     * response.
     */
    public int diagnosisStatus;
    /**
     * Tracks whether the fault code list is shown; the detail observer sets it and the arrow click
     * flips it.
     */
    public boolean expanded = false;

    @Override
    public void initArguments(Bundle savedInstanceState) {
        repairId = getIntent().getIntExtra("repairId", 0);
        diagnosisStatus = getIntent().getIntExtra("diagnosisStatus", 0);
        codeView = findViewById(R.id.tv_code);
        resultRecycler = findViewById(R.id.rv_result);
        diagnosisStatusView = findViewById(R.id.tv_diagnosis_status);
        historyIcon = findViewById(R.id.iv_history_ok);
        diagnosisTimeView = findViewById(R.id.tv_diagnosis_time);
        faultCodeRecycler = findViewById(R.id.rv_fault_code);
        expandIcon = findViewById(R.id.iv_fault_down_up);
        reportView = findViewById(R.id.tv_immediately_report);
        einView = findViewById(R.id.tv_ein_content);
        mdlView = findViewById(R.id.tv_code_1);
        continueView = findViewById(R.id.tv_continue_diagnosis);


        // Both lists refuse vertical scrolling of their own, so they lay out all rows without an
        // inner scroll.
        LinearLayoutManager faultCodeLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        RecyclerView.LayoutManager resultLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        faultCodeRecycler.setLayoutManager(faultCodeLayoutManager);
        resultRecycler.setLayoutManager(resultLayoutManager);
        resultAdapter = new FaultResultAdapter(this, resultList);
        resultRecycler.setAdapter(resultAdapter);
        faultCodeAdapter = new FaultCodeAdapter(faultCodeList);
        faultCodeRecycler.setAdapter(faultCodeAdapter);
        expandIcon.setOnClickListener(this);
        continueView.setOnClickListener(this);
        // Child views inside result rows are handled by RepairDetailItemClickListener, which
        // receives this activity.
        resultAdapter.setOnItemChildClickListener(new RepairDetailItemClickListener(this));
        // The prompt is applied first as plain text. The text, colour, bold flag and click span
        // are then set for a second apply, and the combined builder.builder is shown.
        SpanTextBuilder builder = new SpanTextBuilder("如果您有更好的维修方案，欢迎");
        builder.apply();
        builder.text = "立即上报";
        builder.foregroundColor = getResources().getColor(R.color.c_FF003DE3);
        builder.bold = true;
        builder.clickSpan = new RepairDetailLinkSpan(this);
        builder.apply();
        // A TextView only passes taps to a ClickableSpan when LinkMovementMethod is set, so the
        // report link is inert without this line.
        reportView.setMovementMethod(LinkMovementMethod.getInstance());   //   必须加
        reportView.setText(builder.builder);
    }

    @Override
    public void initListeners() {
        // Bound to this activity's lifecycle; the value comes from ReasonCheckActivity, which
        // posts 1 for solved and -1 for not solved.
        LiveEventBus
                .get(FaultEventHelper.getInstance().CHECK_STATUS, Integer.class)
                .observe(this, integer -> {
                    viewModel.loadRepairDetail(repairId);
                    // A posted 1 switches to the single diagnosis result; any other value reloads
                    // the full fault result list.
                    if (integer == 1) {
                        viewModel.loadDiagnosisResult(repairId);
                    } else {
                        viewModel.loadFaultResults(repairId);
                    }
                });
    }

    @Override
    public void initViews() {
        viewModel = getViewModel(RepairViewModel.class);
        viewModel.repairDetail.observe(this, resource -> {
            // The detail load shows no loading dialog; the result loads started with it show one.
            if (Status.LOADING == resource.status) {

            } else if (Status.SUCCESS == resource.status) {
                RepairDetailBean repairDetailBean = resource.data;
                if (repairDetailBean != null) {
                    diagnosisStatus = repairDetailBean.getDiagnosisStatus();
                    codeView.setText(repairDetailBean.getDiagnosisCode());
                    einView.setText(repairDetailBean.getEngineEin());
                    mdlView.setText("(" + repairDetailBean.getEngineMdl() + ")");
                    // This text is replaced for status 0, 1 and -1. Any other value keeps the
                    // "未解决" text without a colour or icon change.
                    diagnosisStatusView.setText(repairDetailBean.getDiagnosisStatus() == 1 ? "已解决" : "未解决");
                    if (repairDetailBean.getDiagnosisStatus() == 0) {
                        diagnosisStatusView.setText("未诊断");
                        diagnosisStatusView.setTextColor(getResources().getColor(R.color.c_ffffb349));
                        historyIcon.setImageDrawable(getDrawable(R.drawable.icon_history_no_1));
                    } else if (repairDetailBean.getDiagnosisStatus() == 1) {
                        diagnosisStatusView.setText("已解决");
                        historyIcon.setImageDrawable(getDrawable(R.drawable.icon_history_ok));
                        diagnosisStatusView.setTextColor(getResources().getColor(R.color.c_FF7DD0A3));
                    } else if (repairDetailBean.getDiagnosisStatus() == -1) {
                        diagnosisStatusView.setText("未解决");
                        diagnosisStatusView.setTextColor(getResources().getColor(R.color.c_FFDD6865));
                        historyIcon.setImageDrawable(getDrawable(R.drawable.icon_history_no));
                    }
                    diagnosisTimeView.setText(repairDetailBean.getDiagnosisTime());
                    // When all three name lists are null or empty the panel is collapsed;
                    // otherwise it is rebuilt and opened.
                    if (TextUtils.isEmpty(repairDetailBean.getFaultCodeNameList())
                            && TextUtils.isEmpty(repairDetailBean.getFaultPhenomenonNameList())
                            && TextUtils.isEmpty(repairDetailBean.getExcludeNodeNameList())) {
                        expanded = false;
                        faultCodeRecycler.setVisibility(View.GONE);
                        expandIcon.setImageDrawable(getDrawable(R.drawable.icon_fault_info_down));
                    } else {
                        // Cleared first because CHECK_STATUS reloads run this again, and the list
                        // would otherwise gain duplicates.
                        faultCodeList.clear();
                        expanded = true;
                        faultCodeRecycler.setVisibility(View.VISIBLE);
                        expandIcon.setImageDrawable(getDrawable(R.drawable.icon_fault_info_up));
                        if (repairDetailBean.getFaultCodeNameList() != null) {
                            // A value like "P1,P2" gives two type-2 entries, while an empty but
                            // non-null string splits into one empty name and adds a blank entry.
                            String[] faultCodeNames = repairDetailBean.getFaultCodeNameList().split(",");
                            if (faultCodeNames != null && faultCodeNames.length > 0) {
                                for (int i = 0; i < faultCodeNames.length; i++) {
                                    FaultCodeBean bean = new FaultCodeBean(2, faultCodeNames[i], false);
                                    faultCodeList.add(bean);
                                }
                            }
                        }

                        if (repairDetailBean.getFaultPhenomenonNameList() != null) {
                            String[] phenomenonNames = repairDetailBean.getFaultPhenomenonNameList().split(",");

                            if (phenomenonNames != null && phenomenonNames.length > 0) {
                                for (int i = 0; i < phenomenonNames.length; i++) {
                                    FaultCodeBean bean = new FaultCodeBean(2, phenomenonNames[i], false);
                                    faultCodeList.add(bean);
                                }
                            }
                        }

                        // A type-1 entry with empty text is placed only when excluded nodes follow
                        // at least one code or phenomenon list, so it separates those two groups.
                        // For example, codes "A" and excludes "B" give A, then the separator, then
                        // B.
                        if ((repairDetailBean.getFaultCodeNameList() != null
                                || repairDetailBean.getFaultPhenomenonNameList() != null)
                                && repairDetailBean.getExcludeNodeNameList() != null) {
                            FaultCodeBean bean = new FaultCodeBean(1, "", false);
                            faultCodeList.add(bean);
                        }

                        if (repairDetailBean.getExcludeNodeNameList() != null) {
                            String[] phenomenonNames = repairDetailBean.getExcludeNodeNameList().split(",");
                            if (phenomenonNames != null && phenomenonNames.length > 0) {
                                for (int i = 0; i < phenomenonNames.length; i++) {
                                    // Excluded nodes pass true as the third argument, unlike the
                                    // codes and phenomena above.
                                    FaultCodeBean bean = new FaultCodeBean(2, phenomenonNames[i], true);
                                    faultCodeList.add(bean);
                                }
                            }
                        }
                        faultCodeAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                CommonUtils.showToast(resource.message);
            }
        });
        // Feeds the list of possible causes used while the record is not in status 1.
        viewModel.faultResults.observe(this, resource -> {
            if (Status.LOADING == resource.status) {
                showLoadingDialog();
            } else if (Status.SUCCESS == resource.status) {
                resultList.clear();
                dismissLoadingDialog();
                List<FaultResultBean> faultResultBeans = resource.data;
                if (faultResultBeans != null && faultResultBeans.size() > 0) {
                    resultList.addAll(faultResultBeans);
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                // On failure the list is emptied, so rows from an earlier load do not stay on
                // screen.
                resultList.clear();
                resultAdapter.notifyDataSetChanged();
                dismissLoadingDialog();
                CommonUtils.showToast(resource.message);
            }
        });
        // For a solved record, the one chosen cause is copied from FaultSolveBean into a
        // FaultResultBean. It is placed first, and cacheList entries follow it. On failure the
        // current list is left as it was.
        viewModel.diagnosisResult.observe(this, resource -> {
            if (Status.LOADING == resource.status) {
                showLoadingDialog();
            } else if (Status.SUCCESS == resource.status) {
                resultList.clear();
                dismissLoadingDialog();
                FaultSolveBean solveBean = resource.data;
                if (solveBean != null) {
                    // The adapter's mode is taken from the handle status, so rows can be drawn for
                    // the solved state.
                    resultAdapter.mode = solveBean.getHandleStatus();
                    FaultResultBean bean = new FaultResultBean();
                    bean.setId(solveBean.getId());
                    // The bean's diagnosis id is filled from repairId, the same id used for every
                    // load on this screen.
                    bean.setDiagnosisId(repairId);
                    bean.setNodeId(solveBean.getNodeId());
                    bean.setStatusCode(solveBean.getStatusCode());
                    bean.setReasonId(solveBean.getReasonId());
                    bean.setReasonCode(solveBean.getReasonCode());
                    bean.setHandleParam(solveBean.getHandleParam());
                    bean.setHandleProbability(solveBean.getHandleProbability());
                    bean.setHandleUserId(solveBean.getHandleUserId());
                    bean.setHandleTime(solveBean.getHandleTime());
                    bean.setHandleStatus(solveBean.getHandleStatus());
                    bean.setReasonName(solveBean.getReasonName());
                    bean.setSystem(solveBean.getSystem());
                    bean.setParts(solveBean.getParts());
                    bean.setTroubleshootingScheme(solveBean.getTroubleshootingScheme());
                    bean.setMaintenanceGuidance(solveBean.getMaintenanceGuidance());
                    bean.setCreateId(solveBean.getCreateId());
                    bean.setCreateTime(solveBean.getCreateTime());
                    bean.setUpdateId(solveBean.getUpdateId());
                    bean.setUpdateTime(solveBean.getUpdateTime());
                    List<FaultResultBean> cacheList = resource.data.getCacheList();
                    resultList.add(bean);
                    if (cacheList != null && cacheList.size() > 0) {
                        resultList.addAll(cacheList);
                    }
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                dismissLoadingDialog();
                CommonUtils.showToast(resource.message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on viewModel from initViews, and uses the diagnosisStatus from the Intent because
        // no detail response has arrived yet.
        viewModel.loadRepairDetail(repairId);
        if (diagnosisStatus == 1) {
            viewModel.loadDiagnosisResult(repairId);
        } else {
            viewModel.loadFaultResults(repairId);
        }

    }

    @Override
    public void initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_common_back_white);
        titleBar.setTitle("诊断详情");
        titleBar.setBackgroundColor(getResources().getColor(R.color.c_FF1E82F0));
        titleBar.setTitleBold(true); // 指定加粗
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_fault_down_up) {
            // Only visibility and the arrow icon change; faultCodeList keeps its entries while
            // collapsed.
            expanded = !expanded;
            if (expanded) {
                faultCodeRecycler.setVisibility(View.VISIBLE);
                expandIcon.setImageDrawable(getDrawable(R.drawable.icon_fault_info_up));
            } else {
                faultCodeRecycler.setVisibility(View.GONE);
                expandIcon.setImageDrawable(getDrawable(R.drawable.icon_fault_info_down));
            }

        } else if (view.getId() == R.id.tv_continue_diagnosis) {
            // Closes this screen and also asks ActivityStack to finish HistoryRecordActivity, so
            // that screen is closed as well.
            finish();
            ActivityStack.getInstance().finishActivity(
                    HistoryRecordActivity.class
            );
        }
    }
}
