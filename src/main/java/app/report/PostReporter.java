/*
 * Builds a ReportConfig for a post and passes it to ReportSubmitter together with the caller's
 * callback. Both branches fill the same header fields from the service locator and the post, then
 * write selected post data into a JSON object whose text becomes the report extension. A
 * PostStyleActivityBannerInfo gets the activity-banner type and no tags. Any other post gets the
 * post type and may get a tags array. JSONException is swallowed, so whatever was put before the
 * failure is still submitted.
 */
package app.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import locator.ServiceLocator;
import app.operation.Action2;
import app.service.api.LegacyUserInfo;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.post.post.PostImagesKt;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.report.ReportCallback;
import com.norveza.platform.report.ReportConfig;
import com.norveza.platform.report.ReportReasonData;
import com.norveza.platform.report.ReportSubmitter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostReporter {
    /**
     * minReasonType is not checked here; it is sent only as its decimal string in the sub-types
     * field.
     */
    public static void reportPost(@NonNull PostInfo postInfo, int minReasonType, @NonNull ReportCallback callback) {
        // The subtype test comes first, so banner posts never reach the tag handling of the
        // general branch.
        if (postInfo instanceof PostStyleActivityBannerInfo) {
            Action2<ReportReasonData> reasonKey = IllegalPostReportHelper.reportReasonKey;
            ReportConfig reportConfig = new ReportConfig();
            // The platform field takes the access token from LegacyUserInfo, and the user id field
            // takes the id from AccountManagerApi.
            reportConfig.setPlatform(ServiceLocator.getService(LegacyUserInfo.class).getAccessToken());
            reportConfig.setUserId(ServiceLocator.getApi(AccountManagerApi.class).getUserId());
            reportConfig.setType(ReportConfig.Type.ACTIVITY_BANNER.getType());
            reportConfig.setSubTypes(String.valueOf(minReasonType));
            reportConfig.setItemId(postInfo.getPostId());
            JSONObject bannerExt = new JSONObject();
            try {
                bannerExt.put("content", postInfo.getContent());
                bannerExt.put("userId", postInfo.getUserId());
                bannerExt.put("nickName", postInfo.getNickname());
                // putImageIds writes the image data directly into bannerExt.
                PostImagesKt.putImageIds(postInfo.getImgList(), bannerExt);
                bannerExt.put("rid", postInfo.getRid());
                // Only the first topic is sent, and only if it is non-null with a non-empty id;
                // any later topics are ignored.
                List<TopicInfo> topicList = postInfo.getTopicList();
                if (topicList != null && !topicList.isEmpty()) {
                    TopicInfo next = topicList.get(0);
                    if (next != null) {
                        String id = next.getTopicId();
                        if (!TextUtils.isEmpty(id)) {
                            bannerExt.put("topicId", id);
                        }
                    }
                }
                // circleId is written only when the circle exists and its id is non-empty.
                CircleInfo circleInfo = postInfo.getCircleInfo();
                if (circleInfo != null) {
                    String circleId = circleInfo.getCircleId();
                    if (!TextUtils.isEmpty(circleId)) {
                        bannerExt.put("circleId", circleId);
                    }
                }
                // Null books and books with an empty id are skipped, but bookList is still written
                // as an empty array when every book is skipped.
                List<Books> bookList = postInfo.getBookList();
                if (bookList != null && !bookList.isEmpty()) {
                    JSONArray bookArray = new JSONArray();
                    for (Books books : bookList) {
                        if (books != null) {
                            String bookId = books.getBookId();
                            if (!TextUtils.isEmpty(bookId)) {
                                JSONObject bookJson = new JSONObject();
                                bookJson.put("bookId", bookId);
                                bookJson.put("bookType", books.getBookType());
                                bookArray.put(bookJson);
                            }
                        }
                    }
                    bannerExt.put("bookList", bookArray);
                }
            } catch (JSONException unused) {
            }
            reportConfig.setReportExt(bannerExt.toString());
            ReportSubmitter.submit(reportConfig, callback);
            // The early return keeps a banner from also being submitted as an ordinary post.
            return;
        }
        Action2<ReportReasonData> reasonKey2 = IllegalPostReportHelper.reportReasonKey;
        ReportConfig reportConfig2 = new ReportConfig();
        reportConfig2.setPlatform(ServiceLocator.getService(LegacyUserInfo.class).getAccessToken());
        reportConfig2.setUserId(ServiceLocator.getApi(AccountManagerApi.class).getUserId());
        reportConfig2.setType(ReportConfig.Type.POST.getType());
        reportConfig2.setSubTypes(String.valueOf(minReasonType));
        reportConfig2.setItemId(postInfo.getPostId());
        JSONObject postExt = new JSONObject();
        try {
            postExt.put("content", postInfo.getContent());
            postExt.put("userId", postInfo.getUserId());
            postExt.put("nickName", postInfo.getNickname());
            PostImagesKt.putImageIds(postInfo.getImgList(), postExt);
            postExt.put("rid", postInfo.getRid());
            // Only tags whose name equals the fixed tag text exactly are sent, each with tagId,
            // the constant type 2 and its name. buildDislikeReasons matches by contains, so a
            // longer tag name that shows an option there is not sent here.
            List<TagInfo> mappedTags = postInfo.getMappedTags();
            if (mappedTags != null && !mappedTags.isEmpty()) {
                JSONArray tagArray = new JSONArray();
                for (int i = 0; i < mappedTags.size(); i++) {
                    TagInfo tagInfo = mappedTags.get(i);
                    if (tagInfo != null && "\u53cc\u7537\u4e3b".equals(tagInfo.getTagName())) {
                        JSONObject tagJson = new JSONObject();
                        tagJson.put("tagId", tagInfo.getTagId());
                        tagJson.put("type", 2);
                        tagJson.put("name", tagInfo.getTagName());
                        tagArray.put(tagJson);
                    }
                }
                // tags is written whenever the post has mapped tags, so it is an empty array when
                // none match.
                postExt.put("tags", tagArray);
            }
            // The topic, circle and book handling below is the same as in the banner branch.
            List<TopicInfo> topicList2 = postInfo.getTopicList();
            if (topicList2 != null && !topicList2.isEmpty()) {
                TopicInfo next2 = topicList2.get(0);
                if (next2 != null) {
                    String topicId = next2.getTopicId();
                    if (!TextUtils.isEmpty(topicId)) {
                        postExt.put("topicId", topicId);
                    }
                }
            }
            CircleInfo circleInfo2 = postInfo.getCircleInfo();
            if (circleInfo2 != null) {
                String circleId2 = circleInfo2.getCircleId();
                if (!TextUtils.isEmpty(circleId2)) {
                    postExt.put("circleId", circleId2);
                }
            }
            List<Books> bookList2 = postInfo.getBookList();
            if (bookList2 != null && !bookList2.isEmpty()) {
                JSONArray bookArray = new JSONArray();
                for (Books books2 : bookList2) {
                    if (books2 != null) {
                        String bookId = books2.getBookId();
                        if (!TextUtils.isEmpty(bookId)) {
                            JSONObject bookJson = new JSONObject();
                            bookJson.put("bookId", bookId);
                            bookJson.put("bookType", books2.getBookType());
                            bookArray.put(bookJson);
                        }
                    }
                }
                postExt.put("bookList", bookArray);
            }
        } catch (JSONException unused2) {
        }
        reportConfig2.setReportExt(postExt.toString());
        // The outcome reaches the caller only through the callback, since this method returns
        // nothing.
        ReportSubmitter.submit(reportConfig2, callback);
    }
}
