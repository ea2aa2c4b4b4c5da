/*
 * Pull-to-refresh in SearchActivity clears records and sets page back to 1 before requestSearch,
 * so the reload starts at the first page with no earlier rows kept.
 */
package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yk.bj.repair.ui.SearchActivity;

public class SearchRefreshListener implements OnRefreshListener {

   public final SearchActivity activity;

   public SearchRefreshListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh(RefreshLayout refreshLayout) {
      activity.records.clear();
      activity.page = 1;
      activity.requestSearch();
   }
}
