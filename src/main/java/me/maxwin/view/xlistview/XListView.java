/*
 * A ListView that tracks finger moves in onTouchEvent to grow a header when pulled down at the
 * top, or a bottom margin under the footer when pulled up at the end. On release, a header taller
 * than its content starts a refresh, and a footer margin over 50dp starts a load; both call the
 * listener. mPullRefreshing and mPullLoading stay set until the caller answers with stopRefresh or
 * stopLoadMore. A shared Scroller, stepped once per frame by mScrollStep, animates the header or
 * footer back. The footer only shows after setPullLoadEnable(true).
 */
package me.maxwin.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap the footer) to load more.
 * The refresh header is the list's first header view, so item positions start at 1.
 */
public class XListView extends ListView {

    /**
     * Callbacks run on the UI thread from touch handling. A new onRefresh only comes after
     * stopRefresh clears mPullRefreshing, and a new onLoadMore only after stopLoadMore or
     * disabling pull load.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Values of mScrollBack; they pick whether mScrollStep resizes the header or the footer
     * margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    /**
     * Length of each scroll back, in milliseconds.
     */
    private static final int SCROLL_DURATION = 400;
    // the finger moves this much further than the header or footer grows
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * One Scroller for both views, so starting a scroll back replaces any animation still running.
     */
    private final Scroller mScroller;
    private final Header mHeaderView;
    private final Footer mFooterView;
    /**
     * Footer margin, in pixels, past which a release loads more; 50dp is 100px at density 2.
     */
    private final int mPullLoadDelta;
    private IXListViewListener mListViewListener;
    /**
     * Raw screen Y of the last touch event, so list scrolling does not skew the delta; -1 means no
     * gesture is being tracked.
     */
    private float mLastY = -1;
    private int mScrollBack;
    // moves the header or footer one frame further while a scroll back runs
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // Returns false once the duration is over or ACTION_DOWN force-finished the scroller,
            // which ends the chain of reposts.
            if (mScroller.computeScrollOffset()) {
                if (mScrollBack == SCROLL_BACK_HEADER) {
                    // Example: released at 150px while not refreshing, the header shrinks through
                    // values such as 150, 110, 40 down to 0.
                    mHeaderView.setVisibleHeight(mScroller.getCurrY());
                } else {
                    mFooterView.setBottomMargin(mScroller.getCurrY());
                }
                // Reposts itself for the next frame while the scroll still runs.
                postOnAnimation(this);
            }
        }
    };
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    /**
     * Set once the footer has been added, so repeated setAdapter calls do not add it again.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mPullLoadDelta = dp(context, 50);
        mHeaderView = new Header(context);
        // Not selectable and without data; it takes adapter position 0, which the touch code
        // checks through getFirstVisiblePosition.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new Footer(context);
        // The footer row stays collapsed until setPullLoadEnable(true).
        mFooterView.hide();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer loads more through the same guarded path as pulling up.
                if (mEnablePullLoad) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, after every header the caller adds
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides the hint and progress but keeps their size; the pull gesture itself is
        // blocked by mEnablePullRefresh in onTouchEvent.
        mHeaderView.content.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Disabling also drops a running load, so a later enable can load again without a
            // stopLoadMore call.
            mPullLoading = false;
            mFooterView.hide();
        } else {
            mFooterView.show();
            mFooterView.setState(Footer.NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        // Does nothing unless a refresh runs. With mPullRefreshing cleared first,
        // resetHeaderHeight animates to 0 rather than to the full header.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(Header.NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // The margin is left alone because the release that started the load already scrolled
            // it back.
            mFooterView.setState(Footer.NORMAL);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The delta is already divided by OFFSET_RADIO, and may be negative. Example: header at
        // 40px, finger up 36px gives -20, so the height becomes 20. setVisibleHeight clamps the
        // result at 0.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // While a refresh runs, the REFRESHING state is kept whatever the height.
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.contentHeight
                    ? Header.READY : Header.NORMAL);
        }
        // Pins the list to its top, so the growing header pushes the items down instead of the
        // list scrolling.
        setSelection(0);
    }

    // back to 0, or to the full header while a refresh runs
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        // Nothing to animate at 0. During a refresh, a header at or below full height is left
        // where it is.
        if (height == 0 || (mPullRefreshing && height <= mHeaderView.contentHeight)) {
            return;
        }
        // Example: contentHeight 120px, released at 150px while refreshing, so it scrolls 150 to
        // 120; when not refreshing it scrolls to 0.
        int finalHeight = mPullRefreshing ? mHeaderView.contentHeight : 0;
        scrollBack(SCROLL_BACK_HEADER, height, finalHeight);
    }

    private void scrollBack(int which, int from, int to) {
        mScrollBack = which;
        mScroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
        // Drops a pending step so only one chain of frames runs.
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    private void updateFooterHeight(float delta) {
        // A positive delta means the finger moved up, because the caller negates it.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            mFooterView.setState(height > mPullLoadDelta ? Footer.READY : Footer.NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // A margin of 0 needs no animation.
        if (bottomMargin > 0) {
            scrollBack(SCROLL_BACK_FOOTER, bottomMargin, 0);
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(Header.REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // No load while one already runs or while a refresh runs; both the tap and the release
        // come through here.
        if (mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(Footer.LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN was seen since the last reset, the first event seeds the position so
        // its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // Stops a running scroll back so the finger takes over from the current height.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins whenever the header row is first visible and already
                // shows or is being pulled down. The footer branch then needs the footer row, at
                // position getCount() - 1, to be visible and no load running.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // Negated so that pulling up grows the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Marks the gesture over, so the next event reseeds mLastY.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderView.contentHeight) {
                        // Called before resetHeaderHeight, so the header settles at full height
                        // rather than at 0.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Whether or not a load starts, the margin then scrolls back to 0.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every event also reaches the ListView, so scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    static int dp(Context context, float dp) {
        // Converts dp to pixels with the display density, truncated to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static TextView hintText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    private static ProgressBar smallProgress(Context context) {
        // Small spinner, hidden until a refresh or load runs.
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        return progress;
    }

    /** Pull-down header: the container's height is what has been pulled; the content sits at its bottom. */
    private static class Header extends LinearLayout {
        static final int NORMAL = 0;
        static final int READY = 1;
        static final int REFRESHING = 2;

        /**
         * Visible height the pull must exceed to reach READY and to start a refresh.
         */
        final int contentHeight;
        final LinearLayout container;
        final LinearLayout content;
        private final TextView hint;
        private final ProgressBar progress;

        Header(Context context) {
            super(context);
            contentHeight = dp(context, 60);
            container = new LinearLayout(context);
            container.setOrientation(VERTICAL);
            container.setGravity(Gravity.BOTTOM);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = smallProgress(context);
            hint = hintText(context);
            content.addView(progress);
            content.addView(hint);
            // The content is fixed at contentHeight while its container starts at height 0, so
            // pulling reveals it from its bottom edge.
            container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setState(NORMAL);
        }

        void setState(int state) {
            progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
            hint.setText(state == READY ? "松开刷新数据" : state == REFRESHING ? "正在加载..." : "下拉刷新");
        }

        void setVisibleHeight(int height) {
            LayoutParams lp = (LayoutParams) container.getLayoutParams();
            // Negative heights from a push up or the scroller clamp to 0.
            lp.height = Math.max(0, height);
            container.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // Reads back the height set by setVisibleHeight; it starts at 0.
            return container.getLayoutParams().height;
        }
    }

    /** Load-more footer: pulling up adds a bottom margin under its content. */
    private static class Footer extends LinearLayout {
        static final int NORMAL = 0;
        static final int READY = 1;
        static final int LOADING = 2;

        private final LinearLayout content;
        private final TextView hint;
        private final ProgressBar progress;

        Footer(Context context) {
            super(context);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            int pad = dp(context, 10);
            content.setPadding(pad, pad, pad, pad);
            progress = smallProgress(context);
            hint = hintText(context);
            content.addView(progress);
            content.addView(hint);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setState(NORMAL);
        }

        void setState(int state) {
            progress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
            // While loading, only the spinner shows; otherwise only the hint.
            hint.setVisibility(state == LOADING ? View.GONE : View.VISIBLE);
            hint.setText(state == READY ? "松开载入更多" : "查看更多");
        }

        void setBottomMargin(int height) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            // Clamped at 0 like the header height.
            lp.bottomMargin = Math.max(0, height);
            content.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LayoutParams) content.getLayoutParams()).bottomMargin;
        }

        void hide() {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            // A height of 0 together with GONE collapses the footer row; show restores
            // wrap_content and visibility.
            lp.height = 0;
            content.setLayoutParams(lp);
            content.setVisibility(View.GONE);
        }

        void show() {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            content.setLayoutParams(lp);
            content.setVisibility(View.VISIBLE);
        }
    }
}
