/*
 * Requests the next page of history records when the refresh layout asks for more, filtering only
 * by the logged-in service station name.
 */
package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.ui.HistoryRecordActivity;

public class HistoryLoadMoreListener implements OnLoadMoreListener {

    private final HistoryRecordActivity activity;

    public HistoryLoadMoreListener(HistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The shared page counter is advanced before the call, so from page 1 the request sends
        // "2"; refresh resets it to 1.
        activity.pageNo++;
        activity.viewModel.searchHistory("", "","", "", "", "", YkUtils.mServiceStationName, "", activity.pageNo + "");
    }
}
