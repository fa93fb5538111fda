/*
 * Static registry and factory for third-party login and share handlers. getLoginHandler and
 * getShareHandler both store the calling activity in a weak reference, and getActivity later
 * returns it, so handlers can reach the activity without keeping it alive. A login lookup prefers
 * a handler added through registerLoginHandler and otherwise builds a new one for the platform;
 * share handlers are always built fresh. Platforms without a case yield null.
 */
package app.share7;

import android.app.Activity;

import account.login2.ThirdAccountLogin;
import account.third.QqLoginProvider;
import app.login.WeiboLoginHandler;
import app.login.dingtalk.DingTalkLoginHandler;
import app.login.taobao.TaobaoLoginHandler;
import app.login.wechat.WeChatLoginHandler;
import app.share.dingtalk.DingTalkShareHandler;
import app.share.more.ShareMoreHandler;
import app.share.sms.SmsShareHandler;

import com.ucweb.login.LoginPlatform;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareProvider;
import com.ucweb.share.provide.qq.zone.QQ;
import com.ucweb.share.provide.wechat.WeChat;
import com.ucweb.share.provide.wechat.WeChatMiniProgram;
import com.ucweb.share.provide.weibo.WeiboShare;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SocialPlatformManager {
    /**
     * Replaced on every handler lookup and null until the first one.
     */
    private static WeakReference<Activity> activityRef = null;
    /**
     * Plain HashMap with no locking; registering a second handler for the same platform replaces
     * the first.
     */
    private static Map<LoginPlatform, ThirdAccountLogin> loginHandlers = new HashMap();

    public static void registerLoginHandler(LoginPlatform loginPlatform, ThirdAccountLogin thirdAccountLogin) {
        ((HashMap) loginHandlers).put(loginPlatform, thirdAccountLogin);
    }

    /**
     * Throws before any lookup has stored an activity; once the activity has been collected, it
     * returns null instead.
     */
    public static Activity getActivity() {
        WeakReference<Activity> weakReference = activityRef;
        if (weakReference != null) {
            return (Activity) weakReference.get();
        }
        throw new RuntimeException("context is null!");
    }

    public static ThirdAccountLogin getLoginHandler(Activity activity, LoginPlatform loginPlatform) {
        activityRef = null;
        activityRef = new WeakReference<>(activity);
        // A registered handler comes back as the same instance on every call, while the fallbacks
        // below are new objects each time.
        ThirdAccountLogin thirdAccountLogin = (ThirdAccountLogin) ((HashMap) loginHandlers).get(loginPlatform);
        if (thirdAccountLogin != null) {
            return thirdAccountLogin;
        }
        switch (loginPlatform) {
            case QQ:
                return new QqLoginProvider();
            case WEIXIN:
                return new WeChatLoginHandler();
            case WEIBO:
                // Only the Weibo login handler receives the activity directly.
                return new WeiboLoginHandler(activity);
            case TAOBAO:
                return new TaobaoLoginHandler();
            case DINGTALK:
                return new DingTalkLoginHandler();
            default:
                return null;
        }
    }

    public static ShareProvider getShareHandler(Activity activity, SharePlatform sharePlatform) {
        activityRef = null;
        activityRef = new WeakReference<>(activity);
        switch (sharePlatform) {
            case QQ:
                return new QQ(QQ.QQType.QQ);
            case QZONE:
                return new QQ(QQ.QQType.QQZONE);
            case WECHAT_TIMELINE:
                // The boolean tells the two WeChat cases apart: true for timeline and false for
                // friends.
                return new WeChat(true);
            case WECHAT_FRIENDS:
                return new WeChat(false);
            case MINI_PROGRAM:
                return new WeChatMiniProgram();
            case WEIBO:
                return new WeiboShare();
            case SMS:
                return new SmsShareHandler();
            case DING_TALK:
                // Only the DingTalk share handler receives the platform value.
                return new DingTalkShareHandler(sharePlatform);
            case SHARE_MORE:
                return new ShareMoreHandler();
            default:
                return null;
        }
    }
}
