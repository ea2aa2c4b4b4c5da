/*
 * Lists writable parameters for NameValueAdapter, giving each row the parameter name and, in the
 * value slot, its unit rather than a current value.
 */
package com.cy.obdproject.adapter;

import android.content.Context;

import com.cy.obdproject.bean.ParamWriteBean;

import java.util.ArrayList;

/**
 * 可写参数：名称与单位
 */
public class ParamWriteAdapter extends NameValueAdapter<ParamWriteBean> {

    public ParamWriteAdapter(ArrayList<ParamWriteBean> list, Context context) {
        super(list, context);
    }

    @Override
    String name(ParamWriteBean item) {
        return item.getName();
    }

    @Override
    String value(ParamWriteBean item) {
        return item.getUnit();
    }
}
