// Stand-in for OnekeyShare's ShareContentCustomizeCallback: called when a platform is picked in the share
// sheet, before the share, with the parameters it will share.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
