/*
 * Drives a WebView inside one activity: it decorates page URLs with client, version and channel
 * parameters (adding the saved token only for the app's own host), loads them, and intercepts
 * navigation. initActivityView wires a pull-to-refresh web view, progress bar and client and
 * stores the WebView in a field. initWebView configures a WebView passed in by the caller. setData
 * loads into the stored WebView and retries every 100 ms until initActivityView has set it. toUi
 * is the shared router: it turns custom-scheme links and some http paths into native screens or
 * payments, returning true when it handled the link and false to let the WebView load it.
 */
package com.ixletro.app.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.ixletro.app.R;
import com.ixletro.app.activity.CommentActivity;
import com.ixletro.app.activity.DialogActivity;
import com.ixletro.app.activity.FMsActivity;
import com.ixletro.app.activity.LoginActivity;
import com.ixletro.app.activity.MyFMsActivity;
import com.ixletro.app.activity.PuberActivity;
import com.ixletro.app.activity.PuberFMsActivity;
import com.ixletro.app.activity.SimulateStockHome;
import com.ixletro.app.activity.StockDetailActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.net.User;
import com.ixletro.app.pay.AliPayTool;
import com.ixletro.app.pay.WXPayTool1;
import com.ixletro.msg.ChatActivity;
import com.ixletro.msg.ChatAllHistoryActivity;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Each instance is tied to one activity, which is used for preferences, starting screens and
 * finishing.
 */
public class WebViewTool {
    /**
     * 日志
     */
    private static final String TAG = "WebViewTool";
    /**
     * ProgressBar
     */
    private ProgressBar pb;
    /**
     * WebView
     */
    private WebView webView = null;
    /**
     * 获取 WebView 设置
     */
    private WebSettings webSettings = null;
    /**
     * 上下文，WebView 所在的 Activity
     */
    private Activity cxt;

    /**
     * 构造函数
     *
     * @param cxt
     */
    public WebViewTool(Activity cxt) {
        this.cxt = cxt;
    }

    /**
     * Set only by initActivityView; its refresh listener reloads the decorated start URL.
     */
    PullToRefreshWebView mPullRefreshWebView;
    String load_url = null;
    /**
     * Read by the client installed in initWebView: while false, links go through toUi first;
     * initWebView resets it to false on each call.
     */
    boolean isLoadUrl;

