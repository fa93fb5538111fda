package app.share.longpic;

import android.app.Activity;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.ui.resource.ResourceUtil;

import app.share6.FlagHolder;
import cms.CmsConfig;
import sharemodel.ShareContent;
import com.ucweb.share.inter.SharePlatform;

/**
 * The texts and picture of a shared link: the app's default share title, a summary made of the
 * page's title (or its URL when it has none) and the app's share logo as the picture.
 */
public final class ShareActions {

    private ShareActions() {
    }

    /** Whether the share panel's exposure is reported; on unless the CMS switch turns it off. */
    public static boolean isShareExposeEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("share_expose_stat_switch", "1"));
    }

    public static String getShareTitle() {
        return ResourceUtil.getString(R.string.quark_default_share_title);
    }

    /** The page's title, or its URL when the title is empty. */
    public static String getShareSummary(String title, String url) {
        return TextUtils.isEmpty(title) ? url : title;
    }

    /**
     * The local path of the share logo saved for the share, or null when it cannot be saved. The
     * page's title and URL do not change the picture.
     */
    public static String getShareImageUrl(String title, String url) {
        return ShareSnapshot.saveBitmap(ResourceUtil.getBitmap("share_logo.png"), true);
    }

    /**
     * The WeChat share config: when enabled, a timeline share carries the text as its title. Off
     * unless the cms switch is on.
     */
    public static FlagHolder getConfig() {
        return new FlagHolder().setEnabled(CmsConfig.getBoolean("cms_wechat_share_content_for_title_enble", false));
    }

    /**
     * Shares the content to the platform the user picked, through the page's share presenter,
     * with the click source of the panel ("normal" for the plain panel). No presenter, no share.
     */
    public static void doShare(Activity activity, LongLorraFenHandler presenter, SharePlatform platform,
                               ShareContent content, String clickSrc) {
        if (content != null) {
            content.platform = platform;
            content.clickSrc = clickSrc;
        }
        if (presenter != null) {
            presenter.startShare(activity, platform, content);
        }
    }
}
