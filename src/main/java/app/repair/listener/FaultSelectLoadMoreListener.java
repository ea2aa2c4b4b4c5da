/*
 * Load-more in FaultSelectActivity raises pageNo by one before requestFaultList runs, so a list at
 * page 3 asks for page 4. The refresh listener resets pageNo to 1.
 */
package app.repair.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yk.bj.repair.ui.FaultSelectActivity;

public class FaultSelectLoadMoreListener implements OnLoadMoreListener {

   public final FaultSelectActivity activity;

   public FaultSelectLoadMoreListener(FaultSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLoadMore(RefreshLayout refreshLayout) {
      activity.pageNo = activity.pageNo + 1;
      activity.requestFaultList();
   }
}