    /**
     * 初始化 WebView
     *
     * @param view:WebView 所在的 View
     * @param hasHeader:是否显示标题栏，该参数为 false 将隐藏 id 为
     *                           rl_title 的 View
     * @param url:进入页面时加载的 url
     */
    public void initActivityView(View view, final boolean hasHeader,
                                 String url) {
        // Normalises the URL so that parameters can be appended directly: "…/p" becomes "…/p?" and
        // "…/p?a=1" becomes "…/p?a=1&".
        if (url != null && !url.contains("?")) {
            url = url + "?";
        }
        if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }
        //拿到唯一凭证
        String token = SharedPreferencesUtil.getSharedPreferences(cxt)
                .getString("token", null);
        // Skipped when "myversion" is already present, so an already-decorated URL is not extended
        // twice; otherwise the result is like
        // "…?myclient=android&token=T&myversion=1.0&utm_source=C", with the token part only for
        // the app host.
        if (!url.contains("myversion")) {
            url += "myclient=android" + tokenParam(url, token) + "&myversion="
                    + Tools.getVersion(cxt) + "&utm_source="
                    + Tools.getChannelName(cxt);
        }
        // 初始化 加载进度bar
        pb = (ProgressBar) view.findViewById(R.id.pb);
        // 如果没有标题栏则隐藏 id 为 rl_title 的 View
        if (!hasHeader) {
            view.findViewById(R.id.rl_title).setVisibility(View.GONE);
        }
        // The spinner is brought above the WebView and stays until onPageFinished or
        // onReceivedError hides it.
        pb.setIndeterminate(true);
        pb.bringToFront();
        // 获取 Webview
        mPullRefreshWebView = (PullToRefreshWebView) view
                .findViewById(R.id.pull_refresh_webview);
        webView = mPullRefreshWebView.getRefreshableView();
        // The refresh listener always reloads this start URL, not whatever page is currently
        // displayed.
        final String finalUrl = url;
        mPullRefreshWebView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 更新数据.
                        webView.loadUrl(finalUrl);
                    }
                });
        // 支持 JavaScript
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient((new WebViewClient() {
            /**
             * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
             *      java.lang.String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                pb.setIndeterminate(true);
                pb.bringToFront();
                // Returning true consumes the navigation because toUi opened a native screen;
                // otherwise the WebView's default handling loads the page.
                if (!toUi(url, false)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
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
                // On a load error, the bundled no_network page replaces the error page.
                view.loadUrl("file:///android_asset/no_network.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }));
    }

    /**
     * 设置是否接受JavaScript
     *
     * @param javaScriptEnabled
     */
    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        // Has no effect until one of the init methods has set webSettings.
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(javaScriptEnabled);
        }
    }

    /**
     * 初始 WebView
     *
     * @param webView:需要初始化webView的实例
     * @param url:加载的url
     */
    public void initWebView(WebView webView, String url, boolean hidemore) {
        // Configures the caller's WebView and sets only webSettings; the webView field is left
        // unchanged, so setData still waits for initActivityView.
        webSettings = webView.getSettings();
        // 支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否支持用户的缩放操作
        webSettings.setSupportZoom(true);
        // 设置是否支持页面放大
        webSettings.setBuiltInZoomControls(true);
        if (url != null && !url.contains("?")) {
            url = url + "?";
        }
        if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }
        String token = SharedPreferencesUtil.getSharedPreferences(cxt)
                .getString("token", null);
        // Unlike the other two builders, this appends the parameters even when the URL already
        // contains "myversion".
        url += "myclient=android" + tokenParam(url, token) + "&myversion="
                + Tools.getVersion(cxt) + "&utm_source="
                + Tools.getChannelName(cxt);
        webView.loadUrl(url);
        // Replaces the token value with asterisks before logging.
        LogUtil.e("xxx", "url:----------" + url.replaceAll("token=[^&]*", "token=***"));
        isLoadUrl = false;
        webView.setWebViewClient((new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("xxx", "url:.............." + url);
                if (!isLoadUrl && toUi(url, false)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When hidemore is set, calls the page's appInit function after every finished
                // load, including reloads and in-page navigations.
                if (hidemore) {
                    webView.loadUrl("javascript:appInit('android',1);");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Uses the no-hint variant of the offline page.
                view.loadUrl("file:///android_asset/no_network_nohint.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }));
    }

    public void setData(final String url, final String token) {
        String web_url = url;
        if (web_url != null && !web_url.contains("?")) {
            web_url = web_url + "?";
        }
        if (!web_url.endsWith("?") && !web_url.endsWith("&")) {
            web_url += "&";
        }
        // The retry below passes the already-decorated URL, which contains "myversion", so it is
        // not decorated again.
        if (!web_url.contains("myversion")) {
            web_url += "myclient=android" + tokenParam(web_url, token) + "&myversion="
                    + Tools.getVersion(cxt) + "&utm_source="
                    + Tools.getChannelName(cxt);
        }
        if (webView != null) {
            webView.loadUrl(web_url);
            LogUtil.i(TAG, "web_url_xx:" + web_url.replaceAll("token=[^&]*", "token=***"));
        } else {
            // WebView 尚未初始化，稍后重试
            final String finalUrl = web_url;
            // The no-argument Handler posts to the calling thread's Looper, so setData must be
            // called on a Looper thread; it keeps rescheduling itself every 100 ms while webView
            // is null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setData(finalUrl, token);
                }
            }, 100);
        }
    }

    /**
     * 仅对应用自身站点附带凭证参数
     */
    private static String tokenParam(String url, String token) {
        // A relative or unparsable URL has no host, so no token parameter is added.
        String host = Uri.parse(url).getHost();
        // The token is only attached when the host equals the app's own host, ignoring case; any
        // other site gets an empty string.
        if ("www.app-host.example".equalsIgnoreCase(host)) {
            return "&token=" + token;
        }
        return "";
    }

    /**
     * 设置跳转界面
     *
     * @param url
     */
    public boolean toUi(String url, boolean isNative) {

        // A site-relative path is prefixed with the app host's base address minus its trailing
        // slash, so "/gp/hq?code=1" becomes an absolute address that the checks below can match.
        if (url.startsWith("/")) {
            url = "http://www.app-host.example/".substring(0, "http://www.app-host.example/".length() - 1) + url;
            LogUtil.e("xxx", "funcs:" + url);
        }

        // Branches are tested in order with contains, so a URL matching several patterns is
        // handled by the first one; the user id must be a plain integer or parseInt throws.
        if (url.contains("weicaixun://user/?id=")) {
            // 跳转到个人投顾首页
            String userIdStr = url.trim().replace("weicaixun://user/?id=", "");
            Intent intent = new Intent(cxt, PuberActivity.class);
            intent.putExtra("id", Integer.parseInt(userIdStr));
            cxt.startActivity(intent);
            return true;

        } else if (url.contains("weicaixun://chat/?")) {
            // When chat is connected, the query must hold user_id, nick and head_img in that
            // order, separated by &; with fewer than three parts the link is consumed and nothing
            // opens.
            SharedPreferencesUtil sp = SharedPreferencesUtil
                    .getSharedPreferences(cxt);
            //聊天需要登陆环信
            if (EMChat.getInstance().isLoggedIn()
                    || EMChatManager.getInstance().isConnected()) {// 判断是否连接到环信的服务器以及是否成功登陆
                // Each field is decoded after the split, so an encoded & stays inside its field.
                String[] infos = url.split("&");
                if (infos.length < 3) {
                    return true;
                }
                try {
                    for (int k = 0; k < infos.length; k++) {
                        // If decoding throws, the remaining parts keep their encoded form.
                        infos[k] = URLDecoder.decode(infos[k], "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent(cxt, ChatActivity.class);
                i.putExtra("userId",
                        "wcx_"
                                + infos[0]
                                .replace("weicaixun://chat/?user_id=", ""));
                i.putExtra("nikeName", infos[1].replace("nick=", ""));
                i.putExtra("avatar", infos[2].replace("head_img=", ""));
                cxt.startActivity(i);
            } else {
                // Not connected: with a saved token, chat login is started using the stored user,
                // but the chat screen is not opened in this call; without a token, DialogActivity
                // is shown.
                if (sp.getString("token", null) != null) {// 有登陆信息
                    User user = (User) SharedPreferencesUtil
                            .getSharedPreferences(cxt)
                            .readObject("myselfInfo");
                    if (user != null) {
                        Tools.loginHuanXin("wcx_" + user.getId(),
                                "" + user.getChat_psw(), cxt);
                    }
                } else {
                    cxt.startActivity(new Intent(cxt, DialogActivity.class));
                }
            }
            return true;
        } else if (url.contains("weicaixun://stock/mocktrade/")) {// 进入模拟首页面
            Intent mockIntent = new Intent(cxt, SimulateStockHome.class);
            mockIntent.putExtra("iv_back", true);
            cxt.startActivity(mockIntent);
            return true;
        } else if (url.contains("weicaixun://chat/list/")) {// 聊天列表
            // Same connection rule as a single chat: the history list opens only when connected,
            // otherwise only a login attempt is made.
            if (EMChat.getInstance().isLoggedIn()
                    || EMChatManager.getInstance().isConnected()) {
                Intent i = new Intent(cxt, ChatAllHistoryActivity.class);
                cxt.startActivity(i);
            } else {
                User user = (User) SharedPreferencesUtil
                        .getSharedPreferences(cxt).readObject("myselfInfo");
                if (user != null) {
                    Tools.loginHuanXin("wcx_" + user.getId(),
                            "" + user.getChat_psw(), cxt);
                }
            }
            return true;
        } else {
            LogUtil.i("xxx", "ulr:" + url);
            if (url.contains("weicaixun://share?")) {// 分享
                // 将 url 进行解码，防止中文字符
                String decode;
                try {
                    // The whole link is decoded so that Chinese text reaches ShareTool readable;
                    // with "to=" only a ShareTool is built, otherwise showShare is called as well.
                    decode = URLDecoder.decode(url, "UTF-8");
                    url = decode;
                    if (url.contains("to=")) {
                        //后台推送，直接进行分享
                        ShareTool shareTool = new ShareTool(cxt, url);
                    } else {
                        //查看并点击分享
                        ShareTool shareTool = new ShareTool(cxt, url);
                        shareTool.showShare();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("weicaixun://discovery")) {// 顾问
                ActivityManager am = (ActivityManager) cxt
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // 获取从栈顶开始往下查找的第一个activity，满足条件的activity相当于启动模式为SingleTask效果
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                String nowActivity = cn.getClassName();
                if ("com.ixletro.app.activity.TabsActivity".equals(nowActivity)) {
                    // 改变顾问的颜色
                    ((RadioButton) TabsActivity.radioGroup.getChildAt(3))
                            .setChecked(true);
                } else {
                    Intent i = new Intent(cxt, TabsActivity.class);
                    i.putExtra("tab_num", 3);
                    cxt.startActivity(i);
                    cxt.finish();
                }
                return true;
            } else if (url.contains("weicaixun://fm/list/?user_id=")) {// 单个投顾的电台列表
                Intent i = new Intent(cxt, PuberFMsActivity.class);
                i.putExtra("puberId", url.replace("weicaixun://fm/list/?user_id=",
                        ""));
                cxt.startActivity(i);
                return true;
            } else if (url.contains("weicaixun://fm/list/")) {// 进入电台列表
                Intent i = new Intent(cxt, FMsActivity.class);
                cxt.startActivity(i);
                return true;
            } else if (url.contains("weicaixun://upgrade/")) {// 检查更新
                Tools.checkUpdate(cxt);
                return true;
            } else if (url.contains("weicaixun://my_buy_fm/")) {// 我已购电台
                Intent i = new Intent(cxt, MyFMsActivity.class);
                cxt.startActivity(i);
                return true;
            } else if (url.contains("weicaixun://login_page")) {// 登录页
                Intent i = new Intent(cxt, LoginActivity.class);
                // The saved token is cleared before the login screen opens and the current
                // activity finishes.
                SharedPreferencesUtil.getSharedPreferences(cxt).putString("token",
                        null);
                cxt.startActivity(i);
                cxt.finish();
                return true;
            } else if (url.contains("weicaixun://weixin?")) {
                LogUtil.i("xxx", url);
                String data = url.replace("weicaixun://weixin?", "");
                String[] split = data.split("=");
                // The trade id is the third piece after splitting on "=": "appid=1&trade_id=T9"
                // splits into "appid", "1&trade_id" and "T9". So it must be the second parameter's
                // value with no '=' inside, and fewer than two '=' throws.
                String tradeId = split[2];
                new WXPayTool1(cxt, tradeId).willPayOder();
                return true;
            } else if (url.contains("weicaixun://alipay?")) {
                String aliData = url.replace("weicaixun://alipay?", "");
                LogUtil.i("xxx", aliData);
                // The raw query string after the prefix is passed to AliPayTool without decoding.
                new AliPayTool(aliData, cxt).pay();
                return true;
            } else if (url.contains("weicaixun://comment/?")) {
                LogUtil.i("xxx", url);
                Intent i = new Intent(cxt, CommentActivity.class);
                i.putExtra("schema", url);
                // Request code 1 lets the calling activity pick up the comment result in
                // onActivityResult.
                cxt.startActivityForResult(i, 1);
                return true;
            } else if (url.contains("gp/hq?")) {// 进入股票详情页
                // The URL must contain "code="; the value runs to the next '&', so
                // "gp/hq?code=600000&x=1" yields "600000".
                String subStr = url.substring(url.indexOf("code="));
                String stockNum = subStr.replace("code=", "");
                if (stockNum.contains("&")) {
                    stockNum = stockNum.split("&")[0];
                }
                LogUtil.e("xxx", "stockNum:----" + stockNum);
                Intent intent = new Intent(cxt, StockDetailActivity.class);
                intent.putExtra("stockNum", stockNum);
                cxt.startActivity(intent);
                return true;
            } else {
                // Either "window=new" in the link or isNative opens a new WebActivity, and every
                // "window=new" occurrence is stripped from the URL passed to it.
                if (url.indexOf("window=new") != -1 || isNative) {// 进入新的 webview
                    Intent i = new Intent(cxt, WebActivity.class);
                    i.putExtra("web_url", url.replaceAll("window=new", ""));
                    i.putExtra("isWebActivity", 1);
                    cxt.startActivity(i);
                    return true;
                } else if (url.contains("weicaixun://user/?id=")) { // 空间
                    String id = url.replace("weicaixun://user/?id=", "");
                    Intent i = new Intent(cxt, PuberActivity.class);
                    i.putExtra("push", true);
                    i.putExtra("id", Integer.parseInt(id));
                    cxt.startActivity(i);
                    return true;
                }
                // False tells the WebViewClient to load the URL in the current view.
                return false;
            }
        }
    }
}
