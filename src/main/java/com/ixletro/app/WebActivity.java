package com.ixletro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixletro.app.tools.Tools;
import com.ixletro.msg.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {
	
	PullToRefreshWebView mPullRefreshWebView;
	private WebView webView = null ;
	private String web_url = null;
	private WebSettings webSettings = null ;
	private ProgressBar pb = null;
	
	@SuppressLint("JavascriptInterface")
	@Override
	public void initView() {
		setContentView(R.layout.activity_web);
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setIndeterminate(true);
		pb.bringToFront();
		
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		webView = mPullRefreshWebView.getRefreshableView();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	// On API 17 and above only @JavascriptInterface methods are exposed, so the bridge
        	// offers just showSource, which onPageFinished calls.
        	webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        }
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		pb.setIndeterminate(true);
        		pb.bringToFront();
        		if (url.contains("weicaixun://user/?id=")) {
        			String idStr = url.replace("weicaixun://user/?id=", "");
        			Intent intent = new Intent(WebActivity.this, PuberActivity.class);
        			intent.putExtra("push", true);
        			intent.putExtra("id", Integer.parseInt(idStr));
        			startActivity(intent);
        		} else if (url.contains("weicaixun://chat/?")) {
        			String[] infos = url.split("&");
        			if (infos.length < 3) {
        				return true;
        			}
        			try {
        				for (int k = 0; k < infos.length; k++) {
        					infos[k] = URLDecoder.decode(infos[k], "UTF-8");
        				}
        			} catch (UnsupportedEncodingException e) {
            			e.printStackTrace();
            		}
        			
        			Intent i = new Intent(WebActivity.this,ChatActivity.class);
        			i.putExtra("userId", "wcx_" + infos[0].replace("weicaixun://chat/?user_id=", ""));
        			i.putExtra("nikeName", infos[1].replace("nick=", ""));
        			i.putExtra("avatar", infos[2].replace("head_img=", ""));
        			startActivity(i);
        		} else if (url.indexOf("window=new") != -1){
        			Intent i = new Intent(WebActivity.this, WebActivity.class);
        			Log.d("debug", url.replaceAll("window=new", ""));
        			i.putExtra("web_url", url.replaceAll("window=new", ""));
        			i.putExtra("isWebActivity", 1);
        			startActivity(i);
        		}else if (url.contains("weicaixun://user/?id=")){
        			String id = url.replace("weicaixun://user/?id=", "");
        			Intent i = new Intent(WebActivity.this, PuberActivity.class);
        			i.putExtra("push", true);
        			i.putExtra("id",Integer.parseInt(id));
        			startActivity(i);
        		}
        		
        		else {
        			// The default WebViewClient returns false here, letting the WebView load the
        			// URL itself.
        			return super.shouldOverrideUrlLoading(view, url);
        		}	
        		// Returning true keeps the WebView on the current page after an intercepted link.
        		return true;
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		pb.setVisibility(View.GONE);
        		String title = view.getTitle();
        		// Empty titles and those containing "www" leave the header text unchanged.
        		if (!TextUtils.isEmpty(title) && !title.contains("www")) {
        			tv_title.setText(title);
        		}
        		// Passes document.title to InJavaScriptLocalObj.showSource, which logs it.
        		view.loadUrl("javascript:window.local_obj.showSource(document.title);");
        		super.onPageFinished(view, url);
        	}
        	
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				pb.setVisibility(View.GONE);
				// Replaces the page body with a fixed message instead of the browser's error page.
				view.loadUrl("javascript:document.body.innerHTML=\"您尚未联网，请联网之后下拉刷新页面\"");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
        });
        
       	Intent intent_data = getIntent();
       	// Without the extra (default -1), the parameters are glued straight onto web_url, so the
       	// caller's URL must already end in "?" or "&", as TabsActivity's deposit URL ends in "?".
       	// A null token is appended as the text "null".
       	if (intent_data.getIntExtra("isWebActivity",-1) == -1) {
       		web_url = intent_data.getStringExtra("web_url")
        			+ "myclient=android" + "&token=" + token + "&myversion=" + Tools.getVersion(this);			
       	} else { 
       		web_url = intent_data.getStringExtra("web_url");
		}
        
        Map<String, String> extraHeaders = new HashMap<String, String>();  
        // The marker is also stripped from a start URL that arrived with it.
        if (web_url.indexOf("window=new") != -1) {
        	web_url = web_url.replaceAll("window=new", "");
        }
        webView.loadUrl(web_url, extraHeaders);  
		
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("返回");
		tv_menu.setText("关闭");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history first and closes the activity only when there is nothing left
		// to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_icon:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
	
			case R.id.tv_menu:
				finish();
				break;
	
			default:
				break;
		}
	}
	
	final class InJavaScriptLocalObj {    
        @JavascriptInterface
        public void showSource(String web_title) {    
            Log.d("HTML", web_title);
        }
    }
}
