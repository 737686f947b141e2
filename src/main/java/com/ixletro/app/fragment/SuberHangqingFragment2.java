/*
 * Hosts a five-page ViewPager whose first two pages are web views showing quote pages and whose
 * last three are pull-to-refresh lists of news items fetched from a remote API. The pager adapter
 * only hands out views that initView builds up front, while a RadioGroup and the pager keep each
 * other in sync through onCheckedChanged and onPageSelected. Each page loads lazily the first time
 * it is selected, tracked by the isLoad flags, and CUR_PAGE decides which endpoint, adapter and
 * list a refresh, load-more or click acts on. First-page list responses are cached in shared
 * preferences so two of the lists can be refilled on the next start before the network answers. A
 * banner header on the first list fetches its own data and auto-scrolls only while that page is
 * current and the fragment is visible.
 */
package com.ixletro.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixletro.app.R;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.News7x24Adapter;
import com.ixletro.app.adapter.NewsJinDianAdapter;
import com.ixletro.app.adapter.NewsYaoWenAdapter;
import com.ixletro.app.entity.News7x24Info;
import com.ixletro.app.entity.NewsJinDianInfo;
import com.ixletro.app.entity.NewsYaoWenInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.push_my.DensityUtil;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.NetWorkUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.WebViewTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.BannerView;
import me.maxwin.view.MyBannerView;
import me.maxwin.view.xlistview.XListView;

import org.json.JSONObject;

/**
 * Listener roles: page changes drive lazy loading, XListView callbacks drive refresh and paging,
 * item clicks open WebActivity, and radio checks move the pager.
 */
public class SuberHangqingFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "SuberHangqingFragment";
	/**
	 * Tab titles; only the length is used, as the pager's page count, so it must match the five
	 * views built in initView.
	 */
	private static final String[] DATA = { "自选", "沪深", "要闻", "研究金点", "7x24小时" };
	/**
	 * Holds the three list pages in page order, so pager positions 2, 3 and 4 map to indices 0, 1
	 * and 2 here.
	 */
	private List<XListView> xListViews = new ArrayList<XListView>();
	/**
	 * Page views indexed by pager position, filled once by setListView and reused every time the
	 * adapter instantiates a page.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Web view helpers for pages 0 and 1, in that order; JavaScript is enabled only on the one
	 * that is current and visible.
	 */
	private List<WebViewTool> webViewTools = new ArrayList<WebViewTool>();
	private TabPagerAdapter pagerAdapter;
	/**
	 * Static, so it outlives the instance; onDestroy clears it.
	 */
	public static ViewPager viewPager;
	private RadioGroup radioHangqing;
	/**
	 * Starts at PAGE1, which setUserVisibleHint relies on to load the first web page when the
	 * fragment becomes visible.
	 */
	private PAGE CUR_PAGE = PAGE.PAGE1; // 当前页
	/**
	 * Sent as the pagesize parameter of every list request.
	 */
	private int LIMIT_NUM = 10;
	/**
	 * Position of the last Yaowen item opened for a result, or -1 when none; being static, it is
	 * shared by all instances of this fragment.
	 */
	private static int item_click_postion = -1;
	/**
	 * One constant per pager position, PAGE1 for position 0 through PAGE5 for position 4.
	 */
	enum PAGE {
		PAGE1, PAGE2, PAGE3, PAGE4, PAGE5
	}

	private List<NewsYaoWenInfo> newsInfo1s = new ArrayList<>();
	private List<NewsJinDianInfo> newsJinDianInfos = new ArrayList<>();
	private List<News7x24Info> newsInfo2s = new ArrayList<>();
	private NewsYaoWenAdapter newsYaoWenAdapter;
	private NewsJinDianAdapter newsJinDianAdapter;
	private News7x24Adapter news7x24Adapter;

	private boolean shouldRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the view inflated earlier when there is one, so the pager, adapters and listeners
		// are set up only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_hangqing, container, false);
			viewPager = (ViewPager) view.findViewById(R.id.ac_tab_vp);
			pagerAdapter = new TabPagerAdapter();
			radioHangqing = (RadioGroup) view.findViewById(R.id.radioHangqing);
			viewPager.setAdapter(pagerAdapter);
			viewPager.addOnPageChangeListener(this);
			// With five pages, a limit of 5 keeps every page attached beside the current one while
			// swiping.
			viewPager.setOffscreenPageLimit(5);
			radioHangqing.setOnCheckedChangeListener(this);
			initView();
		}
		return view;
	}

	private void initView() {
		sp = SharedPreferencesUtil.getSharedPreferences(getActivity());
		// Builds pages in position order 0 to 4, which both views and the index lookups elsewhere
		// depend on.
		for (int i = 0; i < 5; i++) {
			setListView(i);
		}

		// The Yaowen cache acts as the signal that any cache exists; without it setData is skipped
		// entirely, even when the 7x24 cache is present.
		if (sp.getString("news_infos1", null) != null) {
			setData();
		}
	}
