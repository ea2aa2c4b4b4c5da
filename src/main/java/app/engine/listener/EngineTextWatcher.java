/*
 * Turns each edit of the engine search field into a fresh search. It stores the trimmed text as
 * the fragment's selectedEngine and loads from page 1. When the text is blank, it instead empties
 * the list, shows the empty view and turns off both pull-to-refresh and load-more.
 */
package app.engine.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yk.bj.repair.ui.fragment.EngineFragment;

public class EngineTextWatcher implements TextWatcher {
    public final EngineFragment fragment;

    public EngineTextWatcher(EngineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.page = 1;
        fragment.selectedEngine = s.toString().trim();
        // Whitespace-only input trims to empty, so it takes the reset branch.
        if (!TextUtils.isEmpty(fragment.selectedEngine)) {
            fragment.viewModel.loadEngines(fragment.selectedEngine, fragment.page);
        } else {
            fragment.engineList.clear();
            fragment.engineAdapter.setEmptyView(fragment.emptyView);
            fragment.engineAdapter.notifyDataSetChanged();
            fragment.refreshLayout.setEnableRefresh(false);
            fragment.refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
