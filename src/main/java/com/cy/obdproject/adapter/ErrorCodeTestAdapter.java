/*
 * Flattens a list of sections into one ListView, each section giving a title row followed by one
 * row per fault. getCount, getItem and getItemViewType walk the sections in the same order. A flat
 * position therefore maps to either a section name or an ErrorCodeBean, and getView picks the
 * layout from that. bind fills one fault row and is shared with ErrorCodeAdapter.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.ErrorBaseInforBean;
import com.cy.obdproject.bean.ErrorCodeBean;

import java.util.ArrayList;

/**
 * 故障检测报告：每段一个标题行（基本信息/当前故障/历史故障），其下各条；故障码行有冻结帧按钮
 */
public class ErrorCodeTestAdapter extends BaseAdapter {

    public interface OnErrorCodeClick {
        void setOnErrorCodeClick(String s, int position, String data);
    }

    private final ArrayList<ErrorBaseInforBean> list;
    private final Context context;
    private final boolean hasFreeze;
    private OnErrorCodeClick onErrorCodeClick;

    public ErrorCodeTestAdapter(ArrayList<ErrorBaseInforBean> list, Context context, boolean hasFreeze) {
        this.list = list;
        this.context = context;
        this.hasFreeze = hasFreeze;
    }

    public void setOnErrorCodeClick(OnErrorCodeClick onErrorCodeClick) {
        this.onErrorCodeClick = onErrorCodeClick;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Each section counts its title plus its faults: sections of 2 and 0 faults give 3 + 1 = 4
        // rows.
        for (ErrorBaseInforBean section : list) count += 1 + section.getList().size();
        return count;
    }

    /** the section title (String) or the item (ErrorCodeBean) at this row */
    @Override
    public Object getItem(int position) {
        // Walks the sections, subtracting each one's row count. With sections of 2 and 1 faults,
        // position 3 becomes 0 in the second section and returns its title, while position 4
        // returns its first fault. A position past the end returns null.
        for (ErrorBaseInforBean section : list) {
            if (position == 0) return section.getName();
            if (position <= section.getList().size()) return section.getList().get(position - 1);
            position -= 1 + section.getList().size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView recycles title rows only into title rows and fault rows
        // only into fault rows, so convertView already has the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof String ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof String) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_error_title, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText((String) item);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_error_code, parent, false);
        }
        final ErrorCodeBean bean = (ErrorCodeBean) item;
        // The freeze frame button needs both the adapter flag and a fault of type DTCS.
        bind(convertView, bean, hasFreeze && "DTCS".equals(bean.getType()), v -> {
            // The callback gets the flat position, which counts title rows, plus the fault's data.
            if (onErrorCodeClick != null) onErrorCodeClick.setOnErrorCodeClick(bean.getCode(), position, bean.getData());
        });
        return convertView;
    }

    /** one fault row (item_error_code): code, text, level and the freeze frame button when shown */
    static void bind(View row, ErrorCodeBean bean, boolean freeze, View.OnClickListener onFreeze) {
        ((TextView) row.findViewById(R.id.tv_code)).setText(bean.getCode());
        ((TextView) row.findViewById(R.id.tv_msg)).setText(bean.getMsg());
        TextView level = row.findViewById(R.id.tv_level);
        // A non-empty level is shown through the diag_level string; otherwise the text is cleared
        // so a recycled row drops its old level.
        level.setText(TextUtils.isEmpty(bean.isLevel()) ? "" : row.getContext().getString(R.string.diag_level, bean.isLevel()));
        View button = row.findViewById(R.id.btn_freeze);
        button.setVisibility(freeze ? View.VISIBLE : View.GONE);
        button.setOnClickListener(onFreeze);
    }
}
