/*
 * Supplies each sharing platform's app ID and app secret by decrypting embedded values with
 * EncryptHelper. A null platform, a platform with no case, or any exception during lookup or
 * decryption gives an empty string. For QQ, the value chosen depends on how the app's package name
 * ends.
 */
package share;

import com.uc.encrypt.EncryptHelper;
import com.ucweb.share.config.PlatformType;

import appcontext.AppContextHolder;

import share.platform.PlatformNameSource;

/**
 * 第三方分享平台appID, appSecret配置.
 */
public class ShareConfig2 implements PlatformNameSource {

    @Override
    public String getAppId(final PlatformType platformType) {
        if (platformType == null) {
            return "";
        }

        try {
            // IDs exist only for WEIXIN, QQ and WEIBO; other platforms fall through to the empty
            // string below.
            switch (platformType) {
                case WEIXIN:
                    return EncryptHelper.decrypt("");
                case QQ:
                    String packageName = AppContextHolder.getContext().getPackageName();
                    if (packageName.endsWith("")) {
                        return EncryptHelper.decrypt("");
                    } else {
                        return EncryptHelper.decrypt("");
                    }
                case WEIBO:
                    return EncryptHelper.decrypt("");
            }
        } catch (Exception e) {
            // Covers a failing decryption and any error from reading the package name.
            return "";
        }
        return "";
    }

    @Override
    public String getAppSecret(final PlatformType platformType) {
        if (platformType == null) {
            return "";
        }

        try {
            // Secrets also cover DINGTALK and ALIPAY, which getAppId does not.
            switch (platformType) {
                case WEIXIN:
                    return EncryptHelper.decrypt("");
                case QQ:
                    String packageName = AppContextHolder.getContext().getPackageName();
                    if (packageName.endsWith("")) {
                        return EncryptHelper.decrypt("");
                    } else {
                        return EncryptHelper.decrypt("");
                    }
                case WEIBO:
                    return EncryptHelper.decrypt("");
                case DINGTALK:
                    return EncryptHelper.decrypt("");
                case ALIPAY:
                    return EncryptHelper.decrypt("");
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
