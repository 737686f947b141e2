/*
 * Shows the conversation with userId from the chat SDK, with my messages on the right and the
 * other side's on the left, and sends new text messages built by textMessage. The message listener
 * is registered only between onResume and onPause; messages that arrive while the screen is hidden
 * are picked up by the refresh in onResume. refresh is the one place that reloads the list, marks
 * everything read and rebroadcasts the unread count, and it runs after every send attempt, every
 * send callback and every incoming message from this user.
 */
package com.ixletro.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixletro.app.R;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one text chat. Extras: "userId" (the other side's chat name, "wcx_" + user id), "nikeName"
 * and "avatar" (his nick and picture). Each message sent carries both sides' nick and picture, so the
 * conversation list can name the other user.
 */
public class ChatActivity extends Activity implements View.OnClickListener, EMChatManager.MessageListener {

	/** The sender's nick and picture. */
	static final String ATTR_NICK = "nick";
	static final String ATTR_AVATAR = "avatar";
	/** The receiver's nick and picture, as the sender knew them. */
	static final String ATTR_TO_NICK = "to_nick";
	static final String ATTR_TO_AVATAR = "to_avatar";
	/** A time line is shown above a message that comes this long after the one before. */
	private static final long TIME_GAP = 5 * 60 * 1000;

	/**
	 * The other side's chat name, used as the conversation key and as the receiver of sent
	 * messages. The title falls back to it when nikeName is empty.
	 */
	private String userId;
	private String nikeName;
	private String avatar;
	/**
	 * My nick and picture from the cached User; they stay null when nothing is cached under
	 * "myselfInfo".
	 */
	private String myNick;
	private String myAvatar;
	private EMConversation conversation;
	/**
	 * Replaced wholesale in refresh. The adapter reads this field on every call, so the new list
	 * shows after notifyDataSetChanged.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText et_sendmessage;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Rounded-corner avatar options, with drawable a shown while loading, for an empty URL and
		// on failure.
		options = OptiosTool.getOptions(R.drawable.a);
		userId = getIntent().getStringExtra("userId");
		nikeName = getIntent().getStringExtra("nikeName");
		avatar = getIntent().getStringExtra("avatar");
		User me = (User) SharedPreferencesUtil.getSharedPreferences(this).readObject("myselfInfo");
		if (me != null) {
			myNick = me.getNick();
			myAvatar = me.getHead_img();
		}
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(nikeName) ? userId : nikeName);
		findViewById(R.id.title_icon).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Fetched once here. refresh rereads its messages each time, and onResume, which runs
		// after onCreate, relies on it being set.
		conversation = EMChatManager.getInstance().getConversation(userId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering before the refresh means a message that arrives in between still triggers a
		// reload, and nothing is missed while the screen was paused.
		EMChatManager.getInstance().addMessageListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onPause();
	}

	/** Shows the whole conversation, marks it read and updates the unread badge. */
	private void refresh() {
		messages = conversation.getAllMessages();
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last entry.
		listView.setSelection(adapter.getCount() - 1);
		sendUnreadNum(this);
	}

	/** Tells the tab screen how many chat messages are unread now (its badge). */
	static void sendUnreadNum(Context context) {
		// "is_msg_num" marks the broadcast as a chat count, and "unread_num" carries the SDK's
		// unread total across conversations, not just this one.
		Intent i = new Intent("com.ixletro.app.update_pager");
		i.putExtra("is_msg_num", true);
		i.putExtra("unread_num", EMChatManager.getInstance().getUnreadMsgsCount());
		context.sendBroadcast(i);
	}

	/** A text message to user {@code to}, carrying my nick and picture and the receiver's. */
	static EMMessage textMessage(String text, String to, String myNick, String myAvatar, String toNick, String toAvatar) {
		EMMessage message = EMMessage.createTxtSendMessage(text, to);
		message.setAttribute(ATTR_NICK, myNick);
		message.setAttribute(ATTR_AVATAR, myAvatar);
		message.setAttribute(ATTR_TO_NICK, toNick);
		message.setAttribute(ATTR_TO_AVATAR, toAvatar);
		return message;
	}

	private void send() {
		// Trimmed, so whitespace-only input counts as empty and is refused.
		String text = et_sendmessage.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.send_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// The field is cleared before the asynchronous send, so a quick second tap finds it empty
		// and cannot resend the same text.
		et_sendmessage.setText("");
		// The SDK callbacks are not assumed to run on the UI thread, so each one hops there before
		// touching the list. On error the list is redrawn so the row can show its failed status.
		EMChatManager.getInstance().sendMessage(textMessage(text, userId, myNick, myAvatar, nikeName, avatar),
				new EMCallBack() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						});
					}

					@Override
					public void onError(int code, final String error) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								refresh();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
		// Refreshes at once so the list reflects the conversation immediately rather than waiting
		// for the callback.
		refresh();
	}

	@Override
	public void onMessageReceived(final EMMessage message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a message from this chat's user reloads the list, which marks it read. One
				// from anyone else stays unread and only updates the badge count.
				if (userId != null && userId.equals(message.getUserName())) {
					refresh();
				} else {
					sendUnreadNum(ChatActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_msg, parent, false);
			}
			EMMessage m = messages.get(position);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			LinearLayout llMsg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			ImageView ivLeft = (ImageView) convertView.findViewById(R.id.iv_head_left);
			ImageView ivRight = (ImageView) convertView.findViewById(R.id.iv_head_right);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);

			// A time line shows on the first row, then only when the gap to the previous message
			// exceeds TIME_GAP. For messages at 10:00, 10:04 and 10:10 the rows get a line, none,
			// then a line (gaps of 4 and 6 minutes).
			boolean showTime = position == 0 || m.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP;
			tvTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
			tvTime.setText(ConversationAdapter.formatTime(m.getMsgTime()));
			tvContent.setText(m.getText());
			// SEND means the message is mine, and that choice drives alignment, which avatar shows
			// and the failed marker.
			boolean mine = m.direct() == EMMessage.Direct.SEND;
			llMsg.setGravity(mine ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			ivLeft.setVisibility(mine ? View.GONE : View.VISIBLE);
			ivRight.setVisibility(mine ? View.VISIBLE : View.GONE);
			// Views are recycled, so every visibility is set on each call. The failed marker
			// appears only on my own messages whose status is FAIL.
			tvStatus.setVisibility(mine && m.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			if (mine) {
				ImageLoader.getInstance().displayImage(myAvatar, ivRight, options);
			} else {
				// Takes the sender's picture from the message's avatar attribute, falling back to
				// the intent's avatar when the message has none.
				ImageLoader.getInstance().displayImage(m.getStringAttribute(ATTR_AVATAR, avatar), ivLeft, options);
			}
			return convertView;
		}
	}
}
