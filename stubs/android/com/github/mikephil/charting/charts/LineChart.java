// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** draws each data set as a polyline over the x and y range of all points, with the labels at the top */
public class LineChart extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        text.setColor(Color.DKGRAY);
        text.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart draws its no-data text in the
        // chart.
        if (data == null) return;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getEntryForIndex(0).getX());
            xMax = Math.max(xMax, set.getEntryForIndex(set.getEntryCount() - 1).getX());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        float top = text.getTextSize() * 1.5f, height = getHeight() - top, width = getWidth();
        float legend = 0;
        for (ILineDataSet set : data.getDataSets()) {
            line.setColor(set.getColor());
            text.setColor(set.getColor());
            // Labels go in one row along the top edge, while MPAndroidChart's default legend sits
            // at the bottom left; this stub draws no axes or grid.
            canvas.drawText(set.getLabel(), legend, text.getTextSize(), text);
            legend += text.measureText(set.getLabel()) + text.getTextSize();
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(scale(a.getX(), xMin, xMax, width), top + height - scale(a.getY(), yMin, yMax, height),
                        scale(b.getX(), xMin, xMax, width), top + height - scale(b.getY(), yMin, yMax, height), line);
            }
        }
    }

    private static float scale(float v, float min, float max, float size) {
        return max > min ? (v - min) / (max - min) * size : size / 2;
    }
}
