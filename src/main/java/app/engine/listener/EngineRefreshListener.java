/*
 * On pull-to-refresh, empties the EngineFragment engine list and reloads page 1 for the current
 * search text.
 */
package app.engine.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yk.bj.repair.ui.fragment.EngineFragment;

public class EngineRefreshListener implements OnRefreshListener {
    public final EngineFragment fragment;

    public EngineRefreshListener(EngineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing first keeps the reloaded results from being appended after the old rows.
        fragment.engineList.clear();
        fragment.viewModel.loadEngines(fragment.selectedEngine, 1);
    }
}
