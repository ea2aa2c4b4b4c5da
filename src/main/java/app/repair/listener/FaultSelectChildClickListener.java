/*
 * Handles a tap on a child view inside a FaultSelectActivity row by finishing the activity with
 * RESULT_OK and an Intent that carries no extras.
 */
package app.repair.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.ui.FaultSelectActivity;

public class FaultSelectChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

   public final FaultSelectActivity activity;

   public FaultSelectChildClickListener(FaultSelectActivity activity) {
      this.activity = activity;

   }

   @Override
   public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      FaultBean.ListDTO item = (FaultBean.ListDTO) adapter.getData().get(position);

      Intent intent = new Intent();
      // setResult must come before finish, because the result is handed to the caller when the
      // activity finishes.
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
   }
}
