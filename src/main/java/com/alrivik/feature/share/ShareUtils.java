/*
 * Builds and filters the lists of share types that a share panel offers, and maps share parameters
 * to a short source code string. filterShareTypes walks a given type array in order and drops each
 * type whose rules fail. The rules check the ShareParams url, sourceType and extraA, the current
 * top window, a remote config switch and the token manager's enabled state. It then defers to
 * isHiddenForSource for a per-request hide list. All methods are static and keep no state.
 */
package com.alrivik.feature.share;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cms.CmsConfig;
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;
import app.share6.ShareParams;
import util.StringUtils2;
import utoken.UTokenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享平台列表相关的工具方法.
 */
public class ShareUtils {
    /**
     * Returns a new array on each call. When extraA is "main_website" the list has five entries
     * and lacks U_TOKEN. For null params or any other extraA it has six, with U_TOKEN just before
     * MORE.
     */
    public static ShareConfig.ShareType[] getDefaultShareTypes(ShareParams shareParams) {
        if (shareParams != null && "main_website".equals(shareParams.extraA)) {
            return new ShareConfig.ShareType[]{
                    ShareConfig.ShareType.COPY_LINK,
                    ShareConfig.ShareType.SEND_TEXT_TO_PC,
                    ShareConfig.ShareType.LONG_SCREENSHOT,
                    ShareConfig.ShareType.QRCODE,
                    ShareConfig.ShareType.MORE};
        }
        return new ShareConfig.ShareType[]{
                ShareConfig.ShareType.COPY_LINK,
                ShareConfig.ShareType.SEND_TEXT_TO_PC,
                ShareConfig.ShareType.LONG_SCREENSHOT,
                ShareConfig.ShareType.QRCODE,
                ShareConfig.ShareType.U_TOKEN,
                ShareConfig.ShareType.MORE
        };
    }

    /**
     * Checks run in priority order, so a callback with a non-null detail yields "5" whatever the
     * sourceType. Otherwise IMAGE and MULTI_IMAGE give "2" for a network URL and "1" for anything
     * else, LINK gives "0" and LOCAL_FILE gives "4". Null params and any other source type keep
     * the empty string.
     */
    public static String getShareSourceCode(ShareParams shareParams) {
        String shareSrc = "";
        if (shareParams != null) {
            if (shareParams.callback != null && shareParams.callback.detail != null) {
                shareSrc = "5";
            } else if (shareParams.sourceType == ShareSourceType.IMAGE || shareParams.sourceType == ShareSourceType.MULTI_IMAGE) {
                shareSrc = URLUtil.isNetworkUrl(shareParams.url) ? "2" : "1";
            } else if (shareParams.sourceType == ShareSourceType.LINK) {
                shareSrc = "0";
            } else if (shareParams.sourceType == ShareSourceType.LOCAL_FILE) {
                shareSrc = "4";
            }
        }
        return shareSrc;
    }

    /**
     * 过滤分享类型
     */
    public static List<ShareConfig.ShareType> filterShareTypes(@NonNull ShareParams shareConfig, @NonNull ShareConfig.ShareType[] shareTypes, WindowManager2 windowManager) {
        //分享类型过滤
        List<ShareConfig.ShareType> showShareType = new ArrayList<>();
        // Each type passes through the checks below in turn, and the first failing check skips it
        // via continue. Survivors keep the input order, and duplicates in shareTypes stay
        // duplicated.
        for (ShareConfig.ShareType shareType : shareTypes) {
            //无链接隐藏 复制链接和二维码入口
            if (TextUtils.isEmpty(shareConfig.url)) {
                if (shareType == ShareConfig.ShareType.COPY_LINK || shareType == ShareConfig.ShareType.QRCODE) {
                    continue;
                }
            }

            //隐藏“我的电脑”
            if (shareType == ShareConfig.ShareType.SEND_TEXT_TO_PC) {
                // Send-to-PC is kept only for LINK sources whose url is not on the blacklist; a
                // null sourceType also hides it.
                if (ShareSourceType.LINK != shareConfig.sourceType || SendUrlToPcBlackList.getInstance().isInBlackList(shareConfig.url)) {
                    continue;
                }
            }
            //图片分享隐藏 QQ_Z 和更多入口
            if (shareConfig.sourceType == ShareSourceType.IMAGE && (shareType == ShareConfig.ShareType.QQ_Z || shareType == ShareConfig.ShareType.MORE)) {
                continue;
            }

            // Long screenshot needs three things. The top window must be a WebWindow not showing
            // its home page, or a BaseSearchWebWindow. The remote switch, which counts as on when
            // unset, must be true. It is also dropped for IMAGE sources whose extraA is empty or
            // "web" in any case. A null window manager or top window hides it.
            if (shareType == ShareConfig.ShareType.LONG_SCREENSHOT) {
                boolean allowed = false;
                if (windowManager != null) {
                    AbsWindow topWindow = windowManager.getCurrentWindow();
                    if (topWindow != null) {
                        if (topWindow instanceof WebWindow && !(((WebWindow) topWindow).isInHomePage())) {
                            allowed = true;
                        } else if (topWindow instanceof BaseSearchWebWindow) {
                            allowed = true;
                        }
                    }
                }
                if (!allowed) {
                    continue;
                }
                if (!CmsConfig.getBoolean("cms_long_pic_share_switch", true)) {
                    continue;
                }
                if ((TextUtils.isEmpty(shareConfig.extraA) || "web".equalsIgnoreCase(shareConfig.extraA)) && shareConfig.sourceType == ShareSourceType.IMAGE) {
                    //网页来源的图片分享，不展示长截图功能
                    continue;
                }
            }
            if (shareType == ShareConfig.ShareType.U_TOKEN && !UTokenManager.getInstance().isEnabled()) {
                continue;
            }
            // DING_TALK is kept only for IMAGE, LINK and TEXT sources.
            if (shareType == ShareConfig.ShareType.DING_TALK) {
                if (ShareSourceType.IMAGE != shareConfig.sourceType &&
                        ShareSourceType.LINK != shareConfig.sourceType &&
                        ShareSourceType.TEXT != shareConfig.sourceType) {
                    continue;
                }
            }
            if (isHiddenForSource(shareConfig, shareType)) {
                continue;
            }
            showShareType.add(shareType);

        }
        return showShareType;
    }

    /**
     * Treats shareConfig.videoUrls as a list of channel names to hide. An entry hides the type if
     * it resolves by name to the same SharePlatform as the type, or if it equals the type's string
     * form. Null params, a null type, or a null or empty list all return false, and empty entries
     * are skipped.
     */
    public static boolean isHiddenForSource(ShareParams shareConfig, ShareConfig.ShareType shareType) {
        List<String> hideShareChannels = shareConfig != null ? shareConfig.videoUrls : null;
        if (shareType == null) {
            return false;
        }

        if (hideShareChannels == null || hideShareChannels.isEmpty()) {
            return false;
        }
        SharePlatform sharePlatform = shareType.getSharePlatform();
        for (String hideShareChannel : hideShareChannels) {
            if (StringUtils2.isNotEmpty(hideShareChannel)) {
                SharePlatform sharePlatformByName = SharePlatform.getSharePlatformByName(hideShareChannel);
                if (sharePlatformByName != null && sharePlatform != null && sharePlatformByName == sharePlatform) {
                    return true;
                }

                if (StringUtils2.textEquals(hideShareChannel, String.valueOf(shareType))) {
                    return true;
                }
            }
        }
        return false;
    }
}
