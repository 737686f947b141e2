package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ticker that shows LIMIT rows of its adapter and every PERIOD ms slides them up by one row,
 * bringing in the next one and starting over after the last. With no more rows than LIMIT it
 * stands still.
 */
public class LimitScrollerView extends LinearLayout {

    /** Supplies the rows; getView builds a new row for the index each time. */
    public interface LimitScrollAdapter {
        int getCount();

        View getView(int index);
    }

    private static final int LIMIT = 1;
    private static final long PERIOD = 3000;
    private static final long DURATION = 500;

    private final LinearLayout box;
    private LimitScrollAdapter adapter;
    private int next;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || box.getChildCount() <= LIMIT) {
                return;
            }
            box.animate().translationY(-box.getChildAt(0).getHeight()).setDuration(DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            box.removeViewAt(0);
                            box.setTranslationY(0);
                            int count = adapter.getCount();
                            if (count == 0) {
                                return;
                            }
                            box.addView(adapter.getView(next % count));
                            next = (next + 1) % count;
                            postDelayed(scrollTask, PERIOD);
                        }
                    });
        }
    };

    public LimitScrollerView(Context context) {
        this(context, null);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        box = new LinearLayout(context);
        box.setOrientation(VERTICAL);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDataAdapter(LimitScrollAdapter adapter) {
        this.adapter = adapter;
    }

    /** Rebuilds the rows from the adapter's current data and (re)starts the ticker. */
    public void startScroll() {
        cancel();
        box.removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        // one row more than is shown, ready to slide in
        int shown = Math.min(count, LIMIT + 1);
        for (int i = 0; i < shown; i++) {
            box.addView(adapter.getView(i));
        }
        next = shown % count;
        if (count > LIMIT) {
            postDelayed(scrollTask, PERIOD);
        }
    }

    public void cancel() {
        removeCallbacks(scrollTask);
        box.animate().cancel();
        box.setTranslationY(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        // only the first LIMIT rows count; the spare row below them is clipped
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < Math.min(LIMIT, box.getChildCount()); i++) {
            height += box.getChildAt(i).getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
