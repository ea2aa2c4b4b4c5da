/*
 * Base for the app's activities. After BaseRootActivity has set the layout, onCreate styles the
 * system bars and runs the init hooks in a fixed order. It then registers the activity in the
 * shared ActivityStack and wires the title bar if the layout has one. Subclasses must supply
 * initArguments and may override the other hooks. getViewModel gives activity-scoped view models
 * built by a RepairViewModelFactory. The two loading-dialog methods share the loadingDialog field.
 */
package com.yk.bj.repair.base;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.remote.RepairViewModelFactory;
import app.thread.ActivityStack;

import com.gyf.immersionbar.ImmersionBar;
import com.yk.bj.repair.R;
import com.yk.bj.repair.view.YkTitleBar;
import com.yk.bj.repair.view.loading.YkLoadingDialog;

import java.lang.ref.WeakReference;
import java.util.Stack;

public abstract class BaseActivity extends BaseRootActivity {

    //标题栏布局
    public YkTitleBar titleBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This lookup only works because super.onCreate has already called setContentView; it
        // returns null when the layout has no yk_title_bar.
        titleBar = findViewById(R.id.yk_title_bar);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.c_FF1E82F0).statusBarDarkFont(true).navigationBarColor(R.color.page_bg_f7).navigationBarDarkIcon(true).init();
        // The hooks run in this order, so initViews, initData and initListeners can rely on what
        // initArguments has read.
        initArguments(savedInstanceState);
        initViews();
        initData(savedInstanceState);
        initListeners();
        ActivityStack activityStack = ActivityStack.getInstance();
        // The shared stack's list may not exist yet; the first activity to get here creates it.
        if (activityStack.activities == null) {
            activityStack.activities = new Stack<>();
        }
        // A weak reference is stored, so the stack alone does not keep a finished activity in
        // memory.
        activityStack.activities.add(new WeakReference<>(this));


        // The back action and initTitleBar are applied only when the layout has a title bar, and
        // only after every init hook has run.
        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.page_bg_f7);
            titleBar.setLeftClickListener(this::onTitleBarLeftClick);
            initTitleBar();
        }


    }

    private void onTitleBarLeftClick(View view) {
        finish();
    }

    /**
     * A new factory is built on each call, but the provider is scoped to this activity, so asking
     * twice for the same class returns the same instance.
     */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        RepairViewModelFactory factory = new RepairViewModelFactory();
        ViewModelProvider activityProvider = new ViewModelProvider(this, factory);
        return activityProvider.get(modelClass);
    }

    protected void initTitleBar() {
    }

    protected abstract void initArguments(@Nullable Bundle savedInstanceState);

    protected void initViews() {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void initListeners() {
    }

    public YkLoadingDialog loadingDialog;

    public void showLoadingDialog() {
        // A new dialog is made when there is none, or when the old one has a dialog that is not
        // showing. If getDialog is still null because a show is pending, nothing is made, so quick
        // repeated calls do not stack dialogs.
        if (loadingDialog == null || (loadingDialog.getDialog() != null && !loadingDialog.getDialog().isShowing())) {
            loadingDialog = new YkLoadingDialog();
            loadingDialog.setLoadingInformation("");
            loadingDialog.show(getSupportFragmentManager(), "loading_dialog");
        }
    }

    public void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            // A dialog that is showing, or not made yet because its show is still pending, is
            // dismissed and cleared; a hidden one stays in the field.
            if (loadingDialog.getDialog() == null || loadingDialog.getDialog().isShowing()) {
                loadingDialog.stopAnim();
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
