// Stand-in for MPAndroidChart (not served here), its 2.x API as Graph calls it: a view that draws
// one slice per entry, its angle the entry's share of the sum, in the data set's colours, with each
// slice's value and x label, the hole and its translucent ring, and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    /** Radii in percent of the pie's radius. */
    private float holeRadius = 50f, transparentCircleRadius = 55f;
    /**
     * Empty by default here, whereas MPAndroidChart 2.x shows the text "Description" until a
     * description is set.
     */
    private String description = "";
    /** Kept for the chart's owner; this stand-in has no touch selection to report. */
    private OnChartValueSelectedListener listener;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
        invalidate();
    }

    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
        invalidate();
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Not animated: the chart is drawn again at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /**
     * Draws no legend, and with null data draws no no-data message, whereas MPAndroidChart draws a
     * legend by default and shows a no-data text when there is no data.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = (data == null ? 13f : data.getValueTextSize()) * density;
        float cx = getWidth() / 2f, cy = (getHeight() - textSize) / 2f;
        float radius = Math.min(cx, cy) - 4 * density;
        if (data != null && radius > 0) {
            List<Entry> entries = data.getDataSet().getEntries();
            int[] colors = data.getDataSet().getColors();
            float sum = 0;
            for (Entry entry : entries) {
                sum += entry.getVal();
            }
            RectF pie = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setStyle(Paint.Style.FILL);
            float angle = 270f;
            for (int i = 0; i < entries.size() && sum > 0; i++) {
                float sweep = 360f * entries.get(i).getVal() / sum;
                paint.setColor(colors[i % colors.length]);
                canvas.drawArc(pie, angle, sweep, true, paint);
                angle += sweep;
            }
            if (drawHole) {
                paint.setColor(0x64FFFFFF);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            }
            // Each slice's value and label sit halfway across its ring, at the middle of its angle.
            float textRadius = radius * (1f + (drawHole ? holeRadius / 100f : 0f)) / 2f;
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            angle = 270f;
            for (int i = 0; i < entries.size() && sum > 0; i++) {
                Entry entry = entries.get(i);
                float sweep = 360f * entry.getVal() / sum;
                if (sweep > 0) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float x = cx + textRadius * (float) Math.cos(middle);
                    float y = cy + textRadius * (float) Math.sin(middle);
                    float value = usePercentValues ? entry.getVal() / sum * 100f : entry.getVal();
                    canvas.drawText(data.format(value), x, y, paint);
                    canvas.drawText(data.getXVals().get(entry.getXIndex()), x, y + textSize, paint);
                }
                angle += sweep;
            }
        }
        paint.setColor(0xFF000000);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
    }
}
