/*
 * Runs a fault search when Enter is released in FaultSearchActivity's input. A non-empty query
 * hides the soft keyboard, restarts paging at page 1, performs the search and records the query in
 * history. An empty query only shows a toast asking for fault information first.
 */
package app.repair.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.remote.CommonUtils;
import com.yk.bj.repair.ui.FaultSearchActivity;

public class FaultSearchKeyListener implements View.OnKeyListener {

   public final FaultSearchActivity activity;

   public FaultSearchKeyListener(FaultSearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
      if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
         if (!TextUtils.isEmpty(activity.getSearchText())) {
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Reset before performSearch so a new query starts from the first page, not the page
            // reached by earlier load-more calls.
            activity.pageIndex = 1;
            activity.performSearch();
            activity.addSearchHistory(activity.getSearchText());
         } else {
            CommonUtils.showToast("请输入故障信息，再进行搜索");
         }
         // Every key, Enter included, is reported as not consumed, so default handling still runs.
         return false;
      }
      return false;
   }
}
