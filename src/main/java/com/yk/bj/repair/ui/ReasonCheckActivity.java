/*
 * Shows one fault cause passed in by Intent: its name, system, parts and handling probability, a
 * wave image picked from that probability, and HTML content in a WebView that two tabs switch
 * between the troubleshooting scheme and the maintenance guidance. initArguments reads the extras
 * and binds the views, and initData turns the other causes in the JSON list into request beans. A
 * tap on solved or not solved calls RepairViewModel.saveFaultResult. The saveResult observer then
 * posts solveResult on the CHECK_STATUS bus and closes the screen, so solveResult must be set
 * before the save is started.
 */
package com.yk.bj.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.CommonUtils;
import app.util.FaultEventHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yk.bj.repair.R;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.bean.FaultRequestBean;
import com.yk.bj.repair.bean.FaultResultBean;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.vm.RepairViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 原因排查
 */
public class ReasonCheckActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;
    public TextView solveNoView;
    public TextView solveOkView;
    public TextView planView;
    public TextView guidanceView;
    public ImageView gifView;
    public ImageView dot1View;
    public ImageView dot2View;
    public RepairViewModel viewModel;
    /**
     * Sent with every save call and copied into each FaultRequestBean built in initData; it
     * defaults to 0 when the extra is absent.
     */
    public int diagnosisId;
    /**
     * Index of the shown cause inside faultResultListJson, used to drop that cause from the
     * request list.
     */
    public int position;
    public FaultResultBean faultResult;
    /**
     * Set to -1 or 1 in onClick just before the save, and read later by the saveResult observer
     * when it posts the event.
     */
    public int solveResult;
    public String faultResultListJson;
    /**
     * Stays wave_3 when no bucket matches, for example when the probability parses to NaN, because
     * every comparison with NaN is false.
     */
    public int waveResId = R.drawable.wave_3;

    /**
     * Filled once in initData and sent only with the solved answer.
     */
    public ArrayList<FaultRequestBean> requestList = new ArrayList<>();

    @Override
    public void initArguments(Bundle bundle) {
        Intent intent = getIntent();
        // faultResult is dereferenced without a check below, so callers must always supply this
        // extra.
        faultResult = (FaultResultBean) intent.getSerializableExtra("faultResultBean");
        faultResultListJson = intent.getStringExtra("faultResultList");
        diagnosisId = getIntent().getIntExtra("diagnosisId", 0);
        position = getIntent().getIntExtra("position", 0);
        // When this is 1 the title shows the reason name and the solve buttons are hidden; any
        // other value shows the status name and the buttons.
        int diagnosisStatus = getIntent().getIntExtra("diagnosisStatus", 0);
        TextView smartNameView = findViewById(R.id.tv_smart_name);
        webView = findViewById(R.id.web_content);
        solveNoView = findViewById(R.id.tv_solve_no);
        solveOkView = findViewById(R.id.tv_solve_ok);
        TextView systemView = findViewById(R.id.tv_system);
        TextView partsView = findViewById(R.id.tv_parts);
        TextView progressView = findViewById(R.id.tv_progress);
        gifView = findViewById(R.id.iv_gif);
        planView = findViewById(R.id.tv_plan);
        guidanceView = findViewById(R.id.tv_repair_guidance);
        dot1View = findViewById(R.id.iv_dot_1);
        dot2View = findViewById(R.id.iv_dot_2);
        LinearLayout solveView = findViewById(R.id.ll_solve);
        planView.getPaint().setFakeBoldText(true);
        smartNameView.setText(diagnosisStatus == 1 ? faultResult.getReasonName() : faultResult.getStatusName());
        systemView.setText(faultResult.getSystem());
        partsView.setText(faultResult.getParts());

        // INVISIBLE rather than GONE keeps the empty label's space, so the neighbouring views do
        // not shift.
        int systemViewVisibility = TextUtils.isEmpty(faultResult.getSystem()) ? View.INVISIBLE : View.VISIBLE;
        int partsViewVisibility = TextUtils.isEmpty(faultResult.getParts()) ? View.INVISIBLE : View.VISIBLE;
        systemView.setVisibility(systemViewVisibility);
        partsView.setVisibility(partsViewVisibility);

        progressView.setText(faultResult.getHandleProbability());
        solveView.setVisibility(diagnosisStatus == 1 ? View.GONE : View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(false);  //隐藏缩放按钮
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient());
        // The page is first opened on the scheme tab, matching the bold plan label set above.
        webView.loadDataWithBaseURL(null, faultResult.getTroubleshootingScheme(), "text/html", "utf-8", null);
        // The probability text must parse as a number; buckets are 20 wide, so 35 gives wave_2, 80
        // gives wave_4 and 80.5 gives wave_5.
        double probability = Double.parseDouble(faultResult.getHandleProbability());
        if (probability <= 20) {
            waveResId = R.drawable.wave_1;
        } else if (probability > 20 && probability <= 40) {
            waveResId = R.drawable.wave_2;
        } else if (probability > 40 && probability <= 60) {
            waveResId = R.drawable.wave_3;
        } else if (probability > 60 && probability <= 80) {
            waveResId = R.drawable.wave_4;
        } else if (probability > 80) {
            waveResId = R.drawable.wave_5;
        }

        // Glide loads the drawable resource id into the image view, and the RESOURCE strategy
        // caches the decoded resource on disk.
        Glide.with(this)
                .load(waveResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(gifView);
        // All four clickable views go to the single onClick below, which tells them apart by id.
        solveNoView.setOnClickListener(this);
        solveOkView.setOnClickListener(this);
        planView.setOnClickListener(this);
        guidanceView.setOnClickListener(this);

    }

    @Override
    public void initViews() {
        // The view model is created here, so onClick only works after initViews has run.
        viewModel = getViewModel(RepairViewModel.class);
        viewModel.saveResult.observe(this, resource -> {
            if (resource.status == Status.LOADING) {
                showLoadingDialog();
            } else if (resource.status == Status.SUCCESS) {
                dismissLoadingDialog();
                // RepairDetailActivity listens on CHECK_STATUS and reloads its lists, choosing the
                // diagnosis result when the posted value is 1.
                LiveEventBus
                        .get(FaultEventHelper.getInstance().CHECK_STATUS)
                        .post(solveResult);
                finish();
            } else if (resource.status == Status.ERROR) {
                dismissLoadingDialog();
                CommonUtils.showToast(resource.message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reason_check;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // FaultResultBean objects rather than maps.
        Type listType = new TypeToken<ArrayList<FaultResultBean>>() {
        }.getType();
        List<FaultResultBean> faultResultBeans = gson.fromJson(faultResultListJson, listType);
        // remove(int) drops the entry at that index, not by equality, so position must lie inside
        // the list or an IndexOutOfBoundsException is thrown.
        faultResultBeans.remove(position);
        for (FaultResultBean bean : faultResultBeans) {
            // Each remaining cause is sent with handle status 0, and its link id, code and name
            // are mapped onto the reason fields.
            FaultRequestBean faultRequestBean = new FaultRequestBean();
            faultRequestBean.setDiagnosisId(diagnosisId);
            faultRequestBean.setHandleProbability(bean.getHandleProbability());
            faultRequestBean.setHandleStatus(0);
            faultRequestBean.setNodeId(bean.getId());
            faultRequestBean.setNodeName(bean.getNodeName());
            faultRequestBean.setReasonCode(bean.getLinkCode());
            faultRequestBean.setReasonId(bean.getLinkId());
            faultRequestBean.setReasonName(bean.getLinkName());
            faultRequestBean.setStatusCode(bean.getStatusCode());
            requestList.add(faultRequestBean);
        }
    }

    @Override
    public void initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_common_back_white);
        titleBar.setTitle("原因排查");
        titleBar.setBackgroundColor(getResources().getColor(R.color.c_FF1E82F0));
        titleBar.setTitleBold(true); // 指定加粗
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_solve_no) {
            // The not-solved answer is saved with a null request list, so the other causes are not
            // sent.
            solveResult = -1;
            viewModel.saveFaultResult(diagnosisId, -1, faultResult, null);
        } else if (view.getId() == R.id.tv_solve_ok) {
            solveResult = 1;
            viewModel.saveFaultResult(diagnosisId, 1, faultResult, requestList);
        } else if (view.getId() == R.id.tv_plan) {
            // Each tab makes its own label bold and dark, dims the other, moves the dot under
            // itself and reloads the WebView with that tab's HTML.
            planView.getPaint().setFakeBoldText(true);
            planView.setTextColor(getResources().getColor(R.color.c_FF393C43));
            guidanceView.getPaint().setFakeBoldText(false);
            guidanceView.setTextColor(getResources().getColor(R.color.c_8F393C43));
            dot1View.setVisibility(View.VISIBLE);
            dot2View.setVisibility(View.INVISIBLE);
            webView.loadDataWithBaseURL(null, faultResult.getTroubleshootingScheme(), "text/html", "utf-8", null);

        } else if (view.getId() == R.id.tv_repair_guidance) {
            planView.getPaint().setFakeBoldText(false);
            planView.setTextColor(getResources().getColor(R.color.c_8F393C43));
            guidanceView.getPaint().setFakeBoldText(true);
            guidanceView.setTextColor(getResources().getColor(R.color.c_FF393C43));
            dot1View.setVisibility(View.INVISIBLE);
            dot2View.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, faultResult.getMaintenanceGuidance(), "text/html", "utf-8", null);
        }
    }
}
