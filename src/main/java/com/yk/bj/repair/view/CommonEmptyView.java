/*
 * Builds the view in code, with no layout file: a vertical, centred column with 32 dp padding,
 * holding the empty icon and then the given message.
 */
package com.yk.bj.repair.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.bj.repair.R;

/**
 * What a list shows while it has no rows: an icon above a message.
 */
public class CommonEmptyView extends LinearLayout {
    public CommonEmptyView(Context context, String message) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts dp to pixels for the screen; at a density of 2.0, 32 dp becomes 64 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_common_empty);
        addView(icon);
        TextView text = new TextView(context);
        text.setText(message);
        // The text colour comes from a resource, so it follows that resource's definition.
        text.setTextColor(getResources().getColor(R.color.c_8F393C43));
        text.setGravity(Gravity.CENTER);
        addView(text);
    }
}
