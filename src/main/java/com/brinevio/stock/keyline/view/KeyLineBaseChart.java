package com.brinevio.stock.keyline.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevio.stock.keyline.entity.KeyLineItem;
import com.brinevio.stock.view.ChartView;

import java.util.ArrayList;

/**
 * What the K-line chart and the indicator chart under it share: the candles shown are the latest ones that
 * fit the width, one slot of a fixed width each, so both charts line up item by item.
 */
public abstract class KeyLineBaseChart extends ChartView {

    protected ArrayList<KeyLineItem> list = new ArrayList<KeyLineItem>();

    public KeyLineBaseChart(Context context) {
        super(context);
    }

    public KeyLineBaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setItems(ArrayList<KeyLineItem> list) {
        this.list = list == null ? new ArrayList<KeyLineItem>() : list;
        if (focusIndex >= this.list.size()) {
            focusIndex = -1;
        }
    }

    /** Width of one candle slot: wider in landscape. */
    protected float itemWidth() {
        return dp(orientation == Configuration.ORIENTATION_LANDSCAPE ? 7 : 5);
    }

    protected abstract RectF rect();

    protected int visibleCount() {
        return Math.max(1, (int) (rect().width() / itemWidth()));
    }

    /** Index of the first candle shown. */
    protected int firstVisible() {
        return Math.max(0, list.size() - visibleCount());
    }

    protected float centerX(RectF r, int index) {
        return r.left + (index - firstVisible()) * itemWidth() + itemWidth() / 2;
    }

    /** x of the item's centre in this view. */
    public float getItemX(int index) {
        return centerX(rect(), index);
    }

    @Override
    protected int indexAt(float x) {
        if (list.isEmpty()) {
            return -1;
        }
        RectF r = rect();
        int i = firstVisible() + (int) ((x - r.left) / itemWidth());
        return Math.max(firstVisible(), Math.min(list.size() - 1, i));
    }

    /** Draws one legend entry at x in its colour; returns the x where the next entry starts. */
    protected float drawLegend(Canvas canvas, String text, float x, float baseline, int color) {
        textPaint.setColor(color);
        canvas.drawText(text, x, baseline, textPaint);
        return x + textPaint.measureText(text) + dp(6);
    }
}
