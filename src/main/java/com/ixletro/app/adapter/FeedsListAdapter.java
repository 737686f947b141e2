/*
 * Binds Feed objects to feed-cell rows and wires each row's voice, collect, like and share
 * actions. Rows are recycled through ViewHolder tags. isPlaying, frontVoiceBtn and
 * iv_voice_switch_front are shared across all rows and decide which row shows the playing icon.
 * Tapping share stores the row in sharePosition. A later share-count broadcast reaches MyReceiver,
 * which calls dataChanged(-1) to raise that feed's share count. Collect and like send requests
 * through CollectFeed and LikeFeed. Their callbacks show a toast and, on success, refresh the
 * list.
 */
package com.ixletro.app.adapter;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.net.CollectFeed;
import com.ixletro.app.net.Feed;
import com.ixletro.app.net.LikeFeed;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.FeedSpanableStringTool;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.RecorderTool;
import com.ixletro.app.tools.ShareTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedsListAdapter extends BaseAdapter {
	private static final String TAG = "FeedsListAdapter";

	private Context context = null;
	private List<Feed> data = new ArrayList<Feed>();
	/**
	 * Scratch list used only by addHead to hold the old contents while data is rebuilt.
	 */
	private List<Feed> tmp_data = new ArrayList<Feed>();
	/**
	 * Each adapter instance keeps its own value. It holds the row of the last feed whose
	 * share button was tapped, and is -1 until then.
	 */
	private int sharePosition = -1;
	/**
	 * Position of the row whose voice was last started, -1 until then; together with isPlaying it
	 * picks the row that gets the selected icon.
	 */
	private int frontVoiceBtn = -1;
	DisplayImageOptions options;
	DisplayImageOptions options_normal;
	private Puber puber;
	private RecorderTool recorderTool;
	/**
	 * Set true when playback starts, false when the playing row is tapped again or the player
	 * reports completion.
	 */
	private boolean isPlaying = false;
	/**
	 * The voice icon currently drawn as playing, so starting another row can reset it to normal.
	 */
	ImageView iv_voice_switch_front;
	private MyReceiver myReceiver;

	public FeedsListAdapter(Context context, Puber puber) {
		this.puber = puber;
		this.options = OptiosTool.getOptions(R.drawable.a);
		this.options_normal = OptiosTool.getOptions_normal(R.drawable.album);
		this.context = context;
		recorderTool = new RecorderTool();
		// The receiver is registered on the constructor's context until unregisterReceiver. Each share-count
		// broadcast bumps the last shared feed's count, and a registration failure is printed and ignored.
		try {
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ixletro.app.share_num_changed");
			context.registerReceiver(myReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	/**
	 * 宿主关闭时注销广播接收者
	 */
	public void unregisterReceiver() {
		try {
			context.unregisterReceiver(myReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position outside the list, including -1, which dataChanged relies
		// on after sharePosition is reset.
		if (data == null || data.size() == 0 || data.size() <= position || position < 0)
			return null;
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void dataChanged(int position) {
		// A real position adds one like to that feed; -1 is the share broadcast path.
		if (position != -1) {
			Feed fd = (Feed) getItem(position);
			if (fd != null) {
				fd.setLike_num(fd.getLike_num() + 1);
			}
		} else {
			Feed fd = (Feed) getItem(sharePosition);
			// Reset before use, so a second broadcast without a new share tap finds no feed and
			// changes nothing.
			sharePosition = -1;
			if (fd != null) {
				String tmpnum = fd.getShare_num();
				// share_num is kept as a string and must parse as a decimal integer, e.g. "7"
				// becomes "8".
				int t = Integer.parseInt(tmpnum);
				t++;
				fd.setShare_num(t + "");
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Prepends the new feeds: old [A, B] with dat [C] gives [C, A, B]. The old items are copied to
	 * tmp_data first because data is cleared before being refilled.
	 */
	public void addHead(List<Feed> dat) {
		tmp_data.clear();
		tmp_data.addAll(data);
		data.clear();
		data.addAll(dat);
		data.addAll(tmp_data);

		notifyDataSetChanged();
	}

	public void addAll(List<Feed> dat) {
		data.addAll(dat);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		private TextView tvFeed;
		private TextView tv_secret;
		private TextView tvNick;
		private ImageView ivSmallImg;
		private ImageView ivHeadImg;
		private TextView tvCtime;
		private TextView tvPraiseNum;
		private TextView tvShareNum;
		private LinearLayout llPraise;
		private LinearLayout llCollect;
		private LinearLayout llShare;
		private LinearLayout ll_feed_voice;
		private ImageView iv_voice_switch;
		private TextView tv_voice_len;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are found once per inflated row and cached in the tag, then reused for whatever
		// position the recycled view shows next.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.activity_feed_cell, null);
			holder = new ViewHolder();
			holder.tvFeed = (TextView) convertView.findViewById(R.id.tvFeed);
			holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			holder.ivSmallImg = (ImageView) convertView.findViewById(R.id.tvSmallImg);
			holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
			holder.tvCtime = (TextView) convertView.findViewById(R.id.tvCtime);
			holder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
			holder.tv_secret = (TextView) convertView.findViewById(R.id.tv_secret);
			holder.llPraise = (LinearLayout) convertView.findViewById(R.id.llPraise);
			holder.llCollect = (LinearLayout) convertView.findViewById(R.id.llCollect);
			holder.tvShareNum = (TextView) convertView.findViewById(R.id.tvShareNum);
			holder.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
			holder.ll_feed_voice = (LinearLayout) convertView.findViewById(R.id.ll_feed_voice);
			holder.iv_voice_switch = (ImageView) convertView.findViewById(R.id.iv_voice_switch);
			holder.tv_voice_len = (TextView) convertView.findViewById(R.id.tv_voice_len);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Non-null here, since the list only asks for positions below getCount.
		final Feed feed = (Feed) getItem(position);

		holder.tvNick.setText(feed.getNick());
		holder.tvCtime.setText(feed.getCtime());
		holder.tvPraiseNum.setText(feed.getLike_num()+"");
		holder.tvShareNum.setText(feed.getShare_num());
		ImageLoader.getInstance().displayImage(feed.getHead_img(), holder.ivHeadImg, options);
		
		View.OnLongClickListener lcl = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager CManager = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				String feedStr = feed.getFeed();
				PromptManager.showCopyDialog(FeedsListAdapter.this.context, feedStr);
				return true;
			}
		};
		holder.tvFeed.setOnLongClickListener(lcl);

		Spannable span = FeedSpanableStringTool.getText(feed, context);
		
		String img_url = feed.getSmall_img();
		// The thumbnail is hidden when there is no URL, or when the feed is secret and is_sub is
		// -1.
		if (img_url == null || "".equals(img_url) || (feed.getIs_sub() == -1 && feed.getSecret() == 1)) {
			holder.ivSmallImg.setVisibility(View.GONE);
		} else {
			holder.ivSmallImg.setVisibility(View.VISIBLE);
		}

		// A secret feed with is_sub -1 shows a fixed notice instead of its text. Only feed_type 1
		// loads the thumbnail image.
		if (feed.getIs_sub() == -1 && feed.getSecret() == 1) {
			holder.tvFeed.setText("本条信息已加密，请订阅之后查看。");
		} else if (feed.getFeed_type() == 1) {
			holder.tvFeed.setText(span);
			ImageLoader.getInstance().displayImage(img_url, holder.ivSmallImg, options_normal);
		} else {
			holder.tvFeed.setText(span);
		}
		
		if (feed.getVoice()!=null && !"".equals(feed.getVoice())) {
			holder.ll_feed_voice.setVisibility(View.VISIBLE);
			holder.tv_voice_len.setText(feed.getVoice_len());
		}else {
			holder.ll_feed_voice.setVisibility(View.GONE);
		}
		
		final ImageView localImageView = holder.iv_voice_switch;
		// Recycled views must be reset from the shared state. If this view was the tracked playing
		// icon but now shows another row, the reference is dropped so a later start does not reset
		// the wrong row.
		if (isPlaying && frontVoiceBtn == position) {
			localImageView.setImageDrawable(FeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_select));
			iv_voice_switch_front = localImageView;
		} else {
			localImageView.setImageDrawable(FeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_normal));
			if (iv_voice_switch_front == localImageView) {
				iv_voice_switch_front = null;
			}
		}
		
		//为语音绑定事件
		holder.iv_voice_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row that is playing stops playback and restores its icon. Any other
				// tap starts this row's voice.
				if (isPlaying && frontVoiceBtn == position) {
					if (!isPlaying && frontVoiceBtn != position) {
						
					}else {
						isPlaying = false;
						localImageView.setImageDrawable(FeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_normal));
						FeedsListAdapter.this.recorderTool.stopPlaying();
					}
					
				}else {
					FeedsListAdapter.this.recorderTool.startPlaying(feed.getVoice(), FeedsListAdapter.this.context);
					
					localImageView.setImageDrawable(FeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_select));
					// Only another row's icon is reset, and only if one was started before.
					if (frontVoiceBtn != -1 && iv_voice_switch_front != null && frontVoiceBtn != position) {
						iv_voice_switch_front.setImageDrawable(FeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_normal));
					}
					frontVoiceBtn=position;
					iv_voice_switch_front = localImageView;
					isPlaying = true;
					
					if (FeedsListAdapter.this.recorderTool.mPlayer!=null) {
						// On completion the state is cleared and the whole list is rebound, so
						// whichever view now shows the row gets the normal icon.
						FeedsListAdapter.this.recorderTool.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								localImageView.setImageDrawable(FeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_normal));
								isPlaying = false;
								FeedsListAdapter.this.notifyDataSetChanged();
							}
						});
					}
					
				}
				
			}
			
		});
		
		// Lets clickable spans in the feed text respond to taps.
		holder.tvFeed.setMovementMethod(LinkMovementMethod.getInstance());

		// 设置各个小按钮的事件
		holder.llCollect.setOnClickListener(new lcButtonListener(1, position, feed));
		holder.llPraise.setOnClickListener(new lcButtonListener(2, position, feed));
		holder.llShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareTool tool = new ShareTool(FeedsListAdapter.this.context);
				tool.showShare(feed, null);
				// Stored after the share dialog is shown; the share-count broadcast later uses
				// this row.
				sharePosition = position;
			}
		});
		
		holder.tv_secret.setVisibility(View.VISIBLE);
		
		// The pinned label takes precedence over the public or encrypted label.
		if (1 == feed.getIs_top()) {
			holder.tv_secret.setText("置顶");
		}else{
			if (feed.getSecret()==0) {
				holder.tv_secret.setText("公开");
			}else{
				holder.tv_secret.setText("加密");
			}
		}

		return convertView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Each click first reads the login token from shared preferences. Without a token it shows a
	 * login prompt and sends no request.
	 */
	class lcButtonListener implements View.OnClickListener {
		private int type = 0;
		private Feed feed;
		private int position;

		public lcButtonListener(int type, int pos, Feed feed) {
			this.feed = feed;
			this.type = type;
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context);
			String token = sp.getString("token", null);
			if (token == null) {
				Toast.makeText(FeedsListAdapter.this.context, "请先登录", Toast.LENGTH_SHORT).show();
				return;

			}
			switch (type) {
			case 1:
				new CollectFeed(token, feed.getFeed_id(), new CollectFeed.SuccessCallback() {

					@Override
					public void onSuccess() {
						Toast.makeText(FeedsListAdapter.this.context, "收藏成功", Toast.LENGTH_SHORT)
								.show();
						FeedsListAdapter.this.notifyDataSetChanged();
					}
				}, new CollectFeed.FailCallback() {

					@Override
					public void onFail() {
						Toast.makeText(FeedsListAdapter.this.context, "收藏失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
				break;
			case 2:
				new LikeFeed(token, feed.getFeed_id(), new LikeFeed.SuccessCallback() {

					@Override
					public void onSuccess() {
						// The local count rises by one only on success, e.g. 4 becomes 5 in both
						// the toast and the row.
						int like_num = feed.getLike_num() + 1;
						Toast.makeText(FeedsListAdapter.this.context, "点赞成功" + like_num,
								Toast.LENGTH_SHORT).show();
						feed.setLike_num(feed.getLike_num() + 1);
						FeedsListAdapter.this.notifyDataSetChanged();
					}
				}, new LikeFeed.FailCallback() {

					@Override
					public void onFail() {
						Toast.makeText(FeedsListAdapter.this.context, "点赞失败", Toast.LENGTH_SHORT)
								.show();
					}

				});
				break;
			}
		}
	}
	
	/**
	 * Every broadcast matching the constructor's filter counts as one share of the row in
	 * sharePosition.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			FeedsListAdapter.this.dataChanged(-1);
		}
	}
}
