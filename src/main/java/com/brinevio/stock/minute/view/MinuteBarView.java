/*
 * Draws one volume bar per minute, scaled so the largest volume fills the chart height, with a
 * grid, an optional time axis, a volume label at the top and a vertical focus line. setData hands
 * the list and scale to MinuteBaseChart and redraws. Drawing reads the colour already stored in
 * each MinutesBean.
 */
package com.brinevio.stock.minute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevio.stock.config.Constants;
import com.brinevio.stock.minute.entity.ChartParame;
import com.brinevio.stock.minute.entity.MinutesBean;

import java.util.ArrayList;

/**
 * The volume bars under the minute chart, one per minute in the minute's colour (red when the price rose,
 * green when it fell), on the same x scale as MinuteHourView.
 */
public class MinuteBarView extends MinuteBaseChart {

    public MinuteBarView(Context context) {
        super(context);
    }

    public MinuteBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<MinutesBean> list, ChartParame chartParame) {
        setItems(list, chartParame);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = rect();
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        // Grid and time axis are drawn before the data check, so an empty chart still shows its
        // frame.
        drawGrid(canvas, r, 2, 4);
        if (isMinute) {
            drawTimeAxis(canvas, r);
        }
        if (chartParame == null || list.isEmpty() || chartParame.maxVolume <= 0) {
            return;
        }
        // Volume per pixel, written back into the shared ChartParame: a maxVolume of 5000 over a
        // 100 px height gives 50, so a 1200 volume bar is 24 px tall.
        chartParame.volumeper = chartParame.maxVolume / r.height();
        // This is the same step as the price chart, so the two charts line up: 241 slots over 480
        // px give 2 px, and bars 1.2 px wide.
        float step = r.width() / (slots() - 1);
        float barWidth = Math.max(1f, step * 0.6f);
        for (int i = 0; i < list.size(); i++) {
            MinutesBean mb = list.get(i);
            if (mb.cjnum <= 0) {
                continue;
            }
            float x = r.left + step * i;
            float top = r.bottom - mb.cjnum / chartParame.volumeper;
            fillPaint.setColor(mb.color);
            canvas.drawRect(x - barWidth / 2, top, x + barWidth / 2, r.bottom, fillPaint);
        }
        if (chartParame.leftVolume != null && chartParame.leftVolume.length > 0) {
            drawLeftLabel(canvas, chartParame.leftVolume[0], r, baselineBelow(r.top), Constants.COLOR_TEXT);
        }
        if (focusIndex >= 0 && focusIndex < list.size()) {
            float fx = r.left + step * focusIndex;
            linePaint.setColor(Constants.COLOR_FOCUS);
            canvas.drawLine(fx, r.top, fx, r.bottom, linePaint);
        }
    }
}
