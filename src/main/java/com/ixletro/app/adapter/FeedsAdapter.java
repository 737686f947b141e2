/*
 * Backs a scrolling list of feed rows. It holds the loaded Feed objects and binds each one to a
 * recycled row view through a ViewHolder. It also wires taps on the avatar, body, like, comment,
 * share and voice controls. Pages of feeds arrive through addData, and getMax_Min_id reports the
 * id bounds of what is currently loaded. Nested adapters fill each row's image grid and comment
 * list, and MyClickListener sends most content taps to the detail page in WebActivity. The voice
 * fields isPlaying, frontVoiceBtn and iv_voice_switch_front are shared by all rows, so starting
 * one clip resets the icon of the row that was playing before.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixletro.app.R;
import com.ixletro.app.activity.DialogActivity;
import com.ixletro.app.activity.GalleryUrlActivity;
import com.ixletro.app.activity.PuberActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.LikeFeed;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.push_my.DensityUtil;
import com.ixletro.app.tools.FeedSpanableTool;
import com.ixletro.app.tools.LinkMovementClickMethod;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.RecorderTool;
import com.ixletro.app.tools.ShareTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.text.FeedText;
import com.ixletro.msg.wiget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyGridView;

/**
 * A row binds only when getView is called, so every listener is rebuilt on each bind and captures
 * that bind's position and Feed.
 */
public class FeedsAdapter extends BaseAdapter {
    private static final String TAG = "FeedsListAdapter";
    /**
     * Highest feed id seen so far; addData's refresh path does not reset it, so it keeps the
     * highest id across refreshes.
     */
    private int max_id = 0;
    /**
     * Starting value above the ids being compared, so the first unpinned feed scanned replaces it;
     * addData restores it on refresh.
     */
    private int min_id = 2000000000;
    /**
     * Image options for the round head image in each row; options_normal is used for the grid
     * pictures.
     */
    DisplayImageOptions options;
    DisplayImageOptions options_normal;
    /**
     * Chooses the label for public feeds in getView; the one-argument constructor leaves it false.
     */
    private boolean isIndexFragment;

    /**
     * The two constructors differ in isIndexFragment and in the string passed to RecorderTool;
     * both must set context before any getView call.
     */
    public FeedsAdapter(Activity context, boolean isIndexFragment) {
        this.isIndexFragment = isIndexFragment;
        options = OptiosTool.getOptions(R.drawable.a);
        options_normal = OptiosTool.getOptions_normal(R.drawable.album);
        this.context = context;
        recorderTool = new RecorderTool("voice");
    }

    public FeedsAdapter(Activity context) {
        options = OptiosTool.getOptions(R.drawable.a);
        options_normal = OptiosTool.getOptions_normal(R.drawable.album);
        this.context = context;
        recorderTool = new RecorderTool("");
    }

