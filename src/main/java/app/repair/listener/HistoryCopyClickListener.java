/*
 * Copies a history record's diagnosis code to the clipboard when the copy button in
 * SearchActivity's list is tapped, then shows the copy_ok toast.
 */
package app.repair.listener;

import android.view.View;

import app.remote.CommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.ui.SearchActivity;
import com.yk.bj.repair.utils.YkAppUtils;

import java.util.List;

public class HistoryCopyClickListener implements BaseQuickAdapter.OnItemChildClickListener {

   public final SearchActivity activity;

   public HistoryCopyClickListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      List<HistoryRecordBean.ListBean> data = adapter.getData();
      final HistoryRecordBean.ListBean listBean = data.get(position);
      // A null row is ignored rather than dereferenced.
      if (listBean == null) return;
      int id = view.getId();
      // Child clicks from any other view id in the row fall through and do nothing.
      if (id == R.id.tv_copy) {
         YkAppUtils.copyToClipboard(listBean.getDiagnosisCode());
         CommonUtils.showToast(activity.getString(R.string.copy_ok));

      }
   }
}
