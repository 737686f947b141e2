// Stand-in for the Easemob chat SDK's EMChat: set up with the application context at start; a chat session
// that was logged in before is restored from preferences and reconnected, as the SDK's auto-login does.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	private Context appContext;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** Once per application: a new application starts like a new process, from the saved session only. */
	public synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		if (appContext != app) {
			appContext = app;
			EMChatManager.getInstance().restoreSession(app);
		}
	}

	Context getAppContext() {
		return appContext;
	}

	/** True while a chat user is logged in (through login, or restored by init). */
	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
