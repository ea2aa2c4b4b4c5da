/*
 * Starts a search when Enter is released in SearchActivity's input. A non-empty keyword hides the
 * soft keyboard, is saved to history, resets page to 1 and triggers requestSearch. An empty
 * keyword only shows a toast asking for a work order number, fault code or symptom.
 */
package app.repair.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.remote.CommonUtils;
import com.yk.bj.repair.ui.SearchActivity;

public class SearchKeyListener implements View.OnKeyListener {

   public final SearchActivity activity;

   public SearchKeyListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
      //监听回车键
      if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
         final String keyword = activity.getKeyword();
         if (!TextUtils.isEmpty(keyword)) {
            //隐藏软件盘
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            activity.saveHistory(keyword);
            activity.page = 1;
            activity.requestSearch();
         } else {
            CommonUtils.showToast("请输入工单编号或故障码或现象，再进行搜索");
         }
         // False is returned for every key, so the event is never marked consumed and default
         // handling continues.
         return false;
      }
      return false;
   }
}
