// Stand-in for ShareSDK's entry point: the platforms by name (SinaWeibo, Wechat, WechatMoments, QZone, QQ),
// and, for inspection, the last share any of them made.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();
	private static Platform lastSharePlatform;
	private static Platform.ShareParams lastShareParams;

	static {
		for (Platform p : new Platform[] { new SinaWeibo(), new Wechat(), new WechatMoments(), new QZone(), new QQ() }) {
			PLATFORMS.put(p.getName(), p);
		}
	}

	/** Nothing to configure without the share services: notes that the app is ready to share. */
	public static void initSDK(Context context) {
		Log.i("ShareSDK", "sharing ready for " + context.getPackageName() + " on " + PLATFORMS.keySet());
	}

	/** The platform of that name, or null for an unknown name. */
	public static Platform getPlatform(String name) {
		return PLATFORMS.get(name);
	}

	public static Platform[] getPlatformList() {
		return PLATFORMS.values().toArray(new Platform[0]);
	}

	public static synchronized Platform getLastSharePlatform() {
		return lastSharePlatform;
	}

	public static synchronized Platform.ShareParams getLastShareParams() {
		return lastShareParams;
	}

	static synchronized void recordShare(Platform platform, Platform.ShareParams params) {
		lastSharePlatform = platform;
		lastShareParams = params;
	}
}
