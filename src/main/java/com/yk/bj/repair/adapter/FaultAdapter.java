/*
 * Binds FaultBean.ListDTO items into item_fault rows with a label, a check icon chosen by isCheck
 * and a tv_select child click. Unlike EngineEinAdapter, it leaves view visibility and text color
 * unchanged.
 */
package com.yk.bj.repair.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultBean;

import java.util.List;

public class FaultAdapter  extends BaseQuickAdapter<FaultBean.ListDTO, BaseViewHolder> {
    public Context context;

    public FaultAdapter(Context context, List<FaultBean.ListDTO> list) {
        super(R.layout.item_fault, list);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, FaultBean.ListDTO item) {
        String title="";
        String code="";
        // statusType 0 gives "code-name", for example "A1-B"; any other status shows the link name
        // alone.
        if(item.getStatusType()==0){
            code=item.getLinkCode();
            title=code+"-";
        }
        title = title + item.getLinkName();

        helper.addOnClickListener(R.id.tv_select);
        helper.setText(R.id.tv_content,title)
                .setImageDrawable(R.id.iv_check,context.getDrawable(item.isCheck()?R.drawable.icon_login_click:R.drawable.icon_login_unclick));
    }

}
