/*
 * Appends text segments to a SpannableStringBuilder, each styled by the pending settings held in
 * the public fields. Callers set text and any style fields, then call apply. apply appends the
 * text, attaches one span for each style that is set over exactly the appended range, and resets
 * those fields so the next segment starts plain.
 */
package app.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;

public class SpanTextBuilder {
    // Marks a color as not set
    private static final int COLOR_DEFAULT = 0x12000000;

    public CharSequence text;
    public SpannableStringBuilder builder;
    public int foregroundColor;
    public int backgroundColor;
    public int quoteColor;
    /**
     * Span flags for the next segment; apply restores SPAN_EXCLUSIVE_EXCLUSIVE afterward.
     */
    public int flags;
    public boolean bold;
    public ClickableSpan clickSpan;
    public float relativeSize;
    public float scaleX;

    public SpanTextBuilder(CharSequence text) {
        this.text = text;
        flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        foregroundColor = COLOR_DEFAULT;
        backgroundColor = COLOR_DEFAULT;
        quoteColor = COLOR_DEFAULT;
        // -1 marks relativeSize and scaleX as unset, so exactly -1 cannot be requested as a value.
        relativeSize = -1;
        scaleX = -1;
        builder = new SpannableStringBuilder();
    }

    public final void apply() {
        // start and end bracket the new text. For example, with 5 characters already built and
        // text abc, the spans cover 5 to 8.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // A color equal to COLOR_DEFAULT counts as unset and gets no span.
        if (foregroundColor != COLOR_DEFAULT) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flags);
            foregroundColor = COLOR_DEFAULT;
        }
        if (backgroundColor != COLOR_DEFAULT) {
            builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
            backgroundColor = COLOR_DEFAULT;
        }
        if (quoteColor != COLOR_DEFAULT) {
            // QuoteSpan is set with flags 0 rather than with the configured flags.
            builder.setSpan(new QuoteSpan(quoteColor), start, end, 0);
            quoteColor = COLOR_DEFAULT;
        }
        if (relativeSize != -1) {
            builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, flags);
            relativeSize = -1;
        }

        if (scaleX != -1) {
            builder.setSpan(new ScaleXSpan(scaleX), start, end, flags);
            scaleX = -1;
        }

        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
            bold = false;
        }
        if (clickSpan != null) {
            builder.setSpan(clickSpan, start, end, flags);
            clickSpan = null;
        }
        // text itself is not cleared, so calling apply twice appends the same text again.
        flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
    }
}
