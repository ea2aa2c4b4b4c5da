/*
 * Renders GeneralTaskBean rows through ArrayAdapter, which keeps the given list, so changes to
 * that list show after notifyDataSetChanged.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.GeneralTaskBean;

import java.util.ArrayList;

/**
 * 刷写任务列表：文件名、大小、版本、状态
 */
public class GeneralTaskAdapter extends ArrayAdapter<GeneralTaskBean> {

    public GeneralTaskAdapter(ArrayList<GeneralTaskBean> list, Context context) {
        super(context, R.layout.item_general_task, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field is overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_general_task, parent, false);
        }
        // Size is shown in bytes, so 2048 becomes "2048 B". A NaN version leaves the field blank.
        // Type 1 shows the done text and any other type shows the not-done text.
        GeneralTaskBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(bean.getSize() + " B");
        ((TextView) convertView.findViewById(R.id.tv_ver)).setText(Double.isNaN(bean.getVer()) ? "" : String.valueOf(bean.getVer()));
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(
                getContext().getString(bean.getType() == 1 ? R.string.a_ywc : R.string.a_wwc));
        return convertView;
    }
}
