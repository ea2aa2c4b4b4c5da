/*
 * Reacts to a tap on a child view inside an EngineFragment list row by passing that row's string
 * to the fragment's view model.
 */
package app.engine.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.ui.fragment.EngineFragment;

public class EngineItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final EngineFragment fragment;

    public EngineItemChildClickListener(EngineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows of this adapter are expected to hold plain strings, since the item is cast to
        // String.
        String object = (String) adapter.getData().get(position);
        fragment.viewModel.loadNetworkInfo("", object);
    }
}
