package com.brinevio.stock.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a chart's touch events into focus events. Without long-move the focus follows the finger from the
 * first touch; with long-move it starts only once the finger has rested for a long-press time, so a quick
 * swipe stays free for the parent to scroll.
 */
public class TouchEventUtil {

    /** Nothing to report (yet). */
    public static final int FOCUS_NONE = 0;
    /** Focus is on the point under the finger. */
    public static final int FOCUS_MOVE = 1;
    /** The finger left: focus ends. */
    public static final int FOCUS_END = 2;
    /** The gesture is not ours (a swipe before the long press). */
    public static final int FOCUS_IGNORE = 3;

    /**
     * Told which data point has the focus. index is -1 when the focus ends; isMove is true while the
     * finger is dragging.
     */
    public interface OnFoucsChangedListener {
        void onFocusChanged(int index, boolean isMove);
    }

    private final int touchSlop;
    private final long longPressTimeout;
    private boolean longMoveEnable = false;
    private boolean focusing = false;
    private boolean ignoring = false;
    private float downX, downY;
    private long downTime;

    public TouchEventUtil(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public void setLongMoveEnable(boolean longMoveEnable) {
        this.longMoveEnable = longMoveEnable;
    }

    public boolean isFocusing() {
        return focusing;
    }

    public int onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                ignoring = false;
                focusing = !longMoveEnable;
                return focusing ? FOCUS_MOVE : FOCUS_NONE;
            case MotionEvent.ACTION_MOVE:
                if (ignoring) {
                    return FOCUS_IGNORE;
                }
                if (!focusing) {
                    boolean moved = Math.abs(ev.getX() - downX) > touchSlop
                            || Math.abs(ev.getY() - downY) > touchSlop;
                    if (ev.getEventTime() - downTime >= longPressTimeout) {
                        focusing = true;
                    } else if (moved) {
                        ignoring = true;
                        return FOCUS_IGNORE;
                    } else {
                        return FOCUS_NONE;
                    }
                }
                return FOCUS_MOVE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasFocusing = focusing;
                focusing = false;
                ignoring = false;
                return wasFocusing ? FOCUS_END : FOCUS_IGNORE;
            default:
                return FOCUS_NONE;
        }
    }
}
