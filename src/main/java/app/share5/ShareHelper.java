/*
 * Turns a circle, post or topic into a share request. Each public method checks the item's status
 * code and shows a toast for statuses that cannot be shared. Otherwise it builds a JSON page
 * descriptor, asks the bookshelf API synchronously for a deeplink, and hands that to
 * showShareDialog. That method packs the deeplink, title, shortened description, expiry time,
 * share code and fixed labels into one JSON request. It sends the request asynchronously, with the
 * caller's callback wrapped so that a successful result also opens a dialog.
 */
package app.share5;

import android.content.Context;
import android.text.TextUtils;

import bookshelf.ActionCallback;
import handler.BookshelfApi;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import app.config3.ConfigReader;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.api.AdService;
import locator.ServiceLocator;

public class ShareHelper {



    /**
     * Circles are shareable only at status 4. Statuses 1 and 3 get their own toast, and every
     * other status gets a generic one.
     */
    public static void shareCircle(Context context, CircleInfo circleInfo, ActionCallback callback) {
        switch (circleInfo.getStatus()) {
            case 1:
                ServiceLocator.get(AdService.class).showToast("圈子正在审核中，暂不支持分享");
                return;
            case 4:
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("page", "circle_detail");
                    jSONObject.put("circleId", circleInfo.getCircleId());
                    // The deeplink lookup and the share request both run inside the try. A failure
                    // in either ends the call with no toast and no callback.
                    showShareDialog(context, ServiceLocator.get(BookshelfApi.class).handle("createShareDeeplink", jSONObject.toString()), circleInfo.getName(), circleInfo.getIntroduction(), callback);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 3:
                ServiceLocator.get(AdService.class).showToast("圈子审核不通过，暂不支持分享");
                return;
            default:
                ServiceLocator.get(AdService.class).showToast("当前圈子暂不支持分享");
                return;
        }
    }

    /**
     * Builds the share-token request and passes it on asynchronously; the result goes through
     * CopyResultCallback.
     */
    private static void showShareDialog(Context context, String deeplink, String title, String description, ActionCallback callback) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("jumpUrl", deeplink);
            jSONObject.put("buttonTitle", "立即查看");
            jSONObject.put("dialogContent", "来自剪切板");
            // Only descriptions longer than 15 UTF-16 units are cut; a null description or one of
            // 15 units or fewer passes through unchanged. For example, a 20-letter ASCII text
            // keeps its first 15 letters plus "...", 18 units in all.
            if (description != null && description.length() > 15) {
                StringBuilder sb = new StringBuilder();
                int i = CommunityUtils.TYPE_DEFAULT;
                StringBuilder prefix = new StringBuilder();
                int offset = 0;
                // Keeps whole code points within 15 UTF-16 units, so a surrogate pair is never
                // split. If a pair starts at index 14, offset reaches 16 and only 14 chars are kept
                // before "...".
                while (offset < 15) {
                    int codePointAt = description.codePointAt(offset);
                    offset += Character.charCount(codePointAt);
                    if (offset > 15) {
                        break;
                    }
                    prefix.appendCodePoint(codePointAt);
                }
                sb.append(prefix.toString());
                sb.append("...");
                description = sb.toString();
            }
            // An empty or null title falls back to the description, possibly shortened.
            jSONObject.put("dialogTitle", TextUtils.isEmpty(title) ? description : title);
            // Expiry is now plus a configured number of days in milliseconds. With the default of
            // 1825 days, that adds 1825 × 86,400,000 = 157,680,000,000 ms.
            jSONObject.put("expiredTimestamp", String.valueOf(System.currentTimeMillis() + (ConfigReader.getLong("post_share_utoken_expired", 1825L) * 86400000L)));
            jSONObject.put("imageUrl", "https://images.example/s/uae/g/8n/res/post_ushare_icon.png");
            jSONObject.put("shareCode", ServiceLocator.get(BookshelfApi.class).handle("getShareCode", "cms_novel_post_share_code"));
            jSONObject.put("shareContent", "");
            jSONObject.put("carryUserInfo", true);
        } catch (JSONException unused) {
        }
        ServiceLocator.get(BookshelfApi.class).handleAsync("shareUToken", jSONObject.toString(), new CopyResultCallback(callback, context));
    }

    /**
     * Posts are shareable only at status 2, and the caller's shareText is used as the dialog
     * description.
     */
    public static void sharePost(Context context, PostInfo postInfo, String shareText, ActionCallback callback) {
        switch (postInfo.getStatus()) {
            case 2:
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("page", "post_detail");
                    jSONObject.put("postId", postInfo.getPostId());
                    TopicInfo firstTopic = postInfo.getFirstTopic();
                    // Topic and circle ids are added only when present, so a post with neither
                    // carries just page and postId.
                    if (firstTopic != null) {
                        jSONObject.put("topic_id", firstTopic.getTopicId());
                    }
                    CircleInfo circleInfo = postInfo.getCircleInfo();
                    if (circleInfo != null) {
                        jSONObject.put("circle_id", circleInfo.getCircleId());
                    }
                    showShareDialog(context, ServiceLocator.get(BookshelfApi.class).handle("createShareDeeplink", jSONObject.toString()), postInfo.getTitle(), shareText, callback);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                ServiceLocator.get(AdService.class).showToast("帖子正在审核中，暂不支持分享");
                return;
            case 3:
                ServiceLocator.get(AdService.class).showToast("帖子审核不通过，暂不支持分享");
                return;
            default:
                ServiceLocator.get(AdService.class).showToast("当前帖子暂不支持分享");
                return;
        }
    }

    /**
     * Topics follow the same status rules as posts: only status 2 is shared, using the topic's
     * title and description.
     */
    public static void shareTopic(Context context, TopicInfo topicInfo, ActionCallback callback) {
        switch (topicInfo.getStatus()) {
            case 2:
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("page", "topic_detail");
                    jSONObject.put("topicId", topicInfo.getTopicId());
                    showShareDialog(context, ServiceLocator.get(BookshelfApi.class).handle("createShareDeeplink", jSONObject.toString()), topicInfo.getTopicTitle(), topicInfo.getTopicDescription(), callback);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                ServiceLocator.get(AdService.class).showToast("话题正在审核中，暂不支持分享");
                return;
            case 3:
                ServiceLocator.get(AdService.class).showToast("话题审核不通过，暂不支持分享");
                return;
            default:
                ServiceLocator.get(AdService.class).showToast("当前话题暂不支持分享");
                return;
        }
    }
}
