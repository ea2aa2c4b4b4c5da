/*
 * Binds FaultBean.ListDTO items into item_fault rows and registers tv_select for child clicks.
 * Each label is built from the link code and name. Whether the item has an id decides between a
 * checkable row and a row that shows tv_no_analysis.
 */
package com.yk.bj.repair.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultBean;

import java.util.List;

public class EngineEinAdapter  extends BaseQuickAdapter<FaultBean.ListDTO, BaseViewHolder> {
    public Context context;

    public EngineEinAdapter(Context context, List<FaultBean.ListDTO> list) {
        super(R.layout.item_fault, list);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, FaultBean.ListDTO item) {
        String title="";
        String code="";
        // Only statusType 0 adds the code prefix: code "A1" and name "B" give "A1-B", while any
        // other status gives just "B".
        if(item.getStatusType()==0){
            code=item.getLinkCode();
            title=code+"-";
        }
        title = title + item.getLinkName();

        helper.addOnClickListener(R.id.tv_select);
        helper.setText(R.id.tv_content,title)
                .setImageDrawable(R.id.iv_check,context.getDrawable(item.isCheck()?R.drawable.icon_login_click:R.drawable.icon_login_unclick));
        // A non-empty id shows iv_check and hides tv_no_analysis. A null or empty id does the
        // reverse and uses the other text color.
        if(!TextUtils.isEmpty(item.getId())){
            helper.setGone(R.id.iv_check,true)
                    .setGone(R.id.tv_no_analysis,false)
                    .setTextColor(R.id.tv_content,context.getResources().getColor(R.color.c_FF393C43));
        }else {
            helper.setGone(R.id.iv_check,false)
                    .setGone(R.id.tv_no_analysis,true)
                    .setTextColor(R.id.tv_content,context.getResources().getColor(R.color.c_8F393C43));
        }
    }

}
