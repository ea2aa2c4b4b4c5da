package app.engine.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yk.bj.repair.R;
import com.yk.bj.repair.ui.fragment.EngineEinFragment;

public class EngineEinRefreshListener implements OnRefreshListener {
    public final EngineEinFragment fragment;

    public EngineEinRefreshListener(EngineEinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the loaded faults, and the ones chosen among them, and restarts at page 1, so the
        // reload does not append to the old rows.
        fragment.faultNodes.clear();
        fragment.selectedFaults.clear();
        fragment.tvOkSelect.setText(fragment.getString(R.string.ok_select));
        fragment.page = 1;
        EngineEinFragment.loadFaults(fragment);
    }
}
