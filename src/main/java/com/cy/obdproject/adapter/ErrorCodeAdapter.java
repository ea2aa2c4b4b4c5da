/*
 * Lists fault codes in item_error_code rows. ErrorCodeTestAdapter.bind fills each row, and freeze
 * frame taps are reported through OnErrorCodeClick.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.ErrorCodeBean;

import java.util.ArrayList;

/**
 * 故障码列表：码、描述、等级，有冻结帧时每行一个冻结帧按钮
 */
public class ErrorCodeAdapter extends RowAdapter<ErrorCodeBean> {

    public interface OnErrorCodeClick {
        void setOnErrorCodeClick(String code, int position);
    }

    private final boolean hasFreeze;
    private OnErrorCodeClick onErrorCodeClick;

    public ErrorCodeAdapter(ArrayList<ErrorCodeBean> list, Context context, boolean hasFreeze) {
        super(list, context);
        this.hasFreeze = hasFreeze;
    }

    public void setOnErrorCodeClick(OnErrorCodeClick onErrorCodeClick) {
        this.onErrorCodeClick = onErrorCodeClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_error_code, parent, false);
        }
        // hasFreeze shows the button on every row alike; unlike the report adapter, the fault type
        // is not checked.
        ErrorCodeTestAdapter.bind(convertView, list.get(position), hasFreeze, v -> {
            // The code is looked up at tap time, so it belongs to whatever item sits at that
            // position when tapped.
            if (onErrorCodeClick != null) onErrorCodeClick.setOnErrorCodeClick(list.get(position).getCode(), position);
        });
        return convertView;
    }
}
