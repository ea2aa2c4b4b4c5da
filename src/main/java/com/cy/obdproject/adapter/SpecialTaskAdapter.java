/*
 * Binds special tasks to rows showing code, review status, remark and time. Each row's view button
 * tap goes to the registered DownbtnClick with the task's SSSTId and the row position, and with no
 * callback set, taps do nothing.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.SpecialTaskBean;

import java.util.ArrayList;

/**
 * 专项任务列表：单号、审核状态、备注、时间，每行一个查看按钮
 */
public class SpecialTaskAdapter extends ArrayAdapter<SpecialTaskBean> {

    public interface DownbtnClick {
        void setDownbtnClick(String s, int position);
    }

    /**
     * Null until setDownbtnClick is called.
     */
    private DownbtnClick downbtnClick;

    public SpecialTaskAdapter(ArrayList<SpecialTaskBean> list, Context context) {
        super(context, R.layout.item_special_task, list);
    }

    public void setDownbtnClick(DownbtnClick downbtnClick) {
        this.downbtnClick = downbtnClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; recycled rows are fully overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_special_task, parent, false);
        }
        final SpecialTaskBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_code)).setText(bean.getSSSTCode());
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(bean.getSSSTStatus());
        ((TextView) convertView.findViewById(R.id.tv_remark)).setText(bean.getSSSTRemark());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getSSSTTime());
        // Set on every bind since convertView may be a recycled row, so the captured bean and
        // position belong to the row now shown.
        convertView.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downbtnClick != null) downbtnClick.setDownbtnClick(bean.getSSSTId(), position);
            }
        });
        return convertView;
    }
}
