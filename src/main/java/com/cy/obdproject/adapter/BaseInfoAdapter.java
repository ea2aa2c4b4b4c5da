/*
 * Shows BaseInfoBean rows in the two-column layout of NameValueAdapter using the bean's name and
 * value; ReadBaseInfoActivity puts the unit into the value already.
 */
package com.cy.obdproject.adapter;

import android.content.Context;

import com.cy.obdproject.bean.BaseInfoBean;

import java.util.ArrayList;

/**
 * “名称：值”列表（冻结帧、基本信息）
 */
public class BaseInfoAdapter extends NameValueAdapter<BaseInfoBean> {

    /**
     * @param type 列表用途（冻结帧为 1）
     */
    public BaseInfoAdapter(ArrayList<BaseInfoBean> list, Context context, int type) {
        super(list, context);
    }

    @Override
    String name(BaseInfoBean item) {
        return item.getName();
    }

    @Override
    String value(BaseInfoBean item) {
        return item.getValue();
    }
}
