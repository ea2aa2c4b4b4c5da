/*
 * Renders MainItemBean grid cells and resolves each icon by drawable name when the cell is shown.
 */
package com.cy.obdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.MainItemBean;

import java.util.List;

/**
 * 主页面的功能格子：图标（UI文件的 Icon 为图片名）与名称
 */
public class MainAdapter extends RowAdapter<MainItemBean> {
    public MainAdapter(List<MainItemBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main, parent, false);
        }
        MainItemBean bean = list.get(position);
        ImageView icon = convertView.findViewById(R.id.iv_icon);
        // getIdentifier returns 0 when no drawable has that name; a null or empty name skips the
        // lookup and also gives 0.
        int image = bean.getImage() == null || bean.getImage().isEmpty() ? 0
                : context.getResources().getIdentifier(bean.getImage(), "drawable", context.getPackageName());
        // 0 clears the image so a recycled cell does not keep the previous item's icon.
        if (image == 0) icon.setImageDrawable(null);
        else icon.setImageResource(image);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        return convertView;
    }
}
