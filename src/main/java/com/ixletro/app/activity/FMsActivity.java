/*
 * Shows a paged list of FM items fetched from the server in an XListView. Pull-to-refresh reloads
 * page 1 and pull-up loads the next page. getFMs moves the shared page counter before it sends the
 * request, and a load-more that adds no data rolls the counter back, so the next attempt asks for
 * the same page again. Each outcome ends in stopRefreshLoad to clear the list's loading
 * indicators. Tapping an item opens PuberFMActivity with that item.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.FMsAdapter;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class FMsActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "FMsActivity";
	private XListView mListView;
	private FMsAdapter fMsAdapter ;
	private List<FMInfo> fmInfos;
	/**
	 * 1-based page index sent with each request; it is advanced before a load-more and decremented
	 * again when that load fails or comes back empty.
	 */
	private int page = 1;
	@Override
	public void initView() {
		setContentView(R.layout.activity_fms);
		mListView = (XListView)findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		fMsAdapter = new FMsAdapter(this);
		mListView.setAdapter(fMsAdapter);
		setTitle();
		// The first load counts as a refresh, so it starts from page 1.
		getFMs(true);
	}

	/**
	 * isRefresh decides between resetting to page 1 and asking for the next page; e.g. after pages
	 * 1 and 2 have loaded, page is 2, a load-more sends page 3, and if that returns an empty list
	 * page falls back to 2.
	 */
	private void getFMs(final boolean isRefresh) {
		if(isRefresh)
			page = 1;
		else
			page++;
		String url = "http://www.portal.example/pubapi1/get_baogao_lists";
		LogUtil.i(TAG, url+"?page="+page+"&limit=10");
		NetConnection.getInstance().requestData(url, HttpMethod.POST, new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				try {
					
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("code");
					// Only a code of "1" counts as success; any other code on a load-more undoes
					// the page increment.
					if("1".equals(code)){
						Gson gson = new Gson();
						String data = obj.getString("data");
						Type listType = new TypeToken<ArrayList<FMInfo>>() {
						}.getType();
						fmInfos = gson.fromJson(data, listType);
						if(fmInfos.size()>0){
							fMsAdapter.addData(isRefresh,fmInfos);
							LogUtil.i(TAG, result);
						}else{
							if(!isRefresh)
								page--;
							Toast.makeText(FMsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
						}
					}else if(!isRefresh){
						page--;
					}
					stopRefreshLoad();
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败："+e.toString());
					if(!isRefresh)
						page--;
					stopRefreshLoad();
				}
			}
		},new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if(!isRefresh)
					page--;
				stopRefreshLoad();
			}
		},"page",page+"","token",token,"limit","10");
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("FM");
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

	private void stopRefreshLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		getFMs(true);
	}

	@Override
	public void onLoadMore() {
		getFMs(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of the adapter, so position 0 is ignored and position n
		// maps to adapter item n-1.
		if(position >=1){
			FMInfo fmInfo = (FMInfo) fMsAdapter.getItem(position-1);
			Intent i = new Intent(this, PuberFMActivity.class);
			i.putExtra("fmInfo", fmInfo);
			startActivity(i);
		}
	}



}