    /**
     * Scans every loaded feed and returns the largest id, or the smallest id among feeds that are
     * not pinned. Results are kept in fields, so across calls max_id only grows, and min_id only
     * shrinks until a refresh clears the list and resets it. Example: ids 50, 40 and a
     * pinned 10 give max 50 and min 40.
     */
    public int getMax_Min_id(boolean is_max) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Feed f = data.get(i);
                if (f.getFeed_id() > max_id) {
                    max_id = f.getFeed_id();
                }
                if ((f.getFeed_id() < min_id) && (f.getIs_top() != 1)) {
                    min_id = f.getFeed_id();
                }
            }
            return is_max ? max_id : min_id;
        }
        return 0;
    }

    private Activity context = null;
    private List<Feed> data = new ArrayList<Feed>();

    @Override
    public int getCount() {
        // With an empty list this returns 0, so getView is never asked for a row.
        return (data == null ? 0 : data.size());
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range or empty lookups return null instead of throwing, which dataChanged relies
        // on before it touches a feed.
        return (data == null || data.size() == 0 || data.size() <= i ? null : data.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * true adds one like to the feed at likePosition, false adds one share to the feed at
     * sharePosition, then the list redraws so the new count shows.
     */
    public void dataChanged(boolean isAddLikeNum) {
        if (isAddLikeNum) {
            Feed f = (Feed) getItem(likePosition);
            if (f != null) {
                f.setLike_num(f.getLike_num() + 1);
            }
        } else {
            Feed f = (Feed) getItem(sharePosition);
            if (f != null) {
                // share_num is stored as a string, so it is parsed, incremented and written back:
                // "4" becomes "5"; a non-numeric value makes parseInt throw NumberFormatException.
                f.setShare_num("" + (Integer.parseInt(f.getShare_num()) + 1));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * isReferesh drops all rows first; isHead puts the new page in front while keeping its own
     * order, e.g. rows [40,30] plus head page [60,50] give [60,50,40,30].
     */
    public void addData(List<Feed> data, boolean isReferesh, boolean isHead) {
        if (isReferesh) {
            this.data.clear();
            // Only min_id is reset here, because the cleared list no longer holds the old oldest
            // feed; max_id keeps its value.
            min_id = 2000000000;
        }
        if (isHead) {
            this.data.addAll(0, data);
        } else {
            this.data.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Position of the row whose voice clip was last started, or -1 before any clip plays.
     */
    private int frontVoiceBtn = -1;
    /**
     * Icon view that currently shows the playing state; it is cleared when that view is recycled
     * for another row.
     */
    ImageView iv_voice_switch_front;

    private RecorderTool recorderTool;
    /**
     * True from startPlaying until the user stops the clip or the player reports completion.
     */
    private boolean isPlaying = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // First use of a row view inflates the layout and caches every child in a ViewHolder tag;
        // recycled views reuse that tag, so each field below must be set or hidden on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feeds, null);
            vh = new ViewHolder();

            vh.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            vh.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
            vh.tvCtime = (TextView) convertView.findViewById(R.id.tvCtime);
            vh.tvSecret = (TextView) convertView.findViewById(R.id.tv_secret);
            vh.llAsk = (LinearLayout) convertView.findViewById(R.id.ll_ask);
            vh.tvReplay = (TextView) convertView.findViewById(R.id.tv_reply);
            vh.tvAsk = (TextView) convertView.findViewById(R.id.tv_ask);
            vh.tvFeed = (TextView) convertView.findViewById(R.id.tvFeed);
            vh.gvIcon = (MyGridView) convertView.findViewById(R.id.gv_icon);
            vh.llFeedVoice = (LinearLayout) convertView.findViewById(R.id.ll_feed_voice);
            vh.ivVoiceSwitch = (ImageView) convertView.findViewById(R.id.iv_voice_switch);
            vh.tvVoiceLen = (TextView) convertView.findViewById(R.id.tv_voice_len);
            vh.tvZhuanfaNick = (TextView) convertView.findViewById(R.id.tv_zhuanfa_nick);
            vh.tvZhuanfaContent = (TextView) convertView.findViewById(R.id.tv_zhuanfa_content);
            vh.llZhuanfa = (LinearLayout) convertView.findViewById(R.id.ll_zhuanfa);

            vh.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
            vh.tvShareNum = (TextView) convertView.findViewById(R.id.tvShareNum);
            vh.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
            vh.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
            vh.llPraise = (LinearLayout) convertView.findViewById(R.id.llPraise);
            vh.ivPraise = (ImageView) convertView.findViewById(R.id.ivPraise);
            vh.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
            vh.tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
            vh.lvComment = (MyListView) convertView.findViewById(R.id.lv_Comment);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        Feed feed = null;
        // feed stays null only when the list is empty; the content block below is then skipped,
        // but the listeners further down are still attached.
        if (data.size() > 0) {
            feed = data.get(position);
        }
        if (feed != null) {
            vh.tvNick.setText(feed.getNick());
            vh.tvCtime.setText(feed.getCtime());
            // A zero count shows a fixed label instead of the number; comment and share counts
            // follow the same rule.
            vh.tvPraiseNum.setText(feed.getLike_num() > 0 ? "" + feed.getLike_num() : "赞");
            vh.tvShareNum.setText(Integer.parseInt(feed.getShare_num()) > 0 ? feed.getShare_num() : "分享");

            // comment_num is a string and must parse as an integer; a positive count also switches
            // the text colour and icon to the highlighted resources.
            int commentNum = Integer.parseInt(feed.getComment_num());
            if (commentNum > 0) {
                vh.tvCommentNum.setText(feed.getComment_num());
                vh.tvCommentNum.setTextColor(context.getResources().getColor(R.color.title_background));
                vh.ivComment.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pinglun_red));
            } else {
                vh.tvCommentNum.setText("评论");
                vh.tvCommentNum.setTextColor(context.getResources().getColor(R.color.tv_stock_grary));
                vh.ivComment.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pinglun));
            }
            ImageLoader.getInstance().displayImage(feed.getHead_img(), vh.ivHeadImg, options);
            // The pinned label wins over the secret flag; secret 0 shows one of two public labels
            // depending on isIndexFragment, and any other value shows the encrypted label.
            if (1 == feed.getIs_top()) {
                vh.tvSecret.setText("置顶");
            } else if (feed.getSecret() == 0) {
                if (isIndexFragment) {
                    vh.tvSecret.setText("直播");
                } else {
                    vh.tvSecret.setText("公开");
                }
            } else {
                vh.tvSecret.setText("加密");
            }
            // The voice block shows only for a non-empty voice string; otherwise it is hidden so a
            // recycled row does not keep another feed's player.
            if (feed.getVoice() != null && !"".equals(feed.getVoice())) {
                vh.llFeedVoice.setVisibility(View.VISIBLE);
                vh.tvVoiceLen.setText(feed.getVoice_len());
                final Feed finalFeed = feed;
                final ImageView voiceSwitchView = vh.ivVoiceSwitch;
                // A recycled view may have shown the playing icon for a different feed, so its
                // icon is reset from shared state on every bind and iv_voice_switch_front follows
                // the view that now holds the playing row.
                if (isPlaying && frontVoiceBtn == position) {
                    voiceSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_select));
                    iv_voice_switch_front = voiceSwitchView;
                } else {
                    voiceSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_normal));
                    if (iv_voice_switch_front == voiceSwitchView) {
                        iv_voice_switch_front = null;
                    }
                }
                // Tapping the row that is playing stops playback; tapping any other row starts its
                // clip, resets the previous row's icon and makes this row the front one.
                vh.ivVoiceSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPlaying && frontVoiceBtn == position) {
                            if (!isPlaying && frontVoiceBtn != position) {
                                return;
                            }
                            isPlaying = false;
                            voiceSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_normal));
                            recorderTool.stopPlaying();
                        } else {
                            // recorderTool is shared by all rows, so starting this clip goes
                            // through the same tool that any earlier clip used.
                            recorderTool.startPlaying(finalFeed.getVoice(), context);
                            voiceSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_select));
                            // The previous icon is reset only when it belongs to a different
                            // position and is still attached to a row.
                            if (frontVoiceBtn != -1 && iv_voice_switch_front != null && frontVoiceBtn != position) {
                                iv_voice_switch_front.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_voice_normal));
                            }
                            frontVoiceBtn = position;
                            iv_voice_switch_front = voiceSwitchView;
                            isPlaying = true;
                            // The completion listener is attached only when recorderTool exposes a
                            // player after startPlaying.
                            if (recorderTool.mPlayer != null) {
                                recorderTool.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        isPlaying = false;
                                        // Redrawing reruns getView, which shows the normal icon on
                                        // the finished row because isPlaying is now false.
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                vh.llFeedVoice.setVisibility(View.GONE);
            }

            // The body text is rebuilt from spans on every bind; clearing it first keeps spans
            // from a recycled row from accumulating.
            if (feed.getFeed_html() != null) {
                FeedText feedText = new FeedText(feed);
                vh.tvFeed.setVisibility(View.VISIBLE);
                vh.tvFeed.setText("");
                // FeedSpanableTool turns the feed into a list of styled pieces that are appended
                // in order, and the ask and forwarded blocks below use the same steps.
                List<SpannableString> spans = FeedSpanableTool.getSpannableStrings(feedText, context, context.getClassLoader());
                for (SpannableString span : spans) {
                    vh.tvFeed.append(span);
                }
                vh.tvFeed.setHighlightColor(0xffffff00);
                vh.tvFeed.setMovementMethod(LinkMovementMethod.getInstance());
                // The plain text is captured at bind time, so a long press copies exactly what
                // this row showed.
                final String text = vh.tvFeed.getText().toString();
                vh.tvFeed.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PromptManager.showCopyDialog(context, text);
                        return true;
                    }
                });
                // A plain tap on the body opens the feed's detail page; link spans are handled by
                // the movement method.
                vh.tvFeed.setOnClickListener(new MyClickListener(feed.getFeed_id()));
            } else {
                vh.tvFeed.setVisibility(View.GONE);
            }
            // The ask block appears only when the attached ask has a reply; its caption joins the
            // reply date to a fixed suffix.
            if (feed.getExt_ask() != null && feed.getExt_ask().getAsk_replied() != null) {
                FeedText feedText = new FeedText(feed.getExt_ask());
                vh.tvAsk.setText("");
                List<SpannableString> spans = FeedSpanableTool.getSpannableStrings(feedText, context, context.getClassLoader());
                for (SpannableString span : spans) {
                    vh.tvAsk.append(span);
                }
                vh.tvAsk.setMovementMethod(LinkMovementMethod.getInstance());
                vh.tvAsk.setOnClickListener(new MyClickListener(feed.getFeed_id()));
                vh.llAsk.setVisibility(View.VISIBLE);
                vh.tvReplay.setText(feed.getExt_ask().getAsk_replied_date() + "(点击查看)");
            } else {
                vh.llAsk.setVisibility(View.GONE);
            }
            if (feed.getImglist() != null && feed.getImglist().size() > 0) {
                vh.gvIcon.setVisibility(View.VISIBLE);
                // A new ImagesAdapter is made per bind; one image gets a single column so it can
                // use the size its URL carries, and two or more use three columns of third-width
                // cells.
                vh.gvIcon.setAdapter(new ImagesAdapter(feed.getImglist()));
                if (feed.getImglist().size() == 1) {
                    vh.gvIcon.setNumColumns(1);
                } else {
                    vh.gvIcon.setNumColumns(3);
                }
            } else {
                vh.gvIcon.setVisibility(View.GONE);
            }
            // The inline comment list gets its own adapter per bind; it is hidden when the feed
            // carries no comments.
            if (feed.getComments() != null && feed.getComments().size() > 0) {
                vh.lvComment.setVisibility(View.VISIBLE);
                vh.lvComment.setAdapter(new CommentsAdapter(feed));
            } else {
                vh.lvComment.setVisibility(View.GONE);
            }

            // A forwarded feed shows only when it has a nick; its text taps open the forwarded
            // feed's own detail page, not this feed's.
            if (feed.getExt_feed() != null && feed.getExt_feed().getNick() != null) {
                vh.llZhuanfa.setVisibility(View.VISIBLE);
                FeedText feedText = new FeedText(feed.getExt_feed());
                vh.tvZhuanfaContent.setText("");
                List<SpannableString> spans = FeedSpanableTool.getSpannableStrings(feedText, context, context.getClassLoader());
                for (SpannableString span : spans) {
                    vh.tvZhuanfaContent.append(span);
                }
                vh.tvZhuanfaContent.setMovementMethod(LinkMovementMethod.getInstance());
                vh.tvZhuanfaContent.setOnClickListener(new MyClickListener((feed.getExt_feed().getFeed_id())));
            } else {
                vh.llZhuanfa.setVisibility(View.GONE);
            }
        }

        // Reads the class name of the top activity of the most recent task; the avatar tap to the
        // publisher page is set only when that is TabsActivity, and no avatar listener is set here
        // otherwise.
        ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        String runningActivity = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        if ("com.ixletro.app.activity.TabsActivity".equals(runningActivity)) {
            final Feed finalFeed1 = feed;
            //进入发表人主页
            vh.ivHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, PuberActivity.class);
                    intent.putExtra("id", finalFeed1.getUser_id());
                    context.startActivity(intent);
                }
            });
        }

        // This runs after the body branch above and replaces the LinkMovementMethod set there, so
        // the body always ends with LinkMovementClickMethod, even when hidden.
        vh.tvFeed.setMovementMethod(LinkMovementClickMethod.getInstance());


        // Type 1 opens the comment detail page and type 2 sends a like; both take the row's
        // position and Feed at bind time.
        vh.llComment.setOnClickListener(new lcButtonListener(1, position, feed));
        vh.llPraise.setOnClickListener(new lcButtonListener(2, position, feed));

        final Feed finalFeed2 = feed;
        vh.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ShareTool builds the share panel for this feed; onShare runs as the panel
                // prepares content for the chosen platform.
                OnekeyShare oks = new ShareTool(context, finalFeed2).initData();
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams shareParams) {
                        // sharePosition must be set before dataChanged(false), which reads it to
                        // find the feed whose share count to bump.
                        sharePosition = position;
                        sedShareNum(finalFeed2);
                        dataChanged(false);
                    }
                });
                oks.show(context);
            }
        });

        return convertView;
    }

    /**
     * Both actions require a token in shared preferences; without one, DialogActivity opens and
     * nothing else happens.
     */
    class lcButtonListener implements View.OnClickListener {
        private Feed data;
        private int type = 0;
        private int position;

        public lcButtonListener(int type, int pos, Feed d) {
            data = d;
            this.type = type;
            this.position = pos;
        }

        @Override
        public void onClick(View view) {
            String token = SharedPreferencesUtil.getSharedPreferences(context)
                    .getString("token", null);
            if (token == null) {
                context.startActivity(new Intent(context, DialogActivity.class));
            } else {
                switch (type) {
                    case 1:
                        Intent i = new Intent(context, WebActivity.class);
                        i.putExtra("web_url", "http://www.feedsite.example/zj/feed_detail/" + data.getFeed_id() + "?");
                        context.startActivity(i);
                        break;
                    case 2:
                        // The like request reports through the two callbacks; only success changes
                        // the stored count and redraws, while failure just shows a toast.
                        new LikeFeed(token, data.getFeed_id(), new LikeFeed.SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                int num = data.getLike_num();
                                num++;
                                Toast.makeText(context, "点赞+1", Toast.LENGTH_SHORT).show();
                                // The liked feed itself, since rows may have moved before the reply.
                                data.setLike_num(data.getLike_num() + 1);
                                notifyDataSetChanged();
                            }
                        }, new LikeFeed.FailCallback() {
                            @Override
                            public void onFail() {
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }


            }
        }
    }

    /**
     * Opens the detail page of the given feed id in WebActivity; it is used by the body, ask,
     * forwarded content, comments and the look-more row.
     */
    private class MyClickListener implements View.OnClickListener {
        int feedId;

        public MyClickListener(int feedId) {
            this.feedId = feedId;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, WebActivity.class);
            i.putExtra("web_url", "http://www.feedsite.example/zj/feed_detail/" + feedId + "?");
            context.startActivity(i);
        }
    }

    /**
     * Fills one row's picture grid; getItem and getItemId return placeholders, and every cell is
     * inflated fresh without recycling.
     */
    private class ImagesAdapter extends BaseAdapter {
        private List<Feed.ImglistEntity> imglistEntities;

        public ImagesAdapter(List<Feed.ImglistEntity> imglistEntities) {
            this.imglistEntities = imglistEntities;
        }

        @Override
        public int getCount() {
            return (imglistEntities == null ? 0 : imglistEntities.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The screen width sets the default cell size, so display metrics are read on each
            // call.
            View view = View.inflate(context, R.layout.item_pics, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_pics);
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            String img_url;
            // Whether the org path contains "http" decides whether the thumb path gets the site
            // prefix; a path without it is treated as relative.
            if (!imglistEntities.get(position).getOrg().contains("http")) {
                img_url =
                        "http://www.feedsite.example/" + imglistEntities.get(position).getThumb();
            } else {
                img_url = imglistEntities.get(position).getThumb();
            }
            LogUtil.e("xxx:", "img_url:" + img_url);
            if (imglistEntities != null) {
                if (imglistEntities.size() == 1) {
                    // A lone image whose URL carries size=W_H is shown at W by H dp converted to
                    // pixels, e.g. size=200_150 gives dip2px of 200 and 150.
                    if (img_url.contains("size=")) {
                        String img_size = img_url.split("size=")[1];
                        params.width = DensityUtil.dip2px(context, Integer.parseInt(img_size.split("_")[0]));
                        params.height = DensityUtil.dip2px(context, Integer.parseInt(img_size.split("_")[1]));
                    } else {
                        // Square cells of a third of the width less 60 px, e.g. 1080 px wide gives
                        // (1080-60)/3 = 340 px per side.
                        params.height = (dm.widthPixels - 60) * 1 / 3;
                        params.width = (dm.widthPixels - 60) * 1 / 3;
                    }
                } else {
                    params.height = (dm.widthPixels - 60) * 1 / 3;
                    params.width = (dm.widthPixels - 60) * 1 / 3;
                }
            } else {
                params.height = (dm.widthPixels - 60) * 1 / 3;
                params.width = (dm.widthPixels - 60) * 1 / 3;
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(params);

            // Tapping any picture opens the gallery with every image of this feed and the tapped
            // index.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, GalleryUrlActivity.class);
                    ArrayList<String> imgs = new ArrayList<String>();
                    // The gallery gets org paths rather than thumbs, using the same http prefix
                    // rule as the thumbnail.
                    for (int k = 0; k < imglistEntities.size(); k++) {
                        if (!imglistEntities.get(k).getOrg().contains("http")) {
                            imgs.add("http://www.feedsite.example/" + imglistEntities.get(k).getOrg());
                        } else {
                            imgs.add(imglistEntities.get(k).getOrg());
                        }
                    }
                    i.putStringArrayListExtra("imgs", imgs);
                    i.putExtra("position", position);
                    context.startActivity(i);
                }
            });

            ImageLoader.getInstance().displayImage(img_url, iv, options_normal);
            return view;
        }
    }

    /**
     * Fills one feed's inline comment list; it adds a trailing look-more row when there are more
     * than six comments.
     */
    private class CommentsAdapter extends BaseAdapter {
        private List<Feed.CommentEntity> commentEntities;
        private Feed feed;

        public CommentsAdapter(Feed feed) {
            this.commentEntities = feed.getComments();
            this.feed = feed;
        }

        @Override
        public int getCount() {
            // More than six comments gives one extra row: 8 comments yield 9 rows, and row 8 is
            // the look-more row; six or fewer give no extra row.
            return (commentEntities != null ? (commentEntities.size() > 6 ? commentEntities.size() + 1 : commentEntities.size()) : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder vh = null;
            // The index equal to the comment count exists only when getCount added the extra row.
            if (position == commentEntities.size()) {
                view = View.inflate(context, R.layout.item_look_more, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_look_more);
                tv.setOnClickListener(new MyClickListener(feed.getFeed_id()));
            } else {
                // A recycled view is reused only when it is a LinearLayout; any other recycled
                // view is replaced by a fresh inflation so its tag holds a ViewHolder.
                if (convertView == null || (convertView instanceof LinearLayout) == false) {
                    view = View.inflate(context, R.layout.item_comments, null);
                    vh = new ViewHolder();
                    vh.tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
                    view.setTag(vh);
                } else {
                    view = convertView;
                    vh = (ViewHolder) view.getTag();
                }
                // A null entry leaves the view as inflated or recycled, without new text.
                Feed.CommentEntity ce = commentEntities.get(position);
                if (ce != null) {
                    FeedText feedText = new FeedText(ce);
                    vh.tv_comment_content.setText("");
                    List<SpannableString> spans = FeedSpanableTool.getSpannableStrings(feedText,
                            context, context.getClassLoader());
                    for (SpannableString span : spans) {
                        vh.tv_comment_content.append(span);
                    }
                    vh.tv_comment_content.setMovementMethod(LinkMovementMethod.getInstance());
                    vh.tv_comment_content.setOnClickListener(new MyClickListener(feed.getFeed_id()));
                }
            }
            return view;
        }

    }

    /**
     * Shared by the feed rows and the comment rows; a comment row uses only tv_comment_content,
     * and a feed row leaves it unset.
     */
    private static class ViewHolder {
        private ImageView ivHeadImg;
        private TextView tvNick;
        private TextView tvSecret;
        private TextView tvCtime;
        private LinearLayout llAsk;
        private TextView tvReplay;
        private TextView tvAsk;
        private TextView tvFeed;
        private MyGridView gvIcon;
        private LinearLayout llFeedVoice;
        private ImageView ivVoiceSwitch;
        private TextView tvVoiceLen;
        private TextView tvZhuanfaNick;
        private TextView tvZhuanfaContent;
        private LinearLayout llZhuanfa;
        private LinearLayout llShare;
        private TextView tvShareNum;
        private LinearLayout llComment;
        private TextView tvCommentNum;
        private LinearLayout llPraise;
        private TextView tvPraiseNum;
        private MyListView lvComment;
        private ImageView ivPraise;
        private ImageView ivComment;
        private TextView tv_comment_content;

    }

    /**
     * Row index set by the share handler just before dataChanged reads it. A like bumps its own
     * feed, so nothing sets likePosition.
     */
    private int sharePosition;
    private int likePosition;

    /**
     * Replaces the Activity used for inflating, resources, broadcasts and starting screens; it
     * applies to rows bound after the call.
     */
    public void setContext(Activity context) {
        this.context = context;
    }

    // 上传分享数据到线上
    private void sedShareNum(Feed feed) {
        LogUtil.i("fenxiang", "fenxiang:上传数据前。。。");
        if (feed != null) {
            LogUtil.i("fenxiang", "fenxiang:上传数据前。。。" + feed.toString());
            // The broadcast goes out at once, before the network call below has run or replied.
            Intent intent = new Intent();
            intent.setAction("com.ixletro.app.share_num_changed");
            context.sendBroadcast(intent);
            // The POST runs on its own thread, and its callback ignores the server's reply, so a
            // failed upload leaves the local count already raised.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetConnection.getInstance().requestData(
                            "http://www.feedsite.example/priapi1/share_feed/?",
                            HttpMethod.POST, new NetConnection.MyCallback() {
                                @Override
                                public void onMyCallback(String result) {
                                }
                            }, "feed_id", "" + feed.getFeed_id());
                }
            }).start();
        }
    }
}
