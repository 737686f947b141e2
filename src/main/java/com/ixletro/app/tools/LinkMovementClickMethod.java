package com.ixletro.app.tools;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A LinkMovementMethod for text inside list rows: a short tap on a link runs the link, while a
 * long press on it does not (so the row's or the text's own long-press action is left alone).
 * Touches outside any link are not consumed here.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	private static LinkMovementClickMethod sInstance;
	/** When the finger went down on a link; 0 when it did not. */
	private long downTime;

	public static LinkMovementClickMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkMovementClickMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			ClickableSpan[] link = new ClickableSpan[0];
			if (layout != null) {
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				link = buffer.getSpans(off, off, ClickableSpan.class);
			}
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					if (downTime != 0 && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
						link[0].onClick(widget);
					}
					downTime = 0;
				} else {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					downTime = event.getEventTime();
				}
				return true;
			}
			Selection.removeSelection(buffer);
			downTime = 0;
		}
		return false;
	}
}
