/*
 * Load-more in FaultSearchActivity raises the shared pageIndex by one before performSearch runs,
 * so page 1 becomes 2. The refresh and Enter-key listeners set pageIndex back to 1.
 */
package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yk.bj.repair.ui.FaultSearchActivity;

public class FaultSearchLoadMoreListener implements OnLoadMoreListener {

   public final FaultSearchActivity activity;

   public FaultSearchLoadMoreListener(FaultSearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLoadMore(RefreshLayout refreshLayout) {
      activity.pageIndex = activity.pageIndex + 1;
      activity.performSearch();
   }
}
