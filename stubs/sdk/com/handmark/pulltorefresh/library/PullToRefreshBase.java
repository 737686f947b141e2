// Stand-in for Android-PullToRefresh's PullToRefreshBase (the pre-generic API with a no-argument onRefresh):
// a vertical layout holding a header and the refreshable view; dragging down while the view is at its top
// past the header's height starts a refresh, which calls the listener and lasts until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private boolean dragging;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Makes the view that is refreshed. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view is scrolled to its top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the refreshing header and calls the listener, as a completed pull does. */
	public final void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		setHeader(headerHeight, "正在刷新...");
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** Ends the refresh and hides the header. */
	public final void onRefreshComplete() {
		refreshing = false;
		dragging = false;
		setHeader(0, "");
	}

	private void setHeader(int height, String text) {
		header.setText(text);
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull() && ev.getY() - downY > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
			dragging = pulled > 0;
			setHeader(pulled, pulled >= headerHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = dragging && (ev.getY() - downY) / 2 >= headerHeight
					&& ev.getActionMasked() == MotionEvent.ACTION_UP;
			dragging = false;
			if (release) {
				setRefreshing();
			} else {
				setHeader(0, "");
			}
			return true;
		}
		return false;
	}
}
