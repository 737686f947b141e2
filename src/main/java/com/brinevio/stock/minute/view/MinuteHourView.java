/*
 * Draws the price chart of one session: a grid, a dashed line at mid height for the previous
 * close, price and percent labels, the filled price line, the average line and a crosshair at the
 * focused minute. setData stores the list, scale and previous close, then redraws. Both
 * constructors turn the time axis off. While drawing, each plotted minute's pixel position is
 * stored in its MinutesBean.pointF for others to read.
 */
package com.brinevio.stock.minute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevio.stock.config.Constants;
import com.brinevio.stock.minute.entity.ChartParame;
import com.brinevio.stock.minute.entity.MinutesBean;

import java.util.ArrayList;

/**
 * The minute price chart of one trading day: the price line with its fill and the average-price line,
 * scaled symmetrically around the previous close, with prices on the left and the change in percent on
 * the right. Each point's position is written into its MinutesBean.pointF.
 */
public class MinuteHourView extends MinuteBaseChart {

    /** Minutes in a trading day: 09:30-11:30 and 13:01-15:00. */
    public static final int TOTAL_POINTS = 241;

    private float preClose = 0;

    public MinuteHourView(Context context) {
        super(context);
        // Turning isMinute off also drops the bottom margin that rect() keeps for time labels.
        isMinute = false;
    }

    public MinuteHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isMinute = false;
    }

    public void setData(ArrayList<MinutesBean> list, ChartParame chartParame, float preClose) {
        setItems(list, chartParame);
        this.preClose = preClose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = rect();
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        drawGrid(canvas, r, 4, 4);
        canvas.drawLine(r.left, r.centerY(), r.right, r.centerY(), dashPaint);
        if (isMinute) {
            drawTimeAxis(canvas, r);
        }
        // With no scale, no data or an empty price range nothing more is drawn; this check also
        // keeps yOf from dividing by zero.
        if (chartParame == null || list.isEmpty() || chartParame.maxPrice <= chartParame.minPrice) {
            return;
        }
        float max = chartParame.maxPrice;
        float min = chartParame.minPrice;

        // prices on the left, change against the previous close on the right
        String maxText = Constants.twoPointFormat.format(max);
        // The width of the top price label is stored in the shared ChartParame.
        chartParame.maxpriceLenth = textPaint.measureText(maxText);
        drawLeftLabel(canvas, maxText, r, baselineBelow(r.top), Constants.COLOR_RISE);
        drawLeftLabel(canvas, Constants.twoPointFormat.format(preClose), r,
                r.centerY() - textPaint.getFontMetrics().descent - dp(1), Constants.COLOR_EQUAL);
        drawLeftLabel(canvas, Constants.twoPointFormat.format(min), r, baselineAbove(r.bottom), Constants.COLOR_FALL);
        // The bottom label reuses the top percent with a minus sign, which matches min only when
        // the range is symmetric about preClose: preClose 10 and max 10.5 give +5.00% and -5.00%.
        // The guard avoids dividing by a zero close.
        if (preClose > Constants.EPSILON) {
            float percent = (max - preClose) * 100 / preClose;
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Constants.COLOR_RISE);
            canvas.drawText("+" + Constants.twoPointFormat.format(percent) + "%", r.right - dp(2),
                    baselineBelow(r.top), textPaint);
            textPaint.setColor(Constants.COLOR_FALL);
            canvas.drawText("-" + Constants.twoPointFormat.format(percent) + "%", r.right - dp(2),
                    baselineAbove(r.bottom), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }

        float step = r.width() / (slots() - 1);
        Path pricePath = new Path();
        Path fillPath = new Path();
        Path avgPath = new Path();
        boolean priceStarted = false;
        boolean avgStarted = false;
        // lastPrice carries the latest traded price forward, so a minute with no price repeats it.
        // Because it starts at EPSILON and the check below is strict, minutes before the first
        // trade are skipped.
        float lastPrice = Constants.EPSILON;
        float firstX = r.left;
        float x = r.left;
        for (int i = 0; i < list.size(); i++) {
            MinutesBean mb = list.get(i);
            x = r.left + step * i;
            float price = mb.cjprice > Constants.EPSILON ? mb.cjprice : lastPrice;
            if (price > Constants.EPSILON) {
                lastPrice = price;
                float y = yOf(price, r, max, min);
                mb.pointF.set(x, y);
                if (!priceStarted) {
                    pricePath.moveTo(x, y);
                    // The fill starts on the bottom edge under the first point, follows the price
                    // line and is closed back along the bottom after the loop.
                    fillPath.moveTo(x, r.bottom);
                    fillPath.lineTo(x, y);
                    firstX = x;
                    priceStarted = true;
                } else {
                    pricePath.lineTo(x, y);
                    fillPath.lineTo(x, y);
                }
            }
            // The average line uses the current minute's x even when its price point was skipped.
            if (!Float.isNaN(mb.avprice) && mb.avprice > Constants.EPSILON) {
                float ay = yOf(mb.avprice, r, max, min);
                if (!avgStarted) {
                    avgPath.moveTo(x, ay);
                    avgStarted = true;
                } else {
                    avgPath.lineTo(x, ay);
                }
            }
        }
        if (priceStarted) {
            fillPath.lineTo(x, r.bottom);
            fillPath.lineTo(firstX, r.bottom);
            fillPath.close();
            fillPaint.setColor(Constants.COLOR_PRICE_FILL);
            canvas.drawPath(fillPath, fillPaint);
            linePaint.setColor(Constants.COLOR_PRICE);
            canvas.drawPath(pricePath, linePaint);
        }
        if (avgStarted) {
            linePaint.setColor(Constants.COLOR_AVERAGE);
            canvas.drawPath(avgPath, linePaint);
        }

        if (focusIndex >= 0 && focusIndex < list.size()) {
            MinutesBean mb = list.get(focusIndex);
            float fx = r.left + step * focusIndex;
            linePaint.setColor(Constants.COLOR_FOCUS);
            canvas.drawLine(fx, r.top, fx, r.bottom, linePaint);
            // The horizontal line and dot appear only when the focused minute has its own price,
            // not a carried one.
            if (mb.cjprice > Constants.EPSILON) {
                float fy = yOf(mb.cjprice, r, max, min);
                canvas.drawLine(r.left, fy, r.right, fy, linePaint);
                fillPaint.setColor(Constants.COLOR_PRICE);
                canvas.drawCircle(fx, fy, dp(2.5f), fillPaint);
            }
        }
    }

    private static float yOf(float price, RectF r, float max, float min) {
        // Maps max to the top edge and min to the bottom: top 0, height 200, max 11, min 9 and
        // price 10 give 100, the centre line.
        return r.top + (max - price) / (max - min) * r.height();
    }
}
