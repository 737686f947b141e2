package com.ixletro.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.activity.PuberFMActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.PuberIndexAdapter;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.net.GetFeeds;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.SharedPreferencesUtil;

import java.util.List;

import me.maxwin.view.xlistview.XListView;

/**
 * 发布者首页: the publisher's own feeds, newest first, with like and delete on each row.
 * Pull down reloads the newest page, pull up loads older feeds.
 */
public class PuberIndexFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private static final int LIMIT = 10;
	private XListView mListView;
	private PuberIndexAdapter adapter;
	/** The publisher's own user id, which is the puber id of his feeds; -1 until known. */
	private int myId = -1;
	/** Smallest id among the loaded feeds that are not pinned: the cursor for older feeds. */
	private int minId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_puber_index, container, false);
			mListView = (XListView) view.findViewById(R.id.list);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(this);
			mListView.setPullLoadEnable(true);
			adapter = new PuberIndexAdapter(getActivity());
			mListView.setAdapter(adapter);
			onRefresh();
		}
		return view;
	}

	@Override
	public void onRefresh() {
		token = sp.getString("token", null);
		if (token == null) {
			stopRefreshLoad();
			return;
		}
		if (myId < 0) {
			User me = (User) sp.readObject("myselfInfo");
			if (me != null) {
				myId = me.getId();
			}
		}
		if (myId >= 0) {
			loadFeeds(0, "gt");
			return;
		}
		new GetMyinfo(token, new GetMyinfo.SuccessCallback() {
			@Override
			public void onSuccess(User user) {
				SharedPreferencesUtil.saveObject(getActivity(), "myselfInfo", user);
				myId = user.getId();
				loadFeeds(0, "gt");
			}
		}, new GetMyinfo.FailCallback() {
			@Override
			public void onFail(String code) {
				stopRefreshLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {
		if (myId < 0 || minId <= 0) {
			onRefresh();
		} else {
			loadFeeds(minId, "lt");
		}
	}

	/** start 0 is the newest page and replaces the list; otherwise feeds older than start are appended. */
	private void loadFeeds(final int start, String lt_gt) {
		new GetFeeds(myId, start, LIMIT, token, lt_gt, new GetFeeds.SuccessCallback() {
			@Override
			public void onSuccess(List<Feed> feeds) {
				if (start == 0) {
					adapter.clear();
					minId = 0;
				} else if (feeds.isEmpty()) {
					Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
				}
				for (Feed f : feeds) {
					if (f.getIs_top() != 1 && (minId == 0 || f.getFeed_id() < minId)) {
						minId = f.getFeed_id();
					}
				}
				adapter.addAll(feeds);
				stopRefreshLoad();
			}
		}, new GetFeeds.FailCallback() {
			@Override
			public void onFail(String code) {
				Toast.makeText(getActivity(), "获取信息列表失败", Toast.LENGTH_SHORT).show();
				stopRefreshLoad();
			}
		});
	}

	private void stopRefreshLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 is the list's refresh header.
		if (position < 1 || position > adapter.getCount()) {
			return;
		}
		Feed feed = (Feed) adapter.getItem(position - 1);
		Intent i;
		if ("FM".equals(feed.getExt_type())) {
			i = new Intent(getActivity(), PuberFMActivity.class);
			i.putExtra("feed", feed);
		} else {
			i = new Intent(getActivity(), WebActivity.class);
			i.putExtra("web_url", "http://www.app-host.example/zj/feed_detail/" + feed.getFeed_id() + "?");
		}
		startActivity(i);
	}
}
