/*
 * Shows the user's deposit history in a pull-to-refresh XListView, one page at a time. initView
 * loads page 1, pull-down reloads page 1, and pull-up asks for the page after g_page. Each request
 * goes through GetMyDeposit, and its success callback fills the shared adapter.
 */
package com.ixletro.app.activity;

import android.view.View;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.MyDepositAdapter;
import com.ixletro.app.net.Deposit;
import com.ixletro.app.net.GetMyDeposit;

import java.util.List;

import me.maxwin.view.xlistview.XListView;

/**
 * 充值历史
 */
public class MyDepositActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private XListView mListView = null;
	private MyDepositAdapter myDepositAdapter = null;
	/**
	 * Last page that loaded successfully; load-more asks for g_page + 1, so after page 2 succeeds
	 * the next pull-up requests page 3.
	 */
	private int g_page = 1;
	private int g_limit = 10;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_mydeposit);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		
		myDepositAdapter = new MyDepositAdapter(this);
		mListView.setAdapter(myDepositAdapter);
		loadData(1, 10);
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_menu.setText("关闭");
		tv_title.setText("我的充值历史");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
		case R.id.tv_menu:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * page is final because the success callback reads it after the request returns, to decide
	 * between replacing and appending.
	 */
	private void loadData(final int page, int limit) {
		new GetMyDeposit(token, page, limit, new GetMyDeposit.SuccessCallback() {
			
			@Override
			public void onSuccess(List<Deposit> deposits) {
				//下拉刷新时清空
				if (page == 1) {
					myDepositAdapter.clear();
				}
				// Set only on success, so a failed load-more leaves g_page unchanged and the next
				// pull-up retries the same page.
				g_page = page;
				myDepositAdapter.addAll(deposits);
			}
		}, new GetMyDeposit.FailCallback() {
			
			@Override
			public void onFail() {
				// Any failure, including a failed load-more, shows the same toast; the list
				// already on screen is kept.
				Toast.makeText(MyDepositActivity.this, "没有充值记录", 0).show();
			}
		});
	}

	@Override
	public void onRefresh() {
		loadData(1, 10);
		// The refresh indicator is stopped right after the request is issued, not from the
		// callback.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		loadData(g_page + 1, g_limit);
		mListView.stopLoadMore();
	}
}
