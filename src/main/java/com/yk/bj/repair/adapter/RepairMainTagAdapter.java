/*
 * Draws fault node tags in item_repair_main_tag cells, styled by isClick. Selected tags get the
 * btn_blue background with white text; others get bg_tag_line with c_E0393C43 text.
 */
package com.yk.bj.repair.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.RepairMainBean;

import java.util.List;

public class RepairMainTagAdapter  extends BaseQuickAdapter<RepairMainBean.FaultNodeBean, BaseViewHolder> {
    /**
     * Read only in convert to get color resources, so it must be non-null before any row binds.
     */
    public Context context = null;

    public RepairMainTagAdapter(Context context, List<RepairMainBean.FaultNodeBean> top) {
        super(R.layout.item_repair_main_tag, top);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, RepairMainBean.FaultNodeBean item) {
        helper.setText(R.id.tv_tag,item.getStatusName())
                .setBackgroundRes(R.id.tv_tag,item.isClick()?R.drawable.btn_blue:R.drawable.bg_tag_line)
                .setTextColor(R.id.tv_tag,item.isClick()? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.c_E0393C43));
    }
}
