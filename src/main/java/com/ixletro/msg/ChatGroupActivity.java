/*
 * Sends the same text to each chosen fan in parallel and counts the callbacks down with an
 * AtomicInteger. The last callback switches to the UI thread and calls finished with the fans
 * whose send failed. The sending flag blocks another send until then. On full success the screen
 * closes; otherwise the failed fans become the new recipient list, and the text stays in the
 * field, so pressing send again retries only them.
 */
package com.ixletro.msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ixletro.app.R;
import com.ixletro.app.entity.FansInfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one text to each fan chosen on FansActivity (extra "fans"), as a chat message to every one of
 * them, and reports how many went out. Fans it could not reach stay as recipients for another try.
 */
public class ChatGroupActivity extends Activity implements View.OnClickListener {

	private ArrayList<FansInfo> fans;
	private EditText et_sendmessage;
	private String myNick;
	private String myAvatar;
	private TextView tv_fans;
	private boolean sending;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_group);
		// A missing extra becomes an empty list, so showFans still works and send does nothing.
		fans = (ArrayList<FansInfo>) getIntent().getSerializableExtra("fans");
		if (fans == null) {
			fans = new ArrayList<FansInfo>();
		}
		User me = (User) SharedPreferencesUtil.getSharedPreferences(this).readObject("myselfInfo");
		if (me != null) {
			myNick = me.getNick();
			myAvatar = me.getHead_img();
		}
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		showFans();
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.title_icon).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	private void showFans() {
		// Shows the count in brackets, then the nicks joined by "、"; for example, fans A and B
		// give 2 and "A、B".
		StringBuilder names = new StringBuilder("收件人(" + fans.size() + ")：");
		for (int i = 0; i < fans.size(); i++) {
			names.append(i == 0 ? "" : "、").append(fans.get(i).getNick());
		}
		tv_fans.setText(names);
	}

	private void send() {
		final String text = et_sendmessage.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.send_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// Taps during a send, or with no recipients left, are ignored silently.
		if (sending || fans.isEmpty()) {
			return;
		}
		sending = true;
		// left counts outstanding callbacks. failed is synchronized because callbacks for
		// different fans may arrive on different threads at the same time.
		final AtomicInteger left = new AtomicInteger(fans.size());
		final List<FansInfo> failed = Collections.synchronizedList(new ArrayList<FansInfo>());
		for (final FansInfo fan : fans) {
			EMChatManager.getInstance().sendMessage(
					ChatActivity.textMessage(text, "wcx_" + fan.getId(), myNick, myAvatar, fan.getNick(), null),
					new EMCallBack() {
						@Override
						public void onSuccess() {
							done();
						}

						@Override
						public void onError(int code, String error) {
							failed.add(fan);
							done();
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						private void done() {
							// Only the callback that brings the count to zero reports, so finished
							// runs once per send.
							if (left.decrementAndGet() == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Passes a plain copy, taken after the last callback, so
										// finished and the later fans list use an ordinary
										// ArrayList.
										finished(new ArrayList<FansInfo>(failed));
									}
								});
							}
						}
					});
		}
	}

	private void finished(ArrayList<FansInfo> failed) {
		sending = false;
		// For example, with 5 fans and 2 failures the toast reports 3 sent and 2 failed, and the
		// recipients become those 2.
		int sent = fans.size() - failed.size();
		if (failed.isEmpty()) {
			Toast.makeText(this, "已发送给" + sent + "位粉丝", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "发送成功" + sent + "条，失败" + failed.size() + "条", Toast.LENGTH_SHORT).show();
			fans = failed;
			showFans();
		}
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
}
