/*
 * Receives the date picked in SearchActivity's time picker and applies it to the start field or
 * the end field, chosen by activity.tag. The chosen field shows the formatted date in dark text
 * and its button switches to icon_select_time_down. The same formatted string is stored as
 * startDate or endDate for the search.
 */
package app.repair.listener;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.yk.bj.repair.R;
import com.yk.bj.repair.ui.SearchActivity;

import java.util.Date;

public class SearchTimeSelectListener implements OnTimeSelectListener {

   public final SearchActivity activity;

   public SearchTimeSelectListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onTimeSelect(Date date, View view) {//选中事件回调
      if (activity.tag == 1) {
         activity.mStartTimeEdit.setText(SearchActivity.formatDate(activity,date));
         activity.mStartTimeEdit.setTextColor(activity.getResources().getColor(R.color.c_FF393C43));
         activity.mStartBtn.setImageDrawable(activity.getDrawable(R.drawable.icon_select_time_down));
         activity.startDate = SearchActivity.formatDate(activity,date);
      } else if (activity.tag == 2) {
         activity.mEndTimeEdit.setText(SearchActivity.formatDate(activity,date));
         activity.mEndTimeEdit.setTextColor(activity.getResources().getColor(R.color.c_FF393C43));
         activity.mEndBtn.setImageDrawable(activity.getDrawable(R.drawable.icon_select_time_down));
         activity.endDate = SearchActivity.formatDate(activity,date);

      }

   }
}
