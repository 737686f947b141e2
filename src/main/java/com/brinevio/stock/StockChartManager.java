/*
 * Drives one stock's chart in two layouts, one per orientation, each wrapped in a Screen that
 * holds its radio group, minute and K-line roots and loading cover. Every state change (checked
 * type, loading cover, bound data) is applied to both Screens and both chart views, so turning the
 * device only toggles which layout is visible. Control starts at show(), whose basic-info reply
 * sets started and calls loadCurrent; later radio taps go through selectType, and fq changes from
 * the landscape K-line view go straight to loadCurrent. Replies land in the shared minutes field
 * or the klines map, and each reply callback checks destroyed, and whether its series is still on
 * screen, before it binds.
 */
package com.brinevio.stock;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sina.finance.net.NetTool;
import com.sina.finance.net.result.NetResultCallBack;
import com.brinevio.stock.callback.BasicResultCallBack;
import com.brinevio.stock.config.Constants;
import com.brinevio.stock.keyline.KeylineRequest;
import com.brinevio.stock.keyline.entity.GPInfo;
import com.brinevio.stock.keyline.entity.KlineResult;
import com.brinevio.stock.keyline.orientation.LandKeyLineView;
import com.brinevio.stock.keyline.orientation.PortKeyLineView;
import com.brinevio.stock.minute.entity.MinutesBean;
import com.brinevio.stock.minute.orientation.LandMinuteView;
import com.brinevio.stock.minute.orientation.PortMinuteView;
import com.brinevio.stock.minute.parser.MinuteDataParser;
import com.brinevio.stock.utils.CommonUtil;
import com.brinevio.stock.utils.TouchEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The chart part of a stock's page. portChartView is the portrait chart (port_stockview), landLayoutView
 * the landscape one (land_stockview, or a container it is inflated into). Both show the same chart: the
 * minute chart (分时) or the day, week or month K-line, switched by the radio group above (portrait) or
 * below (landscape) the chart. show() loads the stock's basic info (BasicDataRequest), then the chart's
 * data; the series already loaded are kept, so switching back or turning the screen needs no new request.
 * A tap on the portrait chart turns the screen to landscape; back (or the back button of the landscape
 * top bar) turns it back.
 */
public class StockChartManager {

    public static final String URL_MINUTE = "http://stockdata.example/pubapi1/get_gp_minute";

    /**
     * Bundle keys written by saveInstanceState for the chart type and fq.
     */
    private static final String STATE_TYPE = "stockchart_type";
    private static final String STATE_FQ = "stockchart_fq";

    /**
     * Positions of the chart switch; typeName maps the three K-line ones to KeylineRequest's type
     * strings, and Screen.check maps each one to its radio button.
     */
    private static final int TYPE_FENSHI = 0;
    private static final int TYPE_DAY = 1;
    private static final int TYPE_WEEK = 2;
    private static final int TYPE_MONTH = 3;

    private final Activity context;
    private final String stockCode;
    private final BasicResultCallBack callBack;
    /** Every chart request carries it, so destroryRequest can cancel them. */
    private final String tag;

    private final View portView;
    private View landView = null;
    private final Screen port;
    private Screen land = null;
    private final PortMinuteView portMinuteView;
    private final PortKeyLineView portKeyLineView;
    private LandMinuteView landMinuteView = null;
    private LandKeyLineView landKeyLineView = null;

    /**
     * Configuration orientation, read from the resources at construction and then set by
     * onOrientationChanged; applyOrientation and onKeyBackClick depend on it.
     */
    private int orientation;
    private int curType = TYPE_FENSHI;
    /**
     * Sent as the fq parameter of every K-line request and part of each klines key; the minute
     * chart ignores it.
     */
    private String fq = "qfq";
    /**
     * Set by the first basic-info reply whether or not it held data; until then selectType only
     * switches views and no chart data is requested.
     */
    private boolean started = false;
    private boolean destroyed = false;
    /**
     * True only while syncGroups runs, so the programmatic RadioGroup.check calls do not loop back
     * into selectType.
     */
    private boolean syncingGroups = false;

    private GPInfo gpInfo = null;
    /**
     * Stays null until a minute reply succeeds, so after a failure the next loadCurrent requests
     * it again.
     */
    private ArrayList<MinutesBean> minutes = null;
    private boolean minuteLoading = false;
    /**
     * Series that loaded successfully, keyed by type and fq, such as "week_qfq"; nothing removes
     * entries, so each combination is fetched at most once per successful load.
     */
    private final HashMap<String, KeylineRequest> klines = new HashMap<String, KeylineRequest>();
    /**
     * Keys with a request in flight, so repeated taps do not start duplicates; doAfter removes the
     * key again.
     */
    private final HashSet<String> klineLoading = new HashSet<String>();

