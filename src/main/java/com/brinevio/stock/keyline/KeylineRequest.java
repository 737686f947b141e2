/*
 * Loads one K-line series and holds both its parsed result and its indicator values, so
 * StockChartManager keeps one instance per type and fq and rebinds from it. requestKlineData
 * builds the request from symbol, type and fq, hands the parser this instance and its
 * KLineTechParam, and wraps the caller's callback so klineResult is stored before doSuccess is
 * passed on. doTechData fills the indicators in one pass over the candles; each indicator carries
 * its running state from one candle to the next.
 */
package com.brinevio.stock.keyline;

import com.sina.finance.net.NetTool;
import com.sina.finance.net.result.NetResultCallBack;
import com.brinevio.stock.keyline.entity.KLineTechParam;
import com.brinevio.stock.keyline.entity.KeyLineItem;
import com.brinevio.stock.keyline.entity.KlineResult;
import com.brinevio.stock.keyline.parser.KlineDataParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches one K-line series (GET pubapi1/get_gp_kline with code, type day|week|month and fq) and, while
 * KlineDataParser reads it, computes its indicators into its own KLineTechParam. One instance per series.
 */
public class KeylineRequest {

    public static final String URL_KLINE = "http://stockdata.example/pubapi1/get_gp_kline";

    public static final String TYPE_DAY = "day";
    public static final String TYPE_WEEK = "week";
    public static final String TYPE_MONTH = "month";

    private final String symbol;
    private final String type;
    private final String fq;
    /**
     * Created once and filled in place; doTechData resets it each time, so a repeated parse
     * replaces its values rather than adding to them.
     */
    private final KLineTechParam kLineTechParam = new KLineTechParam();
    /**
     * Null until a request succeeds; getKlineResult returns null before that.
     */
    private KlineResult klineResult = null;

    public KeylineRequest(String symbol, String type, String fq) {
        this.symbol = symbol;
        this.type = type;
        this.fq = fq;
    }

    /**
     * Starts the request; callBack gets the KlineResult (its indicators are in getkLineTechParam()).
     */
    public void requestKlineData(String tag, final NetResultCallBack callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", symbol);
        params.put("type", type);
        params.put("fq", fq);
        NetTool.get().url(URL_KLINE).params(params).tag(tag)
                .parser(new KlineDataParser(KlineResult.class, this, kLineTechParam))
                .build().excute(new NetResultCallBack() {

            @Override
            public void doBefore(int requestCode) {
                callBack.doBefore(requestCode);
            }

            @Override
            public void doSuccess(int requestCode, Object data, boolean isCache) {
                // Stored before the caller's callback, so the caller can read getKlineResult
                // inside doSuccess.
                klineResult = (KlineResult) data;
                callBack.doSuccess(requestCode, data, isCache);
            }

            @Override
            public void doError(int requestCode, int errorCode) {
                callBack.doError(requestCode, errorCode);
            }

            @Override
            public void doAfter(int requestCode) {
                callBack.doAfter(requestCode);
            }
        });
    }

    public KlineResult getKlineResult() {
        return klineResult;
    }

    public KLineTechParam getkLineTechParam() {
        return kLineTechParam;
    }

    public String getType() {
        return type;
    }

    public String getFq() {
        return fq;
    }

    /**
     * Indicators of the series, one value per candle (NaN where not yet defined): VOL MA5/MA10,
     * MACD(12,26,9), KDJ(9,3,3) and RSI(6,12,24). Runs on the parser's thread, before the result is
     * handed on.
     */
    public void doTechData(ArrayList<KeyLineItem> list) {
        KLineTechParam p = kLineTechParam;
        p.resetTecnology();
        // The EMAs are seeded with the first close, so dif starts at 0; dea starts at 0.
        float ema12 = 0, ema26 = 0, dea = 0;
        // K and D start at 50.
        float k = 50, d = 50;
        float[] up = new float[3];
        float[] all = new float[3];
        int[] rsiDays = {6, 12, 24};
        // Running sums over the last 5 and 10 volumes: each candle's volume is added and the one
        // leaving the window is subtracted.
        long vol5 = 0, vol10 = 0;
        for (int i = 0; i < list.size(); i++) {
            KeyLineItem item = list.get(i);

            // VOL averages
            vol5 += item.vol;
            vol10 += item.vol;
            // With volumes 1 to 6, at i = 5 the 5-sum drops the first candle and is 2+3+4+5+6 =
            // 20, so volMa5 is 4.
            if (i >= 5) {
                vol5 -= list.get(i - 5).vol;
            }
            if (i >= 10) {
                vol10 -= list.get(i - 10).vol;
            }
            // NaN until the window is full: volMa5 from the fifth candle (i = 4), volMa10 from the
            // tenth.
            p.volMa5.add(i >= 4 ? vol5 / 5f : Float.NaN);
            p.volMa10.add(i >= 9 ? vol10 / 10f : Float.NaN);

            // MACD
            if (i == 0) {
                ema12 = item.close;
                ema26 = item.close;
            } else {
                // Weights 2/13 and 2/27 are 2/(n+1) for n = 12 and 26; e.g. ema12 of 10 and a
                // close of 11.3 give 10·11/13 + 11.3·2/13 = 10.2.
                ema12 = ema12 * 11 / 13 + item.close * 2 / 13;
                ema26 = ema26 * 25 / 27 + item.close * 2 / 27;
            }
            float dif = ema12 - ema26;
            // The same smoothing with n = 9, giving the weight 2/10; the bar is then twice dif
            // minus dea.
            dea = dea * 8 / 10 + dif * 2 / 10;
            p.dif.add(dif);
            p.dea.add(dea);
            p.macd.add(2 * (dif - dea));

            // KDJ over the last 9 candles
            float high9 = item.high;
            float low9 = item.low;
            // The window is the current candle plus up to 8 before it; early candles use the ones
            // there are.
            for (int j = Math.max(0, i - 8); j < i; j++) {
                high9 = Math.max(high9, list.get(j).high);
                low9 = Math.min(low9, list.get(j).low);
            }
            // A flat window, where high equals low, gives rsv 50 instead of a division by zero.
            float rsv = high9 > low9 ? (item.close - low9) / (high9 - low9) * 100 : 50;
            // From k = d = 50 and rsv 80: k = 50·2/3 + 80/3 = 60, d = 50·2/3 + 60/3 ≈ 53.33, j =
            // 3·60 − 2·53.33 ≈ 73.33.
            k = k * 2 / 3 + rsv / 3;
            d = d * 2 / 3 + k / 3;
            p.k.add(k);
            p.d.add(d);
            p.j.add(3 * k - 2 * d);

            // RSI: smoothed rises over smoothed moves
            float change = i == 0 ? 0 : item.close - list.get(i - 1).close;
            for (int n = 0; n < 3; n++) {
                int days = rsiDays[n];
                // Smoothing of the form (prev·(n−1) + x)/n; for n = 6, a first move of +0.6 gives
                // up = all = 0.1, so RSI6 is 100.
                up[n] = (up[n] * (days - 1) + Math.max(change, 0)) / days;
                all[n] = (all[n] * (days - 1) + Math.abs(change)) / days;
                // NaN for the first candle and while all moves so far are zero, where the ratio is
                // undefined.
                float rsi = i == 0 || all[n] <= 0 ? Float.NaN : up[n] / all[n] * 100;
                (n == 0 ? p.rsi6 : n == 1 ? p.rsi12 : p.rsi24).add(rsi);
            }
        }
    }
}
