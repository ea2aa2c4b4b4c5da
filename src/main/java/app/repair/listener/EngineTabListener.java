/*
 * Forwards TabLayout selection changes to EngineActivity.setTabSelected, with true for the newly
 * selected tab and false for the one being left; reselecting the current tab does nothing.
 */
package app.repair.listener;

import android.support.design.widget.TabLayout;

import com.yk.bj.repair.ui.EngineActivity;

public class EngineTabListener implements TabLayout.OnTabSelectedListener {

   public final EngineActivity activity;

   public EngineTabListener(EngineActivity activity) {
      this.activity = activity;
   }

   @Override public void onTabReselected(TabLayout.Tab tab) {
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      activity.setTabSelected(tab, true);
   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
      activity.setTabSelected(tab, false);
   }
}
