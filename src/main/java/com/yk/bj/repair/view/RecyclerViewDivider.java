/*
 * Builder collects a colour and dp sizes, and the constructor converts them to pixels once.
 * getItemOffsets reserves the line's height below each row, and onDraw paints the line into that
 * gap.
 */
package com.yk.bj.repair.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal line under each row of a vertical list, inset from the left and right; sizes are in dp.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    private RecyclerViewDivider(Builder builder) {
        paint.setColor(builder.color);
        // At least 1 px; for example, 0.3 dp at a density of 2.0 gives 0.6, which truncates to 0
        // and is raised to 1.
        size = Math.max(1, builder.px(builder.size));
        marginLeft = builder.px(builder.marginLeft);
        marginRight = builder.px(builder.marginRight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserving the space below each row keeps the line from covering the next row.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The left and right edges are computed once per draw and shared by every row.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts below the child's bottom margin, which is where the reserved gap begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            // Drawn under each visible child, the last one included.
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0, which is fully transparent in ARGB, unless setColorRes is called.
         */
        private int color;
        /**
         * Defaults to 1 dp.
         */
        private float size = 1;
        private float marginLeft;
        private float marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setMarginLeft(float marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public Builder setMarginRight(float marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        /**
         * Cast to int, so fractional pixels are truncated toward zero.
         */
        private int px(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        /**
         * The dp values are converted here, using the builder context's display metrics as they
         * are at build time.
         */
        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
