/*
 * Base for list adapters with one row per item, where count, item and id all come straight from
 * the held list and an item's id is simply its position.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器：一项一行
 */
abstract class RowAdapter<T> extends BaseAdapter {
    /**
     * Kept by reference, not copied.
     */
    final List<T> list;
    final Context context;

    RowAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
