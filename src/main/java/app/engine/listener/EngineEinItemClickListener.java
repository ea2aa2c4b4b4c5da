/*
 * Toggles the check flag of a tapped fault row in the EngineEinFragment list and keeps the
 * fragment's selectedFaults list in step with those flags. It then relabels the fragment's confirm
 * button to match whether anything is selected.
 */
package app.engine.listener;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.ui.fragment.EngineEinFragment;

public class EngineEinItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final EngineEinFragment fragment;

    public EngineEinItemClickListener(EngineEinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FaultBean.ListDTO fault = (FaultBean.ListDTO) adapter.getData().get(position);
        // Rows with an empty id cannot be selected, but the tap still falls through to the label
        // update below.
        if (!TextUtils.isEmpty(fault.getId())) {
            if (fault.isCheck()) {
                fault.setCheck(false);
                fragment.selectedFaults.remove(fault);
            } else {
                fault.setCheck(true);
                fragment.selectedFaults.add(fault);
            }
            fragment.faultAdapter.notifyDataSetChanged();
        }
        // With one or more faults selected the button shows the order_create text; with none it
        // shows ok_select.
        if (fragment.selectedFaults != null && fragment.selectedFaults.size() > 0) {
            fragment.tvOkSelect.setText(fragment.getString(R.string.order_create));
        } else {
            fragment.tvOkSelect.setText(fragment.getString(R.string.ok_select));
        }
    }
}
