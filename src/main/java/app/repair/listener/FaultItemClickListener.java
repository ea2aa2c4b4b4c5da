/*
 * Toggles the checked state of a tapped fault in FaultSearchActivity's result list and adds it to
 * or removes it from activity.selectedFaults to match. The confirm button's background then
 * reflects whether anything is selected, and only the tapped row is redrawn.
 */
package app.repair.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.ui.FaultSearchActivity;

public class FaultItemClickListener implements BaseQuickAdapter.OnItemClickListener {

   public final FaultSearchActivity activity;

   public FaultItemClickListener(FaultSearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      FaultBean.ListDTO item = (FaultBean.ListDTO) adapter.getData().get(position);
      if (item.isCheck()) {
         item.setCheck(false);
         activity.selectedFaults.remove(item);

      } else {
         item.setCheck(true);
         activity.selectedFaults.add(item);
      }
      // Checking one item and then unchecking it brings the size back to 0, so the button reverts
      // to btn_blue_un; any other count shows btn_blue.
      if (activity.selectedFaults != null && activity.selectedFaults.size() == 0) {
         activity.okSelectView.setBackgroundResource(R.drawable.btn_blue_un);

      } else {
         activity.okSelectView.setBackgroundResource(R.drawable.btn_blue);

      }
      activity.faultAdapter.notifyItemChanged(position);
   }
}
