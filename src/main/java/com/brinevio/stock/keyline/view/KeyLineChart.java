/*
 * Draws the candle chart for the latest candles that fit its width. Each onDraw computes a price
 * range over the visible candles' highs, lows and nonzero averages, then maps prices to y with yOf
 * so that range fills the rect. It draws the price labels, the wicks and bodies, the three average
 * lines and the first and last visible dates, and in portrait an MA legend above. The focus index
 * set by the driver picks the candle whose values fill the legend and where a cross-hair is drawn;
 * without a visible focus the last candle's values are shown.
 */
package com.brinevio.stock.keyline.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevio.stock.config.Constants;
import com.brinevio.stock.keyline.entity.KeyLineItem;

import java.util.ArrayList;

/**
 * The K-line chart: one candle per day, week or month (red rising, green falling, the wick from high to
 * low) with the MA5, MA10 and MA20 lines, prices on the left and the first and last dates under it. In
 * portrait it also writes the MA values above the chart.
 */
public class KeyLineChart extends KeyLineBaseChart {

    public KeyLineChart(Context context) {
        super(context);
    }

    public KeyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setItems clears a focus index that no longer fits the new list; invalidate asks for a
     * redraw.
     */
    public void setData(ArrayList<KeyLineItem> list) {
        setItems(list);
        invalidate();
    }

    private boolean showLegend() {
        return orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected RectF rect() {
        // Portrait reserves a text line above the chart for the MA legend, landscape only 1px
        // because its MA labels sit outside this view; the bottom always reserves a line for the
        // dates.
        float top = showLegend() ? textHeight() + dp(2) : 1;
        return chartRect(top, textHeight() + dp(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = rect();
        // Nothing can be drawn before layout has given the view a size.
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        // The grid is drawn even for an empty series so the chart frame stays visible.
        drawGrid(canvas, r, 4, 1);
        if (list.isEmpty()) {
            return;
        }
        int first = firstVisible();
        int last = list.size() - 1;
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = first; i <= last; i++) {
            KeyLineItem item = list.get(i);
            max = Math.max(max, item.high);
            min = Math.min(min, item.low);
            for (float avg : new float[]{item.avg5, item.avg10, item.avg20}) {
                // Averages of 0 mean too few earlier candles; skipping them keeps the range from
                // stretching down to 0.
                if (avg > Constants.EPSILON) {
                    max = Math.max(max, avg);
                    min = Math.min(min, avg);
                }
            }
        }
        // A flat range would make yOf divide by zero; e.g. every price at 10 gives max 10.1 plus
        // EPSILON and min 9.9.
        if (max - min < Constants.EPSILON) {
            max = max * 1.01f + Constants.EPSILON;
            min = min * 0.99f;
        }

        drawLeftLabel(canvas, Constants.twoPointFormat.format(max), r, baselineBelow(r.top), Constants.COLOR_TEXT);
        // The middle label sits just above the centre line.
        drawLeftLabel(canvas, Constants.twoPointFormat.format((max + min) / 2), r,
                r.centerY() - textPaint.getFontMetrics().descent - dp(1), Constants.COLOR_TEXT);
        drawLeftLabel(canvas, Constants.twoPointFormat.format(min), r, baselineAbove(r.bottom), Constants.COLOR_TEXT);

        // Bodies take 70% of a slot but at least 1px.
        float bodyWidth = Math.max(1f, itemWidth() * 0.7f);
        for (int i = first; i <= last; i++) {
            KeyLineItem item = list.get(i);
            float x = centerX(r, i);
            // The colour follows isFall, not a comparison of open and close here.
            int color = item.isFall ? Constants.COLOR_FALL : Constants.COLOR_RISE;
            linePaint.setColor(color);
            fillPaint.setColor(color);
            canvas.drawLine(x, yOf(item.high, r, max, min), x, yOf(item.low, r, max, min), linePaint);
            float top = yOf(Math.max(item.open, item.close), r, max, min);
            float bottom = yOf(Math.min(item.open, item.close), r, max, min);
            // A candle whose open equals its close still gets a 1px body so it stays visible.
            if (bottom - top < 1) {
                bottom = top + 1;
            }
            canvas.drawRect(x - bodyWidth / 2, top, x + bodyWidth / 2, bottom, fillPaint);
        }

        drawAverage(canvas, r, first, last, max, min, 5, Constants.COLOR_MA5);
        drawAverage(canvas, r, first, last, max, min, 10, Constants.COLOR_MA10);
        drawAverage(canvas, r, first, last, max, min, 20, Constants.COLOR_MA20);

        // first and last date under the chart
        float baseline = r.bottom + textHeight() - textPaint.getFontMetrics().descent + dp(1);
        textPaint.setColor(Constants.COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // String.valueOf keeps a null date from throwing.
        canvas.drawText(String.valueOf(list.get(first).date), r.left + dp(1), baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(list.get(last).date), r.right - dp(1), baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The focused candle if it is visible, else the last one.
        int shown = focusIndex >= first && focusIndex <= last ? focusIndex : last;
        if (showLegend()) {
            KeyLineItem item = list.get(shown);
            float x = r.left + dp(2);
            float legendBaseline = r.top - textPaint.getFontMetrics().descent - dp(1);
            x = drawLegend(canvas, "MA5:" + maText(item.avg5), x, legendBaseline, Constants.COLOR_MA5);
            x = drawLegend(canvas, "MA10:" + maText(item.avg10), x, legendBaseline, Constants.COLOR_MA10);
            drawLegend(canvas, "MA20:" + maText(item.avg20), x, legendBaseline, Constants.COLOR_MA20);
        }

        // The cross-hair's horizontal line runs at the focused candle's close.
        if (focusIndex >= first && focusIndex <= last) {
            KeyLineItem item = list.get(focusIndex);
            float fx = centerX(r, focusIndex);
            float fy = yOf(item.close, r, max, min);
            linePaint.setColor(Constants.COLOR_FOCUS);
            canvas.drawLine(fx, r.top, fx, r.bottom, linePaint);
            canvas.drawLine(r.left, fy, r.right, fy, linePaint);
        }
    }

    private void drawAverage(Canvas canvas, RectF r, int first, int last, float max, float min, int days, int color) {
        Path path = new Path();
        boolean started = false;
        for (int i = first; i <= last; i++) {
            KeyLineItem item = list.get(i);
            // Any days value other than 5 or 10 reads avg20.
            float avg = days == 5 ? item.avg5 : days == 10 ? item.avg10 : item.avg20;
            // Zero averages are skipped, so each line starts at the first visible candle that has
            // one.
            if (avg <= Constants.EPSILON) {
                continue;
            }
            float x = centerX(r, i);
            float y = yOf(avg, r, max, min);
            if (!started) {
                path.moveTo(x, y);
                started = true;
            } else {
                path.lineTo(x, y);
            }
        }
        if (started) {
            linePaint.setColor(color);
            canvas.drawPath(path, linePaint);
        }
    }

    private static String maText(float avg) {
        return avg > Constants.EPSILON ? Constants.twoPointFormat.format(avg) : "--";
    }

    private static float yOf(float price, RectF r, float max, float min) {
        // Higher prices map nearer the top; e.g. max 12, min 10, top 0 and height 200 put price 11
        // at y 100.
        return r.top + (max - price) / (max - min) * r.height();
    }
}
