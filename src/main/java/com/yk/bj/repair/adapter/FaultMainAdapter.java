/*
 * Lists OrderBean faults in item_fault_1 rows, capped at five rows, and lays out each row by
 * diagnosis status. Status 0 shows the tv_select action, while 1 and -1 show the handle time and a
 * colored result label. The orders field keeps the list given to the constructor and is what
 * getItemCount reads.
 */
package com.yk.bj.repair.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.OrderBean;

import java.util.List;

public class FaultMainAdapter  extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    public Context context;
    public List<OrderBean> orders;

    public FaultMainAdapter(Context context, List<OrderBean> list) {
        super(R.layout.item_fault_1, list);
        this.context=context;
        this.orders=list;
    }

    @Override
    public int getItemCount() {

        int itemCount;
        // An empty list falls back to the base count; otherwise 8 orders give 5 rows and 3 orders
        // give 3.
        if(orders.size()==0){
            itemCount=super.getItemCount();
        }else {
            // 最多显示 5 条
            itemCount = Math.min(orders.size(),  5);

        }

        return itemCount;
    }

    @Override
    public void convert(BaseViewHolder helper, OrderBean item) {
        helper.addOnClickListener(R.id.iv_check)
                .addOnClickListener(R.id.tv_select)
                .addOnClickListener(R.id.iv_check)
                .addOnClickListener(R.id.tv_no_analysis);

        helper.setText(R.id.tv_content,item.getFaultName());
        // setGone(id, true) makes a view visible and false makes it GONE, so status 0 hides the
        // time, check icon and label and shows only tv_select.
        if(item.getDiagnosisStatus()==0){
            //未诊断
            helper.setGone(R.id.tv_time,false)
                    .setGone(R.id.tv_select,true)
                    .setGone(R.id.iv_check,false)
                    .setGone(R.id.tv_no_analysis,false);
        }else if(item.getDiagnosisStatus()==1){
            //已解决
            helper.setGone(R.id.tv_time,true)
                    .setGone(R.id.tv_select,false)
                    .setGone(R.id.iv_check,true)
                    .setGone(R.id.tv_no_analysis,true)
                    .setText(R.id.tv_time,item.getHandleTime())
                    .setText(R.id.tv_no_analysis,"已解决")
                    .setTextColor(R.id.tv_no_analysis,context.getResources().getColor(R.color.c_FF7DD0A3));
        }else if(item.getDiagnosisStatus()==-1){
            //未解决
            helper.setGone(R.id.tv_time,true)
                    .setGone(R.id.tv_select,false)
                    .setGone(R.id.iv_check,true)
                    .setGone(R.id.tv_no_analysis,true)
                    .setText(R.id.tv_time,item.getHandleTime())
                    .setText(R.id.tv_no_analysis,"未解决")
                    .setTextColor(R.id.tv_no_analysis,context.getResources().getColor(R.color.c_FFDD6865));
        }else{
            // Any other status returns after only the name is set, so visibility and texts stay as
            // the recycled holder last had them.
            return;
        }
    }

}
