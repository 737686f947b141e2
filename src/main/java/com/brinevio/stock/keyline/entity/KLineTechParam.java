package com.brinevio.stock.keyline.entity;

import java.util.ArrayList;

/**
 * Indicator values of one K-line series, one entry per candle in the same order:
 * VOL averages (5, 10), MACD (12, 26, 9), KDJ (9, 3, 3) and RSI (6, 12, 24).
 * KeylineRequest.doTechData fills them.
 */
public class KLineTechParam {
    public ArrayList<Float> volMa5 = new ArrayList<Float>();
    public ArrayList<Float> volMa10 = new ArrayList<Float>();

    public ArrayList<Float> dif = new ArrayList<Float>();
    public ArrayList<Float> dea = new ArrayList<Float>();
    public ArrayList<Float> macd = new ArrayList<Float>();

    public ArrayList<Float> k = new ArrayList<Float>();
    public ArrayList<Float> d = new ArrayList<Float>();
    public ArrayList<Float> j = new ArrayList<Float>();

    public ArrayList<Float> rsi6 = new ArrayList<Float>();
    public ArrayList<Float> rsi12 = new ArrayList<Float>();
    public ArrayList<Float> rsi24 = new ArrayList<Float>();

    /**
     * Empties every indicator, before a new series is computed.
     */
    public void resetTecnology() {
        volMa5.clear();
        volMa10.clear();
        dif.clear();
        dea.clear();
        macd.clear();
        k.clear();
        d.clear();
        j.clear();
        rsi6.clear();
        rsi12.clear();
        rsi24.clear();
    }
}
