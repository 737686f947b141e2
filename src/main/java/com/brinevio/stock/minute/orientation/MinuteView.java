/*
 * Drives one day's minute chart. setData picks a base price, colours each minute, and builds a
 * price and volume scale centred on that base; it then hands the list and scale to the price chart
 * and the volume bars before refreshing the trades column and the labels above. Touches on either
 * chart go through one listener to showFocus, which moves both charts' focus and fills or hides
 * the focus box. It then lets the subclass update its labels and forwards the event to the
 * callback given to the constructor.
 */
package com.brinevio.stock.minute.orientation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevio.stock.R;
import com.brinevio.stock.config.Constants;
import com.brinevio.stock.minute.entity.ChartParame;
import com.brinevio.stock.minute.entity.MinutesBean;
import com.brinevio.stock.minute.view.MinuteBarView;
import com.brinevio.stock.minute.view.MinuteHourView;
import com.brinevio.stock.utils.CommonUtil;
import com.brinevio.stock.utils.TouchEventUtil;
import com.brinevio.stock.view.FocusView;

import java.util.ArrayList;

/**
 * Drives one minute chart layout (rootView: minute_port or minute_land): the price chart (minutechart),
 * the volume bars (barchart) and, in landscape, the focus box (focuschart) and the latest trades column
 * (pankoulinear). Not a View itself; subclasses fit it to an orientation.
 */
public abstract class MinuteView {

    /** Rows in the latest trades column. */
    private static final int PANKOU_ROWS = 10;

    protected Context context;
    protected View rootView;
    /** An index rather than a stock: no trades column. */
    protected boolean isZhishu = false;
    protected MinuteHourView minuteHourView;
    protected MinuteBarView barView;
    protected FocusView focusView;
    protected LinearLayout pankouLinear;

    protected ArrayList<MinutesBean> list = new ArrayList<MinutesBean>();
    /**
     * The base used for colours and percent changes; 0 until setData runs.
     */
    protected float preClose = 0;
    protected ChartParame chartParame = null;

    /**
     * May be null; showFocus checks before forwarding.
     */
    private TouchEventUtil.OnFoucsChangedListener callBack;

    public MinuteView(Context context, View rootView, TouchEventUtil.OnFoucsChangedListener callBack) {
        this.context = context;
        this.rootView = rootView;
        this.callBack = callBack;
        minuteHourView = (MinuteHourView) rootView.findViewById(R.id.minutechart);
        barView = (MinuteBarView) rootView.findViewById(R.id.barchart);
        focusView = (FocusView) rootView.findViewById(R.id.focuschart);
        pankouLinear = (LinearLayout) rootView.findViewById(R.id.pankoulinear);
        // Both charts take the same start so their minute slots line up.
        minuteHourView.setStart(getStart());
        barView.setStart(getStart());
        TouchEventUtil.OnFoucsChangedListener focusListener = new TouchEventUtil.OnFoucsChangedListener() {
            @Override
            public void onFocusChanged(int index, boolean isMove) {
                showFocus(index, isMove);
            }
        };
        minuteHourView.setOnFoucsChangedListener(focusListener);
        barView.setOnFoucsChangedListener(focusListener);
        // setListener runs inside this constructor, before any subclass constructor body, so an
        // override can only rely on fields set here.
        setListener();
    }

    /**
     * Shows one day's minutes. preClose is the previous close the chart is centred on (when unknown, the
     * first price is used); isZhishu marks an index.
     */
    public void setData(ArrayList<MinutesBean> data, float preClose, boolean isZhishu) {
        this.isZhishu = isZhishu;
        this.list = data == null ? new ArrayList<MinutesBean>() : data;
        float base = preClose;
        // Without a previous close, the first traded price becomes the base; if no minute traded,
        // the base stays at or below EPSILON.
        if (base <= Constants.EPSILON) {
            for (MinutesBean mb : list) {
                if (mb.cjprice > Constants.EPSILON) {
                    base = mb.cjprice;
                    break;
                }
            }
        }
        this.preClose = base;

        ChartParame param = new ChartParame();
        float maxDelta = 0;
        float lastPrice = base;
        for (MinutesBean mb : list) {
            if (mb.cjprice > Constants.EPSILON) {
                // The range is sized by the largest distance from the base so it can be set
                // symmetrically around it.
                maxDelta = Math.max(maxDelta, Math.abs(mb.cjprice - base));
                // Each minute is coloured against the previous traded price, the first one against
                // the base, and an unchanged price counts as rising; e.g. 10.00, 10.00, 9.98 give
                // rise, rise, fall.
                mb.color = mb.cjprice >= lastPrice ? Constants.COLOR_RISE : Constants.COLOR_FALL;
                lastPrice = mb.cjprice;
            } else {
                // A minute without a trade gets the neutral colour and leaves lastPrice unchanged.
                mb.color = Constants.COLOR_EQUAL;
            }
            // A missing (NaN) or zero average price does not widen the range.
            if (!Float.isNaN(mb.avprice) && mb.avprice > Constants.EPSILON) {
                maxDelta = Math.max(maxDelta, Math.abs(mb.avprice - base));
            }
            param.maxVolume = Math.max(param.maxVolume, mb.cjnum);
        }
        // E.g. base 20 with every price within 0.1 of it gives maxDelta 0.2, so the chart spans
        // 19.8 to 20.2.
        if (maxDelta < base * 0.01f) {
            maxDelta = base * 0.01f;   // a quiet day still spans +-1%
        }
        param.maxPrice = base + maxDelta;
        param.minPrice = base - maxDelta;
        param.pricedivider = 4;
        param.number = 2;
        // Volume labels for the top and middle of the bar chart: the maximum and half of it.
        param.leftVolume = new String[]{CommonUtil.formatVolume(param.maxVolume),
                CommonUtil.formatVolume(param.maxVolume / 2f)};
        chartParame = param;

        minuteHourView.setData(list, param, base);
        barView.setData(list, param);
        updatePankou();
        // The labels start on the latest minute, or null for an empty day.
        updateTopLable(list.isEmpty() ? null : list.get(list.size() - 1));
    }

