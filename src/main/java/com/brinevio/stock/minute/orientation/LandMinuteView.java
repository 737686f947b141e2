/*
 * Landscape version of MinuteView that shows the focused sample's price, average and time in three
 * top labels. The constructor looks up those labels and puts both charts in orientation 2 and
 * minute mode, with the hour view enabled and long moves off. Each focus change, moving or not,
 * only rewrites those labels.
 */
package com.brinevio.stock.minute.orientation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevio.stock.R;
import com.brinevio.stock.config.Constants;
import com.brinevio.stock.minute.entity.MinutesBean;
import com.brinevio.stock.utils.CommonUtil;
import com.brinevio.stock.utils.TouchEventUtil;

public class LandMinuteView extends MinuteView {

    private LinearLayout fenshilinear = null;

    private TextView fenshitv;

    private TextView junxiantv;

    private TextView shijiantv;

    public LandMinuteView(Context context, View rootview,
                          TouchEventUtil.OnFoucsChangedListener callBack) {
        super(context, rootview, callBack);
        junxiantv = (TextView) rootview.findViewById(R.id.junxiantv);
        shijiantv = (TextView) rootview.findViewById(R.id.shijiantv);
        fenshitv = (TextView) rootview.findViewById(R.id.fenshitv);
        minuteHourView.setOrientation(2);
        minuteHourView.setEnable(true);
        minuteHourView.setLongMoveEnable(false);
        minuteHourView.setIsMinute(true);
        barView.setIsMinute(true);
        barView.setOrientation(2);
    }

    /**
     * No click handler here, unlike the portrait view.
     */
    @Override
    protected void setListener() {

    }

    @Override
    public int getStart() {
        // Shared left offset, reused as the label row's left padding.
        return Constants.start;
    }

    @Override
    public void updateFocus(MinutesBean mb, boolean ifmove) {
        updateTopLable(mb);
    }

    @Override
    protected void updateTopLable(MinutesBean mb) {
        // A null sample leaves the labels showing their previous values.
        if (mb != null) {
            // The row's padding is set on the first non-null update only, so a later change to
            // isZhishu does not reach it.
            if (fenshilinear == null) {
                fenshilinear = (LinearLayout) rootView
                        .findViewById(R.id.fenshilinear);
                // Non-index charts reserve 116dp on the right; index charts get no right padding.
                if (isZhishu == false) {
                    fenshilinear.setPadding(
                            getStart(),
                            0,
                            CommonUtil.dip2px(context, 116.0F),
                            0);
                } else {
                    fenshilinear.setPadding(getStart(), 0, 0, 0);
                }
            }
            // Example: cjprice 12.3456 shows as "分时: 12.35" if twoPointFormat rounds to two
            // places; the EPSILON default shows "--".
            fenshitv.setText("分时: "
                    + ((mb.cjprice == Constants.EPSILON) ? "--"
                    : Constants.twoPointFormat.format(mb.cjprice)));
            junxiantv.setText("均线: "
                    + (Float.isNaN(mb.avprice) ? "--"
                    : Constants.twoPointFormat.format(mb.avprice)));
            shijiantv.setText(mb.time);
        }
    }
}
