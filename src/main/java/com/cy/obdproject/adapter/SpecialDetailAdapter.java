/*
 * Binds special-task program files to rows showing file name, flashed/total count and download
 * state. Each row's button tap goes to the registered DownbtnClick with the file's SSST_PF_Id and
 * the row position. The callback is optional, and taps are dropped while none is set.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.SpecialDetailBean;

import java.util.ArrayList;

/**
 * 专项任务的程序文件：文件名、已刷/总次数、下载状态，每行一个刷写按钮
 */
public class SpecialDetailAdapter extends ArrayAdapter<SpecialDetailBean> {

    public interface DownbtnClick {
        void setDownbtnClick(String ssst_pf_id, int position);
    }

    private DownbtnClick downbtnClick;

    public SpecialDetailAdapter(ArrayList<SpecialDetailBean> list, Context context) {
        super(context, R.layout.item_special_detail, list);
    }

    public DownbtnClick getDownbtnClick() {
        return downbtnClick;
    }

    public void setDownbtnClick(DownbtnClick downbtnClick) {
        this.downbtnClick = downbtnClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_special_detail, parent, false);
        }
        // Takes the item at this position from the array the adapter was built with. The slash
        // below joins the flashed and total counts, e.g. 2 and 5 show "2/5".
        final SpecialDetailBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getPFEFName());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(bean.getSSSTPFNum() + "/" + bean.getSSSTPFTotalNum());
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(bean.getState());
        // Replaced on every bind because rows are recycled; it captures this bean and position, so
        // a tap reports the row now shown.
        convertView.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downbtnClick != null) downbtnClick.setDownbtnClick(bean.getSSST_PF_Id(), position);
            }
        });
        return convertView;
    }
}
