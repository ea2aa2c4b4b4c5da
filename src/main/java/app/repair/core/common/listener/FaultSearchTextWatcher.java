package app.repair.core.common.listener;

import com.yk.bj.repair.ui.FaultSearchActivity;

import app.repair.listener.SearchTextWatcher;

/**
 * Shows the fault search box's clear button while the box holds text.
 */
public class FaultSearchTextWatcher extends SearchTextWatcher {
    public FaultSearchTextWatcher(FaultSearchActivity activity) {
        super(activity.clearButton);
    }
}
