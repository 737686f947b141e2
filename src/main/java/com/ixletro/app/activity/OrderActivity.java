/*
 * Shows one publisher's subscription page in a pull-to-refresh WebView. The URL is built from the
 * puber_id extra, the token and the app version. Link handling is split three ways: links with the
 * custom user scheme open PuberActivity with the parsed id; URLs containing "window=new" open
 * WebActivity once a title is fetched on a worker thread; all other links go to the default
 * WebView handling. A load error replaces the page with a bundled offline page. The title bar
 * shows the nick extra.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixletro.app.R;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity {
	PullToRefreshWebView mPullRefreshWebView;
	private WebView webView;
	private ProgressBar pb;
	private WebSettings webSettings;
	private String web_url;
	private String title;
	
	private String nick,puber_id;//传过来用户昵称和订阅id

	@Override
	public void initView() {
		setContentView(R.layout.touzi);
		
		Intent intent_data = getIntent();
		nick = intent_data.getStringExtra("nick");
		
		pb = (ProgressBar) findViewById(R.id.pb);
		// The spinner runs until onPageFinished or onReceivedError hides it.
		pb.setIndeterminate(true);
		pb.bringToFront();
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		webView = mPullRefreshWebView.getRefreshableView();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许使用脚本渲染页面
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				pb.setIndeterminate(true);
				pb.bringToFront();
				LogUtil.i("xxx", "oderO_url:" + url);
				boolean handle = false;
				// The text after the prefix is passed to Integer.parseInt, so a non-numeric id
				// throws NumberFormatException.
				if (url.contains("weicaixun://user/?id=")) {
					handle = true;
					String str1=url.replace("weicaixun://user/?id=","");

					Intent intent = new Intent(OrderActivity.this, PuberActivity.class);
					intent.putExtra("push",true);
					intent.putExtra("id",Integer.parseInt(str1));
					startActivity(intent);
				}else if(url.indexOf("window=new")!=-1){
					 handle = true;
					 final Intent i = new Intent(OrderActivity.this,WebActivity.class);
					 i.putExtra("web_url", url);
					 // 在子线程中获取网页标题后再打开
					 new Thread(){
						@Override
						public void run() {
							// This overwrites the title read from the intent extras.
							title = Tools.getTitle(url);
							i.putExtra("web_title", title);
							startActivity(i);
						}
					 }.start();
				}else {
					// The WebViewClient default returns false, so the WebView loads the URL
					// itself.
					handle = super.shouldOverrideUrlLoading(view, url);
				}
				return handle;

				}

			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
	
				}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				pb.setVisibility(View.GONE);
				// Any load error replaces the page with the bundled no_network.html asset.
				view.loadUrl("file:///android_asset/no_network.html");
	 				super.onReceivedError(view, errorCode, description, failingUrl);
	 			}
  
			});
		
		
		puber_id= intent_data.getStringExtra("puber_id");
		// A missing puber_id or token is concatenated as the text "null" in the URL.
		web_url = "http://www.api-host.example/zj/subinfo/"+puber_id+"/?token="+token+"&my_client=android" + "&my_version=" + Tools.getVersion(this);
		LogUtil.i("xxx", "oderO_puber_id:" + puber_id);
		 title = intent_data.getStringExtra("web_title");

		// The header map is empty, so this call sends no extra headers.
		Map<String, String> extraHeaders = new HashMap<String, String>();

		webView.loadUrl(web_url, extraHeaders);
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		// A missing nick shows up as "null" inside the title.
		tv_title.setText("订阅" + nick + "的微财讯");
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
