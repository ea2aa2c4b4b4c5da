/*
 * Clickable span for FaultSelectActivity's report text that starts SchemeSubmitActivity on tap.
 * When drawn, it drops the underline and gives tvImmediatelyReport a transparent highlight colour,
 * so pressing the link shows no coloured background. It mirrors FaultSearchSpan on the search
 * screen.
 */
package app.repair.listener;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yk.bj.repair.R;
import com.yk.bj.repair.ui.FaultSelectActivity;
import com.yk.bj.repair.ui.SchemeSubmitActivity;

public class FaultSelectSpan extends ClickableSpan {

   public final FaultSelectActivity activity;

   public FaultSelectSpan(FaultSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View widget) {
      Intent intent = new Intent(activity, SchemeSubmitActivity.class);
      activity.startActivity(intent);
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      ds.setUnderlineText(false);
      activity.tvImmediatelyReport.setHighlightColor(activity.getResources().getColor(R.color.transparent));
   }
}
