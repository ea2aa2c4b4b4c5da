/*
 * Load-more in SearchActivity raises page by one, for example from 2 to 3, and then calls
 * requestSearch; refresh and Enter reset page to 1.
 */
package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yk.bj.repair.ui.SearchActivity;

public class SearchLoadMoreListener implements OnLoadMoreListener {

   public final SearchActivity activity;

   public SearchLoadMoreListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLoadMore(RefreshLayout refreshLayout) {
      activity.page += 1;
      activity.requestSearch();
   }
}
