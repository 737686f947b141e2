/*
 * Keeps a list of chat conversations for a ListView. refresh() pulls every conversation from
 * EMChatManager, drops those with no last message, sorts them by last-message time and notifies
 * the list. getView and chatIntent then read that list by position. The peer's nick and avatar
 * come from peerInfo, which scans a conversation's messages for string attributes; peerNick falls
 * back to the user name. The list is empty until refresh() is first called, and positions hold
 * only against the latest refresh.
 */
package com.ixletro.msg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixletro.app.R;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The current chat user's conversations, the latest first: who, the last message, when, and how many
 * messages are unread. Used by ChatAllHistoryActivity and the publisher's message tab.
 */
public class ConversationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Filled only by refresh; every entry has a non-null last message, which the comparator and
	 * getView dereference without checks.
	 */
	private List<EMConversation> data = new ArrayList<EMConversation>();
	private DisplayImageOptions options = OptiosTool.getOptions(R.drawable.a);

	public ConversationAdapter(Context context) {
		this.context = context;
	}

	/** Reads the conversations again from the chat manager. */
	public void refresh() {
		data.clear();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping conversations with no last message keeps the comparator and getView's
			// last.getText() from dereferencing null.
			if (c.getLastMessage() != null) {
				data.add(c);
			}
		}
		Collections.sort(data, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Newest first, by comparison rather than subtraction, so the long difference
				// never has to fit in an int: with a at 100 and b at 200 this returns 1 and b
				// sorts ahead.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		notifyDataSetChanged();
	}

	/** The chat screen for the conversation in this row. */
	public Intent chatIntent(int position) {
		// position must be within the list as of the last refresh.
		EMConversation c = data.get(position);
		Intent i = new Intent(context, ChatActivity.class);
		i.putExtra("userId", c.getUserName());
		i.putExtra("nikeName", peerNick(c));
		// May be null when no message in the conversation carries an avatar attribute.
		i.putExtra("avatar", peerInfo(c, ChatActivity.ATTR_AVATAR, ChatActivity.ATTR_TO_AVATAR));
		return i;
	}

	/**
	 * What the messages say of the other user: a received message carries the sender's own nick and
	 * avatar, a sent one the receiver's as the sender knew them. The latest message that has it wins.
	 */
	private static String peerInfo(EMConversation c, String receivedKey, String sentKey) {
		List<EMMessage> messages = c.getAllMessages();
		// Walks from the last element backward, so the entry nearest the end with a non-empty
		// value wins over older ones.
		for (int i = messages.size() - 1; i >= 0; i--) {
			EMMessage m = messages.get(i);
			// A received message is read under receivedKey, a sent one under sentKey; a sent
			// message holding "X" under ATTR_TO_NICK yields "X" for the nick.
			String value = m.direct() == EMMessage.Direct.RECEIVE ? m.getStringAttribute(receivedKey, null)
					: m.getStringAttribute(sentKey, null);
			if (value != null && value.length() > 0) {
				return value;
			}
		}
		// Null is handled by the callers: peerNick uses the user name, and the image loader is
		// handed a null url.
		return null;
	}

	private static String peerNick(EMConversation c) {
		String nick = peerInfo(c, ChatActivity.ATTR_NICK, ChatActivity.ATTR_TO_NICK);
		return nick == null ? c.getUserName() : nick;
	}

	static String formatTime(long time) {
		// A new formatter per call, since SimpleDateFormat instances are not thread-safe; the
		// pattern is month-day and 24-hour time.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a conversation across a refresh that
		// reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_unread);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run once per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation c = data.get(position);
		EMMessage last = c.getLastMessage();
		holder.tvName.setText(peerNick(c));
		holder.tvMessage.setText(last.getText());
		holder.tvTime.setText(formatTime(last.getMsgTime()));
		int unread = c.getUnreadMsgCount();
		holder.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		// The count text is set even when zero; the badge is simply hidden then.
		holder.tvUnread.setText(String.valueOf(unread));
		ImageLoader.getInstance().displayImage(peerInfo(c, ChatActivity.ATTR_AVATAR, ChatActivity.ATTR_TO_AVATAR),
				holder.ivAvatar, options);
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvMessage;
		TextView tvUnread;
	}
}
