// Stand-in for the Easemob chat SDK's EMChatManager, with no chat server: login accepts any non-empty user
// and password when there is a network, on a worker thread, then connects and calls back; the conversations
// of each user who logged in on this device are kept in memory. A sent text message goes into the
// conversation with its receiver and, as the server would route it, into the receiver's store as unread.
// receiveMessage and connectionLost are the server's side: they hand the current user a message, or drop the
// connection with an error code (-1014 logged in elsewhere, -1023 account removed).
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.util.NetUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	public static final int ERROR_NO_NETWORK = -1001;
	public static final int ERROR_NOT_CONNECTED = -1003;
	public static final int ERROR_INVALID_USER = -1005;

	/** Told of each message received by the current user, on the thread that received it. */
	public interface MessageListener {
		void onMessageReceived(EMMessage message);
	}

	private static final EMChatManager INSTANCE = new EMChatManager();
	private static final String PREFS = "em_chat_session";

	/** user -> (peer -> conversation), for every user who has logged in since the app started. */
	private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
	private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
	private volatile String currentUser;
	private volatile boolean connected;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context context = EMChat.getInstance().getAppContext();
				if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
					callback.onError(ERROR_INVALID_USER, "invalid user name or password");
				} else if (context != null && !NetUtils.hasNetwork(context)) {
					callback.onError(ERROR_NO_NETWORK, "no network");
				} else {
					connect(user);
					callback.onSuccess();
				}
			}
		}, "chat-login").start();
	}

	public void logout() {
		synchronized (this) {
			currentUser = null;
			connected = false;
		}
		saveSession(null);
	}

	/** unbindDeviceToken: stop chat push to this device too; without a push channel it is the same logout. */
	public void logout(boolean unbindDeviceToken) {
		logout();
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Makes the current user's conversations available (kept in memory since the user's first login). */
	public synchronized void loadAllConversations() {
		conversations();
	}

	public synchronized EMConversation getConversation(String userName) {
		return conversationOf(currentUser == null ? "" : currentUser, userName);
	}

	/** The current user's conversations, by the other user's name, in the order they began. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<>(conversations());
	}

	public synchronized void deleteConversation(String userName) {
		conversations().remove(userName);
	}

	public synchronized int getUnreadMsgsCount() {
		int unread = 0;
		for (EMConversation conversation : conversations().values()) {
			unread += conversation.getUnreadMsgCount();
		}
		return unread;
	}

	/** Sends a message made by EMMessage.createTxtSendMessage; the callback comes on a worker thread. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.setFrom(currentUser);
		message.setStatus(EMMessage.Status.INPROGRESS);
		getConversation(message.getTo()).addMessage(message);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					message.setStatus(EMMessage.Status.FAIL);
					if (callback != null) {
						callback.onError(ERROR_NOT_CONNECTED, "not connected to the chat server");
					}
					return;
				}
				synchronized (EMChatManager.this) {
					conversationOf(message.getTo(), message.getFrom()).addMessage(message.receivedCopy());
				}
				message.setStatus(EMMessage.Status.SUCCESS);
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}, "chat-send").start();
	}

	/** The chat server handing the current user a message made by EMMessage.createTxtReceiveMessage. */
	public void receiveMessage(EMMessage message) {
		message.setTo(currentUser);
		message.setStatus(EMMessage.Status.SUCCESS);
		getConversation(message.getFrom()).addMessage(message);
		for (MessageListener listener : messageListeners) {
			listener.onMessageReceived(message);
		}
	}

	/** The chat server dropping the connection with an error code; the listeners are told. */
	public void connectionLost(int error) {
		connected = false;
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void addMessageListener(MessageListener listener) {
		if (listener != null) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(MessageListener listener) {
		messageListeners.remove(listener);
	}

	/** Called by EMChat.init for a new application: nothing kept in memory, a user still logged in from an
	 * earlier run is logged in again. */
	void restoreSession(Context context) {
		synchronized (this) {
			store.clear();
			currentUser = null;
			connected = false;
		}
		connectionListeners.clear();
		messageListeners.clear();
		String user = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", null);
		if (user != null) {
			connect(user);
		}
	}

	private void connect(String user) {
		synchronized (this) {
			currentUser = user;
			connected = true;
			conversations();
		}
		saveSession(user);
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
	}

	private void saveSession(String user) {
		Context context = EMChat.getInstance().getAppContext();
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
			if (user == null) {
				editor.remove("user");
			} else {
				editor.putString("user", user);
			}
			editor.apply();
		}
	}

	private Map<String, EMConversation> conversations() {
		return conversationsOf(currentUser == null ? "" : currentUser);
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> all = store.get(user);
		if (all == null) {
			all = new LinkedHashMap<>();
			store.put(user, all);
		}
		return all;
	}

	private EMConversation conversationOf(String user, String peer) {
		Map<String, EMConversation> all = conversationsOf(user);
		EMConversation conversation = all.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			all.put(peer, conversation);
		}
		return conversation;
	}
}
