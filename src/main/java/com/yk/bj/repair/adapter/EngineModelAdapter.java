/*
 * Shows a list of strings in item_engine_model rows, sets each one as the tv_content text and
 * registers tv_select for the child click callback.
 */
package com.yk.bj.repair.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;

import java.util.List;

public class EngineModelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EngineModelAdapter(List node) {
        super(R.layout.item_engine_model, node);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.tv_select);
        helper.setText(R.id.tv_content,item);

    }

}