/*
1自选
2沪深
3要闻listview
4研究金点listview
5新闻listview
 */

	/** 设置数据 */
	private void setData() {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass carries the generic list type to Gson, which a plain
		// class literal cannot.
		Type listtType = new TypeToken<ArrayList<NewsYaoWenInfo>>() {
		}.getType();
		newsInfo1s = gson.fromJson(sp.getString("news_infos1", null), listtType);
		// Uses the same false flag as load-more responses, so the list shows cached content before
		// any request completes.
		newsYaoWenAdapter.addData(false, newsInfo1s);
		if (sp.getString("news_infos2", null) != null) {
			listtType = new TypeToken<ArrayList<News7x24Info>>() {
			}.getType();
			newsInfo2s = gson.fromJson(sp.getString("news_infos2", null), listtType);
			news7x24Adapter.addData(false, newsInfo2s);
		}
		// Only a toast; the cached content stays on screen.
		if (!NetWorkUtil.isNetworkAvailable()) {
			ToastAlone.show("网络状态不佳");
		}
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Web pages have no list to refresh. A from_id of "0" asks for the first page, which
		// replaces the list and rewrites the cache in loadNewsInfos.
		if (CUR_PAGE == PAGE.PAGE3 || CUR_PAGE == PAGE.PAGE5 || CUR_PAGE == PAGE.PAGE4)
			loadNewsInfos("0");
	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		// Each list pages on from the last id its adapter holds; the response is appended rather
		// than replacing the list.
		if (CUR_PAGE == PAGE.PAGE3) {
			String lastId = newsYaoWenAdapter.getLastId();
			loadNewsInfos(lastId);
		} else if (CUR_PAGE == PAGE.PAGE4) {
			String lastId = newsJinDianAdapter.getLastId();
			loadNewsInfos(lastId);
		} else if (CUR_PAGE == PAGE.PAGE5) {
			String lastId = news7x24Adapter.getLastId();
			loadNewsInfos(lastId);
		}
	}

	/**
	 * The index is the xListViews index (0 to 2), not the pager position.
	 */
	private void stopListRefreshLoad(int index) {
		xListViews.get(index).stopRefresh();
		xListViews.get(index).stopLoadMore();
	}

	private void stopRefreshLoad() {
		if (CUR_PAGE == PAGE.PAGE3) {
			xListViews.get(0).stopRefresh();
			xListViews.get(0).stopLoadMore();
		} else if (CUR_PAGE == PAGE.PAGE4) {
			xListViews.get(1).stopRefresh();
			xListViews.get(1).stopLoadMore();
		} else if (CUR_PAGE == PAGE.PAGE5) {
			xListViews.get(2).stopRefresh();
			xListViews.get(2).stopLoadMore();
		}
	}

	/** item Click */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the Yaowen page starts WebActivity for a result, recording the position so
		// onActivityResult can mark that item; Jindian opens without a result and 7x24 clicks do
		// nothing.
		if (CUR_PAGE == PAGE.PAGE3) {
			NewsYaoWenInfo newsInfo1 = (NewsYaoWenInfo) newsYaoWenAdapter.getItem(position);
			Intent i = new Intent(getActivity(), WebActivity.class);
			// The item's url is a path appended to the site root, followed by a question mark.
			i.putExtra("web_url", "http://www.market-news.example/" + newsInfo1.getUrl() + "?");
			item_click_postion = position;
			startActivityForResult(i, 1);
		} else if (CUR_PAGE == PAGE.PAGE4) {
			NewsJinDianInfo newsJinDianInfo = (NewsJinDianInfo) newsJinDianAdapter.getItem(position - 1);
			Intent i = new Intent(getActivity(), WebActivity.class);
			i.putExtra("web_url", newsJinDianInfo.getUrl());
			startActivity(i);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Both web views are switched off first so that only the newly selected one, if any, runs
		// scripts. Checking the matching tab below fires onCheckedChanged, which asks the pager
		// for the page it is already on.
		webViewTools.get(0).setJavaScriptEnabled(false);
		webViewTools.get(1).setJavaScriptEnabled(false);
		((RadioButton) radioHangqing.getChildAt(position)).setChecked(true);
		if (position == 0) {
			CUR_PAGE = PAGE.PAGE1;
			webViewTools.get(0).setJavaScriptEnabled(true);
			// Loads the quote page once; isLoad1 is set before the load so reselecting does not
			// reload it. The non-short-circuit & still runs the network check.
			if (!isLoad1 & NetWorkUtil.checkNetWork()) {
				isLoad1 = true;
				webViewTools.get(0).setData("http://www.market-news.example/gp/hqzx?active=zx", token);
			}
		} else if (position == 1) {
			webViewTools.get(1).setJavaScriptEnabled(true);
			CUR_PAGE = PAGE.PAGE2;
			boolean b = (!isLoad2) ? true : false;
			if (NetWorkUtil.checkNetWork() & b) {
				isLoad2 = true;
				webViewTools.get(1).setData("http://www.market-news.example/gp/hqzx?active=hs", token);
			}
		} else if (position == 2) {
			CUR_PAGE = PAGE.PAGE3;
			// isLoad3 turns true only after a successful response, so selecting the page again
			// retries a failed first load.
			if (!isLoad3) {
				loadNewsInfos("0");
				// The banner header is added only once, keyed on myBannerView having been created
				// by getHeader.
				if (myBannerView == null)
					xListViews.get(0).addHeaderView(getHeader());
			}
		} else if (position == 3) {
			CUR_PAGE = PAGE.PAGE4;
			if (!isLoad4) {
				loadNewsInfos("0");
			}
		} else if (position == 4) {
			CUR_PAGE = PAGE.PAGE5;
			if (!isLoad5) {
				loadNewsInfos("0");
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each tab to its pager position; the animated move fires onPageSelected, which does
		// the loading.
		switch (checkedId) {
		case R.id.radio_zixuan:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.radio_hushen:
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.radio_yaowen:
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.radio_jindian:
			viewPager.setCurrentItem(3, true);
			break;
		case R.id.radio_24:
			viewPager.setCurrentItem(4, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt views rather than creating pages; destroyItem only detaches, so the same
	 * view comes back on the next instantiateItem.
	 */
	private class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return DATA.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, which instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/** 初始化listviews控件 */
	private void setListView(int i) {
		View v = null;
		// Positions 0 and 1 become web pages, 2 to 4 become lists.
		if (i > 1) {
			v = View.inflate(getActivity(), R.layout.item_pager_list, null);
			XListView xlist = (XListView) v.findViewById(R.id.list);
			xlist.setXListViewListener(this);
			xlist.setOnItemClickListener(this);
			xlist.setPullLoadEnable(true);
			// Added in build order, so each list's index equals i minus 2.
			xListViews.add(xlist);
			// i of 2 gets the Yaowen adapter, 3 the Jindian adapter, and 4 the 7x24 adapter.
			if(i == 2){
				newsYaoWenAdapter = new NewsYaoWenAdapter(getActivity());
				xlist.setAdapter(newsYaoWenAdapter);
			} else if (i == 3) {
				newsJinDianAdapter = new NewsJinDianAdapter(getActivity());
				xlist.setAdapter(newsJinDianAdapter);
			} else {
				news7x24Adapter = new News7x24Adapter(getActivity());
				xlist.setAdapter(news7x24Adapter);
			}
		} else {
			WebViewTool webViewTool = new WebViewTool(getActivity());
			v = View.inflate(getActivity(), R.layout.touzi, null);
			if (i == 0)
				webViewTool.initActivityView(v, false,
						"http://www.market-news.example/gp/hqzx?active=zx");
			else
				webViewTool.initActivityView(v, false,
						"http://www.market-news.example/gp/hqzx?active=hs");

			webViewTools.add(webViewTool);
		}
		// Added last for every i, so views stays indexed by pager position.
		views.add(v);
	}

	/** 加载新闻列表 */
	private void loadNewsInfos(final String from_id) {
		// Captured at call time so a response landing after the user swiped is still applied to
		// the page that asked for it.
		final PAGE page = CUR_PAGE;
		// Example: PAGE4 gives 1; anything other than PAGE3 or PAGE4 falls to 2.
		final int listIndex = page == PAGE.PAGE3 ? 0 : (page == PAGE.PAGE4 ? 1 : 2);
		String url = null;
		if (CUR_PAGE == PAGE.PAGE3)
			url = "http://www.market-news.example/pubapi1/get_news_list";
		else if (CUR_PAGE == PAGE.PAGE4)
			url = "http://www.market-news.example/pubapi1/get_blog_list";
		else
			url = "http://www.market-news.example/pubapi1/get_live_list";
		LogUtil.i(TAG, "加载新闻url:" + url + " ?from_id=" + from_id + "&limit=" + LIMIT_NUM);
		NetConnection.getInstance().requestData(url, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String code = jsonObj.getString("code"); // 请求返回结果
					Gson gson = new Gson();
					// Any code other than "1", or a missing code or data key raising an exception,
					// only stops the refresh and load-more indicators.
					if ("1".equals(code)) {
						if (page == PAGE.PAGE3) {
							Type listtType = new TypeToken<ArrayList<NewsYaoWenInfo>>() {
							}.getType();
							newsInfo1s = gson.fromJson(jsonObj.getString("data"), listtType);
							// A from_id of "0" is a first-page load: the list is replaced and the
							// raw JSON cached; any other id appends. Example: a pull-down sends
							// "0" and replaces the list, then load-more sends the adapter's last
							// id and appends up to 10 more items.
							if ("0".equals(from_id)) {
								sp.putString("news_infos1", jsonObj.getString("data"));
								newsYaoWenAdapter.addData(true, newsInfo1s);
							} else {
								newsYaoWenAdapter.addData(false, newsInfo1s);
							}
							isLoad3 = true;
							stopListRefreshLoad(listIndex);
						} else if (page == PAGE.PAGE4) {
							Type listtType = new TypeToken<ArrayList<NewsJinDianInfo>>() {
							}.getType();
							newsJinDianInfos = gson.fromJson(jsonObj.getString("data"), listtType);
							if ("0".equals(from_id)) {
								newsJinDianAdapter.addData(true, newsJinDianInfos);
								sp.putString("newsJindian", jsonObj.getString("data"));
							} else {
								newsJinDianAdapter.addData(false, newsJinDianInfos);
							}
							// An empty Jindian page tells the user there is nothing more; the
							// other lists show no such message.
							if (newsJinDianInfos.size() == 0)
								ToastAlone.show("没有更多了");
							isLoad4 = true;
							stopListRefreshLoad(listIndex);
						} else if (page == PAGE.PAGE5) {
							Type listtType = new TypeToken<ArrayList<News7x24Info>>() {
							}.getType();
							newsInfo2s = gson.fromJson(jsonObj.getString("data"), listtType);
							if ("0".equals(from_id)) {
								news7x24Adapter.addData(true, newsInfo2s);
								sp.putString("news_infos2", jsonObj.getString("data"));
							} else {
								news7x24Adapter.addData(false, newsInfo2s);
							}
							isLoad5 = true;
							stopListRefreshLoad(listIndex);
						}
					} else {
						stopListRefreshLoad(listIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
					stopListRefreshLoad(listIndex);
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				// Shows a no-data toast and ends the indicators for the list that made the
				// request.
				Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
				stopListRefreshLoad(listIndex);
			}
		}, "from_id", from_id, "pagesize", LIMIT_NUM + "");
	}

	private boolean isLoad1;
	private boolean isLoad2;
	private boolean isLoad3;
	private boolean isLoad4;
	private boolean isLoad5;
	private ConvenientBanner convenientBanner;
	@Override
	public void onResume() {
		super.onResume();
		// Banner auto-scroll every 3000 ms resumes only on the Yaowen page while the fragment is
		// visible.
		if (convenientBanner != null && CUR_PAGE == PAGE.PAGE3) {
			if (!convenientBanner.isTurning() && isVisible) {
				convenientBanner.startTurning(3000);
			}
		}
		// Re-enables scripts only for the current web page; list pages leave both off.
		if (webViewTools != null && webViewTools.size() > 0 && isVisible) {
			if (CUR_PAGE == PAGE.PAGE1)
				webViewTools.get(0).setJavaScriptEnabled(true);
			else if (CUR_PAGE == PAGE.PAGE2)
				webViewTools.get(1).setJavaScriptEnabled(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops banner scrolling and scripts whatever page is current, mirroring onResume.
		if (convenientBanner != null) {
			convenientBanner.stopTurning();
		}
		if (webViewTools != null && webViewTools.size() > 0) {
			if (CUR_PAGE == PAGE.PAGE1)
				webViewTools.get(0).setJavaScriptEnabled(false);
			else if (CUR_PAGE == PAGE.PAGE2)
				webViewTools.get(1).setJavaScriptEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static pager reference so it no longer points at this fragment's view.
		viewPager = null;
	}

	private boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Stored for onResume, which checks it before restarting the banner or scripts.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			// Covers the first time the fragment is shown: CUR_PAGE starts at PAGE1, so the quote
			// page loads here without any page selection.
			if (NetWorkUtil.checkNetWork() && CUR_PAGE == PAGE.PAGE1 && !isLoad1) {
				isLoad1 = true;
				webViewTools.get(0).setData("http://www.market-news.example/gp/hqzx?active=zx", token);
			}
			if (convenientBanner != null && CUR_PAGE == PAGE.PAGE3) {
				if (!convenientBanner.isTurning()) {
					convenientBanner.startTurning(3000);
				}
			}
		} else if (convenientBanner != null) {
			convenientBanner.stopTurning();
		}
		// Scripts follow visibility on the current web page; on list pages both stay disabled.
		if (webViewTools != null && webViewTools.size() > 0) {
			if (CUR_PAGE == PAGE.PAGE1)
				webViewTools.get(0).setJavaScriptEnabled(isVisibleToUser);
			else if (CUR_PAGE == PAGE.PAGE2)
				webViewTools.get(1).setJavaScriptEnabled(isVisibleToUser);
			else {
				webViewTools.get(0).setJavaScriptEnabled(false);
				webViewTools.get(1).setJavaScriptEnabled(false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Drops the nested fragment state stored under the support library's fragments key, so it
		// is not handed back on recreation.
		if (outState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			outState.remove(FRAGMENTS_TAG);
		}
	}

	private MyBannerView myBannerView;
	private View getHeader() {
		myBannerView = new MyBannerView(getContext());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Height is 9/16 of the screen width; multiplying first keeps precision, e.g. 1080 px wide
		// gives 9720 / 16 = 607 px.
		params.height = dm.widthPixels * 9 / 16;
		myBannerView.initView(getContext(), params);
		convenientBanner = myBannerView.convenientBanner;
		// Fetches banner data asynchronously; the header is returned before it arrives.
		getBannerInfo();
		return myBannerView;
	}

	private String banner_hash;

	private void getBannerInfo() {

		// banner_hash, null on the first call, is sent as hash_0 and replaced by the response's
		// err_info field.
		NetConnection.getInstance().requestData("http://www.market-news.example/pubapi1/get_news_banner_list", HttpMethod.GET,
				new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						LogUtil.i("xxx", "result:" + result);
						try {
							JSONObject jsonObj = new JSONObject(result);
							if ("1".equals(jsonObj.getString("code"))) {
								Gson gson = new Gson();
								Type listType = new TypeToken<ArrayList<NewsYaoWenInfo>>() {
								}.getType();
								banner_hash = jsonObj.getString("err_info");
								newsBannerInfos = gson.fromJson(jsonObj.getString("data"), listType);
								// With items the banner is shown and rebuilt; with none it is
								// hidden only when the returned hash is empty, otherwise its
								// visibility is left as is. Network failures are ignored.
								if (newsBannerInfos != null && newsBannerInfos.size() > 0) {

									myBannerView.rl_adPager.setVisibility(View.VISIBLE);
									initViewPagerData(myBannerView.llPointsAd);
								} else {
									if (TextUtils.isEmpty(banner_hash)) {
										myBannerView.rl_adPager.setVisibility(View.GONE);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
					}
				}, "position", "index_short_banner", "hash_0", banner_hash);

	}

	private int oldPosition = 0;
	List<NewsYaoWenInfo> newsBannerInfos;

	private void initViewPagerData(final LinearLayout layout) {
		// Clears old indicator dots so repeated calls do not stack them.
		layout.removeAllViews();
		final int size = newsBannerInfos.size();

		// A single banner gets no dots and no auto-scroll; the caller only passes a non-empty
		// list.
		if (size != 1) {
			for (int i = 0; i < size; i++) {
				View view = new View(getActivity());
				// Each dot is a 4 dp square with a 4 dp left gap, and only the first starts
				// enabled to mark the current page.
				int width_heigt = DensityUtil.dip2px(getActivity(), 4);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width_heigt, width_heigt);
				lp.leftMargin = DensityUtil.dip2px(getActivity(), 4);
				view.setLayoutParams(lp);
				view.setBackgroundResource(R.drawable.point_background_red);
				if (i == 0) {
					view.setEnabled(true);
				} else {
					view.setEnabled(false);
				}
				layout.addView(view);

			}
			convenientBanner.startTurning(3000);
		}
		// Parallel lists: the image and link at the same index belong to the same banner item.
		List<String> imges = new ArrayList<String>();
		List<String> imgeLinks = new ArrayList<String>();
		for (int i = 0; i < newsBannerInfos.size(); i++) {
			imges.add(newsBannerInfos.get(i).getThumb_link());
			imgeLinks.add(newsBannerInfos.get(i).getUrl());
		}
		myBannerView.tv_newstTitle.setText(newsBannerInfos.get(0).getTitle());
		// Only the constructor call and the page callback are used; no reference to the banner
		// view is kept.
		new BannerView(getActivity(), convenientBanner, imges, imgeLinks) {
			@Override
			public void onPageSelectedListener(int position) {
				myBannerView.tv_newstTitle.setText(newsBannerInfos.get(position).getTitle());
				// 获取当前被选中position,设置文字
				if (size > 1) {
					// Moves the enabled dot from the previous page to the new one; oldPosition
					// starts at 0, matching the first enabled dot.
					layout.getChildAt(oldPosition).setEnabled(false);
					layout.getChildAt(position).setEnabled(true);
					oldPosition = position;
				}
			}
		};
	}

	/*
// Activity.RESLT_OK为-1
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any result of 1 while a click is recorded marks the
		// Yaowen item at that position.
		if (resultCode == 1 && item_click_postion != -1) {// 在webview处点评论
			// 标记需要更新的数据
			newsYaoWenAdapter.itemComment(item_click_postion);
		}
	}


}