    public StockChartManager(View portChartView, View landLayoutView, Activity ctx, String stockCode,
                             BasicResultCallBack callBack) {
        this.context = ctx;
        this.stockCode = stockCode;
        this.callBack = callBack;
        // identityHashCode makes the tag differ per manager instance, so cancelRequest in
        // destroryRequest targets this manager's requests.
        this.tag = "StockChartManager@" + System.identityHashCode(this);
        this.portView = portChartView;
        // NetTool is a shared singleton; it is initialised with the application context only when
        // nothing has initialised it yet.
        if (NetTool.getInstance().getContext() == null) {
            NetTool.getInstance().init(ctx.getApplicationContext());
        }
        Constants.start = CommonUtil.dip2px(ctx, 40);

        // Shared by both minute views: an index inside the loaded minutes shows that minute's
        // price in the landscape top bar; any other index, such as a negative one, restores the
        // bar from the basic quote.
        TouchEventUtil.OnFoucsChangedListener minuteFocus = new TouchEventUtil.OnFoucsChangedListener() {
            @Override
            public void onFocusChanged(int index, boolean isMove) {
                if (minutes != null && index >= 0 && index < minutes.size()) {
                    showTopPrice(minutes.get(index).cjprice);
                } else {
                    fillTopBar();
                }
            }
        };

        port = new Screen(portChartView);
        portMinuteView = new PortMinuteView(ctx, port.minuteRoot, minuteFocus);
        portKeyLineView = new PortKeyLineView(ctx, port.keylineRoot);

        // Without a landscape view, land, landView and the landscape chart views stay null, and
        // every method that touches them checks this first.
        if (landLayoutView != null) {
            // A view that already contains switchradiogroup is taken as the landscape layout
            // itself; only a container without it gets land_stockview inflated into it, so the
            // layout is never added twice.
            if (landLayoutView.findViewById(R.id.switchradiogroup) == null && landLayoutView instanceof ViewGroup) {
                LayoutInflater.from(ctx).inflate(R.layout.land_stockview, (ViewGroup) landLayoutView, true);
            }
            landView = landLayoutView;
            land = new Screen(landLayoutView);
            landMinuteView = new LandMinuteView(ctx, land.minuteRoot, minuteFocus);
            landKeyLineView = new LandKeyLineView(ctx, land.keylineRoot);
            landKeyLineView.setOnFqChangedListener(new LandKeyLineView.OnFqChangedListener() {
                @Override
                public void onFqChanged(String newFq) {
                    // An unchanged fq is ignored; a new one makes loadCurrent look up the
                    // "type_fq" key for that fq, which is fetched if it is not yet in klines.
                    if (!newFq.equals(fq)) {
                        fq = newFq;
                        loadCurrent();
                    }
                }
            });
            // Asking for portrait lets the activity's configuration change reach
            // onOrientationChanged, which hides the landscape layout.
            View back = landLayoutView.findViewById(R.id.back_button);
            if (back != null) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
            }
        }

