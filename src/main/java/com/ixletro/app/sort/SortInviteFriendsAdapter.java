/*
 * Binds contact rows (name, phone, sort letter, checked flag) to a letter-grouped list and starts
 * SMS invitations from them. getView shows a letter header only on the first row of each letter,
 * using getSectionForPosition and getPositionForSection, and wires per-row listeners. In single
 * mode a row's invite button opens the SMS app for that one number. In multi-select mode check
 * boxes mark rows and senMessages opens one SMS to every checked number. Both invite paths also
 * report the numbers to the server through sendIviteNum.
 */
package com.ixletro.app.sort;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SortInviteFriendsAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Replaced wholesale by updateListView; click listeners look rows up by position at click
	 * time, so they read whatever list is current then.
	 */
	public List<SortInviteModel> list = null;
	public ImageLoader imageLoader;
	/**
	 * Only the three-argument constructor sets this; otherwise it stays false and rows show the
	 * invite button instead of a check box.
	 */
	private boolean isMutipulChocie;
	private SharedPreferencesUtil sp;

	private Context mContext;
	/**
	 * Default SMS body; initData replaces it with the stored "invitetext" preference when that
	 * value is non-empty.
	 */
	private String inviteText = "亲，快来和我一起用股友汇APP炒股吧，这里每天都有股神发布的涨停股，我都连抓了好几只了！任何关于股市的问题你都可以直接咨询股神，炒股赚钱最佳伴侣，一般人我不告诉他！下载地址http://www.stockpal.example/download\n";
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	public SortInviteFriendsAdapter(Context mContext, List<SortInviteModel> list) {
		initData(mContext, list);
	}
	public SortInviteFriendsAdapter(Context mContext, List<SortInviteModel> list,boolean isMutipulChocie) {
		this.isMutipulChocie=isMutipulChocie;
		initData(mContext, list);
	}
	private void initData(Context mContext, List<SortInviteModel> list){
		this.mContext = mContext;
		this.list = list;

		imageLoader = ImageLoader.getInstance();

		// Preferences come from the application context, not the passed context, so the lookup
		// does not depend on which screen built the adapter.
		sp = SharedPreferencesUtil.getSharedPreferences(MyApplication.getContext());
		String text = sp.getString("invitetext",null);
		if(!TextUtils.isEmpty(text))
			inviteText = text;
	}

	public void updateListView(List<SortInviteModel> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the row's ViewHolder when a recycled view arrives, so every visible field is set
	 * again on each call to clear the previous row's state.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		SortInviteModel mContent = list.get(position);
		if (view == null) {

			viewHolder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(R.layout.item_address_book_adapter, null);
			viewHolder.tvTitle = (TextView)view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView)view.findViewById(R.id.catalog);
			viewHolder.tv_invite=(TextView)view.findViewById(R.id.tv_invite);
			viewHolder.tv_intro=(TextView)view.findViewById(R.id.tv_intro);
			viewHolder.checkBox=(CheckBox)view.findViewById(R.id.cb_friend);
			view.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) view.getTag();
		}

		// The header shows only when this row is the first index whose letter matches; for rows B,
		// B, C, positions 0 and 2 show "B" and "C" and position 1 hides it.
		int section = getSectionForPosition(position);
		
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		viewHolder.tv_intro.setText(this.list.get(position).getPhone());

		if(isMutipulChocie){
			viewHolder.tv_invite.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_invite.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.GONE);
		}

		// The listener below is a click listener, so this programmatic setChecked does not write
		// back into the model; only user taps do.
		viewHolder.checkBox.setChecked(list.get(position).isChecked());
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.get(position).setChecked(finalViewHolder.checkBox.isChecked());
			}
		});

		viewHolder.tv_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Numbers that fail the global-format check are silently ignored: no SMS screen
				// and no server report.
				if(PhoneNumberUtils.isGlobalPhoneNumber(list.get(position).getPhone())){
					sendIviteNum(list.get(position).getPhone());
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+list.get(position).getPhone()));
					sendIntent.putExtra("sms_body", inviteText);
					mContext.startActivity(sendIntent);
				}
			}
		});
		return view;
	}
	/**
	 * Joins checked rows' phones with ";" into one recipient string for a single SMS compose
	 * screen.
	 */
	public void senMessages(){
		String mobile = "";
		for (SortInviteModel sortModel : list) {
			if (sortModel.isChecked()) {
				mobile += sortModel.getPhone() + ";";
			}
		}

		// With no checked rows the string is empty and nothing happens; one 11-digit number plus
		// ";" is 12 characters and passes.
		if(mobile!=null&&mobile.length()>9) {
			// Drops the trailing ";" left by the loop, so "a;b;" becomes "a;b".
			mobile = mobile.substring(0, mobile.length() - 1);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("address", mobile);
			intent.putExtra("sms_body", inviteText);
			intent.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(intent);

			// The server report uses commas, so "a;b" is sent as "a,b".
			sendIviteNum(mobile.replace(";",","));
		}
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tv_invite;
		TextView tv_intro;
		CheckBox checkBox;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character's code as the section, e.g. "B" gives 66; an empty sort
		// letter throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan comparing the upper-cased first letter of each row; returns -1 when no row
		// has that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Takes the first non-space character upper-cased: "alice" gives "A", "张" gives "#"; a
		// blank string throws on substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 发送邀请号码
	 */
	private void sendIviteNum(String mobile) {
		// The query-string URL is built only for logging; the request itself posts "mobile" as a
		// parameter to the bare endpoint and ignores the response.
		String url = Config.URL_PRI_INVITE_CONTACTER + "?mobile=" + mobile;

		LogUtil.i("xxx", url);
		NetConnection.getInstance().requestData(Config.URL_PRI_INVITE_CONTACTER, HttpMethod.POST, new NetConnection.MyCallback() {
			@Override
			public void onMyCallback(String data) {

			}
		}, "mobile", mobile );
	}
}
