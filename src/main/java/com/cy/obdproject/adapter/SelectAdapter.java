/*
 * Shows menu rows as HTML text, marks rows whose text ends with the run suffix, and dims rows
 * disabled through the position map from getMap.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.obdproject.R;

import java.util.HashMap;
import java.util.List;

/**
 * 菜单列表：每行是HTML文字，以 "f_run" 结尾的行直接执行；map 中为 false 的行不可点
 */
public class SelectAdapter extends RowAdapter<String> {
    private static final String RUN = "f_run";
    /**
     * Maps position to an enabled flag; callers fill it through getMap, and only an explicit false
     * disables a row.
     */
    private final HashMap<Integer, Boolean> map = new HashMap<>();

    public SelectAdapter(List<String> list, Context context) {
        super(list, context);
    }

    public HashMap<Integer, Boolean> getMap() {
        return map;
    }

    @Override
    public boolean isEnabled(int position) {
        // A missing key or a null value counts as enabled; e.g. a map holding {2=false} disables
        // only row 2.
        return !Boolean.FALSE.equals(map.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select, parent, false);
        }
        String text = list.get(position);
        // The suffix is cut before HTML parsing, e.g. "<b>Read</b>f_run" shows a bold Read with
        // the run marker visible.
        boolean run = text.endsWith(RUN);
        if (run) text = text.substring(0, text.length() - RUN.length());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(Html.fromHtml(text));
        convertView.findViewById(R.id.tv_run).setVisibility(run ? View.VISIBLE : View.GONE);
        convertView.setAlpha(isEnabled(position) ? 1f : 0.4f);
        return convertView;
    }
}
