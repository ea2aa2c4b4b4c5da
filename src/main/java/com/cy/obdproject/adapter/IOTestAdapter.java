/*
 * Shows IOTestBean items in NameValueAdapter's two-column rows, with the test's condition as the
 * value.
 */
package com.cy.obdproject.adapter;

import android.content.Context;

import com.cy.obdproject.bean.IOTestBean;

import java.util.ArrayList;

/**
 * 动作测试项：名称与执行条件
 */
public class IOTestAdapter extends NameValueAdapter<IOTestBean> {

    public IOTestAdapter(ArrayList<IOTestBean> list, Context context) {
        super(list, context);
    }

    @Override
    String name(IOTestBean item) {
        return item.getName();
    }

    @Override
    String value(IOTestBean item) {
        return item.getCondition();
    }
}
