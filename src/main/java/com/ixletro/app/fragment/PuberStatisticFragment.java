package com.ixletro.app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 统计 page of the publisher tabs. FragmentAdapterPuber keeps a field of this type but hosts no
 * such page; the publisher's figures are shown by the web page PuberAdminFragment opens.
 */
public class PuberStatisticFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setText("统计");
			view = tv;
		}
		return view;
	}
}
