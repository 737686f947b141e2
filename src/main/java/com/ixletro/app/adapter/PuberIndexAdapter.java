/*
 * Feeds a list view with Feed items: each row shows the text, nickname, time, like count, privacy
 * label, optional thumbnail and optional voice clip of one feed. getView binds the rows through a
 * cached ViewHolder. Voice playback is shared across all rows through frontVoiceBtn, isPlaying and
 * iv_voice_switch_front, so that at most one row shows the playing icon. Like and delete taps go
 * through lcButtonListener, which reads the stored token and calls LikeFeed or DelFeed. On success
 * it changes the shared data list or the Feed, then refreshes the list.
 */
package com.ixletro.app.adapter;

import android.content.Context;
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
import com.ixletro.app.net.DelFeed;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.net.LikeFeed;
import com.ixletro.app.tools.FeedSpanableStringTool;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.RecorderTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯中心adapter
 */
public class PuberIndexAdapter extends BaseAdapter {
	// context
	private Context context = null;
	// list
	private List<Feed> data = new ArrayList<Feed>();
	// 上一次播放语音的条目位置，-1表示尚未播放
	private int frontVoiceBtn = -1;
	/**
	 * True while a clip started from a row is playing. The completion listener and the stop branch
	 * of the voice click set it back to false.
	 */
	private boolean isPlaying = false;
	/**
	 * The voice icon view that currently shows the playing image, so the next play can reset it to
	 * normal. It is cleared when that view is recycled for a row that is not playing.
	 */
	ImageView iv_voice_switch_front;
	private  RecorderTool  mRecorderTool;
	// universalimageloader
	DisplayImageOptions options = OptiosTool.getOptions( R.drawable.a);
	DisplayImageOptions options_normal = OptiosTool.getOptions_normal(R.drawable.album);