    public ArrayList<MinutesBean> getData() {
        return list;
    }

    /** The latest minutes, newest first: time, price (coloured against the previous close) and volume. */
    private void updatePankou() {
        if (pankouLinear == null) {
            return;
        }
        // The column is hidden and emptied for an index, and rebuilt from scratch for a stock on
        // each setData.
        pankouLinear.setVisibility(isZhishu ? View.GONE : View.VISIBLE);
        pankouLinear.removeAllViews();
        if (isZhishu) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Newest first, at most PANKOU_ROWS rows; e.g. 25 minutes give indices 24 down to 15.
        for (int i = list.size() - 1; i >= 0 && i >= list.size() - PANKOU_ROWS; i--) {
            MinutesBean mb = list.get(i);
            // Inflated without attaching so that addView below adds each row once.
            View row = inflater.inflate(R.layout.bug_sell_item, pankouLinear, false);
            TextView time = (TextView) row.findViewById(R.id.label1);
            TextView price = (TextView) row.findViewById(R.id.label2);
            TextView volume = (TextView) row.findViewById(R.id.label3);
            time.setText(mb.time);
            if (mb.cjprice > Constants.EPSILON) {
                price.setText(Constants.twoPointFormat.format(mb.cjprice));
                // The price is coloured against the previous close, while the volume takes the
                // minute's tick colour from setData.
                price.setTextColor(mb.cjprice > preClose ? Constants.COLOR_RISE
                        : mb.cjprice < preClose ? Constants.COLOR_FALL : Constants.COLOR_EQUAL);
            } else {
                price.setText("--");
            }
            volume.setText(CommonUtil.formatVolume(mb.cjnum));
            volume.setTextColor(mb.color);
            pankouLinear.addView(row);
        }
    }

    /** A touch on either chart moved the focus to index (-1: the finger left). */
    private void showFocus(int index, boolean isMove) {
        minuteHourView.setFocusIndex(index);
        barView.setFocusIndex(index);
        MinutesBean mb = null;
        // An index outside the list falls back to the latest minute, or null on an empty day.
        if (index >= 0 && index < list.size()) {
            mb = list.get(index);
        } else if (!list.isEmpty()) {
            mb = list.get(list.size() - 1);
        }
        if (focusView != null) {
            // A negative index hides the box even though mb then holds the latest minute.
            if (index >= 0 && mb != null) {
                String change = "--";
                // E.g. price 10.2 with previous close 10 gives "+2.00%"; without a price or base
                // it stays "--".
                if (mb.cjprice > Constants.EPSILON && preClose > Constants.EPSILON) {
                    float p = (mb.cjprice - preClose) * 100 / preClose;
                    change = (p > 0 ? "+" : "") + Constants.twoPointFormat.format(p) + "%";
                }
                // The last argument is true when the minute's point lies in the left half of the
                // price chart.
                focusView.showFocus(new String[]{
                        mb.time,
                        "价格 " + (mb.cjprice > Constants.EPSILON ? Constants.twoPointFormat.format(mb.cjprice) : "--"),
                        "涨跌 " + change,
                        "均价 " + (Float.isNaN(mb.avprice) ? "--" : Constants.twoPointFormat.format(mb.avprice)),
                        "成交 " + CommonUtil.formatVolume(mb.cjnum)
                }, mb.pointF.x < minuteHourView.getWidth() / 2f);
            } else {
                focusView.hideFocus();
            }
        }
        // Subclasses get the latest minute once the finger leaves, so their labels fall back to
        // it.
        updateFocus(mb, isMove);
        if (callBack != null) {
            // The callback gets the raw index, so a negative one tells it the focus ended.
            callBack.onFocusChanged(index, isMove);
        }
    }

    protected abstract void setListener();

    /** Left offset of the charts in px. */
    public abstract int getStart();

    /** The focus is on mb (the latest minute once the finger left); ifmove while dragging. */
    public abstract void updateFocus(MinutesBean mb, boolean ifmove);

    /** Labels above the chart for mb (the latest minute after new data). */
    protected void updateTopLable(MinutesBean mb) {
    }
}
