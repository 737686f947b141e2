// Stand-in for the Getui push SDK's GTCmdMessage: the result of a command the app sent (here, a feedback
// report), handed to the app's GTIntentService.
package com.igexin.sdk.message;

public class GTCmdMessage {
	/** The action of a feedback report's result. */
	public static final int ACTION_FEEDBACK_RESULT = 10006;

	private final int action;
	private final String clientId;

	public GTCmdMessage(int action, String clientId) {
		this.action = action;
		this.clientId = clientId;
	}

	public int getAction() {
		return action;
	}

	public String getClientId() {
		return clientId;
	}
}
