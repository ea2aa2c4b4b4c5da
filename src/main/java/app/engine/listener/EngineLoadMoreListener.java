/*
 * Fetches the next page of engines that match the current search text when more rows are requested
 * from the EngineFragment list.
 */
package app.engine.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yk.bj.repair.ui.fragment.EngineFragment;

public class EngineLoadMoreListener implements OnLoadMoreListener {
    public final EngineFragment fragment;

    public EngineLoadMoreListener(EngineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented first, so the view model is asked for the page after the last one loaded.
        fragment.page++;
        fragment.viewModel.loadEngines(fragment.selectedEngine, fragment.page);
    }
}
