/*
 * Draws the lower chart for the same visible candles as the K-line chart, in one of four drawings
 * chosen by type. The indicator series come from techParam as lists indexed like the candle list;
 * drawLine scales them into the rect and skips NaN or null entries. VOL is drawn whenever
 * techParam is null, because then only the candles' own volumes exist. After the drawing, a legend
 * above the rect shows the focused or last item's values, and a vertical line marks a visible
 * focus.
 */
package com.brinevio.stock.keyline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevio.stock.config.Constants;
import com.brinevio.stock.keyline.entity.KLineTechParam;
import com.brinevio.stock.keyline.entity.KLineType;
import com.brinevio.stock.keyline.entity.KeyLineItem;
import com.brinevio.stock.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The indicator chart under the K-line chart, item for item: VOL (volume bars with their 5 and 10
 * averages), MACD (DIF, DEA and the MACD bars), KDJ or RSI (6, 12, 24), as KLineType says. The values of
 * the focused (or last) item are written above it.
 */
public class TechnologyChart extends KeyLineBaseChart {

    private KLineTechParam techParam = null;
    private KLineType type = KLineType.VOL;

    public TechnologyChart(Context context) {
        super(context);
    }

    public TechnologyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * techParam may be null; the chart then shows only volume bars.
     */
    public void setData(ArrayList<KeyLineItem> list, KLineTechParam techParam) {
        setItems(list);
        this.techParam = techParam;
        invalidate();
    }

    /**
     * Switching type keeps the data and only redraws.
     */
    public void setType(KLineType type) {
        this.type = type;
        invalidate();
    }

    public KLineType getType() {
        return type;
    }

