package com.cy.obdproject.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.obdproject.R;

import java.util.HashMap;
import java.util.List;

/**
 * 菜单列表：每行是HTML文字，以 "f_run" 结尾的行直接执行；map 中为 false 的行不可点
 */
public class SelectAdapter extends BaseAdapter {
    private static final String RUN = "f_run";
    private final List<String> list;
    private final Context context;
    private final HashMap<Integer, Boolean> map = new HashMap<>();

    public SelectAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public HashMap<Integer, Boolean> getMap() {
        return map;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !Boolean.FALSE.equals(map.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select, parent, false);
        }
        String text = list.get(position);
        boolean run = text.endsWith(RUN);
        if (run) text = text.substring(0, text.length() - RUN.length());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(Html.fromHtml(text));
        convertView.findViewById(R.id.tv_run).setVisibility(run ? View.VISIBLE : View.GONE);
        convertView.setAlpha(isEnabled(position) ? 1f : 0.4f);
        return convertView;
    }
}
