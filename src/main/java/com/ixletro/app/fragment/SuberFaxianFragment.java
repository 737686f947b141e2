/*
 * Shows a pull-to-refresh web page inside a tab. The page is loaded once, the first time the
 * fragment is visible with its WebView created, from a URL carrying the token and the app version.
 * Links containing "window=new" open in `WebActivity` instead, with the page title fetched on a
 * background thread. A load error hides the progress bar and replaces the page body with an
 * offline message.
 */
package com.ixletro.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixletro.app.R;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.HashMap;
import java.util.Map;

public class SuberFaxianFragment extends BaseFragment{
	
	protected static final String TAG = "FaxianActivity";
	PullToRefreshWebView mPullRefreshWebView;
	
	private WebView webView = null;
	private String web_url = null;
	private WebSettings webSettings = null;
	private String title;
	private String token = null;
	private	View view;
	private ProgressBar pb = null;
	/**
	 * Ensures `loadUrl` runs at most once per fragment instance, even though visibility changes
	 * call `setUserVisibleHint` repeatedly.
	 */
	private boolean isLoad = false;
	Intent intent_data;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		view = View.inflate(getActivity(), R.layout.touzi, null);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		view.findViewById(R.id.rl_title).setVisibility(View.GONE);
		pb.setIndeterminate(true); 
        pb.bringToFront();
		
		
		token = SharedPreferencesUtil.getSharedPreferences(getActivity()).getString("token", null);
		mPullRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.pull_refresh_webview);
		webView = mPullRefreshWebView.getRefreshableView();
		
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
	    webView.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
	    		pb.setIndeterminate(true); 
            	pb.bringToFront();
	    		// Such links are not loaded in place. Returning true stops the WebView from
	    		// navigating, and a new `WebActivity` is started instead.
	    		if(url.indexOf("window=new")!=-1){
					 final Intent i = new Intent(getActivity(), WebActivity.class);
					 i.putExtra("web_url", url);
					 i.putExtra("isWebActivity", 1);
					 // `Tools.getTitle` runs off the main thread. The `isAdded` check skips
					 // starting the activity if the fragment was detached while the title was
					 // being fetched.
					 new Thread(){
						 @Override
						 public void run() {
							 title = Tools.getTitle(url);
							 i.putExtra("web_title", title);
							 if (isAdded()) startActivity(i);
						 }
					 }.start();
					 return true;
				}
	    		return super.shouldOverrideUrlLoading(view, url);
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
                pb.setVisibility(View.GONE);
	    		super.onPageFinished(view, url);
	    	}
			@Override
    	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl ) {
    	        pb.setVisibility(View.GONE);
    	        // Replaces the page body with a message through a javascript: URL, so the user can
    	        // pull down to retry.
    	        view.loadUrl("javascript:document.body.innerHTML=\"您尚未联网，请联网之后下拉刷新页面\"");
    	        super.onReceivedError(view, errorCode, description, failingUrl);
    	    }
	    });
		intent_data = getActivity().getIntent();
		// the pager may make this page the shown one before its view exists (TabsActivity opened on tab_num 3)
		if (getUserVisibleHint()) setUserVisibleHint(true);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// Skips any hint that arrives before `onCreateView` has set up `webView`. `onCreateView`
		// replays the hint once the view exists.
		if(isVisibleToUser && !isLoad && webView != null){
			isLoad = true;
			web_url = intent_data.getStringExtra("web_url");
			// The URL actually loaded is this fixed address with token, client and version query
			// parameters, so the "web_url" extra read just above does not affect it.
			web_url = "http://www.portal.example/gp/hqzx/?token="+ token + "&myclient=android&myversion=" + Tools.getVersion(getActivity());
			title = intent_data.getStringExtra("web_title");
			webView.loadUrl(web_url, extraHeaders);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
