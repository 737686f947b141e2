/*
 * Loads the publisher's FMs page by page into FMsAdapter through the pull-to-refresh XListView. A
 * pull calls getFMs(true) and reaching the end calls getFMs(false); each answer either resets the
 * rows or extends them. page holds the last page asked for and moves before the request goes out.
 * It moves back when a load-more brings nothing or fails. The token sent comes from BaseActivity
 * and is null when logged out.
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

/**
 * One publisher's FM list (extra "puberId", his user id), ten a page. A row opens the FM.
 */
public class PuberFMsActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "PuberFMsActivity";
	private XListView mListView;
	private FMsAdapter fMsAdapter;
	private String puberId;
	/**
	 * Last page requested; starts at 1.
	 */
	private int page = 1;

	@Override
	public void initView() {
		setContentView(R.layout.activity_fms);
		puberId = getIntent().getStringExtra("puberId");
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		// Every row is this publisher's, so the rows leave out his nick.
		fMsAdapter = new FMsAdapter(this, true);
		mListView.setAdapter(fMsAdapter);
		// Called after setContentView so the title bar views can be found.
		setTitle();
		// The first page loads as a refresh, so it replaces any rows.
		getFMs(true);
	}

	/** A refresh restarts at page 1; a load-more asks for the next page. */
	private void getFMs(final boolean isRefresh) {
		if (isRefresh)
			page = 1;
		else
			page++;
		String url = "http://www.portal.example/pubapi1/get_baogao_lists";
		LogUtil.i(TAG, url + "?puber_id=" + puberId + "&page=" + page + "&limit=10");
		// The trailing arguments are name/value pairs sent with the POST; the log line above only
		// mirrors them.
		NetConnection.getInstance().requestData(url, HttpMethod.POST, new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// Only code "1" is handled; any other code leaves the rows and page as they
					// are and just ends the spinners.
					if ("1".equals(obj.getString("code"))) {
						Type listType = new TypeToken<ArrayList<FMInfo>>() {
						}.getType();
						List<FMInfo> fmInfos = new Gson().fromJson(obj.getString("data"), listType);
						if (fmInfos != null && fmInfos.size() > 0) {
							fMsAdapter.addData(isRefresh, fmInfos);
						} else {
							// E.g. a load-more from page 3 asked for page 4; an empty answer sets
							// page back to 3 so the next load-more asks for 4 again.
							if (!isRefresh)
								page--;
							Toast.makeText(PuberFMsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败：" + e.toString());
				}
				// Runs after every answer, parsed or not, so the header and footer stop spinning.
				stopRefreshLoad();
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if (!isRefresh)
					page--;
				stopRefreshLoad();
			}
		}, "puber_id", puberId, "page", page + "", "token", token, "limit", "10");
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
		// Position 0 is the list's refresh header.
		if (position >= 1 && position <= fMsAdapter.getCount()) {
			// position - 1 skips the header; the bound above keeps out the load-more footer.
			FMInfo fmInfo = (FMInfo) fMsAdapter.getItem(position - 1);
			Intent i = new Intent(this, PuberFMActivity.class);
			i.putExtra("fmInfo", fmInfo);
			startActivity(i);
		}
	}
}
