/*
 * Auto-scrolls a ListView by one row per timer tick, wrapping to the top. run executes on the
 * Timer's thread and only posts a message; the handler, bound to the thread that constructs this
 * object, changes the selection, so construct it on the UI thread.
 */
package com.ixletro.app.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {
	private ListView listView;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The wrap point is fixed at position 9: last visible 4 selects 5, last visible 9
			// selects 0.
			if (listView.getLastVisiblePosition() == 9) {
				listView.setSelection(0);
			} else {
				listView.setSelection(listView.getLastVisiblePosition() + 1);
			}
		}
	};

	public TimeTaskScroll(Context context, ListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}
}
