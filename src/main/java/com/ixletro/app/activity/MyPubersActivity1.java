/*
 * Shows the user's subscriptions as one pull-to-refresh list loaded in pages of 10 through
 * GetMyPubers. A user without a token is sent to LoginActivity. Page 1 replaces the adapter
 * contents and later pages append. The page counter moves on only after a full page; a short page
 * turns off pull-up until the next refresh. Tapping a row opens PuberActivity with that
 * publisher's id.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.MyPubersListAdapter;
import com.ixletro.app.net.GetMyPubers;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PromptManager;

import java.util.List;

import me.maxwin.view.xlistview.XListView;

/**
 * 我的订阅
 *
 */
public class MyPubersActivity1 extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView mListView;
	private MyPubersListAdapter myPubersListAdapter = null;
	private int limit_num = 10;
	/**
	 * Next page to request; starts at 1, and a full page moves it on.
	 */
	private int mypubers_page = 1;
	private int whitch_tab = 0;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_my_pubers);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		myPubersListAdapter = new MyPubersListAdapter(this);
		// finish only schedules closing, so the adapter setup and the first load below still run.
		if (token == null) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
		mListView.setAdapter(myPubersListAdapter);
		loadPubers(1, limit_num);
		setTitle();
		tv_title.setText("我的订阅");
	}
	
	private void loadPubers(final int page,final int limit) {
		new GetMyPubers(page, limit, token, new GetMyPubers.SuccessCallback() {
			
			@Override
			public void onSuccess(List<Puber> pubers) {
				// Clearing only on page 1 makes a refresh replace the list while load-more
				// appends.
				if (page == 1) {
					myPubersListAdapter.clear();
				}
				// Exactly limit_num items (10) means more may follow; fewer means the end was
				// reached.
				if (pubers.size() == limit) {
					mypubers_page++;
				}else {
					mListView.setPullLoadEnable(false);//不足一页时不再允许上拉
				}
				myPubersListAdapter.addAll(pubers);
				stopRefreshLoad();
			}
		}, new GetMyPubers.FailCallback() {
			
			@Override
			public void onFail(String code) {
				if ("-2".equals(code) && token != null) {
					PromptManager.showLoginHintDialog(MyPubersActivity1.this, false);
				}else{
					Toast.makeText(MyPubersActivity1.this, "没有数据了", Toast.LENGTH_SHORT).show();
				}
				stopRefreshLoad();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		
		// Adapter index is position - 1, so the first row shown maps to item 0.
		Puber puber = (Puber) myPubersListAdapter.getItem(position - 1);
		LogUtil.i("ttt", puber.toString());
		Intent i = new Intent(this, PuberActivity.class);
		i.putExtra("id", puber.getPuber_id());
		startActivity(i);
	}
	
	/** 停止刷新加载 */
	private void stopRefreshLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// Pull-up is enabled again because a short page earlier may have disabled it.
		mListView.setPullLoadEnable(true);
		loadPubers(1, limit_num);
		mypubers_page = 1;
	}

	@Override
	public void onLoadMore() {
		loadPubers(mypubers_page, limit_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon://返回
			finish();
			break;
		default:
			break;
		}
		
	}
}
