/*
 * Shows a publisher's subscription page in a pull-to-refresh WebView and routes the links tapped
 * inside it. initView reads nick and puber_id from the launching intent, builds the page URL from
 * puber_id, the inherited token and the app version, and loads it with JavaScript enabled. The
 * WebViewClient sends profile-scheme links to PuberActivity. Links containing window=new go to
 * WebActivity after a background title lookup, and the WebView handles all other links itself. The
 * progress bar stays up until a page finishes or fails.
 */
package com.ixletro.app;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixletro.app.tools.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity {
	private WebView webView;  
	PullToRefreshWebView mPullRefreshWebView;
	private String title;
	private String web_url;
	private String puber_id;
	private WebSettings webSettings;  
	private ProgressBar pb;
	private String nick;
	@Override
	public void initView() {
		setContentView(R.layout.touzi);
		Intent intent_data=getIntent();
		nick=intent_data.getStringExtra("nick");
		pb = (ProgressBar) findViewById(R.id.pb);
        // The spinner stays indeterminate and on top until onPageFinished or onReceivedError hides
        // it.
        pb.setIndeterminate(true);
        pb.bringToFront();
		mPullRefreshWebView = (PullToRefreshWebView) this
				.findViewById(R.id.pull_refresh_webview);
		webView = mPullRefreshWebView.getRefreshableView();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            	pb.setIndeterminate(true);
                pb.bringToFront();
            	// The prefix is stripped and the rest is parsed as an int, so a link ending in
            	// ?id=42 opens PuberActivity with id 42. Setting push to true makes that screen's
            	// back button open TabsActivity before it finishes.
            	if(url.contains("weicaixun://user/?id=")){
            		String id=url.replace("weicaixun://user/?id=", "");
            		Intent intent=new Intent(OrderActivity.this,PuberActivity.class);
            		intent.putExtra("push", true);
            		intent.putExtra("id", Integer.parseInt(id));
					startActivity(intent);
            		return true;
            	}
                else if(url.indexOf("window=new")!=-1){
                	final Intent webIntent=new Intent(OrderActivity.this, WebActivity.class);
                	webIntent.putExtra("web_url", url);
                	// The page title is fetched over the network, so it runs off the UI thread
                	new Thread(){
                    	public void run() {
                    		title=Tools.getTitle(url);
                    		webIntent.putExtra("web_title", title);
            				startActivity(webIntent);
                    	};
                    }.start();
        			// Returning true stops the WebView from also loading the link in place.
        			return true;
                }
                else{
                	return super.shouldOverrideUrlLoading(view, url);
                }
            }
			public void onPageFinished(WebView view, String url) {         
				pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);  
		    }
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	pb.setVisibility(View.GONE);
		    	// The offline message is injected through a javascript: URL, which works only
		    	// because JavaScript was enabled above. It tells the user to pull down to refresh
		    	// once connected.
		    	view.loadUrl("javascript:document.body.innerHTML=\"您尚未联网，请联网之后下拉刷新页面\"");
		        super.onReceivedError(view, errorCode, description, failingUrl);
			}
        });
		puber_id=intent_data.getStringExtra("puber_id");
		web_url="http://www.finance-news.example/zj/subinfo/"+puber_id+"/?token="+token+"&my_client=android"+"&my_version="+Tools.getVersion(this);
		title=intent_data.getStringExtra("web_title");
		Map<String, String> extraHeaders = new HashMap<String, String>();
		webView.loadUrl(web_url,extraHeaders);  
		setTitle();
	}
	
	@Override
	public void setTitle() {
		super.setTitle();
    	tv_title.setText("订阅"+nick+"的微财讯");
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
