/*
 * Collects a repair scheme report from eight text inputs and sends it as a signed request.
 * submitForm(false) only recolors the submit button, while the confirm click calls
 * submitForm(true), which either toasts the first missing or invalid field or sends the request.
 * The textResult observer shows a loading dialog, then on success toasts thanks and closes the
 * screen, or toasts the error message. The four description inputs also take touch events so that
 * their parent does not take over a drag that starts on them.
 */
package com.yk.bj.repair.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.repair.network.AddSchemeRequest;
import app.remote.CommonUtils;
import app.repair.listener.InputLengthWatcher;
import app.repair.listener.SchemeCharCountWatcher;
import app.repair.listener.SchemeReasonCountWatcher;
import app.repair.listener.SchemeTroubleshootingCountWatcher;
import app.repair.listener.SchemePhoneWatcher;
import app.repair.listener.SchemeTextLimitWatcher;
import app.repair.listener.SchemeFaultCodeLimitWatcher;
import app.repair.listener.SchemeEinLimitWatcher;

import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.TreeMap;

public class SchemeSubmitActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public TextView submitButton;
    public TextView countText1;
    public TextView countText2;
    public TextView countText3;
    public TextView countText4;
    public RepairViewModel viewModel;
    public EditText engineModelInput;
    public EditText faultCodeInput;
    public EditText einInput ;
    public EditText phoneInput;
    public EditText phenomenonInput;
    public EditText causeInput;
    public EditText schemeInput;
    public EditText guidanceInput;
    public static final int defaultCode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scheme_submit;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

        engineModelInput= findViewById(R.id.et_engine_model);
        faultCodeInput = findViewById(R.id.et_fault_code);
        einInput =findViewById(R.id.et_ein);
        phoneInput = findViewById(R.id.et_contact_phone);
        phenomenonInput = findViewById(R.id.et_fault_phenomenon);
        causeInput = findViewById(R.id.et_produce_cause);
        schemeInput = findViewById(R.id.et_check_scheme);
        guidanceInput = findViewById(R.id.et_repair_guidance);
        submitButton = findViewById(R.id.btn_confirm_reporting);
        countText1 = findViewById(R.id.ss_count1);
        countText2 = findViewById(R.id.ss_count2);
        countText3 = findViewById(R.id.ss_count3);
        countText4 = findViewById(R.id.ss_count4);

        // Only the four description inputs get onTouch; the four short fields scroll with the page
        // as usual.
        phenomenonInput.setOnTouchListener(this);
        causeInput.setOnTouchListener(this);
        schemeInput.setOnTouchListener(this);
        guidanceInput.setOnTouchListener(this);

        submitButton.setOnClickListener(this);
        // Each input gets its own watcher, constructed with this activity.
        engineModelInput.addTextChangedListener(new SchemeTextLimitWatcher(this));
        faultCodeInput.addTextChangedListener(new SchemeFaultCodeLimitWatcher(this));
        einInput.addTextChangedListener(new SchemeEinLimitWatcher(this));
        phoneInput.addTextChangedListener(new SchemePhoneWatcher(this));
        phenomenonInput.addTextChangedListener(new SchemeCharCountWatcher(this));
        causeInput.addTextChangedListener(new SchemeReasonCountWatcher(this));
        schemeInput.addTextChangedListener(new SchemeTroubleshootingCountWatcher(this));
        guidanceInput.addTextChangedListener(new InputLengthWatcher(this));
    }

    @Override
    public void initViews() {
        viewModel = getViewModel(RepairViewModel.class);

        // Receives the states of the report request started in submitForm(true).
        viewModel.textResult.observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> stringResource) {
                if (Status.LOADING == stringResource.status) {
                    showLoadingDialog();
                } else if (Status.SUCCESS == stringResource.status) {
                    dismissLoadingDialog();
                    CommonUtils.showToast("上报成功，感谢您提供的维修方案！");
                    // The form closes only after a successful report; on failure the inputs stay
                    // filled for another attempt.
                    finish();
                } else {
                    dismissLoadingDialog();
                    CommonUtils.showToast(stringResource.message);
                }
            }
        });
    }

    /**
     * Changes only the background drawable; clicks still reach onClick, where submitForm(true)
     * repeats every check.
     */
    public final void setSubmitEnabled(boolean enabled) {
        submitButton.setBackgroundResource(enabled ? R.drawable.btn_blue : R.drawable.btn_blue_un);
    }

    /**
     * Validates the form: with toastFlag false only updates the submit button state,
     * with toastFlag true shows the first problem or submits the scheme.
     */
    public final void submitForm(boolean toastFlag) {

        // Every value is trimmed, so an input holding only spaces counts as empty in both
        // branches.
        String engineModel= engineModelInput.getText().toString().trim();
        String faultCode = faultCodeInput.getText().toString().trim();
        String ein = einInput .getText().toString().trim();
        String contactPhone = phoneInput.getText().toString().trim();
        String faultPhenomenon = phenomenonInput.getText().toString().trim();
        String faultReason = causeInput.getText().toString().trim();
        String troubleshootingScheme = schemeInput.getText().toString().trim();
        String maintenanceGuidance = guidanceInput.getText().toString().trim();

        // Both branches test the same fields in the same order, so the toast in the true branch
        // names the same field that keeps the button disabled here.
        if (!toastFlag) {
            if (TextUtils.isEmpty(engineModel)) {
                setSubmitEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(faultCode)) {
                setSubmitEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(ein)) {
                setSubmitEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(contactPhone)) {
                setSubmitEnabled(false);
                return;
            }
            // Only the length is tested: any 11 trimmed characters pass, while 10 or 12 characters
            // disable the button.
            if (contactPhone.length() != 11) {
                setSubmitEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(faultPhenomenon)) {
                setSubmitEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(faultReason)) {
                setSubmitEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(troubleshootingScheme)) {
                setSubmitEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(maintenanceGuidance)) {
                setSubmitEnabled(false);
                return;
            }

            setSubmitEnabled(true);
        } else {
            if (TextUtils.isEmpty(engineModel)) {
                CommonUtils.showToast("请输入发动机号");
                return;
            }
            if (TextUtils.isEmpty(faultCode)) {
                CommonUtils.showToast("请输入故障码");
                return;
            }
            if (TextUtils.isEmpty(ein)) {
                CommonUtils.showToast("请输入EIN码");
                return;
            }
            if (TextUtils.isEmpty(contactPhone)) {
                CommonUtils.showToast("请输入手机号");
                return;
            }
            if (contactPhone.length() != 11) {
                CommonUtils.showToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(faultPhenomenon)) {
                CommonUtils.showToast("请输入故障详细现象描述");
                return;
            }
            if (TextUtils.isEmpty(faultReason)) {
                CommonUtils.showToast("请输入故障产生原因描述");
                return;
            }
            if (TextUtils.isEmpty(troubleshootingScheme)) {
                CommonUtils.showToast("请输入已排查的方案");
                return;
            }
            if (TextUtils.isEmpty(maintenanceGuidance)) {
                CommonUtils.showToast("请输入维修指导描述");
                return;
            }
            // TreeMap keeps the keys in sorted order for createSign. Besides the form fields,
            // the operator and service station values from YkUtils are sent.
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("engineMdl", engineModel);
            map.put("faultCode", faultCode);
            map.put("engineEin", ein);
            map.put("phone", contactPhone);
            map.put("faultPhenomenon", faultPhenomenon);
            map.put("faultReason", faultReason);
            map.put("troubleshootingScheme", troubleshootingScheme);
            map.put("maintenanceGuidance", maintenanceGuidance);
            map.put("operateUserPhone", YkUtils.mLoginPhone);
            map.put("operateUserId", YkUtils.mUserName);
            map.put("operateUserName", YkUtils.mName);
            map.put("serviceStation", YkUtils.mServiceStationName);
            map.put("serviceStationCode", YkUtils.mServiceStationCode);
            CommonUtils.createSign(map);
            // Setting the request's result as the source sends its statuses to the textResult
            // observer from initViews.
            viewModel.textResult.setSource(new AddSchemeRequest(viewModel.netRepository, map).result);
        }

    }

    @Override
    public void initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_common_back_white);
        titleBar.setTitle("方案上报");
        titleBar.setTitleBold(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.c_FF1E82F0));
    }

    @Override
    public void onClick(View view) {
        // The confirm button is the only view given this click listener.
        if (view.getId() == R.id.btn_confirm_reporting) {
            submitForm(true);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and MOVE stop the parent from intercepting the gesture, and UP releases it.
        // Returning false lets the input still handle the event for cursor placement and scrolling
        // its own text.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
}
