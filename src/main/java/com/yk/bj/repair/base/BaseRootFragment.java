/*
 * Base for fragments that keep one view across view recreation. The layout from getLayoutId is
 * inflated on the first onCreateView and cached in rootView. Later calls return the same view
 * after detaching it from any old parent, so its state lasts as long as the fragment.
 */
package com.yk.bj.repair.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRootFragment extends Fragment {
    public View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseRootActivity) {
            BaseRootActivity activity = (BaseRootActivity) requireActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is inflated with attachToRoot false; the fragment framework adds the
            // returned view to the container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, and adding one that is still attached throws
        // IllegalStateException. The cached view is therefore removed from its old container
        // first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
