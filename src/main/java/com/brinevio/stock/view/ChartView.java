package com.brinevio.stock.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brinevio.stock.config.Constants;
import com.brinevio.stock.utils.TouchEventUtil;

/**
 * Base of the chart views: orientation (Configuration.ORIENTATION_PORTRAIT = 1, _LANDSCAPE = 2), the left
 * offset kept for price labels (start), touch focus (enable, long-move) and the drawing helpers they share.
 */
public abstract class ChartView extends View {

    protected int orientation = Configuration.ORIENTATION_PORTRAIT;
    /** Whether touches set the focus. */
    protected boolean enable = true;
    /** Whether the session's clock times are written under the chart. */
    protected boolean isMinute = true;
    /** Left offset in px; labels go into it when it is wide enough, else inside the chart. */
    protected int start = 0;
    /** Index of the focused data point, -1 for none. */
    protected int focusIndex = -1;

    protected TouchEventUtil touchEventUtil;
    protected TouchEventUtil.OnFoucsChangedListener focusListener;

    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridPaint = new Paint();
    protected final Paint dashPaint = new Paint();

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchEventUtil = new TouchEventUtil(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(Constants.COLOR_GRID);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        dashPaint.setColor(Constants.COLOR_GRID);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(1);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dp(3), dp(3)}, 0));
        updateTextSize();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateTextSize();
        invalidate();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable && focusIndex >= 0) {
            setFocusIndex(-1);
        }
    }

    public void setIsMinute(boolean isMinute) {
        this.isMinute = isMinute;
        invalidate();
    }

    public void setLongMoveEnable(boolean longMoveEnable) {
        touchEventUtil.setLongMoveEnable(longMoveEnable);
    }

    public void setStart(int start) {
        this.start = start;
        invalidate();
    }

    public void setOnFoucsChangedListener(TouchEventUtil.OnFoucsChangedListener listener) {
        this.focusListener = listener;
    }

    public void setFocusIndex(int index) {
        if (focusIndex != index) {
            focusIndex = index;
            invalidate();
        }
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    /** The data point under x, or -1 when there is no data. */
    protected abstract int indexAt(float x);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        switch (touchEventUtil.onTouchEvent(event)) {
            case TouchEventUtil.FOCUS_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int index = indexAt(event.getX());
                if (index >= 0) {
                    setFocusIndex(index);
                    if (focusListener != null) {
                        focusListener.onFocusChanged(index,
                                event.getActionMasked() == MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case TouchEventUtil.FOCUS_END:
                setFocusIndex(-1);
                if (focusListener != null) {
                    focusListener.onFocusChanged(-1, false);
                }
                return true;
            case TouchEventUtil.FOCUS_IGNORE:
                return false;
            default:
                return true;
        }
    }

    protected float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void updateTextSize() {
        float sp = orientation == Configuration.ORIENTATION_LANDSCAPE ? 10 : 9;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
    }

    protected float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** True when the labels fit into the left offset rather than inside the chart. */
    protected boolean labelsOutside() {
        return start > textPaint.measureText("0000.00");
    }

    /** The drawing area: from start to the right edge, between top and bottom margins. */
    protected RectF chartRect(float topMargin, float bottomMargin) {
        return new RectF(start, topMargin, getWidth() - 1, getHeight() - 1 - bottomMargin);
    }

    /** Border, plus rows - 1 inner horizontal lines and cols - 1 inner vertical lines. */
    protected void drawGrid(Canvas canvas, RectF r, int rows, int cols) {
        canvas.drawRect(r, gridPaint);
        for (int i = 1; i < rows; i++) {
            float y = r.top + r.height() * i / rows;
            canvas.drawLine(r.left, y, r.right, y, gridPaint);
        }
        for (int i = 1; i < cols; i++) {
            float x = r.left + r.width() * i / cols;
            canvas.drawLine(x, r.top, x, r.bottom, gridPaint);
        }
    }

    /**
     * A label against the chart's left edge at baseline y: right-aligned in the offset when it fits there,
     * else just inside the chart.
     */
    protected void drawLeftLabel(Canvas canvas, String text, RectF r, float baseline, int color) {
        textPaint.setColor(color);
        if (labelsOutside()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, r.left - dp(3), baseline, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, r.left + dp(2), baseline, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** The session's clock times under a chart: 09:30, 11:30/13:00 in the middle, 15:00. */
    protected void drawTimeAxis(Canvas canvas, RectF r) {
        float baseline = r.bottom + textHeight() - textPaint.getFontMetrics().descent + dp(1);
        textPaint.setColor(Constants.COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("09:30", r.left + dp(1), baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("11:30/13:00", r.centerX(), baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("15:00", r.right - dp(1), baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** Baseline that puts a line of text just under y. */
    protected float baselineBelow(float y) {
        return y - textPaint.getFontMetrics().ascent + dp(1);
    }

    /** Baseline that puts a line of text just above y. */
    protected float baselineAbove(float y) {
        return y - textPaint.getFontMetrics().descent - dp(1);
    }
}
