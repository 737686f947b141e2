// Stand-in for ShareSDK's Platform, with no social network behind it: share() takes the parameters, keeps
// them as the last share (ShareSDK.getLastShare...) and reports the share as done to the listener, if any,
// on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	/** What is shared: texts, links and the share type (for example 2, an image). */
	public static class ShareParams {
		private String text, title, titleUrl, url, imageUrl, filePath, site, siteUrl;
		private int shareType;

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getTitleUrl() { return titleUrl; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public String getImageUrl() { return imageUrl; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public String getFilePath() { return filePath; }
		public void setFilePath(String filePath) { this.filePath = filePath; }
		public String getSite() { return site; }
		public void setSite(String site) { this.site = site; }
		public String getSiteUrl() { return siteUrl; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
		public int getShareType() { return shareType; }
		public void setShareType(int shareType) { this.shareType = shareType; }
	}

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		ShareSDK.recordShare(this, params);
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}
}
