/*
 * Lists the FMs the user has bought, in a pull-to-refresh XListView backed by MyFMsAdapter. getFMs
 * is the single loader: refresh requests page 1 and load-more requests the next page. When a
 * load-more gets an empty result, a non-"1" code, bad JSON or a network failure, the page counter
 * is stepped back, so the next pull-up asks for the same page again. Every outcome ends in
 * stopRefreshLoad. Tapping a row opens PuberFMActivity with the chosen FMInfo.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.MyFMsAdapter;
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

public class MyFMsActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "FMsActivity";
	private XListView mListView;// 用来加载数据的list控件，可以上拉，可以下拉的控件(继承于ListView)
	private List<FMInfo> fmInfos;
	private MyFMsAdapter fMsAdapter;
	/**
	 * Page number of the most recent request; getFMs moves it forward before sending and back
	 * after a failed load-more.
	 */
	private int page = 1;

	@Override
	public void initView() {
		setContentView(R.layout.activity_fms);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		fMsAdapter = new MyFMsAdapter(this);
		mListView.setAdapter(fMsAdapter);
		setTitle();
		getFMs(true);
	}

	/**
	 * FM列表更新方法
	 * 
	 * @param isRefresh
	 */
	private void getFMs(final boolean isRefresh) {
		// Pre-increment changes page before the assignment, so page 3 becomes 4 on load-more;
		// refresh always resets it to 1.
		page = isRefresh ? 1 : ++page;
		// The logged URL includes the query string, but the request below sends page, token and
		// limit as separate parameters.
		LogUtil.i(TAG, "http://www.api-host.example/priapi1/get_mybuy_fm?page=" + page + "&limit=10");
		NetConnection.getInstance().requestData("http://www.api-host.example/priapi1/get_mybuy_fm",HttpMethod.GET, new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				// The empty view is attached on the first reply, not in initView.
				mListView.setEmptyView(findViewById(R.id.tv_nodata));
				try {
					JSONObject obj = new JSONObject(result);
					// Only the code "1" is treated as success; any other code is handled like a
					// failure below.
					if ("1".equals(obj.getString("code"))) {
						Gson gson = new Gson();
						String data = obj.getString("data");
						Type listType = new TypeToken<ArrayList<FMInfo>>() {
						}.getType();
						fmInfos = gson.fromJson(data, listType);
						if (fmInfos.size() > 0) {
							// The isRefresh flag goes to the adapter, so a refresh and a load-more
							// can be handled differently there.
							fMsAdapter.addData(isRefresh, fmInfos);
							LogUtil.i(TAG, result);
						} else {
							if (!isRefresh) {
								// With an empty load-more page, the counter goes back (4 to 3) so
								// that pulling up again re-requests page 4.
								page--;
								Toast.makeText(MyFMsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
							}
						}
						stopRefreshLoad();
					} else {
						if (!isRefresh)
							page--;
						stopRefreshLoad();
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败：" + e.toString());
					if (!isRefresh)
						page--;
					stopRefreshLoad();
				}				
			}
		}, new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				if (!isRefresh)
					page--;
				stopRefreshLoad();
			}
		}, "page", page + "", "token", token, "limit", "10");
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

	/** 停止刷新加载 */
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// List positions are one ahead of adapter indexes, so position 0 is ignored and position n
		// opens item n - 1.
		if (position >= 1) {// 传对应的FM到详情页
			FMInfo fmInfo = (FMInfo) fMsAdapter.getItem(position - 1);
			Intent i = new Intent(this, PuberFMActivity.class);
			i.putExtra("fmInfo", fmInfo);
			startActivity(i);
		}
	}

}
