/*
 * Binds each DiagnosisRelationBean of a history record into an item_fault_name row, showing the
 * fault name with a status label, color and icon.
 */
package com.yk.bj.repair.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.HistoryRecordBean;

import java.util.List;

public class FaultNameAdapter extends BaseQuickAdapter<HistoryRecordBean.ListBean.DiagnosisRelationBean, BaseViewHolder> {
    public Context context;

    public FaultNameAdapter(Context context, List<HistoryRecordBean.ListBean.DiagnosisRelationBean> node) {
        super(R.layout.item_fault_name, node);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryRecordBean.ListBean.DiagnosisRelationBean bean) {
        // The three nested conditionals map status 1 to "已解决", 0 to "未诊断" and every other value to
        // "未解决", each with its matching color and icon. All three must be changed together if a
        // status is added.
        helper.setText(R.id.tv_fault_name,bean.getFaultName())
                .setText(R.id.tv_fault_ok,bean.getDiagnosisStatus()==1?"已解决":bean.getDiagnosisStatus()==0?"未诊断":"未解决")
                .setTextColor(R.id.tv_fault_ok,context.getResources().getColor(bean.getDiagnosisStatus()==1?R.color.c_FF7DD0A3:bean.getDiagnosisStatus()==0?R.color.c_ffffb349: R.color.c_FFDD6865))
                .setImageResource(R.id.iv_history_ok,bean.getDiagnosisStatus()==1?R.drawable.icon_history_ok:bean.getDiagnosisStatus()==0? R.drawable.icon_history_no_1:R.drawable.icon_history_no);
    }

}
