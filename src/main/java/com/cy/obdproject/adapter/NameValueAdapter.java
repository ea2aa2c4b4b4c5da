/*
 * Base for two-column rows. Subclasses supply only the name and value strings of an item. getView
 * puts them into tv_name and tv_value of item_name_value, inflating that layout only when no
 * recycled row is given.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.obdproject.R;

import java.util.List;

/**
 * 两列的列表行（item_name_value）：名称与值
 */
abstract class NameValueAdapter<T> extends RowAdapter<T> {

    NameValueAdapter(List<T> list, Context context) {
        super(list, context);
    }

    /**
     * Both are called on every getView for the item at that position.
     */
    abstract String name(T item);

    abstract String value(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_name_value, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name(list.get(position)));
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(value(list.get(position)));
        return convertView;
    }
}
