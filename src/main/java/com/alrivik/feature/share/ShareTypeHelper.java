package com.alrivik.feature.share;

import android.text.TextUtils;

import cms.CmsConfig;
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.share.ShareConfig.ShareType;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.share.inter.ShareSourceType;

import java.util.ArrayList;
import java.util.List;

import sharemodel.ShareContent;
import utoken.UTokenManager;

/**
 * Which share types a share panel offers: the default second row (the app's own ways to share,
 * after the six messaging platforms of the first row), the types that fit a content and the page
 * the panel is shown over, and the kind of a share as its stats name it.
 */
public final class ShareTypeHelper {

    private ShareTypeHelper() {
    }

    /** The second-row types of a panel that has no config of its own. */
    public static ShareType[] getShareTypes(ShareContent shareData) {
        return new ShareType[]{
                ShareType.SEND_TEXT_TO_PC,
                ShareType.COPY_LINK,
                ShareType.LONG_SCREENSHOT,
                ShareType.QRCODE,
                ShareType.U_TOKEN,
                ShareType.MORE
        };
    }

    /**
     * The share's kind for the stats: the number of its source type ("0" unknown, "1" link, "2"
     * text, ...); "" without content.
     */
    public static String getShareType(ShareContent shareData) {
        if (shareData == null || shareData.sourceType == null) {
            return "";
        }
        return String.valueOf(shareData.sourceType.ordinal());
    }

    /** The given types that fit the content and the page in front, in their order. */
    public static List<ShareType> filterSupportedTypes(ShareContent content, ShareType[] types, WindowManager2 windowManager) {
        List<ShareType> result = new ArrayList<>();
        if (types == null) {
            return result;
        }
        for (ShareType type : types) {
            if (type != null && isSupported(content, type, windowManager)) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Whether the type fits: no link entries without a URL, "send to computer" only for a link
     * not on the black list, no QQ zone or "more" for an image, the long screenshot only over a
     * web page (not the home page) or a search page and not for an image, the share code only
     * while it is on, DingTalk only for an image, link or text, and nothing the content hides.
     */
    public static boolean isSupported(ShareContent content, ShareType type, WindowManager2 windowManager) {
        if (content == null) {
            return true;
        }
        if (content.hiddenChannels != null && content.hiddenChannels.contains(type.getSharePlatform().getName())) {
            return false;
        }
        if (TextUtils.isEmpty(content.url) && (type == ShareType.COPY_LINK || type == ShareType.QRCODE)) {
            return false;
        }
        if (type == ShareType.SEND_TEXT_TO_PC) {
            return ShareSourceType.LINK == content.sourceType && !SendUrlToPcBlackList.getInstance().isInBlackList(content.url);
        }
        if (content.sourceType == ShareSourceType.IMAGE && (type == ShareType.QQ_Z || type == ShareType.MORE)) {
            return false;
        }
        if (type == ShareType.LONG_SCREENSHOT) {
            AbsWindow topWindow = windowManager != null ? windowManager.getCurrentWindow() : null;
            boolean allowed = (topWindow instanceof WebWindow && !((WebWindow) topWindow).isInHomePage())
                    || topWindow instanceof BaseSearchWebWindow;
            return allowed && CmsConfig.getBoolean("cms_long_pic_share_switch", true)
                    && content.sourceType != ShareSourceType.IMAGE;
        }
        if (type == ShareType.U_TOKEN) {
            return UTokenManager.getInstance().isEnabled();
        }
        if (type == ShareType.DING_TALK) {
            return ShareSourceType.IMAGE == content.sourceType || ShareSourceType.LINK == content.sourceType
                    || ShareSourceType.TEXT == content.sourceType;
        }
        return true;
    }
}
