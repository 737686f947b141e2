/*
 * Configures a KeyLineView whose charts take no touches of their own. The constructor shows the
 * root view, lays both charts out vertically and disables them. A tap on the root asks the hosting
 * Activity to switch to landscape.
 */
package com.brinevio.stock.keyline.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.brinevio.stock.keyline.entity.KeyLineItem;

public class PortKeyLineView extends KeyLineView {

	public PortKeyLineView(Context context, View v) {
		super(context, v);
        v.setVisibility(View.VISIBLE);
        keyLineChart.setOrientation(LinearLayout.VERTICAL);
        technologyChart.setOrientation(LinearLayout.VERTICAL);
        keyLineChart.setEnable(false);
        technologyChart.setEnable(false);
	}

	/**
	 * Does nothing, so no item gets focus in this view.
	 */
	@Override
	protected void updateFocus(KeyLineItem keyLineItem, boolean isEnd) {
		
	}
	

	/**
	 * The start index is fixed at 0.
	 */
	@Override
	protected int getStart() {
		return 0;
	}

    @Override
    protected void setListener() {
    	// The cast inside onClick needs the constructor's context to be an Activity; any other
    	// Context throws ClassCastException on the first tap.
    	rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
    }

}
