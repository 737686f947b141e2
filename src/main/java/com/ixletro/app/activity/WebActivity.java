/*
 * Hosts a pull-to-refresh WebView that loads a server page given by the web_url intent extra, with
 * client, token and version query parameters appended. Links go through WebViewTool.toUi first,
 * and the page loads them itself only when toUi returns false. Page scripts reach the activity
 * through the appInstance bridge. showSource receives the document title, and setComment sends
 * JSON that shows the bottom comment bar and sets up its comment, like and share buttons. Back and
 * close actions hide the soft keyboard, step back through WebView history and, when isGoHome is
 * set, open MainActivity before finishing.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.net.DianZan;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.Tools;
import com.ixletro.app.tools.WebViewTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    PullToRefreshWebView mPullRefreshWebView;
    private WebViewTool webViewTool;//url解析
    private WebView webView = null;
    private String web_url = null;
    private WebSettings webSettings = null;
    private ProgressBar pb = null;
    private ImageView iv_more;
    /**
     * Read from the isGoHome intent extra. When true, leaving the page with no WebView history
     * left starts MainActivity before this activity finishes.
     */
    private boolean isGoHome;
    private LinearLayout ll_pinlun;
    private boolean should_Refresh_adapter;
    @Override
    public void initView() {
        setContentView(R.layout.activity_web);
        pb = (ProgressBar) findViewById(R.id.pb);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        pb.setIndeterminate(true);
        pb.bringToFront();

        webViewTool = new WebViewTool(WebActivity.this);
        ll_pinlun = (LinearLayout) findViewById(R.id.ll_pinlun);
        isGoHome = getIntent().getBooleanExtra("isGoHome", false);
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        webView = mPullRefreshWebView.getRefreshableView();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registers this activity as window.appInstance for page scripts, so pages can call the
        // @JavascriptInterface methods showSource and setComment.
        webView.addJavascriptInterface(this, "appInstance");


        mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads the complete web_url built at the end of initView, including the
                // appended client, token and version parameters. A pull can only happen after
                // initView has finished, so web_url is set by then.
                webView.loadUrl(web_url);

            }
        });

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                pb.setIndeterminate(true);
                pb.bringToFront();
                // toUi decides whether a link is handled natively. When it returns true the
                // WebView is told not to load the URL; otherwise the default handling loads it in
                // place. The progress bar is reset first in both cases.
                if (!webViewTool.toUi(url, false)) {

                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress bar and copies the page title into the header. It then runs a
                // script that sends document.title back through the bridge to showSource, which
                // only logs it.
                pb.setVisibility(View.GONE);
                String title = view.getTitle();
                // The title is skipped when it is empty, contains "www" or equals the not-found
                // page title, so the previous header text stays.
                if (!TextUtils.isEmpty(title) && !title.contains("www") && !"找不到网页".equals(title)) {
                    tv_title.setText(title);
                }
                //******** 获取title
                view.loadUrl("javascript:window.appInstance.showSource(document.title);");
                super.onPageFinished(view, url);
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                pb.setVisibility(View.GONE);
                // Swaps the failed page for the bundled no_network.html asset. A pull-to-refresh
                // reloads web_url and retries.
                view.loadUrl("file:///android_asset/no_network.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        // Relative paths get the portal host prefix. A query separator and the client, token and
        // version parameters are then appended.
        web_url = getIntent().getStringExtra("web_url");
        if (!web_url.startsWith("http")) {
            web_url = "http://www.portal.example/" + web_url;
            web_url = web_url.replace("//", "/");
        }
        if (web_url != null && !web_url.contains("?")) {
            web_url = web_url + "?";
        }
        if (!web_url.endsWith("?")&&!web_url.endsWith("&")) {
            web_url = web_url + "&";
        }
        // token is the field inherited from BaseActivity. String concatenation writes a null token
        // as the text "null".
        web_url = web_url + "myclient=android&token=" + token+"&myversion="+Tools.getVersion(this);
        // 日志中隐藏 token
        LogUtil.e("xxx", "web_url:" + web_url.replace("token=" + token, "token=***"));
        Map<String, String> extraHeaders = new HashMap<>();
        // Strips every "window=new" marker and leaves its neighbouring separators in place.
        // replaceAll takes a regex, but this pattern has no special characters, so it matches
        // literally.
        if (web_url.indexOf("window=new") != -1) {
            web_url = web_url.replaceAll("window=new", "");
        }
        Log.d("ERROR", web_url.replace("token=" + token, "token=***"));
        webView.loadUrl(web_url, extraHeaders);
        // Calls this class's override, which after the base setup labels tv_menu as the close
        // action.
        setTitle();
    }

    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * thread creating the activity, the main thread. Any message reveals the comment bar and the
     * more button and hides the close text.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ll_pinlun.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.VISIBLE);
            tv_menu.setVisibility(View.GONE);
        }

    };

    @Override
    public void setTitle() {
        super.setTitle();
        // Applied after the base setup, so this label replaces any text the base set on tv_menu.
        tv_menu.setText("关闭");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_icon:
                // 返回 webView后退
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Same back rule as the hardware Back key in onKeyDown: hide the keyboard, go back
                // in WebView history if possible, otherwise finish.
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (isGoHome) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        finish();
                    }

                }
                break;

            // Closes the page at once, whatever WebView history remains.
            case R.id.tv_menu:
                // 关闭 当前页面
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                    imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;

            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听 返回按钮
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // Only the first event of a Back press is handled here, and it is consumed by
            // returning true. Repeat events from a held key go to the default handling, so holding
            // Back does not walk back through several pages.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (isGoHome) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webSettings != null) {
            // Turns JavaScript back on, pairing with onPause.
            webSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 禁用js
        if (webSettings != null) {

        }
        // JavaScript stays off while the activity is paused, so page scripts cannot call the
        // bridge until onResume enables it again.
        webSettings.setJavaScriptEnabled(false);
    }

    @JavascriptInterface
    public void showSource(String web_title) {
        // Receives document.title from the script run in onPageFinished.
        Log.d("HTML", web_title);
    }

    @JavascriptInterface
    public void setComment(final String str) {
        // Bridge calls arrive on a WebView background thread. The call re-posts itself with the
        // same string via runOnUiThread, so all view work below runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> setComment(str));
            return;
        }
        // The bar is revealed before str is checked, so even a null payload shows it. The handler
        // applies the change on a later pass of the main loop.
        handler.sendEmptyMessage(0);
        LogUtil.i("xxx", "服务端调我的数据了!!!:" + str);

        if (str != null) {
            ImageView iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
            ImageView iv_dianzan = (ImageView) findViewById(R.id.iv_dianzan);
            ImageView iv_comment = (ImageView) findViewById(R.id.iv_comment);
            TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
            RelativeLayout rl_pinglun = (RelativeLayout) findViewById(R.id.rl_pinglun);
            TextView tv_num = (TextView) findViewById(R.id.tv_num);
            try {
                final JSONObject jsonObject = new JSONObject(str);
                // Example payload:
                // {"show_like_btn":1,"show_share_btn":0,"show_comment_btn":1,"comment_num":"5","like_url":"..."}
                // shows a badge of 5, arms the like button and hides the share icon. getInt throws
                // when a flag is missing, and the final catch then skips every later step.
                int isShow_like = jsonObject.getInt("show_like_btn");
                int isShow_share = jsonObject.getInt("show_share_btn");

                int isShow_pinglun = jsonObject.getInt("show_comment_btn");
                // The comment icon and its label act the same way. Without a token they start
                // DialogActivity. With one, comment_scheme is read at click time from the captured
                // JSONObject and passed to toUi.
                iv_comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (token == null) {
                            Intent i = new Intent(WebActivity.this,
                                    DialogActivity.class);
                            startActivity(i);
                        } else {
                            try {
                                webViewTool.toUi(
                                        jsonObject.getString("comment_scheme"), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                tv_comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (token == null) {
                            Intent i = new Intent(WebActivity.this,
                                    DialogActivity.class);
                            startActivity(i);
                        } else {
                            try {
                                webViewTool.toUi(
                                        jsonObject.getString("comment_scheme"), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                if (isShow_pinglun == 1) {
                    final String num = jsonObject.getString("comment_num");
                    // Example: "12" shows the badge with 12. "0" or an empty value leaves the
                    // badge as the layout set it. A flag other than 1 hides the whole comment
                    // area.
                    if (!TextUtils.isEmpty(num) && !num.equals("0")) {
                        tv_num.setText(num);
                        tv_num.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_pinglun.setVisibility(View.GONE);
                }

                if (isShow_like == 1) {
                    final String url = jsonObject.getString("like_url");
                    iv_dianzan.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 点赞 like_url

                            if (token == null) {
                                Intent i = new Intent(WebActivity.this,
                                        DialogActivity.class);
                                startActivity(i);
                            } else {
                                // Sends like_url to DianZan. Success shows one toast, and the
                                // failure callback does nothing.
                                new DianZan(url, new DianZan.SuccessCallback() {

                                    @Override
                                    public void onSuccess() {
                                        ToastAlone.show("点赞+1");

                                    }

                                }, new DianZan.FailCallback() {
                                    @Override
                                    public void onFail() {

                                    }
                                });
                            }
                        }
                    });

                } else {
                    iv_dianzan.setVisibility(View.GONE);
                }
                // Both the more button and the share icon open share_scheme. When sharing is off,
                // only the share icon is hidden. The more button, already revealed by the handler,
                // then gets no listener here.
                if (isShow_share == 1) {

                    iv_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                webViewTool.toUi(
                                        jsonObject.getString("share_scheme"), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    iv_fenxiang.setOnClickListener(new View.OnClickListener() {

                        // 分享 share_scheme
                        @Override
                        public void onClick(View v) {
                            try {
                                webViewTool.toUi(
                                        jsonObject.getString("share_scheme"), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    iv_fenxiang.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a result code of 1 from a child activity on to whoever started this one.
        if (resultCode == 1) {
            setResult(1);
        }
    }

}
