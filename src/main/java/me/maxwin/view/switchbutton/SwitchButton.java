/*
 * Everything drawn follows one float, progress. onDraw blends the track colour and places the
 * thumb from it, and setChecked moves it through animateTo. onTouchEvent either hands a tap to
 * CompoundButton, whose click toggles the state, or writes progress directly while dragging and
 * then settles through setChecked. The dragging flag, downX and downProgress carry a gesture from
 * down to up, and only one ValueAnimator runs at a time.
 */
package me.maxwin.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.ixletro.app.R;

/**
 * Toggle switch drawn in code: a rounded track (grey when off, the title colour when on) and a
 * white round thumb. A tap toggles it; the thumb can also be dragged and lands on the nearer side.
 * The thumb slides to its place whenever the checked state changes.
 */
public class SwitchButton extends CompoundButton {

    private static final long ANIM_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;
    private final int offColor = 0xFFDDDDDD;
    /**
     * Pixels a move must exceed before the gesture counts as a drag instead of a tap.
     */
    private final int touchSlop;
    /** thumb position, 0 = off side, 1 = on side */
    private float progress;
    /**
     * The running slide, if any; cancelled before a new one starts and when a drag begins, so two
     * animators never write progress at once.
     */
    private ValueAnimator animator;
    private float downX;
    private float downProgress;
    /**
     * Stays true from the first move past touchSlop until after the closing setChecked, so that
     * call animates even when the state is unchanged.
     */
    private boolean dragging;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.title_background);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Field initializers had not run during the super constructor, so progress is synced to
        // the checked state here.
        progress = isChecked() ? 1 : 0;
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // Must be computed before super.setChecked changes isChecked().
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (paint == null) {
            return; // called from the super constructor
        }
        // After a drag the thumb sits between the sides, so it must slide back even if the state
        // did not change.
        if (changed || dragging) {
            animateTo(checked ? 1 : 0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Not attached to a window: jump straight to the target without animating.
        if (getWindowToken() == null) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        // Scaled by distance, so a partial trip is faster: from 0.3 to 1 gives 0.7 × 200 = 140 ms.
        animator.setDuration((long) (ANIM_DURATION * Math.abs(target - progress)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default 50 × 30 dp plus padding, narrowed or overridden by the parent's spec through
        // resolveSize.
        int w = resolveSize(dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingRight() - left;
        float h = getHeight() - getPaddingBottom() - top;
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2;
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(offColor, onColor, progress));
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb is inset by a border of at least 2 px: with h = 60, radius is 30, border 4 and
        // thumbRadius 26.
        float border = Math.max(2, h / 15);
        float thumbRadius = radius - border;
        // The thumb centre travels from left + radius to left + w − radius; with w = 100, h = 60
        // and progress 0.5, cx is left + 50.
        float cx = left + radius + (w - 2 * radius) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Equals w − 2·radius in onDraw, the thumb's travel in pixels; it is at least 1 so the
        // drag division below never divides by zero.
        float travel = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight()
                - (getHeight() - getPaddingTop() - getPaddingBottom()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downProgress = progress;
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture away mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    if (animator != null) {
                        animator.cancel();
                    }
                    // a drag is no click: let the button drop its pressed state
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Only the copy is cancelled, so CompoundButton drops its pressed state and
                    // will not toggle on the up.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Clamped to 0..1: with downProgress 0, dx 20 and travel 40, progress becomes
                    // 0.5.
                    progress = Math.max(0, Math.min(1, downProgress + dx / travel));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // An up lands on the nearer side; a cancel keeps the current state and just
                    // slides the thumb back.
                    boolean checked = event.getActionMasked() == MotionEvent.ACTION_UP
                            ? progress > 0.5f : isChecked();
                    setChecked(checked);
                    // Cleared only after setChecked, which needs dragging still true to animate an
                    // unchanged state.
                    dragging = false;
                    // Not passed to super, so the click does not toggle the state a second time.
                    return true;
                }
                break;
        }
        // a plain tap: CompoundButton's click toggles the state
        return super.onTouchEvent(event);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private static int blend(int from, int to, float f) {
        // Each channel is interpolated linearly and truncated: from 221 to 0 at f = 0.5 gives 110.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
