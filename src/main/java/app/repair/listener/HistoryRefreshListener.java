package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.ui.HistoryRecordActivity;

public class HistoryRefreshListener implements OnRefreshListener {

    private final HistoryRecordActivity activity;

    public HistoryRefreshListener(HistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The list is emptied and the page counter reset before page "1" is requested. Only the
        // station name filter is set; every other filter is passed as an empty string.
        activity.recordList.clear();
        activity.pageNo = 1;
        activity.viewModel.searchHistory("", "","", "", "", "", YkUtils.mServiceStationName, "", "1");
    }
}
