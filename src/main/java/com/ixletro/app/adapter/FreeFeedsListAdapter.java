/*
 * Binds a list of Feed objects to feed rows that show nick, time, like and share counts, a head
 * image, the feed text or a locked notice, an optional small image and a voice clip button.
 * getView wires each row's buttons. Collect and like go through lcButtonListener after a token
 * check. Share opens ShareTool and records sharePosition, and the broadcast that MyReceiver gets
 * later bumps that row's share count through dataChanged. Voice playback state is shared across
 * rows in isPlaying, frontVoiceBtn and iv_voice_switch_front, so only one clip plays at a time
 * through the single RecorderTool. The constructor registers the receiver on the given context, so
 * the host must call unregisterReceiver when it closes.
 */
package com.ixletro.app.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.text.ClipboardManager;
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

import com.ixletro.app.PuberActivity;
import com.ixletro.app.R;
import com.ixletro.app.net.CollectFeed;
import com.ixletro.app.net.Feed;
import com.ixletro.app.net.LikeFeed;
import com.ixletro.app.tools.FeedSpanableStringTool;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.RecorderTool;
import com.ixletro.app.tools.ShareTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FreeFeedsListAdapter extends BaseAdapter{
	protected static final String TAG = "FreeFeedsListAdapter";
	/**
	 * Per instance. It holds the row of this adapter whose share button was tapped last, and the
	 * share broadcast bumps that row's count once. -1 means no row, and
	 * then getItem returns null and nothing changes.
	 */
	private int sharePosition = -1;
	private Context context = null;
	private List<Feed> data = new ArrayList<Feed>();
	/**
	 * Scratch list used only by addHead to hold the old rows while the new ones are put in front.
	 * Its contents mean nothing between calls.
	 */
	private List<Feed> tmp_data = new ArrayList<Feed>();
	/**
	 * Position of the row whose voice clip was started last, or -1 before any clip has started.
	 * Together with isPlaying it decides which row shows the playing icon.
	 */
	private int frontVoiceBtn = -1;
	/**
	 * The icon view that currently shows row frontVoiceBtn, so starting another clip can reset it.
	 * It is null once that view has been reused for another row.
	 */
	ImageView iv_voice_switch_front;
	private boolean isPlaying = false;
	private RecorderTool recorderTool;
	private MyReceiver myReceiver;
	

	
	DisplayImageOptions options = OptiosTool
			.getOptions(R.drawable.album);
	DisplayImageOptions options_normal = OptiosTool.getOptions_normal(R.drawable.album);
	
	public FreeFeedsListAdapter(Context context) {
		super();
		this.context = context;
		this.recorderTool = new RecorderTool();
		
		// Every "com.ixletro.app.share_num_changed" broadcast calls dataChanged(-1), which adds one
		// to the share count of the row at sharePosition. A registration failure is only printed,
		// so the adapter still works without share updates.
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
		// Errors, such as the receiver never having been registered, are only printed.
		try {
			context.unregisterReceiver(myReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		LogUtil.i(TAG, "position:"+position);
		// Returns null for -1 (no share row), for an empty list or for a position past the end.
		// For example, with 3 feeds, position 3 gives null.
		if(position == -1){
			return null;
		}
		if(data == null || data.size()==0 || data.size()<=position)
			return null;
		Feed feed = data.get(position);
		return feed;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Puts feedList in front of the current rows and keeps the order of both lists: data [A, B]
	 * with feedList [C] gives [C, A, B].
	 */
	public void addHead(List<Feed> feedList) {
		//先将新的动弹列表添加到现有数据列表前面
		tmp_data.clear();
		tmp_data.addAll(data);
		data.clear();
		data.addAll(feedList);
		data.addAll(tmp_data);
		//刷新数据
		notifyDataSetChanged();
	}
	public void addAll(List<Feed> feedList) {
		data.addAll(feedList);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	

	
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a new row. A recycled convertView keeps
		// its ViewHolder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.activity_feed_cell, null);
			holder = new ViewHolder();
			holder.tvFeed = (TextView) convertView.findViewById(R.id.tvFeed);
			holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			holder.tvShareNum = (TextView) convertView.findViewById(R.id.tvShareNum);
			holder.ivSmallImg = (ImageView) convertView
					.findViewById(R.id.tvSmallImg);
			holder.ivHeadImg = (ImageView) convertView
					.findViewById(R.id.ivHeadImg);
			holder.tvCtime = (TextView) convertView.findViewById(R.id.tvCtime);
			holder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
			holder.llPraise = (LinearLayout) convertView.findViewById(R.id.llPraise);
			holder.llCollect = (LinearLayout) convertView.findViewById(R.id.llCollect);
			holder.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
			
			
			
			
			holder.ll_feed_voice = (LinearLayout) convertView.findViewById(R.id.ll_feed_voice);
			holder.iv_voice_switch = (ImageView) convertView
					.findViewById(R.id.iv_voice_switch);
			holder.tv_voice_len = (TextView) convertView.findViewById(R.id.tv_voice_len);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind sets all texts, visibilities and listeners again, because the holder may
		// still carry values from another row.
		final Feed feed = (Feed) getItem(position);
		holder.tvNick.setText(feed.getNick());
		holder.tvCtime.setText(feed.getCtime());
		holder.tvPraiseNum.setText(feed.getLike_num()+"");
		// The share count is kept as a string, and dataChanged parses and rewrites it.
		holder.tvShareNum.setText(feed.getShare_num());
		ImageLoader.getInstance().displayImage(feed.getHead_img(),holder.ivHeadImg, options);
		
		// A long press opens a copy dialog with the raw feed text, not the styled span.
		holder.tvFeed.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
	            String s = feed.getFeed();
					PromptManager.showCopyDialog(context, s);
				return true;
			}
		});

		Spannable span = FeedSpanableStringTool.getText(feed, context);
		
		final String img_url = feed.getSmall_img();
		
		// The small image shows only when there is a URL and it is loaded below, which happens
		// only for feed_type 1 feeds that are not hidden as secret.
		if (img_url == null || "".equals(img_url) || feed.getFeed_type()!=1 || (feed.getIs_sub()==-1 && feed.getSecret()==1)) {
			holder.ivSmallImg.setVisibility(View.GONE);
		}else{
			holder.ivSmallImg.setVisibility(View.VISIBLE);
		}
		
		// A feed with is_sub -1 and secret 1 is locked. Its text is replaced by a subscribe
		// notice, its small image stays hidden, and a tap on the head image shows a toast instead
		// of opening the publisher.
		if (feed.getIs_sub()==-1 && feed.getSecret()==1) {
			holder.tvFeed.setText("本条信息已加密，请订阅之后查看。");
		}else if(feed.getFeed_type()==1){//需要显示图片
			holder.tvFeed.setText(span);
			ImageLoader.getInstance().displayImage(img_url, holder.ivSmallImg, options_normal);
			holder.ivSmallImg.getLayoutParams();
		}else{
			holder.tvFeed.setText(span);
		}
		
		if(feed.getVoice() != null && !"".equals(feed.getVoice())){
			holder.ll_feed_voice.setVisibility(View.VISIBLE);
			holder.tv_voice_len.setText(feed.getVoice_len());
		}else{
			holder.ll_feed_voice.setVisibility(View.GONE);
		}
		// Final copy of the icon, so the click and completion listeners can change it later.
		final ImageView localImageView = holder.iv_voice_switch;
		// The icon shows as selected only while a clip is playing and this row is the one started
		// last.
		localImageView.setImageDrawable(context.getResources().getDrawable(isPlaying && frontVoiceBtn==position ? R.drawable.feed_voice_select : R.drawable.feed_voice_normal));
		// Keeps iv_voice_switch_front pointing at the view that now shows row frontVoiceBtn. If
		// this view held that reference but now shows another row, the reference is dropped so
		// that a later reset does not change the wrong row.
		if (frontVoiceBtn==position) {
			iv_voice_switch_front = localImageView;
		} else if (iv_voice_switch_front == localImageView) {
			iv_voice_switch_front = null;
		}
		localImageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A tap on the row that is playing stops playback. Any other tap starts this row's
				// clip in the shared RecorderTool.
				if (FreeFeedsListAdapter.this.isPlaying && frontVoiceBtn==position) {
					 if (FreeFeedsListAdapter.this.isPlaying || frontVoiceBtn==position) {
						 FreeFeedsListAdapter.this.isPlaying = false;
						 localImageView.setImageDrawable(FreeFeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_normal));
						 FreeFeedsListAdapter.this.recorderTool.stopPlaying();
					}

				}else{
					FreeFeedsListAdapter.this.recorderTool.startPlaying(feed.getVoice(),FreeFeedsListAdapter.this.context);
					localImageView.setImageDrawable(FreeFeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_select));
					// Resets the previous row's icon when that row is still on screen and is not
					// this row.
					if (frontVoiceBtn!=-1 && FreeFeedsListAdapter.this.iv_voice_switch_front!=null) {
						if (frontVoiceBtn!=position) {
						iv_voice_switch_front.setImageDrawable(FreeFeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_normal));
						}
					}
					frontVoiceBtn=position;
					iv_voice_switch_front = localImageView;
					FreeFeedsListAdapter.this.isPlaying = true;
					
					// If mPlayer is null, no completion listener is set, so the icon and isPlaying
					// stay as set above until the next tap.
					if (FreeFeedsListAdapter.this.recorderTool.mPlayer!=null) {
						FreeFeedsListAdapter.this.recorderTool.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								localImageView.setImageDrawable(FreeFeedsListAdapter.this.context.getResources().getDrawable(R.drawable.feed_voice_normal));
								FreeFeedsListAdapter.this.isPlaying=false;
								// Rebinds all rows, so any view that now shows this position also
								// gets the normal icon.
								FreeFeedsListAdapter.this.notifyDataSetChanged();
							}
						});
					}
					
				}
				
			}
		});
		
		// Makes the link spans in the feed text respond to taps.
		holder.tvFeed.setMovementMethod(LinkMovementMethod.getInstance());
		
		//收藏
		holder.llCollect.setOnClickListener(new lcButtonListener(1, position, feed));
		//点赞
		holder.llPraise.setOnClickListener(new lcButtonListener(2, position, feed));
		//分享
		holder.llShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ShareTool(FreeFeedsListAdapter.this.context).showShare(feed,null);
				// The share broadcast uses this to find the row. A second share tap before the
				// broadcast arrives replaces it.
				FreeFeedsListAdapter.this.sharePosition = position;
			}
		});
		holder.ivHeadImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (feed.getIs_sub()==-1 && feed.getSecret()==1) {
					// The duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(FreeFeedsListAdapter.this.context, "这是一条加密信息，请订阅后查看。", 0).show();
				}else{
					Intent intent=new Intent(FreeFeedsListAdapter.this.context, PuberActivity.class);
					intent.putExtra("id", feed.getUser_id());
					FreeFeedsListAdapter.this.context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	private static class ViewHolder {

		private ImageView ivSmallImg;
		private ImageView ivHeadImg;
		private TextView tvFeed;
		private TextView tvNick;
		private TextView tvShareNum;
		private TextView tvCtime;
		private TextView tvPraiseNum;
		private LinearLayout llPraise;
		private LinearLayout llCollect;
		private LinearLayout llShare;
		
		private LinearLayout ll_feed_voice;
		private ImageView iv_voice_switch;
		private TextView tv_voice_len;
		
		
	}

	/**
	 * 点赞或分享数据变更
	 * 
	 *  position为-1时更新分享数，否则更新该位置的点赞数
	 *  
	 * */
	public void dataChanged(int position) {
		// Any position other than -1 adds one like to that row. For -1, the row is taken from
		// sharePosition, which is then reset to -1, so a repeated broadcast finds no row and
		// changes nothing. For example, a share count of "4" becomes "5".
		if (position != -1) {
			Feed feed = (Feed) getItem(position);
			feed.setLike_num(feed.getLike_num() + 1);
		}else{
			Feed feed = (Feed) getItem(sharePosition);
			sharePosition = -1;
			if (feed != null) {
				feed.setShare_num((Integer.parseInt(feed.getShare_num()) + 1) + "");
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Handles collect (type 1) and like (type 2) taps for one row, using the feed and position
	 * bound when the listener was built.
	 */
	class lcButtonListener implements View.OnClickListener {
		// 1: 收藏, 2: 点赞
		private int type = 0;
		private Feed feed;
		private int position;

		public lcButtonListener(int lcButtonListenerkey, int position, Feed feed) {
			this.feed = feed;
			this.type = lcButtonListenerkey;
			this.position = position;
		}

		public void onClick(View v) {
			String token = SharedPreferencesUtil.getSharedPreferences(
					FreeFeedsListAdapter.this.context).getString("token", null);
			// A null token means the user is not logged in, so a toast is shown and no request
			// object is made.
			if (token == null) {
				Toast.makeText(FreeFeedsListAdapter.this.context, "请先登录",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A type other than 1 or 2 does nothing. Only a successful like changes the row; a
			// collect only shows a toast.
			switch (type) {
			case 1:
				new CollectFeed(token, feed.getFeed_id(),
						new CollectFeed.SuccessCallback() {

							public void onSuccess() {
								Toast.makeText(FreeFeedsListAdapter.this.context, "收藏成功",
										Toast.LENGTH_SHORT).show();

							}

						}, new CollectFeed.FailCallback() {

							public void onFail() {
								Toast.makeText(FreeFeedsListAdapter.this.context, "收藏失败",
										Toast.LENGTH_SHORT).show();
							}
						});
				break;
			case 2:
				new LikeFeed(token, feed.getFeed_id(),
						new LikeFeed.SuccessCallback() {

							public void onSuccess() {
								// This is computed before the count is increased below, so the toast
								// shows the same number the row will show.
								int new_Praise_num = feed.getLike_num()+1;
								Toast.makeText(FreeFeedsListAdapter.this.context, "点赞成功"+new_Praise_num,
										Toast.LENGTH_SHORT).show();
								
								feed.setLike_num(feed.getLike_num() + 1);
								notifyDataSetChanged();
								
							}
						}, new LikeFeed.FailCallback() {

							public void onFail() {
								Toast.makeText(FreeFeedsListAdapter.this.context, "点赞失败",
										Toast.LENGTH_SHORT).show();
							}
						});
				break;
			}
		}
	}
	public Context getContext() {
		return context;
	}

	/**
	 * Later inflation, toasts, dialogs, activity starts and unregisterReceiver all use the new
	 * context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	

	//分享成功后更新
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast counts as one share of the row at sharePosition.
			dataChanged(-1);
		}
		
	}
}
