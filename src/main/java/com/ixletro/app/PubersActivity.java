/*
 * Shows a paged list of experts under two tabs, all experts and the signed-in user's
 * subscriptions, and each tab has its own adapter and page counter. initView wires up the list and
 * the segment. setTitle then picks the starting tab by checking a radio button, which fires
 * onCheckedChanged to attach that tab's adapter and load page 1. Pull-to-refresh and load-more
 * both go through loadPubers, which picks the request by tab_page and ends the list indicators in
 * each callback. Tapping a row opens that expert's detail screen.
 */
package com.ixletro.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixletro.app.adapter.MyPubersListAdapter;
import com.ixletro.app.adapter.PubersListAdapter;
import com.ixletro.app.net.GetMyPubers;
import com.ixletro.app.net.GetPubers;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.SegmentedGroup;

import java.util.List;

import me.maxwin.view.XListView;

public class PubersActivity extends BaseActivity implements XListView.IXListViewListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {


	private XListView mListView;
	private PubersListAdapter pubersListAdapter = null;
	private MyPubersListAdapter myPubersListAdapter = null;
	/**
	 * Page size sent with every request.
	 */
	private int limit_num = 10;
	/**
	 * Next page to request on the all-experts tab. It starts at 1 and moves ahead only after a
	 * non-empty page arrives.
	 */
	private int pubers_page = 1;
	/**
	 * The same counter for the subscriptions tab, kept separately so that switching tabs does not
	 * lose either position.
	 */
	private int mypubers_page = 1;
	private SegmentedGroup segment = null;
	private RadioButton rbAllPubers = null;
	private RadioButton rbMyPubers = null;
	private int tab_page = 0;  //用于区分页面是那个tab(全部专家或是我的订阅)
	private int whitch_tab = 0; // 区分是从那个界面进入本界面
	@Override
	public void initView() {
		setContentView(R.layout.activity_pubers);
		Intent intent = getIntent();
		whitch_tab = intent.getIntExtra("whitch_tab", 0);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.pubers_header, null);
		mListView.addHeaderView(mView);
		segment = (SegmentedGroup) findViewById(R.id.sgPubers);
		rbAllPubers = (RadioButton) findViewById(R.id.rbAllPubers);
		rbMyPubers = (RadioButton) findViewById(R.id.rbMyPubers);
		
		// The listener must be set before setTitle checks a button. Otherwise that first check
		// would neither attach an adapter nor load any data.
		segment.setOnCheckedChangeListener(this);
		myPubersListAdapter = new MyPubersListAdapter(this);
		pubersListAdapter = new PubersListAdapter(this);
		setTitle();
	}
	
	@Override
	public void setTitle() {
		super.setTitle();
		//已登录且 whitch_tab 为 1 时显示我的订阅列表，否则显示全部专家列表
		if(token != null && whitch_tab == 1) {
			tab_page = 1;
			rbMyPubers.setChecked(true);
			tv_title.setText("我的订阅");
		} else {
			tab_page = 0;
			rbAllPubers.setChecked(true);
			tv_title.setText("全部专家");
		}
	}
	
	

	/**
	 * 加载专家列表
	 * @param page 页码
	 * @param limit 条数
	 */
	private void loadPubers(final int page, int limit) {
		if(tab_page == 0) {
			new GetPubers(page, limit, null, 
					new GetPubers.SuccessCallback() {
						
						@Override
						public void onSuccess(List<Puber> pubers) {
							// Page 1 means a fresh list, so old rows are dropped and the counter
							// is reset before it is advanced. For example, 10 rows for page 1
							// leave pubers_page at 2, so the next load-more asks for page 2. An
							// empty page leaves the counter as it is, so the same page is asked
							// for again.
							if(page == 1) {
								pubersListAdapter.clear();
								pubers_page = 1;
							}
							if(pubers.size() > 0 ) {
								pubers_page++;
							}
							pubersListAdapter.addAll(pubers);
							stopRefreshLoad();
						}
					}, 
					new GetPubers.FailCallback() {
						
						@Override
						public void onFail() {
							Toast.makeText(PubersActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
							stopRefreshLoad();
						}
					}
					);

		} else if(tab_page == 1) {
			
			new GetMyPubers(page, limit, token, 
					new GetMyPubers.SuccessCallback() {
						
						@Override
						public void onSuccess(List<Puber> pubers) {
							if(page == 1) {
								myPubersListAdapter.clear();
								mypubers_page = 1;
							}
							if(pubers.size() > 0 ) {
								mypubers_page++;
							}
							myPubersListAdapter.addAll(pubers);
							stopRefreshLoad();
						}
					}, 
					new GetMyPubers.FailCallback() {
						
						@Override
						public void onFail() {
							Toast.makeText(PubersActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
							stopRefreshLoad();
						}
					}
					);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Positions 0 and 1 are taken by rows ahead of the data, so data row n sits at position n
		// + 2. For example, position 5 maps to adapter item 3.
		if(position < 2) {
			return;
		}
		Puber puber = null;
		if(tab_page == 0) {
			puber = (Puber) pubersListAdapter.getItem(position-2);
		} else if(tab_page == 1) {
			puber = (Puber) myPubersListAdapter.getItem(position-2);
		}
		
		Intent i = new Intent(this, PuberActivity.class);
		i.putExtra("token", token);
		i.putExtra("id", puber.getId());
		i.putExtra("nick", puber.getNick());
		startActivity(i);
	}

	/**
	 * Called on both success and failure, so neither the refresh nor the load-more indicator keeps
	 * spinning.
	 */
	private void stopRefreshLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		System.out.println("on fresh----------");
		loadPubers(1, limit_num);
		// Both counters are reset, not only the visible tab's. The page-1 success callback also
		// resets its own counter when the result arrives.
		pubers_page = mypubers_page = 1;
	}

	@Override
	public void onLoadMore() {
		if(tab_page == 0) {
			loadPubers(pubers_page, limit_num);
		}else if(tab_page == 1) {
			loadPubers(mypubers_page, limit_num);
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbAllPubers:  //全部专家分组
			tab_page = 0;
			tv_title.setText("全部专家");
			mListView.setAdapter(pubersListAdapter);
			loadPubers(1,limit_num);
			break;
			
		case R.id.rbMyPubers:  //我的订阅按钮
			// Without a token the login screen is started first. The tab still switches and loads
			// page 1 with whatever token is currently held.
			if(token == null) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			tab_page = 1;
			tv_title.setText("我的订阅");
			mListView.setAdapter(myPubersListAdapter);
			loadPubers(1,limit_num);
			break;
			

		default:
			break;
		}
		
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

}
