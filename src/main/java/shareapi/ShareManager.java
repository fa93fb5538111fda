package shareapi;

import android.app.Activity;
import android.text.TextUtils;

import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareProvider;

import app.share6.FlagHolder;
import app.share6.ShareParams;
import app.share7.SocialPlatformManager;

/**
 * Hands share content to the handler of one platform (WeChat, QQ, Weibo, SMS …).
 */
public final class ShareManager {

    private ShareManager() {
    }

    /**
     * Shares params to platform from activity. wechatConfig is the WeChat share config: when it is
     * enabled, a WeChat timeline share carries the content (description) as its title, since the
     * timeline shows only the title. Returns true when the share was handed to the platform's
     * handler, false when there is no handler for the platform or it refused; the share's own
     * outcome is not known yet.
     */
    public static boolean share(Activity activity, ShareParams params, SharePlatform platform, FlagHolder wechatConfig) {
        if (params == null || platform == null) {
            return false;
        }
        if (params.platform == null) {
            params.platform = platform;
        }
        if (wechatConfig != null && wechatConfig.isEnabled() && platform == SharePlatform.WECHAT_TIMELINE
                && !TextUtils.isEmpty(params.description)) {
            params.title = params.description;
        }
        ShareProvider provider = SocialPlatformManager.getShareHandler(activity, platform);
        if (provider == null) {
            return false;
        }
        return provider.share(params);
    }
}
