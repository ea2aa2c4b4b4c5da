/*
 * Handles child-view taps in the history record list: a tap on the copy view puts that record's
 * diagnosis code on the clipboard and confirms with a toast.
 */
package app.repair.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.ui.HistoryRecordActivity;
import com.yk.bj.repair.utils.YkAppUtils;

import app.remote.CommonUtils;

public class HistoryRecordCopyClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    private final HistoryRecordActivity activity;

    public HistoryRecordCopyClickListener(HistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HistoryRecordBean.ListBean bean = (HistoryRecordBean.ListBean) adapter.getData().get(position);
        // The item at the tapped position is cast to a history list bean; a null entry ends the
        // handler silently.
        if (bean == null) return;
        int vId = view.getId();
        // Other child views of the row are ignored here.
        if (vId == R.id.tv_copy) {
            YkAppUtils.copyToClipboard(bean.getDiagnosisCode());
            CommonUtils.showToast(activity.getString(R.string.copy_ok));
        }
    }
}
