/*
 * Shows the user's deposit history in a pull-to-refresh list, loading pages of ten through
 * GetMyDeposit with the token from BaseActivity. Page 1 replaces the adapter contents and later
 * pages append. g_page records the last page that loaded so onLoadMore can ask for the next one.
 */
package com.ixletro.app;

import android.view.View;
import android.widget.Toast;

import com.ixletro.app.adapter.MyDepositAdapter;
import com.ixletro.app.net.Deposit;
import com.ixletro.app.net.GetMyDeposit;

import java.util.List;

import me.maxwin.view.XListView;

public class MyDepositActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView mListView;

	private MyDepositAdapter myDepositAdapter = null;
	
	private int g_page=1;
	private int g_limit=10;
	@Override
	public void initView() {
		setContentView(R.layout.activity_mydeposit);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		myDepositAdapter = new MyDepositAdapter(this);
		mListView.setAdapter(myDepositAdapter);
		// The first load asks for page 1 with ten rows, the same arguments onRefresh uses.
		loadData(1,10);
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
		}
	}
	
	/**
	 * page is final so the callback can test it: the first page clears the old rows before adding
	 * new ones. Any failure shows the no-records toast and leaves both the list and g_page as they
	 * were.
	 */
	private void loadData(final int page,int limit) {
		new GetMyDeposit(token, page, limit,
			new GetMyDeposit.SuccessCallback() {
				@Override
				public void onSuccess(List<Deposit> deposits) {
					if(page==1)
						myDepositAdapter.clear();
					g_page=page;
					myDepositAdapter.addAll(deposits);
				}
			}, new GetMyDeposit.FailCallback(){

				@Override
				public void onFail() {				
					Toast.makeText(MyDepositActivity.this, "没有充值记录", Toast.LENGTH_SHORT).show();
				}
				
			});
	}
	
	@Override
	public void onRefresh() {
		loadData(1,10);
		// The header is reset as soon as the request is issued; the callback adds the rows later.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page. Only a successful load advances g_page.
		loadData(g_page+1,g_limit);
		mListView.stopLoadMore();
	}
}
