/*
 * Handles the load-more gesture for EngineEinFragment by moving to the next page and asking the
 * fragment to fetch it.
 */
package app.engine.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yk.bj.repair.ui.fragment.EngineEinFragment;

public class EngineEinLoadMoreListener implements OnLoadMoreListener {
    public final EngineEinFragment fragment;

    public EngineEinLoadMoreListener(EngineEinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the load, so loadFaults reads the new number.
        fragment.page++;
        EngineEinFragment.loadFaults(fragment);
    }
}
