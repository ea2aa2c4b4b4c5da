/*
 * Binds HistoryRecordBean.ListBean records into item_history_record rows with engine, order, time
 * and status details. Each row holds a nested FaultNameAdapter list of the record's related
 * faults. tv_copy is registered as a child click, and taps on nested fault rows go to a
 * HistoryItemClickListener built with this outer adapter.
 */
package com.yk.bj.repair.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.repair.ui.listeners.HistoryItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.HistoryRecordBean;

import java.util.List;

public class HistoryRecordAdapter  extends BaseQuickAdapter<HistoryRecordBean.ListBean, BaseViewHolder> {
    public Context context;

    public HistoryRecordAdapter(Context context, List<HistoryRecordBean.ListBean> node) {
        super(R.layout.item_history_record, node);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryRecordBean.ListBean bean) {
        helper.addOnClickListener(R.id.tv_copy);
        RecyclerView rvName  = helper.getView(R.id.rv_name);
        // Status 1, 0 and any other value map to the same labels, colors and icons as in
        // FaultNameAdapter.
        helper.setText(R.id.tv_ein_content,bean.getEngineEin())
                .setText(R.id.tv_code,bean.getEngineMdl())
                .setText(R.id.tv_order_num_content,bean.getDiagnosisCode())
                .setText(R.id.tv_fault_name,bean.getFirstFaultCodeName())
                .setText(R.id.tv_time,bean.getDiagnosisTime())
                .setText(R.id.tv_fault_ok,bean.getDiagnosisStatus()==1?"已解决":bean.getDiagnosisStatus()==0?"未诊断":"未解决")
                .setTextColor(R.id.tv_fault_ok,context.getResources().getColor(bean.getDiagnosisStatus()==1?R.color.c_FF7DD0A3:bean.getDiagnosisStatus()==0? R.color.c_ffffb349:R.color.c_FFDD6865))
                .setImageResource(R.id.iv_history_ok,bean.getDiagnosisStatus()==1?R.drawable.icon_history_ok:bean.getDiagnosisStatus()==0? R.drawable.icon_history_no_1:R.drawable.icon_history_no);
        // A null relation list hides the nested list, although an adapter is still attached below.
        rvName.setVisibility(bean.getDiagnosisRelationList()==null?View.GONE:View.VISIBLE);
        FaultNameAdapter adapter;
        // A new layout manager and FaultNameAdapter are created on each bind, so a recycled row
        // gets the current record's faults rather than the previous ones.
        rvName.setLayoutManager(new LinearLayoutManager(context));
        rvName.setAdapter(adapter=new FaultNameAdapter(context,bean.getDiagnosisRelationList()));
        adapter.setOnItemClickListener(new HistoryItemClickListener(this));


    }

}
