/*
 * Opens the reason check screen when a fault result row's start or confirm view is tapped. The
 * intent carries the tapped result, the whole result list as JSON, its position, and the parent
 * activity's repair id and diagnosis status.
 */
package app.repair.listener;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultResultBean;
import com.yk.bj.repair.ui.ReasonCheckActivity;
import com.yk.bj.repair.ui.RepairDetailActivity;

import java.util.List;

public class RepairDetailItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    private final RepairDetailActivity activity;

    public RepairDetailItemClickListener(RepairDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int vId = view.getId();
        // Both child views lead to the same screen with identical extras.
        if (vId == R.id.tv_start_look || vId == R.id.ll_ok) {
            List<FaultResultBean> faultResultList = adapter.getData();
            FaultResultBean faultResultBean = (FaultResultBean) adapter.getData().get(position);
            Gson gson = new Gson();
            // The full list is serialized with Gson so the next screen gets every fault result,
            // not only the tapped one.
            String json = gson.toJson(faultResultList);
            Intent intent = new Intent(activity, ReasonCheckActivity.class);
            intent.putExtra("faultResultBean", faultResultBean);
            intent.putExtra("faultResultList", json);
            intent.putExtra("diagnosisId", activity.repairId);
            // The position lets the receiver match the single bean to its index in the JSON list.
            intent.putExtra("position", position);
            intent.putExtra("diagnosisStatus", activity.diagnosisStatus);
            activity.startActivity(intent);
        }
    }
}
