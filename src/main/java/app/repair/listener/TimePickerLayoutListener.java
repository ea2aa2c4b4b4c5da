/*
 * Builds the custom layout of SearchActivity's date picker. It looks up the finish, cancel and
 * title views and the year, month and day wheels, makes the wheels bold, and sets the dialog title
 * to a start-time prompt. Finish and cancel both dismiss activity.mTimePickerView and set the
 * window alpha to 0.7; only finish calls returnData, before dismissing.
 */
package app.repair.listener;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.yk.bj.repair.R;
import com.yk.bj.repair.ui.SearchActivity;

public class TimePickerLayoutListener implements CustomListener {

   public final SearchActivity activity;

   public TimePickerLayoutListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void customLayout(View view) {
      TextView tv_finish = view.findViewById(R.id.tv_finish);
      TextView tv_cancel = view.findViewById(R.id.tv_cancel);
      TextView tv_title = view.findViewById(R.id.tv_title);
      //获取时间选择器
      WheelView year_wv = view.findViewById(R.id.year);
      WheelView month_wv = view.findViewById(R.id.month);
      WheelView day_wv = view.findViewById(R.id.day);
      //设置字体为粗体
      year_wv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      month_wv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      day_wv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

      tv_finish.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // returnData runs ahead of the null check, so finish depends on mTimePickerView
            // already being set whenever this button can be tapped.
            activity.mTimePickerView.returnData();
            TimePickerView wheelTime = activity.mTimePickerView;
            if (wheelTime != null) {
               wheelTime.dismiss();
               activity.mTimePickerView.dismissImmediately();
               activity.setWindowAlpha(0.7f);
            }
         }
      });
      tv_cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            TimePickerView wheelTime = activity.mTimePickerView;
            if (wheelTime != null) {
               wheelTime.dismiss();
               activity.mTimePickerView.dismissImmediately();
               activity.setWindowAlpha(0.7f);
            }
         }
      });

      // The title asks for a start time ("select start time") and is set to the same text every
      // time this layout is built.
      tv_title.setText("选择开始时间");

   }
}
