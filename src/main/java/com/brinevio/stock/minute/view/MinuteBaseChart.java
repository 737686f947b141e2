package com.brinevio.stock.minute.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevio.stock.minute.entity.ChartParame;
import com.brinevio.stock.minute.entity.MinutesBean;
import com.brinevio.stock.view.ChartView;

import java.util.ArrayList;

/**
 * What the minute price chart and the volume bars under it share: one slot a minute of the trading day
 * (more if the list is longer), spread over the whole width, so both charts line up minute by minute.
 */
public abstract class MinuteBaseChart extends ChartView {

    protected ArrayList<MinutesBean> list = new ArrayList<MinutesBean>();
    protected ChartParame chartParame = null;

    public MinuteBaseChart(Context context) {
        super(context);
    }

    public MinuteBaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setItems(ArrayList<MinutesBean> list, ChartParame chartParame) {
        this.list = list == null ? new ArrayList<MinutesBean>() : list;
        this.chartParame = chartParame;
        if (focusIndex >= this.list.size()) {
            focusIndex = -1;
        }
    }

    protected int slots() {
        return Math.max(MinuteHourView.TOTAL_POINTS, list.size());
    }

    protected RectF rect() {
        return chartRect(1, isMinute ? textHeight() + dp(2) : 0);
    }

    @Override
    protected int indexAt(float x) {
        if (list.isEmpty()) {
            return -1;
        }
        RectF r = rect();
        int i = Math.round((x - r.left) * (slots() - 1) / r.width());
        return Math.max(0, Math.min(list.size() - 1, i));
    }
}
