/*
 * Shows a paged list of orders in an XListView, fetching three at a time through GetSuberOrders.
 * Loading page 1 replaces both the adapter rows and orderList, and later pages append to both, so
 * the two stay in step. Tapping a row opens PuberActivity for that order's puber id.
 */
package com.ixletro.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.app.adapter.SuberOrdersAdapter;
import com.ixletro.app.net.GetSuberOrders;
import com.ixletro.app.net.Order;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class SuberOrdersActivity extends BaseActivity
		implements
			XListView.IXListViewListener,
			AdapterView.OnItemClickListener {
	private XListView mListView = null;
	private SuberOrdersAdapter suberOrdersAdapter = null;
	/**
	 * Last page that loaded. It only advances when a page returns orders, so after an empty page 3
	 * it stays at 2 and the next load-more asks for page 3 again.
	 */
	private int g_page = 1 ;
	private int g_limit = 3;
	@Override
	public void initView() {
		setContentView(R.layout.activity_mydeposit);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(this);
		suberOrdersAdapter = new SuberOrdersAdapter(this);
		mListView.setAdapter(suberOrdersAdapter);
		
		// First load uses the same page 1 and limit 3 that the fields start with.
		loadData(1,3);
		setTitle();
	}
	
	@Override
	public void setTitle() {
		super.setTitle();
		tv_menu.setText("关闭");
		tv_title.setText("我的订阅历史");
	}
	
	List<Order> orderList;
	private void loadData(final int page,int limit) {
		new GetSuberOrders(token, page, limit, new GetSuberOrders.SuccessCallback() {
			@Override
			public void onSuccess(List<Order> orders) {
				// orderList mirrors the adapter rows so onItemClick can look up an order by list
				// position.
				if (page == 1 || orderList == null) {
					orderList = new ArrayList<Order>();
				}
				orderList.addAll(orders);
				if (page == 1) {
					suberOrdersAdapter.clear();
				}
				// Page 1 is always recorded, even when empty; a later page is recorded only if it
				// brought orders.
				if (page == 1 || !orders.isEmpty()) {
					g_page = page;
				}
				suberOrdersAdapter.addAll(orders);
			}
		}, new GetSuberOrders.FailCallback() {
			@Override
			public void onFail() {
				Toast.makeText(SuberOrdersActivity.this,"没有记录了",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		loadData(1,3);
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		loadData(g_page + 1,g_limit);
		mListView.stopLoadMore();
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and each later position maps to orderList index position - 1, so
		// position 3 opens the third order.
		if (position > 0) {
			Intent i = new Intent(this, PuberActivity.class);
			i.putExtra("id", orderList.get(position - 1).getPuber_id());
			startActivity(i);
		}
	}
}
