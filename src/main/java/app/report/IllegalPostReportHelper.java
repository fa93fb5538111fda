/*
 * Caches report reasons read from OperationRegistry's serializer under a fixed key, and uses their
 * dislike categories to decide and build the dislike options for a post. loadReportReasons must
 * succeed first. Until it does, the cache is null, hasDislikeOptions returns false and
 * buildDislikeReasons returns null. hasDislikeOptions counts the categories that still apply to
 * the post. buildDislikeReasons filters the categories, edits clones of them with post-specific
 * text and icons, and returns them in a new object.
 */
package app.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.operation.Action2;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.report.ReportReasonData;
import operation2.OperationRegistry;

import java.util.ArrayList;
import java.util.List;

public class IllegalPostReportHelper {
    /**
     * Key under which the serializer stores the reasons; PostReporter reads the same constant.
     */
    public static final Action2<ReportReasonData> reportReasonKey = new Action2<ReportReasonData>("IllegalPostReportItems") {
    };
    /**
     * Shared by both query methods; it is only replaced by loadReportReasons.
     */
    private static ReportReasonData cachedReportReasons;

    public static boolean loadReportReasons() {
        // read returns a pair, and its second element is the stored value. A missing value
        // replaces any earlier cache with null, so a failed reload clears reasons that had loaded
        // before.
        ReportReasonData second = (ReportReasonData) OperationRegistry.INSTANCE.getSerializer().read(reportReasonKey).getSecond();
        cachedReportReasons = second;
        return second != null;
    }

    public static boolean hasDislikeOptions(@NonNull PostInfo postInfo) {
        List<ReportReasonData.Category> dislike;
        ReportReasonData reportReasonData = cachedReportReasons;
        // A missing cache or an empty dislike list means there are no options at all.
        if (reportReasonData == null || (dislike = reportReasonData.getDislike()) == null || dislike.isEmpty()) {
            return false;
        }
        List<Books> bookList = postInfo.getBookList();
        boolean result = true;
        boolean noBooks = bookList == null || bookList.isEmpty();
        List<TopicInfo> topicList = postInfo.getTopicList();
        boolean noTopics = topicList == null || topicList.isEmpty();
        int i = 0;
        for (ReportReasonData.Category category : dislike) {
            String type = category.getType();
            // A category counts unless it is a book category on a post without books, or a topic
            // category on a post without topics. Example: types [book, topic] on a post with
            // neither give a count of 0 and false; adding a content category gives 1 and true.
            if ((!noBooks || !TextUtils.equals(type, "book")) && (!noTopics || !TextUtils.equals(type, "topic"))) {
                i++;
            }
        }
        if (i <= 0) {
            result = false;
        }
        return result;
    }

    public static ReportReasonData buildDislikeReasons(@NonNull PostInfo postInfo) {
        List<ReportReasonData.Category> dislike;
        ReportReasonData reportReasonData = cachedReportReasons;
        if (reportReasonData == null || (dislike = reportReasonData.getDislike()) == null || dislike.isEmpty()) {
            return null;
        }
        List<TagInfo> mappedTags = postInfo.getMappedTags();
        boolean noMatchingTag = true;
        if (mappedTags != null && !mappedTags.isEmpty()) {
            for (int i = 0; i < mappedTags.size(); i++) {
                String tagName = mappedTags.get(i).getTagName();
                // One tag whose name contains the fixed tag text is enough, so the loop stops at
                // the first match; null or empty names never match.
                if (!TextUtils.isEmpty(tagName) && tagName.contains("\u53cc\u7537\u4e3b")) {
                    noMatchingTag = false;
                    break;
                }
            }
        }
        // authorName stays empty when the post has no user info, so an author category is kept but
        // gets an empty suffix.
        String authorName = "";
        String circleName;
        boolean noCircle;
        CircleInfo circleInfo = postInfo.getCircleInfo();
        // A circle counts as present only if its name is non-empty, and the circle category is
        // removed otherwise.
        if (circleInfo != null && !TextUtils.isEmpty(circleInfo.getName())) {
            circleName = circleInfo.getName();
            noCircle = false;
        } else {
            noCircle = true;
            circleName = "";
        }
        TopicInfo firstTopic = postInfo.getFirstTopic();
        boolean noTopic;
        String topicTitle;
        if (firstTopic == null) {
            noTopic = true;
            topicTitle = "";
        } else {
            topicTitle = firstTopic.getTopicTitle();
            noTopic = false;
        }
        CommunicationUserInfo userInfo = postInfo.getUserInfo();
        boolean isOfficial = false;
        if (userInfo != null) {
            if (userInfo.isOfficial()) {
                isOfficial = true;
            } else {
                // The nickname is taken from the post, not from the user info, and only
                // non-official authors get it.
                authorName = postInfo.getNickname();
            }
        }
        ArrayList<ReportReasonData.Category> arrayList = new ArrayList<>();
        for (ReportReasonData.Category category : dislike) {
            // Edits go only to the object returned by clone, never to the cached category; a null
            // clone is dropped from the result.
            ReportReasonData.Category clone = category.clone();
            if (clone == null) {
                continue;
            }
            String type = clone.getType();
            // Drops a tag category when no tag matches, a circle category when there is no circle
            // name, a topic category when there is no first topic, and an author category when the
            // author is official. Unlike hasDislikeOptions, this keeps book categories even when
            // the post has no books.
            if ((noMatchingTag && TextUtils.equals(type, "tag")) || (noCircle && TextUtils.equals(type, "circle"))
                    || (noTopic && TextUtils.equals(type, "topic")) || (isOfficial && TextUtils.equals(type, "author"))) {
                continue;
            }
            // Tag, circle, topic and author texts get a full-width colon and a suffix, so a circle
            // category with text T in circle C becomes T：C. Content and book categories keep their
            // text and only get an icon. Any other type is added unchanged.
            if (TextUtils.equals(type, "tag")) {
                clone.setText(clone.getText() + "：\u53cc\u7537\u4e3b");
                clone.setIconId(R.drawable.novel_illegal_post_item_report_content);
            } else if (TextUtils.equals(type, "circle")) {
                clone.setText(clone.getText() + "：" + circleName);
                clone.setIconId(R.drawable.novel_illegal_post_item_report_circle);
            } else if (TextUtils.equals(type, "topic")) {
                clone.setText(clone.getText() + "：" + topicTitle);
                clone.setIconId(R.drawable.novel_illegal_post_item_report_topic);
            } else if (TextUtils.equals(type, "author")) {
                clone.setText(clone.getText() + "：" + authorName);
                clone.setIconId(R.drawable.novel_illegal_post_item_report_author);
            } else if (TextUtils.equals(type, "content")) {
                clone.setIconId(R.drawable.novel_illegal_post_item_report_content);
            } else if (TextUtils.equals(type, "book")) {
                clone.setIconId(R.drawable.novel_illegal_post_item_report_book);
            }
            arrayList.add(clone);
        }
        // Only setDislike is called on the new object, so the list it holds may be empty when
        // every category was dropped.
        ReportReasonData reportReasonData2 = new ReportReasonData();
        reportReasonData2.setDislike(arrayList);
        return reportReasonData2;
    }
}
