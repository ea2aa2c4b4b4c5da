/*
 * Watches a text field in SchemeSubmitActivity. After every edit it calls submitForm(false) and
 * shows the trimmed text length in countText4; the other two callbacks do nothing.
 */
package app.repair.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yk.bj.repair.ui.SchemeSubmitActivity;

public class InputLengthWatcher implements TextWatcher {

   public final SchemeSubmitActivity activity;

   public InputLengthWatcher(SchemeSubmitActivity activity) {
      this.activity = activity;
   }

   @Override
   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

   }

   @Override
   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

   }

   @Override
   public void afterTextChanged(Editable editable) {
      // The length is counted after trimming, so "  ab " shows 2 and whitespace-only input shows
      // 0.
      final String string = editable.toString().trim();
      activity.submitForm(false);
      if (TextUtils.isEmpty(string)) {
         activity.countText4.setText("0");
      } else {
         activity.countText4.setText(string.length() + "");
      }
   }
}
