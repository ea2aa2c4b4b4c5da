/*
 * Renders a mixed list of FaultCodeBean items. Item type 1 uses item_line as a separator row, and
 * type 2 uses item_fault_code to show a name and an OK marker.
 */
package com.yk.bj.repair.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultCodeBean;

import java.util.List;

public class FaultCodeAdapter extends BaseMultiItemQuickAdapter<FaultCodeBean, BaseViewHolder> {

    public FaultCodeAdapter(List<FaultCodeBean> data) {
        super(data);
        addItemType(1, R.layout.item_line);
        addItemType(2, R.layout.item_fault_code);
    }

    @Override
    public void convert(BaseViewHolder helper, FaultCodeBean item) {
        switch (item.getItemType()) {
            case 1:
                helper.setGone(R.id.view_line,true);
                break;
            case 2:
                // tv_fault_code_ok is shown only when isOk is true; otherwise it is set to GONE.
                helper.setText(R.id.tv_fault_code_name,item.getString())
                        .setGone(R.id.tv_fault_code_ok,item.isOk());
                break;
        }
    }

}
