/*
 * Static facade that delegates AppId and AppSecret lookups to a replaceable PlatformNameSource and
 * maps login and share platform enums onto the share config PlatformType. The provider starts as
 * DefaultPlatformNameSource, so lookups return "" until setProvider installs another.
 */
package share.platform;

import com.ucweb.login.LoginPlatform;
import com.ucweb.share.config.PlatformType;
import com.ucweb.share.inter.SharePlatform;

/**
 * 分享平台信息静态工具类
 * 提供第三方平台 AppId/AppSecret 获取及平台类型转换
 */
public class PlatformMapper {

    /**
     * One shared provider for every lookup; setProvider swaps it for all callers at once.
     */
    private static PlatformNameSource provider = new DefaultPlatformNameSource();

    public static String getAppId(PlatformType type) {
        return provider.getAppId(type);
    }

    public static String getAppSecret(PlatformType type) {
        return provider.getAppSecret(type);
    }

    /**
     * 根据登录平台获取对应的分享平台类型
     */
    public static PlatformType toPlatformType(LoginPlatform platform) {
        if (platform == null) {
            return null;
        }
        // Only seven login platforms have a counterpart; any other constant maps to null, so
        // callers get null here as well as for null input.
        switch (platform) {
            case WEIXIN:
                return PlatformType.WEIXIN;
            case QQ:
                return PlatformType.QQ;
            case WEIBO:
                return PlatformType.WEIBO;
            case DINGTALK:
                return PlatformType.DINGTALK;
            case ALIPAY:
                return PlatformType.ALIPAY;
            case TAOBAO:
                return PlatformType.TAOBAO;
            case GOOGLE:
                return PlatformType.GOOGLE;
            default:
                return null;
        }
    }

    public static PlatformType fromSharePlatform(SharePlatform platform) {
        if (platform == null) {
            return null;
        }
        // Both WeChat targets map to WEIXIN and both QQ and QZONE to QQ, so the mapping is
        // many-to-one and cannot be reversed; any other share target gives null.
        switch (platform) {
            case WECHAT_FRIENDS:
            case WECHAT_TIMELINE:
                return PlatformType.WEIXIN;
            case QQ:
            case QZONE:
                return PlatformType.QQ;
            case WEIBO:
                return PlatformType.WEIBO;
            case DING_TALK:
                return PlatformType.DINGTALK;
            default:
                return null;
        }
    }

    /**
     * 注入自定义实现，传入 null 时忽略
     */
    public static void setProvider(PlatformNameSource providerToUse) {
        if (providerToUse != null) {
            provider = providerToUse;
        }
    }
}
