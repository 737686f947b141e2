/*
 * Gives every subclass fragment a log tag from its runtime class name, a preferences helper, the
 * saved token and a context, all filled in onCreate, plus hooks subclasses can override.
 */
package com.ixletro.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixletro.app.tools.SharedPreferencesUtil;

/**
 * 所有Fragment的父类，Fragment的公共方法放在这
 *
 */
public abstract class BaseFragment extends Fragment {

	/** 打印log使用 */
	protected String TAG;
	public SharedPreferencesUtil sp;
	public String token ;
	public Context context ;
	protected View view;
	
	@Override  
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
		sp = SharedPreferencesUtil.getSharedPreferences(getActivity());
		// Read only once here, so a token saved later stays unseen until onCreate runs again; null
		// when none is stored.
		token = sp.getString("token", null);
		context=getContext();
	}


	public  void setBackTopPos(){}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
