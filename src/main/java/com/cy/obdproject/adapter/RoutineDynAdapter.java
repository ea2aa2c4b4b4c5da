/*
 * Lists data stream items for NameValueAdapter, pairing each item's name with its current value
 * string, which already carries its unit.
 */
package com.cy.obdproject.adapter;

import android.content.Context;

import com.cy.obdproject.bean.DynamicDataBean;

import java.util.ArrayList;

/**
 * 数据流的各项与其当前值（值中已带单位）
 */
public class RoutineDynAdapter extends NameValueAdapter<DynamicDataBean> {

    public RoutineDynAdapter(ArrayList<DynamicDataBean> list, Context context) {
        super(list, context);
    }

    @Override
    String name(DynamicDataBean item) {
        return item.getName();
    }

    @Override
    String value(DynamicDataBean item) {
        return item.getValue();
    }
}
