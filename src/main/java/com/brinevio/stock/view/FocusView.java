/*
 * Shows a short list of text lines in a filled, bordered box in the top-left or top-right corner,
 * sized to the widest line. Callers pass the figures and the corner through showFocus and clear
 * them with hideFocus. Each of these redraws, and isShowing reports whether lines are set.
 */
package com.brinevio.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brinevio.stock.config.Constants;

/**
 * Lies over a landscape chart and shows the focused point's figures in a box in the top corner away from
 * the finger. It takes no touches, so they reach the chart under it.
 */
public class FocusView extends View {

    private String[] lines = null;
    private boolean atRight = false;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        textPaint.setColor(Constants.COLOR_FOCUS);
        boxPaint.setColor(Color.argb(230, 255, 255, 255));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Constants.COLOR_FOCUS);
    }

    /** Shows lines in the top-right corner when atRight, else top-left. */
    public void showFocus(String[] lines, boolean atRight) {
        // The array is kept by reference, so later changes to it appear on the next draw. An empty
        // array counts as showing but draws nothing.
        this.lines = lines;
        this.atRight = atRight;
        invalidate();
    }

    public void hideFocus() {
        lines = null;
        invalidate();
    }

    public boolean isShowing() {
        return lines != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines == null || lines.length == 0) {
            return;
        }
        float pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineH = fm.descent - fm.ascent;
        float w = 0;
        for (String s : lines) {
            w = Math.max(w, textPaint.measureText(s));
        }
        float boxW = w + pad * 2;
        float boxH = lineH * lines.length + pad * 2;
        // The box sits pad away from the chosen edge: a width of 600, a box of 120 and a pad of 4
        // give left 476 on the right side.
        float left = atRight ? getWidth() - boxW - pad : pad;
        RectF box = new RectF(left, pad, left + boxW, pad + boxH);
        // The translucent fill is drawn first, then the border stroke on top of it.
        canvas.drawRect(box, boxPaint);
        canvas.drawRect(box, borderPaint);
        // ascent is negative, so subtracting it puts the first baseline one ascent below the inner
        // top; each following line is one line height lower.
        float y = box.top + pad - fm.ascent;
        for (String s : lines) {
            canvas.drawText(s, box.left + pad, y, textPaint);
            y += lineH;
        }
    }
}
