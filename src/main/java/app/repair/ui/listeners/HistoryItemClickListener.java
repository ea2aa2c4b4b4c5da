/*
 * Opens the repair detail screen when a history row is tapped, reading the row's id and diagnosis
 * status from the clicked adapter's data. The held HistoryRecordAdapter supplies only the Context
 * used to build and start the Intent.
 */
package app.repair.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.adapter.HistoryRecordAdapter;
import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.ui.RepairDetailActivity;

public class HistoryItemClickListener implements BaseQuickAdapter.OnItemClickListener{
    public final HistoryRecordAdapter adapter;

    public HistoryItemClickListener(HistoryRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes every item in the clicked adapter's data is a DiagnosisRelationBean;
        // any other element type throws ClassCastException here.
        HistoryRecordBean.ListBean.DiagnosisRelationBean diagnosisRelationBean =
                (HistoryRecordBean.ListBean.DiagnosisRelationBean) adapter.getData().get(position);
        // A null row is skipped silently, so tapping it does nothing.
        if (diagnosisRelationBean != null) {
            int id = diagnosisRelationBean.getId();
            int diagnosisStatus = diagnosisRelationBean.getDiagnosisStatus();
            // Uses the context of the stored adapter, not of the adapter passed in, so the two may
            // differ without error.
            Intent intent = new Intent(this.adapter.context, RepairDetailActivity.class);
            // The extra keys "repairId" and "diagnosisStatus" must match the names the detail
            // screen reads, or it gets its default values.
            intent.putExtra("repairId", id);
            intent.putExtra("diagnosisStatus", diagnosisStatus);
            this.adapter.context.startActivity(intent);
        }
    }
}
