/*
 * Base for the app's fragments. On the first onViewCreated it finds the title bar and runs
 * initViews and initData once. A lazy-load callback fires at most once, on the first onResume
 * after the view exists. The flags viewCreated, resumed and lazyLoaded carry state between
 * lifecycle calls. The loading-dialog helpers mirror BaseActivity's, but they use the fragment's
 * manager and swallow a refused show.
 */
package com.yk.bj.repair.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yk.bj.repair.R;
import com.yk.bj.repair.view.YkTitleBar;
import com.yk.bj.repair.view.loading.YkLoadingDialog;

public abstract class BaseFragment extends BaseRootFragment {
    public YkTitleBar titleBar;

    /**
     * This stays true after the first view. Because BaseRootFragment reuses its cached rootView, a
     * recreated view skips initViews and initData.
     */
    public boolean viewCreated;
    public boolean resumed;
    public boolean lazyLoaded;
    public OnLazyLoadListener lazyLoadListener;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (viewCreated) {
            if (!lazyLoaded) {
                // The flag is set before the listener is checked. If no listener is set by the
                // first resume after view creation, the one-time load is used up without a call.
                lazyLoaded = true;
                if (lazyLoadListener != null) {
                    lazyLoadListener.onLazyLoad();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This guard makes initViews and initData run once per fragment instance, not once per
        // view creation.
        if (!viewCreated) {

            titleBar = view.findViewById(R.id.yk_title_bar);
            if (titleBar != null) {
                titleBar.setBackgroundResource(R.color.page_bg_f7);
            }

            initViews(view);
            initData();
        }
        viewCreated = true;
    }

    public abstract void initViews(@NonNull View view);

    public void initData() {

    }


    public YkLoadingDialog loadingDialog;

    public void showLoadingDialog() {
        FragmentManager fm = getFragmentManager();
        // With no fragment manager, as when the fragment is not attached, nothing is shown and
        // loadingDialog is left unchanged.
        if (fm == null) {
            return;
        }
        if (loadingDialog == null || (loadingDialog.getDialog() != null && !loadingDialog.getDialog().isShowing())) {
            loadingDialog = new YkLoadingDialog();
            loadingDialog.setLoadingInformation("");
            // If the fragment manager rejects the transaction with an IllegalStateException, the
            // exception is dropped and the field still holds the new dialog.
            try {
                loadingDialog.show(fm, "loading_dialog");
            } catch (IllegalStateException e) {
            }
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        // A showing dialog, or one whose show is still pending and has no dialog yet, is
        // dismissed; a hidden one keeps the reference.
        if (loadingDialog.getDialog() == null || loadingDialog.getDialog().isShowing()) {
            loadingDialog.stopAnim();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * The listener must be set before the first qualifying onResume, or the lazy load is spent
     * without it.
     */
    public void setOnLazyLoadListener(OnLazyLoadListener listener) {
        this.lazyLoadListener = listener;
    }

    public interface OnLazyLoadListener {
        void onLazyLoad();
    }
}
