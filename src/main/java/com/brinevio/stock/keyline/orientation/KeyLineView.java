/*
 * Wires one K-line layout so the candle chart, the indicator chart and an optional focus box move
 * together. The constructor finds the three views, gives both charts the same left offset from
 * getStart, and installs one focus listener on both charts so a touch on either reaches showFocus.
 * setData hands the same list to both charts, hides the focus box and reports the latest candle
 * through updateFocus. showFocus moves both charts' focus index, then fills the focus box with the
 * focused candle's figures or hides it, and finally calls updateFocus.
 */
package com.brinevio.stock.keyline.orientation;

import android.content.Context;
import android.view.View;

import com.brinevio.stock.R;
import com.brinevio.stock.config.Constants;
import com.brinevio.stock.keyline.entity.KLineTechParam;
import com.brinevio.stock.keyline.entity.KeyLineItem;
import com.brinevio.stock.keyline.view.KeyLineChart;
import com.brinevio.stock.keyline.view.TechnologyChart;
import com.brinevio.stock.utils.CommonUtil;
import com.brinevio.stock.utils.TouchEventUtil;
import com.brinevio.stock.view.FocusView;

import java.util.ArrayList;

/**
 * Drives one K-line layout (rootView: keyline_port or keyline_land): the candle chart (klinechart), the
 * indicator chart (techchart) and, in landscape, the focus box (focusview). Not a View itself; subclasses
 * fit it to an orientation.
 */
public abstract class KeyLineView {

    protected Context context;
    protected View rootView;
    protected KeyLineChart keyLineChart;
    protected TechnologyChart technologyChart;
    protected FocusView focusView;
    protected ArrayList<KeyLineItem> list = new ArrayList<KeyLineItem>();
    protected KLineTechParam techParam = null;

    public KeyLineView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        keyLineChart = (KeyLineChart) rootView.findViewById(R.id.klinechart);
        technologyChart = (TechnologyChart) rootView.findViewById(R.id.techchart);
        focusView = (FocusView) rootView.findViewById(R.id.focusview);
        // Both charts take the same start so their candle slots line up item by item.
        keyLineChart.setStart(getStart());
        technologyChart.setStart(getStart());
        TouchEventUtil.OnFoucsChangedListener focusListener = new TouchEventUtil.OnFoucsChangedListener() {
            @Override
            public void onFocusChanged(int index, boolean isMove) {
                showFocus(index);
            }
        };
        keyLineChart.setOnFoucsChangedListener(focusListener);
        technologyChart.setOnFoucsChangedListener(focusListener);
        // setListener runs inside this constructor, before any subclass constructor body, so an
        // override can only rely on fields set here, such as rootView, and not on its own fields.
        setListener();
    }

    /** Shows a K-line series (oldest first) with its indicators. */
    public void setData(ArrayList<KeyLineItem> data, KLineTechParam param) {
        // A null series becomes an empty list so every later size and index check works; a
        // non-null list is stored and shared with both charts as given.
        this.list = data == null ? new ArrayList<KeyLineItem>() : data;
        this.techParam = param;
        keyLineChart.setData(list);
        technologyChart.setData(list, param);
        if (focusView != null) {
            // Hides a focus box left over from the previous series.
            focusView.hideFocus();
        }
        // Reports the latest candle as if the focus had ended, or null on an empty series.
        updateFocus(list.isEmpty() ? null : list.get(list.size() - 1), true);
    }

    public ArrayList<KeyLineItem> getData() {
        return list;
    }

    private void showFocus(int index) {
        keyLineChart.setFocusIndex(index);
        technologyChart.setFocusIndex(index);
        // Any index outside the list, such as a negative one, counts as the focus ending, and the
        // latest candle (or null on an empty list) stands in for it.
        boolean isEnd = index < 0 || index >= list.size();
        KeyLineItem item = isEnd ? (list.isEmpty() ? null : list.get(list.size() - 1)) : list.get(index);
        if (focusView != null) {
            if (!isEnd) {
                // Percent change against the previous close, e.g. close 10.5 and close_yestoday 10
                // give 5.00, shown as "+5.00%"; a previous close of about zero gives 0 instead of
                // a division by it.
                float change = item.close_yestoday > Constants.EPSILON
                        ? (item.close - item.close_yestoday) * 100 / item.close_yestoday : 0;
                // The last argument is true when the candle's centre lies in the left half of the
                // candle chart.
                focusView.showFocus(new String[]{
                        item.date,
                        "开 " + Constants.twoPointFormat.format(item.open),
                        "高 " + Constants.twoPointFormat.format(item.high),
                        "低 " + Constants.twoPointFormat.format(item.low),
                        "收 " + Constants.twoPointFormat.format(item.close),
                        "涨跌 " + (change > 0 ? "+" : "") + Constants.twoPointFormat.format(change) + "%",
                        "成交 " + CommonUtil.formatVolume(item.vol) + "手"
                }, keyLineChart.getItemX(index) < keyLineChart.getWidth() / 2f);
            } else {
                focusView.hideFocus();
            }
        }
        // Subclasses get the shown candle, or the latest one with isEnd true once the focus ends.
        updateFocus(item, isEnd);
    }

    /** The focus is on keyLineItem; isEnd when the focus ended (keyLineItem is then the latest one). */
    protected abstract void updateFocus(KeyLineItem keyLineItem, boolean isEnd);

    /** Left offset of the charts in px. */
    protected abstract int getStart();

    protected abstract void setListener();
}