        orientation = ctx.getResources().getConfiguration().orientation;
        applyOrientation();
        // Checks the minute-chart buttons under syncingGroups, so construction does not trigger
        // selectType; showType then shows the minute root in both Screens.
        syncGroups();
        showType();
    }

    /** Loads the basic info, then the chart shown. */
    public void show() {
        // The cover appears at once; the chart itself is requested only from the basic-info
        // callback.
        showLoading();
        requestBasicData();
    }

    /** From the activity's onConfigurationChanged. */
    public void onOrientationChanged(Activity activity, int orientation) {
        // Applied on every change, but the chart is not reloaded: both orientations are already
        // bound to the same data.
        this.orientation = orientation;
        applyOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && started) {
            requestBasicData();   // the landscape top bar shows the latest quote
        }
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(STATE_TYPE, curType);
        outState.putString(STATE_FQ, fq);
    }

    /** Back in landscape returns to portrait and is consumed. */
    public boolean onKeyBackClick() {
        // Returning true tells the caller the key was consumed; in portrait the normal back
        // handling goes on.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /** From onDestroy: cancels the chart requests; replies still under way are dropped. */
    public void destroryRequest() {
        // Every reply callback returns early once this flag is set, so a reply that still arrives
        // binds nothing and shows no error.
        destroyed = true;
        NetTool.getInstance().cancelRequest(tag);
    }

    private void applyOrientation() {
        // Landscape is shown only when a landscape view exists; otherwise the portrait chart stays
        // visible even with the device turned.
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE && landView != null;
        portView.setVisibility(landscape ? View.GONE : View.VISIBLE);
        if (landView != null) {
            landView.setVisibility(landscape ? View.VISIBLE : View.GONE);
        }
    }

    private void requestBasicData() {
        new BasicDataRequest(stockCode, new BasicResultCallBack() {
            @Override
            public void callback(GPInfo info) {
                if (destroyed) {
                    return;
                }
                // A null reply keeps the previous gpInfo and top bar, but is still passed on and
                // still starts the chart below.
                if (info != null) {
                    gpInfo = info;
                    fillTopBar();
                }
                if (callBack != null) {
                    callBack.callback(info);
                }
                // Only the first reply starts chart loading; later replies from
                // onOrientationChanged only refresh the quote.
                if (!started) {
                    started = true;
                    loadCurrent();
                }
            }
        }).requestBasicData();
    }

    private void selectType(int type) {
        // Re-checking the current button changes nothing, so taps on the checked type and echoes
        // from syncGroups do no work.
        if (type == curType) {
            return;
        }
        curType = type;
        syncGroups();
        showType();
        // Before started, the view switches but the data waits for the basic-info reply, which
        // loads whatever type is current then.
        if (started) {
            loadCurrent();
        }
    }

    /** Shows the current chart's data, asking the server for it the first time. */
    private void loadCurrent() {
        // The minute series is shared by both orientations and cached in minutes; K-line series
        // are cached per type and fq in klines.
        if (curType == TYPE_FENSHI) {
            if (minutes != null) {
                bindMinutes();
            } else {
                requestMinutes();
            }
        } else {
            String key = typeName(curType) + "_" + fq;
            KeylineRequest request = klines.get(key);
            if (request != null) {
                bindKline(request);
            } else {
                requestKline(typeName(curType), fq);
            }
        }
    }

    private void requestMinutes() {
        // The cover is shown even when a request is already pending, so a repeated call still
        // shows loading until that reply arrives.
        showLoading();
        if (minuteLoading) {
            return;
        }
        minuteLoading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", stockCode);
        NetTool.get().url(URL_MINUTE).params(params).tag(tag).parser(new MinuteDataParser())
                .build().excute(new NetResultCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void doSuccess(int requestCode, Object data, boolean isCache) {
                if (destroyed) {
                    return;
                }
                // MinuteDataParser yields the list; it is stored even when another type is on
                // screen, so switching back to the minute chart binds it without a request.
                minutes = (ArrayList<MinutesBean>) data;
                if (curType == TYPE_FENSHI) {
                    bindMinutes();
                }
            }

            @Override
            public void doError(int requestCode, int errorCode) {
                // An error while a K-line is on screen leaves that chart's cover alone.
                if (!destroyed && curType == TYPE_FENSHI) {
                    showError();
                }
            }

            @Override
            public void doAfter(int requestCode) {
                // Cleared after success and error alike, so a failed request can be retried.
                minuteLoading = false;
            }
        });
    }

    private void requestKline(final String type, final String klineFq) {
        showLoading();
        final String key = type + "_" + klineFq;
        // HashSet.add returns false for a key already pending, e.g. a second tap on "week" before
        // the first "week_qfq" reply.
        if (!klineLoading.add(key)) {
            return;
        }
        final KeylineRequest request = new KeylineRequest(stockCode, type, klineFq);
        request.requestKlineData(tag, new NetResultCallBack() {

            @Override
            public void doSuccess(int requestCode, Object data, boolean isCache) {
                if (destroyed) {
                    return;
                }
                // Cached only on success, so a failed series is requested again next time.
                klines.put(key, request);
                // Binds only if the user has not moved to another type or fq while this request
                // was pending, e.g. a "day_qfq" reply that arrives after the switch to "week" is
                // cached but not shown.
                if (curType != TYPE_FENSHI && key.equals(typeName(curType) + "_" + fq)) {
                    bindKline(request);
                }
            }

            @Override
            public void doError(int requestCode, int errorCode) {
                if (!destroyed && curType != TYPE_FENSHI && key.equals(typeName(curType) + "_" + fq)) {
                    showError();
                }
            }

            @Override
            public void doAfter(int requestCode) {
                klineLoading.remove(key);
            }
        });
    }

    private void bindMinutes() {
        hideLoading();
        // Both values come from the basic quote; with no quote yet the previous close is 0 and the
        // data is not treated as an index.
        float preClose = preClose();
        boolean isZhishu = gpInfo != null && "2".equals(gpInfo.getType());
        portMinuteView.setData(minutes, preClose, isZhishu);
        if (landMinuteView != null) {
            landMinuteView.setData(minutes, preClose, isZhishu);
        }
    }

    private void bindKline(KeylineRequest request) {
        hideLoading();
        // The result is set by KeylineRequest before its callback runs, and only requests that
        // succeeded are in klines, so it is present here.
        KlineResult result = request.getKlineResult();
        portKeyLineView.setData(result.getData(), request.getkLineTechParam());
        if (landKeyLineView != null) {
            landKeyLineView.setData(result.getData(), request.getkLineTechParam());
        }
    }

    private float preClose() {
        try {
            // A yesterday_price of "10.50" gives 10.5; a missing or unparsable value gives 0,
            // which showTopPrice treats as no previous close.
            return gpInfo == null ? 0 : Float.parseFloat(gpInfo.getYesterday_price());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Checks the current type's button in both radio groups without reacting to it. */
    private void syncGroups() {
        syncingGroups = true;
        port.check(curType);
        if (land != null) {
            land.check(curType);
        }
        syncingGroups = false;
    }

    private void showType() {
        port.showType(curType);
        if (land != null) {
            land.showType(curType);
        }
    }

    private void showLoading() {
        // Both Screens always get the same cover state, whichever orientation is visible.
        port.setLoading(true, false);
        if (land != null) {
            land.setLoading(true, false);
        }
    }

    private void showError() {
        // The failed cover becomes tappable, and the tap goes to Screen's retry handler.
        port.setLoading(true, true);
        if (land != null) {
            land.setLoading(true, true);
        }
    }

    private void hideLoading() {
        port.setLoading(false, false);
        if (land != null) {
            land.setLoading(false, false);
        }
    }

    /** The landscape top bar from the basic info. */
    private void fillTopBar() {
        // Also called from the minute focus listener to put the quote back after a focus ends.
        if (land == null || gpInfo == null) {
            return;
        }
        setText(R.id.top_stockname_tv, gpInfo.getName());
        // The symbol is preferred; the plain code is shown only when the reply has no symbol.
        setText(R.id.top_stockcode_tv, gpInfo.getSymbol() != null ? gpInfo.getSymbol() : gpInfo.getCode());
        TextView status = (TextView) landView.findViewById(R.id.top_status_tv);
        if (status != null) {
            boolean suspended = "02".equals(gpInfo.getStatus());
            status.setVisibility(suspended ? View.VISIBLE : View.GONE);
            status.setText(suspended ? "停牌" : "");
        }
        double change = gpInfo.getUpdownvalue();
        // The sign of updownvalue picks the colour and the plus sign: 0.35 gives "+0.35" in
        // COLOR_RISE, -0.2 gives "-0.20" in COLOR_FALL (the minus comes from the format), 0 gives
        // "0.00" in COLOR_EQUAL.
        int color = change > 0 ? Constants.COLOR_RISE : change < 0 ? Constants.COLOR_FALL : Constants.COLOR_EQUAL;
        setPrice(gpInfo.getTrade(), (change > 0 ? "+" : "") + Constants.twoPointFormat.format(change),
                gpInfo.getUpdownrate(), color);
        setText(R.id.top_open_tv, "今开 " + textOf(gpInfo.getOpen()));
        setText(R.id.top_heigh_tv, "最高 " + textOf(gpInfo.getHigh()));
        setText(R.id.top_low_tv, "最低 " + textOf(gpInfo.getLow()));
        setText(R.id.top_vol_tv, "成交量 " + textOf(gpInfo.getVolume()));
        setText(R.id.top_turnover_tv, "换手率 " + textOf(gpInfo.getHsl()));
        setText(R.id.top_amplitude_tv, "振幅 " + textOf(gpInfo.getZhenfu()));
    }

    /** The landscape top bar's price while the minute chart's focus is on price. */
    private void showTopPrice(float price) {
        // A minute with no price keeps the bar unchanged.
        if (land == null || price <= Constants.EPSILON) {
            return;
        }
        float preClose = preClose();
        // With a previous close of 10 and a focused price of 10.5, the change is 0.5 and the bar
        // shows "10.50", "+0.50" and "+5.00%" in COLOR_RISE; with no previous close the change is
        // 0 and the percent is "--".
        float change = preClose > Constants.EPSILON ? price - preClose : 0;
        String percent = preClose > Constants.EPSILON
                ? (change > 0 ? "+" : "") + Constants.twoPointFormat.format(change * 100 / preClose) + "%" : "--";
        int color = change > 0 ? Constants.COLOR_RISE : change < 0 ? Constants.COLOR_FALL : Constants.COLOR_EQUAL;
        setPrice(Constants.twoPointFormat.format(price), (change > 0 ? "+" : "") + Constants.twoPointFormat.format(change),
                percent, color);
    }

    private void setPrice(String price, String value, String percent, int color) {
        // Only called where land is non-null, so landView exists; each view that is missing from
        // the layout is skipped.
        TextView[] views = {
                (TextView) landView.findViewById(R.id.top_price_tv),
                (TextView) landView.findViewById(R.id.top_price_addvalue_tv),
                (TextView) landView.findViewById(R.id.top_price_addp_tv)};
        String[] texts = {price, value, percent};
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setText(textOf(texts[i]));
                views[i].setTextColor(color);
            }
        }
    }

    private void setText(int id, String text) {
        TextView tv = (TextView) landView.findViewById(id);
        if (tv != null) {
            tv.setText(text);
        }
    }

    private static String textOf(String s) {
        // Null or empty values show as "--" instead of a blank label.
        return s == null || s.length() == 0 ? "--" : s;
    }

    private static String typeName(int type) {
        // TYPE_FENSHI also falls to "day", but callers only use the result for K-line types or
        // check for TYPE_FENSHI first.
        switch (type) {
            case TYPE_WEEK:
                return KeylineRequest.TYPE_WEEK;
            case TYPE_MONTH:
                return KeylineRequest.TYPE_MONTH;
            default:
                return KeylineRequest.TYPE_DAY;
        }
    }

    /**
     * One orientation's chart: the switch group (switchradiogroup), the minute and K-line layouts
     * (minute_view, keyline_view) and the loading cover (layout_loading).
     */
    private class Screen {
        final RadioGroup group;
        final View minuteRoot;
        final View keylineRoot;
        final TextView loadText;
        final View progress;
        final View loading;

        Screen(View root) {
            group = (RadioGroup) root.findViewById(R.id.switchradiogroup);
            minuteRoot = root.findViewById(R.id.minute_view);
            keylineRoot = root.findViewById(R.id.keyline_view);
            loadText = (TextView) root.findViewById(R.id.load_tv);
            progress = root.findViewById(R.id.progressview);
            // The cover is the parent of load_tv; without load_tv there is no cover and setLoading
            // does nothing.
            loading = loadText == null ? null : (View) loadText.getParent();
            // Both Screens call selectType, which then checks the same button in the other group
            // via syncGroups.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup g, int checkedId) {
                    if (syncingGroups) {
                        return;
                    }
                    if (checkedId == R.id.day_radio) {
                        selectType(TYPE_DAY);
                    } else if (checkedId == R.id.week_radio) {
                        selectType(TYPE_WEEK);
                    } else if (checkedId == R.id.month_radio) {
                        selectType(TYPE_MONTH);
                    } else if (checkedId == R.id.fenshi_radio) {
                        selectType(TYPE_FENSHI);
                    }
                }
            });
            if (loading != null) {
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without started the basic-info reply never arrived, so the whole show()
                        // sequence is retried; otherwise only the current chart's data is.
                        if (started) {
                            loadCurrent();
                        } else {
                            show();
                        }
                    }
                });
                // The cover starts unclickable; setLoading makes it clickable only while a failure
                // is shown.
                loading.setClickable(false);
            }
        }

        void check(int type) {
            int id = type == TYPE_DAY ? R.id.day_radio : type == TYPE_WEEK ? R.id.week_radio
                    : type == TYPE_MONTH ? R.id.month_radio : R.id.fenshi_radio;
            // Checking an already checked button is skipped, so no extra change event is raised.
            if (group.getCheckedRadioButtonId() != id) {
                group.check(id);
            }
        }

        void showType(int type) {
            minuteRoot.setVisibility(type == TYPE_FENSHI ? View.VISIBLE : View.GONE);
            keylineRoot.setVisibility(type == TYPE_FENSHI ? View.GONE : View.VISIBLE);
        }

        /** Shows the cover: loading, or failed (tap to retry); or hides it. */
        void setLoading(boolean visible, boolean failed) {
            if (loading == null) {
                return;
            }
            // Clickable only while visible and failed, so taps during loading do nothing.
            loading.setVisibility(visible ? View.VISIBLE : View.GONE);
            loading.setClickable(visible && failed);
            loadText.setText(failed ? "加载失败，点击重试" : "加载中...");
            if (progress != null) {
                progress.setVisibility(failed ? View.GONE : View.VISIBLE);
            }
        }
    }
}
