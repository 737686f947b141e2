/*
 * Lists the users subscribed to the signed-in expert, three per page, in a pull-to-refresh list.
 * loadData fetches a page with the inherited token. Page 1 replaces the list and later pages are
 * appended, while g_page records the last page that loaded.
 */
package com.ixletro.app.activity;

import android.view.View;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.PuberOrdersAdapter;
import com.ixletro.app.net.GetPuberOrders;
import com.ixletro.app.net.Order;

import java.util.List;

import me.maxwin.view.xlistview.XListView;

public class PuberOrdersActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView mListView =null;
	private PuberOrdersAdapter puberOrdersAdapter = null;
	private int g_page = 1;
	private int g_limit = 3;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_puberorders);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		puberOrdersAdapter = new PuberOrdersAdapter(this);
		mListView.setAdapter(puberOrdersAdapter);
		loadData(1,3);
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("订阅我的用户");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void loadData(final int page, int limit) {
		new GetPuberOrders(token, page, limit, 
				new GetPuberOrders.SuccessCallback() {
					
					@Override
					public void onSuccess(List<Order> orders) {
						if(page == 1) {
							puberOrdersAdapter.clear();
						}
						// Set only on success, so after a failure the next load-more retries the
						// same page. For example, with g_page at 2, a failed request for page 3
						// leaves it at 2.
						g_page = page;
						puberOrdersAdapter.addAll(orders);
					}
				}, 
				new GetPuberOrders.FailCallback() {
					
					@Override
					public void onFail() {
						Toast.makeText(PuberOrdersActivity.this,"没有记录了", Toast.LENGTH_SHORT).show();
					}
				}
				);
	}

	@Override
	public void onRefresh() {
		loadData(1,3);
		// The indicator stops as soon as the request is issued rather than when it returns.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// The next page is requested, and onSuccess advances g_page once it has loaded.
		loadData(g_page + 1,g_limit);
		mListView.stopLoadMore();
	}
}