	public PuberIndexAdapter(Context context) {
		this.context = context;
		this.mRecorderTool=new RecorderTool("voice");
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The row position doubles as the id, so ids shift when items are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * 删除 对象
	 * @param position
	 */
	public void removeItem(int position) {
		// Unlike addAll and clear, this does not call notifyDataSetChanged. The list view only
		// shows the removal after the next refresh.
		data.remove(position);
	}

	
	/**
	 * 添加对象集合
	 * @param dat
	 */
	public void addAll(List<Feed> dat) {
		data.addAll(dat);
		notifyDataSetChanged();
	}
	/**
	 * 清空 对象
	 */
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Layout inflation and findViewById run once per new row view. Recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView =  LayoutInflater.from(getContext()).inflate(
					R.layout.activity_puberindex_cell, null);
			holder = new ViewHolder();
			holder.tvFeed = (TextView) convertView.findViewById(R.id.tvFeed);
			holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			holder.ivSmallImg = (ImageView) convertView
					.findViewById(R.id.tvSmallImg);
			holder.ivHeadImg = (ImageView) convertView
					.findViewById(R.id.ivHeadImg);
			holder.tvCtime = (TextView) convertView.findViewById(R.id.tvCtime);
			holder.tvPraiseNum = (TextView) convertView
					.findViewById(R.id.tvPraiseNum);
			holder.tv_secret = (TextView) convertView.findViewById(R.id.tv_secret);
			holder.llPraise = (LinearLayout) convertView
					.findViewById(R.id.llPraise);
			holder.llDelete = (LinearLayout) convertView
					.findViewById(R.id.llDelete);
			holder.ll_feed_voice = (LinearLayout) convertView.findViewById(R.id.ll_feed_voice);
			holder.iv_voice_switch = (ImageView) convertView.findViewById(R.id.iv_voice_switch);
			holder.tv_voice_len = (TextView) convertView.findViewById(R.id.tv_voice_len);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Feed feed = (Feed) getItem(position);
		Spannable value = FeedSpanableStringTool.getText(feed, context);
		// 没有小图时隐藏图片
		String img_url= feed.getSmall_img();
		// A null or empty URL hides the thumbnail. The branches below can hide it again, but never
		// show it.
		if(img_url==null||"".equals(img_url))
		{
			holder.ivSmallImg.setVisibility(View.GONE);
		}else{
			holder.ivSmallImg.setVisibility(View.VISIBLE);
		}
		
		// A feed with is_sub -1 and secret 1 shows a fixed locked message instead of its content,
		// and its thumbnail is hidden whatever its URL.
		if(feed.getIs_sub()==-1&&feed.getSecret()==1)
		{
			holder.tvFeed.setText("本条资讯已加密，请订阅之后查看。【密】");
			holder.ivSmallImg.setVisibility(View.GONE);
		}else if( feed.getFeed_type()==1){
			holder.tvFeed.setText(value);
			ImageLoader.getInstance().displayImage(img_url,holder.ivSmallImg, options);
			ViewGroup.LayoutParams params =  holder.ivSmallImg.getLayoutParams();  
			// Only type 1 rows force the thumbnail to 150 by 150 pixels. The other branches leave
			// the layout params as they are on the reused view.
			params.width=150;
			params.height=150;
			holder.ivSmallImg.setLayoutParams(params);  
		}else if( feed.getFeed_type()==2)
		{
			holder.tvFeed.setText("发表了一篇长文，请点击查看。");
			ImageLoader.getInstance().displayImage(img_url,holder.ivSmallImg, options);
		}else
		{
			holder.tvFeed.setText(value);
			ImageLoader.getInstance().displayImage(img_url,holder.ivSmallImg, options);
		}
		if(feed.getSecret()==0)
		{
			holder.tv_secret.setText("公开");
		}else{
			holder.tv_secret.setText("加密");
		}
		holder.tvNick.setText(feed.getNick());
		holder.tvCtime.setText(feed.getCtime());
		holder.tvPraiseNum.setText(new StringBuilder().append(
				feed.getLike_num()).toString());
		ImageLoader.getInstance().displayImage(feed.getHead_img(),holder.ivHeadImg, options);
		// 长按复制动态内容
		holder.tvFeed.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				//保存到剪切板里面
						String msgStr = feed.getFeed();
						// Long press copies the raw feed string, not the styled Spannable.
						// Returning true consumes the event so no click follows.
						PromptManager.showCopyDialog(context, msgStr);
						return true;
			}
		});
		
		// LinkMovementMethod makes clickable spans in the feed text respond to taps.
		holder.tvFeed.setMovementMethod(LinkMovementMethod.getInstance());
		//语音处理
        if(feed.getVoice()!=null&&!"".equals(feed.getVoice()))
        {
        	holder.ll_feed_voice.setVisibility(View.VISIBLE);
        	holder.tv_voice_len.setText(feed.getVoice_len());
        } else{
        	holder.ll_feed_voice.setVisibility(View.GONE);
        }
        final ImageView voice_switch_v = holder.iv_voice_switch;
        // A recycled view may have shown another row's playing state. The icon is therefore reset
        // on every bind, and only the row whose position matches frontVoiceBtn while playing is
        // highlighted.
        if(isPlaying&&frontVoiceBtn==position)
        {
        	voice_switch_v.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_select));
        	iv_voice_switch_front=voice_switch_v;
        }else{
        	voice_switch_v.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_normal));
        	// If the recycled view was the remembered playing icon but now shows another row, the
        	// reference is dropped. A later play then will not reset this row's icon by mistake.
        	if(iv_voice_switch_front==voice_switch_v)
        		iv_voice_switch_front=null;
        }
    	holder.iv_voice_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a row that is not the current one, or tapping when nothing plays, starts
				// this clip. Tapping the row that is playing stops it.
				if(!isPlaying||frontVoiceBtn!=position)
				{
					mRecorderTool.startPlaying(feed.getVoice(), context);
					voice_switch_v.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_select));
					if(frontVoiceBtn!=-1)
					{
						// The previous row's icon is reset only when it is a different row and its
						// view is still bound to it. For example, if row 2 plays and row 5 is
						// tapped, row 2's icon goes back to normal.
						if( iv_voice_switch_front!=null&&frontVoiceBtn!=position)
						{
							iv_voice_switch_front.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_normal));
						}
					}
					frontVoiceBtn=position;
					iv_voice_switch_front=voice_switch_v;
					isPlaying=true;
					// The completion listener is attached only if the player exists after
					// startPlaying. When a clip ends, it clears isPlaying and refreshes the list,
					// so getView redraws the icon as normal.
					if( mRecorderTool.mPlayer!=null)
					{
						mRecorderTool.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					          public void onCompletion(MediaPlayer arg0) {
					        	  isPlaying=false;
					        	  notifyDataSetChanged();
					         }
					       });
					}
					
				}else if(isPlaying||frontVoiceBtn==position){
					isPlaying=false;
					voice_switch_v.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_normal));
					mRecorderTool.stopPlaying();
				}	
            	
              }
          });
        
		// Each bind creates new listeners that capture this row's Feed. Type 2 is like and type 1
		// is delete.
		holder.llPraise.setOnClickListener(new lcButtonListener(2,
				position,feed));
		holder.llDelete.setOnClickListener(new lcButtonListener(
				1, position,feed));
		return convertView;
	}
	/**
	 * Adds one like to the feed at the position locally, without any network call, then redraws.
	 */
	public void dataChanged(int position) {
		Feed feed = (Feed)this.getItem(position);		
		feed.setLike_num(feed.getLike_num()+1);
		notifyDataSetChanged();
	}
	private static class ViewHolder {
		private TextView tvFeed;
		private TextView tvNick;
		private TextView tvCtime;
		private TextView tvPraiseNum;
		private ImageView ivSmallImg;
		private ImageView  ivHeadImg;
		private ImageView iv_voice_switch;
		private TextView tv_voice_len;
		private TextView tv_secret;
		private LinearLayout ll_feed_voice;
		private LinearLayout llPraise;
		private LinearLayout llDelete;
	}

	/**
	 * 内部类 按钮点击事件 type 1删除 2点赞
	 */
	class lcButtonListener implements View.OnClickListener {
		private int type = 0;
		private int position;
		private Feed feed=null;
		/**
		 * The Feed reference is kept so that later callbacks act on the same object even if row
		 * positions shift.
		 */
		public lcButtonListener(int type, int pos,Feed feed) {
			this.feed=feed;
			this.type = type;
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			// 从SharedPreferences获取用户访问令牌
			String token = SharedPreferencesUtil.getSharedPreferences(context)
					.getString("token", null);
			// A missing token stops the action with a login prompt. No request is sent.
			if (token == null) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				// Any type other than 1 or 2 falls through the switch and does nothing.
				switch (type) {
				case 2:
					new LikeFeed(token,feed.getFeed_id(),new LikeFeed.SuccessCallback() {						
						public void onSuccess() {
							// The toast shows the count after the like. For example, a like_num of
							// 4 shows 5, and the field is then set to 5.
							int new_like_num = feed.getLike_num()+1;
							Toast.makeText(context, "点赞成功"+new_like_num,
									Toast.LENGTH_SHORT).show();
							feed.setLike_num(feed.getLike_num()+1);
							notifyDataSetChanged();
						}
					}, new LikeFeed.FailCallback() {						
						public void onFail() {
							Toast.makeText(context, "点赞失败",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 1:
					new DelFeed(token,feed.getFeed_id(),new DelFeed.SuccessCallback() {
						public void onSuccess() {
							Toast.makeText(context, "删除 成功", Toast.LENGTH_SHORT).show();
							// The feed is removed by object equality rather than by position, so
							// it still hits the right item if earlier rows were removed meanwhile.
							data.remove(feed);
							notifyDataSetChanged();
						}
					}, new DelFeed.FailCallback() {

						public void onFail() {
							Toast.makeText(context, "删除 失败", Toast.LENGTH_SHORT).show();
						}
					});	
					break;
				}
			}
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
