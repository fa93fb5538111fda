/*
 * Builds share-channel entries for a dialog and carries out the share when one is picked. A panel
 * holds the content to share, an optional passcode and extra tracking parameters. buildDialog
 * makes one labelled entry per channel, whose listener calls reportAndShare with this panel.
 * reportAndShare logs a click event first, then either copies the share URL to the clipboard or
 * sends a JSON request naming the social channel to the bookshelf API.
 */
package app.share5;

import android.content.Context;
import android.text.TextUtils;

import handler.BookshelfApi;

import com.norveza.platform.framework.util.ClipboardHelper;
import com.norveza.platform.widgets.dialog.DialogElement2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.api.AdService;
import app.service.api.EventService;
import locator.ServiceLocator;

public class SharePanel {

    /**
     * Passed as both identifier arguments of the click event. It stays null if setPasscode is
     * never called.
     */
    private String passcode;

    private final Context context;

    private final ShareContent shareContent;

    /**
     * Merged into the event parameters after share_type, so an entry with the key share_type
     * replaces the channel label.
     */
    private final Map<String, String> extraParams = new HashMap<>();


    public SharePanel(Context context, ShareContent shareContent) {
        this.context = context;
        this.shareContent = shareContent;
    }

    /**
     * shareType must be non-null, because a switch on a null String throws NullPointerException.
     * An unrecognised channel gets a null label but still gets icons and a listener.
     */
    public DialogElement2 buildDialog(String shareType) {
        AdService adService = ServiceLocator.get(AdService.class);

        String shareTypeText = null;
        switch (shareType) {
            case "WeixinFriend":
                shareTypeText = "微信好友";
                break;
            case "Weixin":
                shareTypeText = "朋友圈";
                break;
            case "QQ":
                shareTypeText = "QQ好友";
                break;
            case "QZone":
                shareTypeText = "QQ空间";
                break;
            case "Weibo":
                shareTypeText = "微博";
                break;
            case "Copy":
                shareTypeText = "复制链接";
                break;
            default:
                break;
        }
        DialogElement2 shareElement = new DialogElement2(0, shareTypeText);
        shareElement.setIcon(adService.getDrawable2(shareType, false));
        shareElement.setDarkIcon(adService.getDrawable2(shareType, true));
        // The lambda captures this panel, so the share uses the panel's passcode, params and
        // content as they are at click time.
        shareElement.setListener(requestCode -> reportAndShare(this, shareType, requestCode));
        return shareElement;
    }



    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }


    public void putParam(String key, String value) {
        extraParams.put(key, value);
    }


    /**
     * Setters return this so that calls can be chained. reportAndShare reads the fields directly.
     */
    public static class ShareContent {
        private String title;
        private String shareUrl;
        private String imageUrl;
        private String content;
        private String weixinTitle;   // 微信分享的标题

        public ShareContent setContent(String content) {
            this.content = content;
            return this;
        }

        public ShareContent setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareContent setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public ShareContent setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareContent setWeixinTitle(String weixinTitle) {
            this.weixinTitle = weixinTitle;
            return this;
        }
    }

    public static void reportAndShare(SharePanel panel, String shareType, int requestCode) {
        String shareTypeText = null;
        switch (shareType) {
            case "WeixinFriend":
                shareTypeText = "微信好友";
                break;
            case "Weixin":
                shareTypeText = "朋友圈";
                break;
            case "QQ":
                shareTypeText = "QQ好友";
                break;
            case "QZone":
                shareTypeText = "QQ空间";
                break;
            case "Weibo":
                shareTypeText = "微博";
                break;
            case "Copy":
                shareTypeText = "复制链接";
                break;
            default:
                break;
        }
        Map<String, String> params = new HashMap<>();
        params.put("share_type", shareTypeText);
        params.putAll(panel.extraParams);
        ServiceLocator.get(EventService.class).trackClick(panel.passcode, panel.passcode, "operation_share_passcode_clk", params);
        // Copy skips the JSON request entirely: it puts shareUrl on the clipboard and shows a
        // success toast.
        if (TextUtils.equals(shareType, "Copy")) {
            ClipboardHelper.create(panel.context).copyText(panel.shareContent.shareUrl);
            ServiceLocator.get(AdService.class).showToast("复制成功");
        } else {
            try {
                ShareContent shareContent = panel.shareContent;
                JSONObject object = new JSONObject();
                object.put("shareChannel", shareType);
                object.put("shareUrl", shareContent.shareUrl);
                object.put("imageUrl", shareContent.imageUrl);
                // The Weixin channel sends only the WeChat title, cut to its first 100 UTF-16
                // units, and no content. Other channels send title and content.
                if (TextUtils.equals(shareType, "Weixin")) {
                    String weixinTitle = shareContent.weixinTitle;
                    if (weixinTitle != null && weixinTitle.length() > 100) {
                        weixinTitle = weixinTitle.substring(0, 100);
                    }
                    object.put("title", weixinTitle);
                } else {
                    object.put("title", shareContent.title);
                    object.put("content", shareContent.content);
                }
                ServiceLocator.get(BookshelfApi.class).handle("shareSocialApp", object.toString());
            } catch (JSONException e) {
                // A JSON failure is rethrown unchecked, so it reaches the caller of the click
                // listener.
                throw new RuntimeException(e);
            }
        }
    }



}
