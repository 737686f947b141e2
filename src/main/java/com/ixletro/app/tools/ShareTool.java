/*
 * Builds share content for ShareSDK from one source, a broadcaster, a feed, a 7x24 news item, an
 * FM item or a share-link string, and either shows the one-key share menu or shares straight to
 * one platform. Each constructor stores one source; initData picks the first non-null one in that
 * order and otherwise parses the link string. A link string containing to= is shared directly from
 * the constructor through showPlatName, without the menu.
 */
package com.ixletro.app.tools;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixletro.app.R;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.entity.News7x24Info;
import com.ixletro.app.net.Puber;

public class ShareTool {
	private String str;
	private Puber puber;
	private Feed feed;
	private Context cxt;
	private News7x24Info newsInfo2;
	private FMInfo fmInfo;
	
	public ShareTool(Context cxt, String str){
		this.cxt = cxt;
		this.str =str;
		ShareSDK.initSDK(cxt);
		if (str.contains("to=")){
			showPlatName(str);
		}
	}

	public ShareTool(Context cxt, Puber puber) {
		this.cxt = cxt;
		this.puber = puber;
		ShareSDK.initSDK(cxt);
	}

	public ShareTool(Context cxt, Feed feed) {
		this.cxt = cxt;
		this.feed = feed;
		ShareSDK.initSDK(cxt);
	}

	public ShareTool(Context cxt, News7x24Info newsInfo2) {
		this.cxt = cxt;
		this.newsInfo2 = newsInfo2;
	}
	
	public ShareTool(Context cxt, FMInfo fmInfo) {
		this.cxt = cxt;
		this.fmInfo = fmInfo;
		ShareSDK.initSDK(cxt);
	}

	public OnekeyShare showShare() {
		OnekeyShare oks = initData();

		// 启动分享GUI
		oks.show(cxt);
		return oks;
	}

	public OnekeyShare initData() {
		// 分享配置
		OnekeyShare oks = new OnekeyShare();
		String text = null;
		String  title = null;
		String url = null;
		String[] infos = null;
		String imgpath = null;
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		if (puber != null) {
			text = "我在微财讯看" + puber.getNick() + "的直播，快来和我一起抓牛股！";
			title = "我在微财讯看" + puber.getNick() + "的直播，快来和我一起抓牛股！";
			url = "http://www.stocklive.example/zj/feeds/" + puber.getId()+"?&utm_source=android_share";
		} else if (feed != null) {
			title = "我在微财讯看" + feed.getNick() + "的直播，快来和我一起抓牛股！";
			url = "http://www.stocklive.example/zj/feed_detail/" + feed.getFeed_id()+"?&utm_source=android_share";
			// Secret feeds, getSecret() == 1, share the generic invitation instead of the feed's
			// HTML.
			if (feed.getSecret() == 1) {
				text = "我在微财讯看" + feed.getNick() + "的直播，快来和我一起抓牛股！";
			} else {
				text = feed.getFeed_html();
			}
		} else if(newsInfo2 != null){
			String newsContent = newsInfo2.getContent();
			// Keeps at most the first 25 characters: 40-character content yields the prefix plus
			// 25 characters, a 10-character one is kept whole.
			text = "微财讯 " + newsContent.substring(0, Math.min(25, newsContent.length()));
			title = "7×24小时全球实时财经新闻直播";
			url = "http://www.stocklive.example/live/";
		}else if(fmInfo != null){
			title = fmInfo.getFeed();
			text = "我在微财讯听"+fmInfo.getNick()+"的FM－"+fmInfo.getFeed()+"，快来和我一块抓牛股!";
			url = "http://www.stocklive.example/fm/view/" + fmInfo.getId();
		}else{
			// Link format: title, url, content and img as the first four &-separated pieces with
			// their prefixes stripped; missing pieces become empty through part.
			infos = str.split("&");
			title = part(infos, 0, "weicaixun://share?title=");
			url = part(infos, 1, "url=");
			text = part(infos, 2, "content=");
			imgpath = part(infos, 3, "img=");
		}
		// Only the link-string branch can set an image, so every other source gets the default
		// icon, as does a link with an empty or absent img.
		if(imgpath==null||imgpath.equals("")){
			imgpath = 	"http://www.stocklive.example/img/icon-160.png";
		}
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网使用
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(cxt.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(imgpath);
		// filePath是待分享应用程序的本地路径，仅在微信（包括好友和朋友圈）中使用
		oks.setFilePath(url);
		return oks;
	}

	private static String part(String[] infos, int i, String key) {
		// Out-of-range indexes give an empty string instead of throwing; e.g. a three-piece link
		// yields "" for img.
		return i < infos.length ? infos[i].replace(key, "") : "";
	}


	public void showPlatName(String str) {
		LogUtil.i("xxx", "share_url:"+str);

		String  title = null;
		String[] infos = null;

		infos = str.split("&");
		// Needs at least five pieces, title, url, content, img and to; shorter links return
		// without sharing.
		if (infos.length < 5) {
			return;
		}
		title = infos[0].replace("weicaixun://share?title=", "");
		String urlStr =  infos[1].replace("url=", "");
		// Content is everything between url and the last two pieces rejoined with &, so ampersands
		// inside it survive: ...&content=a&b&img=I&to=qq gives a&b.
		String content =  TextUtils.join("&", Arrays.copyOfRange(infos, 2, infos.length - 2)).replace("content=", "");
		// img and to are read from the end rather than fixed positions for the same reason.
		String  imgpath = infos[infos.length - 2].replace("img=", "");
		String plat = infos[infos.length - 1].replace("to=", "");

		if(TextUtils.isEmpty(imgpath)){
			imgpath =  "http://www.stocklive.example/img/icon-160.png";
		}

		Platform plat2 = null;
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(content);
		sp.setTitle(title);
		sp.setTitleUrl(urlStr); // 标题的超链接
		sp.setImageUrl(imgpath);
		if(plat.equals("weibo")){
			//新浪微博
			plat2 = ShareSDK.getPlatform(SinaWeibo.NAME);
		}else if(plat.equals("weixin")){
			//微信好友
			plat2 = ShareSDK.getPlatform(Wechat.NAME);
			// Share type 2 is set only for the two WeChat targets.
			sp.setShareType(2);
		}else if(plat.equals("pengyouquan")){
			//微信朋友圈
			plat2 = ShareSDK.getPlatform(WechatMoments.NAME);
			sp.setShareType(2);
		}else if(plat.equals("qzone")){
			//QQ空间
			sp.setSite("微财讯");
			// QQ Zone alone also gets site name and site URL.
			sp.setSiteUrl(urlStr);
			plat2 =ShareSDK.getPlatform(QZone.NAME);
		}else if(plat.equals("qq")){
			//qq好友
			plat2 = ShareSDK.getPlatform(QQ.NAME);
		}

		// unknown share targets are ignored
		if (plat2 != null) {
			plat2.share(sp);
		}
	}
}
