/*
 * Lists chat conversations through ConversationAdapter and opens the one tapped using the intent
 * the adapter builds for that position. Like the chat screen, it listens for messages only while
 * resumed, reloading the list on resume and on each incoming message.
 */
package com.ixletro.msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixletro.app.R;

/**
 * All my chat conversations, the latest first; a row opens the chat with that user.
 */
public class ChatAllHistoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		EMChatManager.MessageListener {

	private ConversationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		findViewById(R.id.title_icon).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ConversationAdapter(this);
		listView.setAdapter(adapter);
		// tv_nodata takes the list's place whenever the adapter is empty.
		listView.setEmptyView(findViewById(R.id.tv_nodata));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().addMessageListener(this);
		adapter.refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onPause();
	}

	@Override
	public void onMessageReceived(EMMessage message) {
		// The callback is not assumed to be on the UI thread, so the adapter is refreshed there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refresh();
				// Any new message changes the unread total, so the badge count is rebroadcast too.
				ChatActivity.sendUnreadNum(ChatAllHistoryActivity.this);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(adapter.chatIntent(position));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_icon) {
			finish();
		}
	}
}
