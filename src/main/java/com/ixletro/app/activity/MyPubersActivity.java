/*
 * Two-tab screen of the user's subscriptions and subscription orders. A RadioGroup and a ViewPager
 * with one XListView per tab are kept in step, and CUR_PAGE records which tab is active. loadData,
 * onRefresh, onLoadMore and stopRefreshLoad all act only on the list for CUR_PAGE. Each tab has
 * its own page counter, which moves on only when a full page arrives; a short page turns off
 * pull-up for that list. If a subscription list is cached in shared preferences, it is shown first
 * and then fresh data is loaded. The order tab loads automatically only the first time its radio
 * button is checked.
 */
package com.ixletro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.MyPubersListAdapter;
import com.ixletro.app.adapter.NewsPagerAdapter;
import com.ixletro.app.adapter.SuberOrdersAdapter;
import com.ixletro.app.entity.News7x24Info;
import com.ixletro.app.net.GetMyPubers;
import com.ixletro.app.net.GetSuberOrders;
import com.ixletro.app.net.Order;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

/**
 * 我的订阅和交易记录的版型
 *
 */
public class MyPubersActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener,View.OnClickListener {
	private XListView mListView1,mListView2;// 用来加载数据的list控件，可以上拉，可以下拉的控件(继承于ListView)

	/**
	 * Holds the list read from the preference cache; onPageSelected pushes it to adapter1 again
	 * whenever tab 0 is selected.
	 */
	private List<Puber> Info1s = new ArrayList<Puber>();
	private List<Order> Info2s = new ArrayList<Order>();
	private MyPubersListAdapter adapter1;
	private SuberOrdersAdapter adapter2;
	private SharedPreferencesUtil sp;
	private Context cxt;
	/**
	 * Set once the order tab has loaded; after that only a pull gesture reloads it.
	 */
	private boolean  isloadInfo2; //第二页数据只要加载就不再加载，第二页有下拉可以手动刷新
	private ViewPager view_pager;
	private ImageView iv_back;
	private RadioGroup switch_button;
	
	enum PAGE{
		PAGE1,PAGE2;
	}
	/**
	 * Shared switch read by every loading and stopping method, so it must be updated before
	 * loadData runs.
	 */
	private PAGE CUR_PAGE = PAGE.PAGE1;
	
	private static final String TAG = "MyPubersActivity";
	/**
	 * Next page to request for each tab; reset to 1 by refresh and moved on by a full page.
	 */
	private int mypubers_page = 1;
	private int order_page = 1;
	/**
	 * This class's own token, read from preferences in initView; it may be null when nothing is
	 * stored.
	 */
	private String token;

	@Override
	public void initView() {
		setContentView(R.layout.activity_myorder);
		cxt = this;
		sp = SharedPreferencesUtil.getSharedPreferences(cxt);
		token = sp.getString("token", null);
		switch_button = (RadioGroup) findViewById(R.id.switch_button);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		view_pager.setOnPageChangeListener(this);
		
		View v1 = View.inflate(cxt, R.layout.item_pager_list, null);
		mListView1 = (XListView) v1.findViewById(R.id.list);
		mListView1.setXListViewListener(this);
		mListView1.setOnItemClickListener(this);
		mListView1.setPullLoadEnable(true);
		
		View v2 = View.inflate(cxt, R.layout.item_pager_list, null);
		mListView2 = (XListView) v2.findViewById(R.id.list);
		mListView2.setXListViewListener(this);
		mListView2.setOnItemClickListener(this);	
		mListView2.setPullLoadEnable(true);//设置允许上拉
		//适配器初始化
		List<View> list = new ArrayList<View>();

		// The list views themselves are the pager pages: index 0 is subscriptions and index 1 is
		// orders, matching the radio buttons.
		list.add(mListView1);
		list.add(mListView2);
		
		view_pager.setAdapter(new NewsPagerAdapter(list));
		
		switch_button.setOnCheckedChangeListener(this);
		
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter2 = new SuberOrdersAdapter(cxt);
		adapter1 = new MyPubersListAdapter(cxt);
		mListView1.setAdapter(adapter1);
		mListView2.setAdapter(adapter2);//设置适配器(1)
		// If cached subscription JSON exists, it is drawn before the network reply; setData then
		// calls loadData anyway.
		if(sp.getString("order_pubers", null)==null){//用户第一次进入，启动加载数据
			loadData();
		}else{//不是第一次进入
			setData();//用缓存数据初始化UI
		}
		((RadioButton)switch_button.getChildAt(0)).setChecked(true);
	}

	/**
	 * Parses the cached JSON from preferences into the lists and adapters, then starts a live load
	 * for the current tab.
	 */
	private void setData() {
		//订阅
		Gson gson = new Gson();
		Type listtType = new TypeToken<ArrayList<Puber>>() {}.getType(); //转换
		Info1s = gson.fromJson(sp.getString("order_pubers", null),listtType);
		adapter1.addData(false, Info1s);
		//交易记录
		if(sp.getString("order_detail", null)!=null){//有缓存的交易记录时先显示缓存
			listtType = new TypeToken<ArrayList<News7x24Info>>() {}.getType(); //转换
			Info2s = gson.fromJson(sp.getString("order_detail", null),listtType);
			adapter2.addData(false, Info2s);
			}
		
		loadData();//数据初始化后不忘继续加载数据才能正确上拉下拉
	}


