/*
 * Fits the K-line driver to landscape: both charts are set to landscape drawing and made touchable
 * with long moves turned off, and each focus change rewrites the MA5, MA10 and MA20 labels and the
 * date above the chart. setListener wires two radio groups: one switches the lower chart's
 * indicator type, the other turns the checked button into a price-adjustment code for a registered
 * listener. The listener only receives the code; this class does not load a new series itself.
 */
package com.brinevio.stock.keyline.orientation;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinevio.stock.R;
import com.brinevio.stock.config.Constants;
import com.brinevio.stock.keyline.entity.KLineType;
import com.brinevio.stock.keyline.entity.KeyLineItem;

/**
 * Landscape K-line: touch moves the focus, the MA5/MA10/MA20 labels and the date above the chart follow
 * it, the indicator buttons switch the lower chart (VOL, MACD, KDJ, RSI) and the price-adjustment buttons
 * ask for another series.
 */
public class LandKeyLineView extends KeyLineView {

    /** Price adjustment of the series: "qfq" (forward), "bfq" (none), "hfq" (backward). */
    public interface OnFqChangedListener {
        void onFqChanged(String fq);
    }

    private TextView m5tv;
    private TextView m10tv;
    private TextView m20tv;
    private TextView enddatetv;
    private OnFqChangedListener onFqChangedListener;

    public LandKeyLineView(Context context, View v) {
        // The super constructor has already set the start offset, joined the focus listeners and
        // run setListener before the fields below are looked up.
        super(context, v);
        m5tv = (TextView) v.findViewById(R.id.keyline_m5_tv);
        m10tv = (TextView) v.findViewById(R.id.keyline_m10_tv);
        m20tv = (TextView) v.findViewById(R.id.keyline_m20_tv);
        enddatetv = (TextView) v.findViewById(R.id.keyline_enddate_tv);
        keyLineChart.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        technologyChart.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        keyLineChart.setEnable(true);
        technologyChart.setEnable(true);
        keyLineChart.setLongMoveEnable(false);
        technologyChart.setLongMoveEnable(false);
    }

    public void setOnFqChangedListener(OnFqChangedListener listener) {
        this.onFqChangedListener = listener;
    }

    @Override
    protected void updateFocus(KeyLineItem keyLineItem, boolean isEnd) {
        // Returns without change on an empty series (a null item) or when the layout has no MA5
        // label.
        if (keyLineItem == null || m5tv == null) {
            return;
        }
        m5tv.setText("MA5:" + maText(keyLineItem.avg5));
        m10tv.setText("MA10:" + maText(keyLineItem.avg10));
        m20tv.setText("MA20:" + maText(keyLineItem.avg20));
        enddatetv.setText(keyLineItem.date);
    }

    /**
     * An average of 0 means too few earlier candles, so it is shown as "--" rather than 0.00.
     */
    private static String maText(float avg) {
        return avg > Constants.EPSILON ? Constants.twoPointFormat.format(avg) : "--";
    }

    @Override
    protected int getStart() {
        return Constants.start;
    }

    @Override
    protected void setListener() {
        RadioGroup techGroup = (RadioGroup) rootView.findViewById(R.id.tech_group);
        techGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the group is cleared, falls through to VOL.
                if (checkedId == R.id.macd_btn) {
                    technologyChart.setType(KLineType.MACD);
                } else if (checkedId == R.id.kdj_btn) {
                    technologyChart.setType(KLineType.KDJ);
                } else if (checkedId == R.id.rsi_btn) {
                    technologyChart.setType(KLineType.RSI);
                } else {
                    technologyChart.setType(KLineType.VOL);
                }
            }
        });
        RadioGroup fqGroup = (RadioGroup) rootView.findViewById(R.id.fq_group);
        fqGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The none and backward buttons map to "bfq" and "hfq"; every other id, including
                // a cleared group, gives "qfq".
                String fq = checkedId == R.id.bfq_btn ? "bfq" : checkedId == R.id.hfq_btn ? "hfq" : "qfq";
                // With no listener registered, a change of adjustment is ignored.
                if (onFqChangedListener != null) {
                    onFqChangedListener.onFqChanged(fq);
                }
            }
        });
    }
}
