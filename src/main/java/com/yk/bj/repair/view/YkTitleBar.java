/*
 * Builds a title bar as a FrameLayout with three children placed by gravity: an image at the start
 * edge, a single-line title centred over the full width, and a horizontal row of actions at the
 * end edge. Callers fill it through the setters and addAction, which turns each Action into an
 * ImageView when it reports a non-zero drawable and into a TextView otherwise. Each such view
 * passes its taps to that action's performAction.
 */
package com.yk.bj.repair.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.bj.repair.R;

/**
 * Title bar of the repair screens: a back image on the left, a centred title and text or image actions on the
 * right that call {@link Action#performAction(View)} when tapped.
 */
public class YkTitleBar extends FrameLayout {
    /**
     * The left image shows nothing until setLeftImageResource is called; its 12 dp side padding is
     * part of the view, so it enlarges the area that receives taps.
     */
    private final ImageView leftImage;
    private final TextView titleText;
    private final LinearLayout actions;

    public YkTitleBar(Context context) {
        this(context, null);
    }

    public YkTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(12);
        leftImage = new ImageView(context);
        leftImage.setPadding(padding, 0, padding, 0);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        // The title is centred on the whole bar, so its position does not shift with the width of
        // the left image or of the actions.
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        actions = new LinearLayout(context);
        actions.setGravity(Gravity.CENTER_VERTICAL);
        addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Converts dp to pixels with the display density and truncates by the cast: 12 dp at density
     * 1.5 gives 18 px, and at density 1.33 gives 15.96, which becomes 15.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleBold(boolean bold) {
        titleText.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /** Adds an action at the right end; its view carries the id {@code yk_title_action}. */
    public View addAction(final Action action) {
        View view;
        // A zero drawable means the action has no image; an action that returns both a drawable
        // and text gets only the image.
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setId(R.id.yk_title_action);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(action::performAction);
        // Actions are appended, so the first one added sits leftmost and later ones line up to its
        // right.
        actions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public interface Action {
        String getText();

        @DrawableRes
        int getDrawable();

        void performAction(View view);
    }

    /**
     * Returns 0 from getDrawable, so addAction builds a text view for it; subclasses supply
     * performAction.
     */
    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    /**
     * Returns null text; if built with a drawable of 0, addAction takes the text path and shows an
     * empty TextView.
     */
    public abstract static class ImageAction implements Action {
        private final int drawable;

        public ImageAction(@DrawableRes int drawable) {
            this.drawable = drawable;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }
}
