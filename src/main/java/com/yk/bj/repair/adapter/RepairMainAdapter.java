/*
 * Shows RepairMainBean groups. Each row is titled by its node name and holds a two-column grid of
 * its fault nodes drawn by a RepairMainTagAdapter.
 */
package com.yk.bj.repair.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.repair.ui.listeners.RepairMainTagClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.RepairMainBean;

import java.util.List;

public class RepairMainAdapter  extends BaseQuickAdapter<RepairMainBean, BaseViewHolder> {
    public List<RepairMainBean.FaultNodeBean> faultNodes;
    public RepairMainTagAdapter tagAdapter;

    @Override
    public void convert(BaseViewHolder helper, RepairMainBean item) {
        helper.setText(R.id.tv_fault_title,item.getNodeName());
        //节点
        List<RepairMainBean.FaultNodeBean> nodes=item.getFaultNode();

        RecyclerView rvFaultContent  = helper.getView(R.id.rv_fault_content);
        rvFaultContent.setLayoutManager(new GridLayoutManager(null, 2));
        // tagAdapter is reassigned on each bind, so it refers to the grid of the most recently
        // bound row.
        rvFaultContent.setAdapter(tagAdapter=new RepairMainTagAdapter(helper.itemView.getContext(),nodes));

        // The tag click listener is built with this adapter and the bound item.
        tagAdapter.setOnItemClickListener(new RepairMainTagClickListener(this,item));
    }


    protected RepairMainAdapter() {

        super(0);
    }
}
