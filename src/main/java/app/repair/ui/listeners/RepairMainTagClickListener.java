/*
 * Handles a tap on one fault node tag: it points the main adapter's node list at the clicked
 * adapter's data, marks the owning RepairMainBean selected, flags only nodes whose id matches the
 * tapped one, and redraws the main adapter.
 */
package app.repair.ui.listeners;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.adapter.RepairMainAdapter;
import com.yk.bj.repair.bean.RepairMainBean;

public class RepairMainTagClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final RepairMainAdapter adapter;
    public final RepairMainBean mainBean;

    public RepairMainTagClickListener(RepairMainAdapter adapter, RepairMainBean mainBean) {
        this.adapter = adapter;
        this.mainBean = mainBean;
    }

    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Shares the list reference, so the click flags set below are seen through both adapters.
        this.adapter.faultNodes = adapter.getData();
        // Set before the null check, so the main bean is marked selected even when there are no
        // nodes.
        mainBean.setSelect(true);
        if (this.adapter.faultNodes != null) {
            RepairMainBean.FaultNodeBean faultNodeBean = this.adapter.faultNodes.get(position);
            // Only the node with the clicked id stays marked
            for (int i = 0; i < this.adapter.faultNodes.size(); i++) {
                RepairMainBean.FaultNodeBean nodeBean = this.adapter.faultNodes.get(i);
                // Example: ids 4, 7, 9 and a tap at position 1 give 7 true, 4 and 9 false; nodes
                // that share the tapped id are all marked.
                if (nodeBean.getId() == faultNodeBean.getId()) {
                    nodeBean.setClick(true);
                } else {
                    nodeBean.setClick(false);
                }
            }
            // A full refresh of the stored adapter, since any row's flag may have changed.
            this.adapter.notifyDataSetChanged();
        }
    }
}