	@Override
	public void onRefresh() {
		// Only the visible tab is reset. Pull-up is enabled again because a short page earlier may
		// have disabled it.
		if (CUR_PAGE == PAGE.PAGE1) {
			mypubers_page = 1;
			mListView1.setPullLoadEnable(true);
		}else {
			order_page = 1;
			mListView2.setPullLoadEnable(true);
		}
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Uses the counter of the current tab, which a full page has already moved on.
		loadData();		
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Adapter index is position - 1 on both tabs; only the order branch checks that position
		// is above 0.
		if (CUR_PAGE == PAGE.PAGE1) {
			Puber puber = (Puber) adapter1.getItem(position - 1);
			Intent i = new Intent(cxt, PuberActivity.class);
			i.putExtra("id", puber.getPuber_id());
			startActivity(i);
		}else if (position > 0) {// 传对应的订阅者id到详情页
			Intent i = new Intent(this, PuberActivity.class);
			i.putExtra("id", ((Order) adapter2.getItem(position - 1)).getPuber_id());
			startActivity(i);
		}
	}

	private void loadData() {
		// Page sizes differ by tab: 10 subscriptions or 6 orders. A page counts as full when it
		// reaches exactly these numbers.
		if (CUR_PAGE == PAGE.PAGE1) {
			loadPubers(mypubers_page, 10);
		}else {
			loadOrder(order_page, 6);
		}

	}

	/** 停止刷新加载 */
	private void stopRefreshLoad() {
		if (CUR_PAGE == PAGE.PAGE1) {
			mListView1.stopRefresh();
			mListView1.stopLoadMore();
		}else {
			mListView2.stopRefresh();
			mListView2.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		 
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			LogUtil.v(TAG, "点击了第1个");
			CUR_PAGE = PAGE.PAGE1;
			view_pager.setCurrentItem(0);
			break;
		case R.id.radioButton2:
			LogUtil.v(TAG, "点击了第2个");
			CUR_PAGE = PAGE.PAGE2;
			view_pager.setCurrentItem(1);
			if (!isloadInfo2) {//第一次加载
				loadData();//第二页数据只加载一次，不再自动加载
				isloadInfo2 = true;
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		// Keeps the radio buttons in step when the user swipes, and gives the adapter the stored
		// list for that tab again.
		if (position == 0) {
			CUR_PAGE = PAGE.PAGE1;
			adapter1.addData(false, Info1s);
			((RadioButton) switch_button.getChildAt(0)).setChecked(true);
		}else{
			CUR_PAGE = PAGE.PAGE2;
			adapter2.addData(false, Info2s);
			((RadioButton) switch_button.getChildAt(1)).setChecked(true);
		}
		
	}
	
	/**
	 * Page 1 passes true to addData and later pages pass false. With limit 10, a reply of 10 moves
	 * mypubers_page from 1 to 2, while a reply of 7 leaves it and turns off pull-up.
	 */
	private void loadPubers(final int page,final int limit) {
		new GetMyPubers(page, limit, token, new GetMyPubers.SuccessCallback() {
			
			@Override
			public void onSuccess(List<Puber> pubers) {
				mListView1.setEmptyView(findViewById(R.id.tv_nodata));
				if (page == 1) {
					adapter1.addData(true, pubers);
				}else {
					adapter1.addData(false, pubers);
				}
				if (pubers.size() == limit) {
					mypubers_page++;
				}else {
					mListView1.setPullLoadEnable(false);//不足一页时不再允许上拉
				}
				stopRefreshLoad();
			}
		}, new GetMyPubers.FailCallback() {
			
			@Override
			public void onFail(String code) {
				// Code "-2" shows the login prompt, but only when a token exists; any other
				// failure shows a toast.
				if ("-2".equals(code) && token != null) {
					PromptManager.showLoginHintDialog(MyPubersActivity.this, false);
				}else{
					Toast.makeText(MyPubersActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
				}
				stopRefreshLoad();
			}
		});
	}
	
	private void loadOrder(final int page,final int limit) {
		new GetSuberOrders(token, page, limit, new GetSuberOrders.SuccessCallback() {
			
			@Override
			public void onSuccess(List<Order> orders) {
				mListView2.setEmptyView(findViewById(R.id.tv_nodata));
				if (page == 1) {
					adapter2.addData(true, orders);
				}else {
					adapter2.addData(false, orders);										
				}
				// A null order list is treated like a short page: pull-up is disabled and the
				// counter stays.
				if (orders!=null && orders.size() == limit) {
					order_page++;
				}else {
					mListView2.setPullLoadEnable(false);//不足一页时不再允许上拉
				}
				stopRefreshLoad();
			}
		}, new GetSuberOrders.FailCallback() {
			
			@Override
			public void onFail() {
				stopRefreshLoad();
				Toast.makeText(MyPubersActivity.this, "没有记录了", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * super is not called, so this activity saves nothing into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
