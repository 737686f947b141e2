/*
 * Portrait version of MinuteView with touch off on both charts, orientation 1 and the hour view
 * out of minute mode. A tap on the view asks the Activity to switch to landscape.
 */
package com.brinevio.stock.minute.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.brinevio.stock.R;
import com.brinevio.stock.minute.entity.MinutesBean;
import com.brinevio.stock.utils.TouchEventUtil;

public class PortMinuteView extends MinuteView {

    public PortMinuteView(Context context, View rootview,
                          TouchEventUtil.OnFoucsChangedListener callBack) {
        super(context, rootview, callBack);
        minuteHourView.setEnable(false);
        barView.setEnable(false);
        minuteHourView.setOrientation(1);
        minuteHourView.setIsMinute(false);
        minuteHourView.setLongMoveEnable(false);
        barView.setOrientation(1);
    }

    @Override
    protected void setListener() {
        // The cast means context must be an Activity, or the tap throws ClassCastException.
        rootView.findViewById(R.id.portminuteview).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((Activity) context)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
    }

    @Override
    public int getStart() {
        // No left offset in portrait.
        return 0;
    }

    /**
     * Left empty: touch is off here, so no labels track focus.
     */
    @Override
    public void updateFocus(MinutesBean mb, boolean ifmove) {
    }
}
