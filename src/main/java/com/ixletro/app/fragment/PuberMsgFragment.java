/*
 * Lists the local chat conversations through ConversationAdapter and keeps the list current. It
 * listens to EMChatManager only while resumed, and it refreshes on resume, when its tab becomes
 * visible and when a message arrives. A tapped row opens the chat intent the adapter builds. The
 * view is inflated once and kept in the inherited view field, so coming back to the tab reuses it.
 */
package com.ixletro.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixletro.app.R;
import com.ixletro.msg.ConversationAdapter;

/**
 * 消息 page of the publisher tabs: the readers' private messages to him, one row per conversation,
 * the latest first; a row opens the chat to answer it.
 */
public class PuberMsgFragment extends BaseFragment implements AdapterView.OnItemClickListener, EMChatManager.MessageListener {

	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_chat_history, container, false);
			// The tab screen has its own title bar.
			view.findViewById(R.id.rl_title).setVisibility(View.GONE);
			ListView listView = (ListView) view.findViewById(R.id.list);
			adapter = new ConversationAdapter(getActivity());
			listView.setAdapter(adapter);
			listView.setEmptyView(view.findViewById(R.id.tv_nodata));
			listView.setOnItemClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Added here and removed in onPause, so a paused fragment receives no callbacks.
		EMChatManager.getInstance().addMessageListener(this);
		adapter.refresh();
	}

	@Override
	public void onPause() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can run before onCreateView, while adapter is still null.
		if (isVisibleToUser && adapter != null) {
			adapter.refresh();
		}
	}

	@Override
	public void onMessageReceived(EMMessage message) {
		// The refresh is posted to the UI thread. It is skipped once the fragment is detached and
		// getActivity() returns null.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.refresh();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// This list has no header row, so position indexes the adapter directly.
		startActivity(adapter.chatIntent(position));
	}
}
