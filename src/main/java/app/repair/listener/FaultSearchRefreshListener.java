/*
 * Pull-to-refresh in FaultSearchActivity resets pageIndex to 1 and empties faultList before
 * performSearch runs, so the list holds nothing from earlier pages when the search reruns.
 */
package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yk.bj.repair.ui.FaultSearchActivity;

public class FaultSearchRefreshListener implements OnRefreshListener {

   public final FaultSearchActivity activity;

   public FaultSearchRefreshListener(FaultSearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh(RefreshLayout refreshLayout) {
      activity.pageIndex = 1;
      activity.faultList.clear();
      activity.performSearch();
   }
}
