/*
 * Hides a clear button while the edited text is empty and shows it otherwise. The public
 * constructor uses the search activity's mClear view, and the protected one lets subclasses pass
 * another view.
 */
package app.repair.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.yk.bj.repair.ui.SearchActivity;

/**
 * Shows the search box's clear button while the box holds text.
 */
public class SearchTextWatcher implements TextWatcher {
    private final View clearButton;

    public SearchTextWatcher(SearchActivity activity) {
        this(activity.mClear);
    }

    protected SearchTextWatcher(View clearButton) {
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty does not trim, so text made only of spaces still shows the button.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
