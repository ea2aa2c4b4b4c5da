/*
 * Pull-to-refresh in FaultSelectActivity empties faultList and resets pageNo to 1 before calling
 * requestFaultList, so the reload starts at the first page with nothing kept from earlier ones.
 */
package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yk.bj.repair.ui.FaultSelectActivity;

public class FaultSelectRefreshListener implements OnRefreshListener {

   public final FaultSelectActivity activity;

   public FaultSelectRefreshListener(FaultSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh(RefreshLayout refreshLayout) {
      activity.faultList.clear();
      activity.pageNo = 1;
      activity.requestFaultList();

   }
}