    @Override
    protected RectF rect() {
        // The top reserves a text line for the legend; the bottom has no margin.
        return chartRect(textHeight() + dp(2), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = rect();
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        drawGrid(canvas, r, 2, 1);
        if (list.isEmpty()) {
            return;
        }
        int first = firstVisible();
        int last = list.size() - 1;
        int shown = focusIndex >= first && focusIndex <= last ? focusIndex : last;
        float legendBaseline = r.top - textPaint.getFontMetrics().descent - dp(1);
        float x = r.left + dp(2);

        // This is the only branch that can draw without techParam, so a null techParam forces it
        // whatever the type.
        if (type == KLineType.VOL || techParam == null) {
            float max = 0;
            for (int i = first; i <= last; i++) {
                max = Math.max(max, list.get(i).vol);
            }
            // If every visible volume is 0 no bars or scale label are drawn, but the legend is
            // still written.
            if (max > 0) {
                float barWidth = Math.max(1f, itemWidth() * 0.7f);
                for (int i = first; i <= last; i++) {
                    KeyLineItem item = list.get(i);
                    float cx = centerX(r, i);
                    fillPaint.setColor(item.isFall ? Constants.COLOR_FALL : Constants.COLOR_RISE);
                    // Bars rise from the bottom in proportion to the visible maximum; e.g. vol 500
                    // with max 2000 and height 100 gives a 25px bar.
                    canvas.drawRect(cx - barWidth / 2, r.bottom - item.vol / max * r.height(),
                            cx + barWidth / 2, r.bottom, fillPaint);
                }
                if (techParam != null) {
                    // The volume averages share the bars' 0 to max scale so they overlay them.
                    drawLine(canvas, r, techParam.volMa5, first, last, 0, max, Constants.COLOR_MA5);
                    drawLine(canvas, r, techParam.volMa10, first, last, 0, max, Constants.COLOR_MA10);
                }
                drawLeftLabel(canvas, CommonUtil.formatVolume(max), r, baselineBelow(r.top), Constants.COLOR_TEXT);
            }
            x = drawLegend(canvas, "VOL:" + CommonUtil.formatVolume(list.get(shown).vol), x, legendBaseline, Constants.COLOR_TEXT);
            if (techParam != null) {
                x = drawLegend(canvas, "MA5:" + valueText(techParam.volMa5, shown, true), x, legendBaseline, Constants.COLOR_MA5);
                drawLegend(canvas, "MA10:" + valueText(techParam.volMa10, shown, true), x, legendBaseline, Constants.COLOR_MA10);
            }
        } else if (type == KLineType.MACD) {
            // The range is symmetric around zero, set by the largest absolute DIF, DEA or MACD
            // value in view.
            float absMax = Math.max(maxAbs(techParam.macd, first, last),
                    Math.max(maxAbs(techParam.dif, first, last), maxAbs(techParam.dea, first, last)));
            // All-zero or all-NaN values would give a zero range, so 1 is used instead.
            if (absMax <= 0) {
                absMax = 1;
            }
            float zeroY = r.centerY();
            canvas.drawLine(r.left, zeroY, r.right, zeroY, dashPaint);
            // The bound on size stops early when the MACD list is shorter than the candle list.
            for (int i = first; i <= last && i < techParam.macd.size(); i++) {
                float v = techParam.macd.get(i);
                if (Float.isNaN(v)) {
                    continue;
                }
                float cx = centerX(r, i);
                linePaint.setColor(v >= 0 ? Constants.COLOR_RISE : Constants.COLOR_FALL);
                // Bars grow from the centre line, up when positive; e.g. v 0.5 with absMax 2 and
                // height 100 gives 12.5px.
                canvas.drawLine(cx, zeroY, cx, zeroY - v / absMax * r.height() / 2, linePaint);
            }
            // Scaling from -absMax to absMax puts zero on the centre line, matching the bars.
            drawLine(canvas, r, techParam.dif, first, last, -absMax, absMax, Constants.COLOR_MA5);
            drawLine(canvas, r, techParam.dea, first, last, -absMax, absMax, Constants.COLOR_MA10);
            drawLeftLabel(canvas, Constants.twoPointFormat.format(absMax), r, baselineBelow(r.top), Constants.COLOR_TEXT);
            x = drawLegend(canvas, "MACD(12,26,9)", x, legendBaseline, Constants.COLOR_TEXT);
            x = drawLegend(canvas, "DIF:" + valueText(techParam.dif, shown, false), x, legendBaseline, Constants.COLOR_MA5);
            x = drawLegend(canvas, "DEA:" + valueText(techParam.dea, shown, false), x, legendBaseline, Constants.COLOR_MA10);
            drawLegend(canvas, "MACD:" + valueText(techParam.macd, shown, false), x, legendBaseline, Constants.COLOR_MA20);
        } else {
            List<Float> a, b, c;
            String title, na, nb, nc;
            float max, min;
            if (type == KLineType.KDJ) {
                a = techParam.k;
                b = techParam.d;
                c = techParam.j;
                title = "KDJ(9,3,3)";
                na = "K:";
                nb = "D:";
                nc = "J:";
                // KDJ takes its range from the visible K, D and J values, while RSI below uses a
                // fixed 0 to 100.
                max = Math.max(maxOf(a, first, last), Math.max(maxOf(b, first, last), maxOf(c, first, last)));
                min = Math.min(minOf(a, first, last), Math.min(minOf(b, first, last), minOf(c, first, last)));
            } else {
                a = techParam.rsi6;
                b = techParam.rsi12;
                c = techParam.rsi24;
                title = "RSI";
                na = "RSI6:";
                nb = "RSI12:";
                nc = "RSI24:";
                max = 100;
                min = 0;
            }
            // An empty or flat range becomes min to min + 1; e.g. all-NaN KDJ values give 0 from
            // both maxOf and minOf, so 0 to 1.
            if (max <= min) {
                max = min + 1;
            }
            drawLine(canvas, r, a, first, last, min, max, Constants.COLOR_MA5);
            drawLine(canvas, r, b, first, last, min, max, Constants.COLOR_MA10);
            drawLine(canvas, r, c, first, last, min, max, Constants.COLOR_MA20);
            drawLeftLabel(canvas, Constants.twoPointFormat.format(max), r, baselineBelow(r.top), Constants.COLOR_TEXT);
            drawLeftLabel(canvas, Constants.twoPointFormat.format(min), r, baselineAbove(r.bottom), Constants.COLOR_TEXT);
            x = drawLegend(canvas, title, x, legendBaseline, Constants.COLOR_TEXT);
            x = drawLegend(canvas, na + valueText(a, shown, false), x, legendBaseline, Constants.COLOR_MA5);
            x = drawLegend(canvas, nb + valueText(b, shown, false), x, legendBaseline, Constants.COLOR_MA10);
            drawLegend(canvas, nc + valueText(c, shown, false), x, legendBaseline, Constants.COLOR_MA20);
        }

        if (focusIndex >= first && focusIndex <= last) {
            float fx = centerX(r, focusIndex);
            linePaint.setColor(Constants.COLOR_FOCUS);
            canvas.drawLine(fx, r.top, fx, r.bottom, linePaint);
        }
    }

    private void drawLine(Canvas canvas, RectF r, List<Float> values, int first, int last, float min, float max, int color) {
        Path path = new Path();
        boolean started = false;
        // Stops early when the series is shorter than the candle list, leaving later items without
        // a point.
        for (int i = first; i <= last && i < values.size(); i++) {
            Float v = values.get(i);
            if (v == null || Float.isNaN(v)) {
                continue;
            }
            float x = centerX(r, i);
            // Maps min to the bottom and max to the top; e.g. v 75 with range 0 to 100 and height
            // 80 lies 60px above the bottom.
            float y = r.bottom - (v - min) / (max - min) * r.height();
            if (!started) {
                path.moveTo(x, y);
                started = true;
            } else {
                path.lineTo(x, y);
            }
        }
        if (started) {
            linePaint.setColor(color);
            canvas.drawPath(path, linePaint);
        }
    }

    private static String valueText(List<Float> values, int index, boolean volume) {
        // An index outside the series or a NaN entry gives "--".
        if (index < 0 || index >= values.size() || Float.isNaN(values.get(index))) {
            return "--";
        }
        return volume ? CommonUtil.formatVolume(values.get(index)) : Constants.twoPointFormat.format(values.get(index));
    }

    /**
     * Starts from 0 and skips NaN, so an empty or all-NaN range gives 0.
     */
    private static float maxAbs(List<Float> values, int first, int last) {
        float m = 0;
        for (int i = first; i <= last && i < values.size(); i++) {
            if (!Float.isNaN(values.get(i))) {
                m = Math.max(m, Math.abs(values.get(i)));
            }
        }
        return m;
    }

    private static float maxOf(List<Float> values, int first, int last) {
        float m = -Float.MAX_VALUE;
        for (int i = first; i <= last && i < values.size(); i++) {
            if (!Float.isNaN(values.get(i))) {
                m = Math.max(m, values.get(i));
            }
        }
        // With no usable value the starting extreme is replaced by 0, and minOf does the same
        // below.
        return m == -Float.MAX_VALUE ? 0 : m;
    }

    private static float minOf(List<Float> values, int first, int last) {
        float m = Float.MAX_VALUE;
        for (int i = first; i <= last && i < values.size(); i++) {
            if (!Float.isNaN(values.get(i))) {
                m = Math.min(m, values.get(i));
            }
        }
        return m == Float.MAX_VALUE ? 0 : m;
    }
}
