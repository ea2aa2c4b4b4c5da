/*
 * Renders EINWriteBean rows and reports taps on a row's write button, passing that row's EIN and
 * position, to the DownbtnClick listener set by the owner.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.EINWriteBean;

import java.util.ArrayList;

/**
 * EIN申请单：单号、EIN、审核状态、写入状态；审核通过的单子可写入
 */
public class EINWriteInfoAdapter extends RowAdapter<EINWriteBean> {

    public interface DownbtnClick {
        void setDownbtnClick(String msg, int pos);
    }

    private DownbtnClick downbtnClick;

    public EINWriteInfoAdapter(ArrayList<EINWriteBean> list, Context context) {
        super(list, context);
    }

    public void setDownbtnClick(DownbtnClick downbtnClick) {
        this.downbtnClick = downbtnClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ein_write, parent, false);
        }
        final EINWriteBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(bean.getNum());
        ((TextView) convertView.findViewById(R.id.tv_ein)).setText(bean.getEin());
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(bean.getState());
        ((TextView) convertView.findViewById(R.id.tv_downloadstate)).setText(bean.getDownloadstate());
        View write = convertView.findViewById(R.id.btn_download);
        // The button appears only when the state equals the literal 已审核; any other state, null
        // included, hides it.
        write.setVisibility("已审核".equals(bean.getState()) ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled row reports its current bean and
        // position; with no listener set, the tap does nothing.
        write.setOnClickListener(v -> {
            if (downbtnClick != null) downbtnClick.setDownbtnClick(bean.getEin(), position);
        });
        return convertView;
    }
}
