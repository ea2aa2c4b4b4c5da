/*
 * Displays search history strings, writing each into tv_search_content; the protected constructor
 * passes 0 as the layout id to the base adapter.
 */
package com.yk.bj.repair.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;

public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    protected SearchHistoryAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_search_content,item);

    }
}
