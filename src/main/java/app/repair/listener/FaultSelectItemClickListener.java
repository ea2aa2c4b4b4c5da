/*
 * Toggles the check flag of a tapped fault in FaultSelectActivity and adds it to or removes it
 * from activity.selectedList to match. tvOkSelect gets the btn_blue_un background when the list
 * ends up empty and btn_blue otherwise. Unlike the search screen's listener, it refreshes the
 * whole adapter rather than one row.
 */
package app.repair.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.ui.FaultSelectActivity;

public class FaultSelectItemClickListener implements BaseQuickAdapter.OnItemClickListener {

   public final FaultSelectActivity activity;

   public FaultSelectItemClickListener(FaultSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      FaultBean.ListDTO item = (FaultBean.ListDTO) adapter.getData().get(position);
      if (item.isCheck()) {
         item.setCheck(false);
         activity.selectedList.remove(item);

      } else {
         item.setCheck(true);
         activity.selectedList.add(item);
      }
      if (activity.selectedList != null && activity.selectedList.size() == 0) {
         activity.tvOkSelect.setBackgroundResource(R.drawable.btn_blue_un);

      } else {
         activity.tvOkSelect.setBackgroundResource(R.drawable.btn_blue);

      }
      activity.adapter.notifyDataSetChanged();
   }
}
