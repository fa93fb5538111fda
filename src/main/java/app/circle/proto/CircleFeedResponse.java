/*
 * Holds a circle feed reply as a ProtoMessage, mapping field numbers 1 through 25 and 27 between a
 * ProtoStruct and private fields. createStruct declares each number, readFrom copies every
 * declared field into the object and writeTo writes them back, so all three must use the same
 * number for each field. Integers are always written, while byte and message fields are written
 * only when not null. The repeated fields 24 and 27 are rebuilt in order from the posts and ads
 * lists, and only those two lists are exposed, through live getters.
 */
package app.circle.proto;

import java.util.ArrayList;

import protobase.ProtoMessage;
import protocore.ProtoBytes;
import protocore.ProtoObject;
import protocore.ProtoStruct;

public class CircleFeedResponse extends ProtoMessage {
    private CircleMediaInfo ad;
    /**
     * ads holds CircleTopicList items, while ad is a single CircleMediaInfo. They go to separate
     * field numbers, 27 and 25.
     */
    private ArrayList<CircleTopicList> ads = new ArrayList<>();
    private int sortType;
    private ProtoBytes banner;
    private ProtoBytes coverUrl;
    private ProtoBytes cursor;
    private ProtoBytes description;
    private ProtoBytes extra;
    private ProtoBytes footer;
    private ProtoBytes forwardText;
    private ProtoBytes forwardUrl;
    private int hasMore;
    private ProtoBytes jumpUrl;
    private int likeCount;
    private int pinned;
    private ProtoBytes nextCursor;
    /**
     * Like ads, this list starts empty, is never reassigned and is refilled in place by readFrom.
     */
    private ArrayList<CircleUserInfo> posts = new ArrayList<>();
    private int rankScore;
    private int replyCount;
    private ProtoBytes shareText;
    private ProtoBytes shareUrl;
    private ProtoBytes tagText;
    private ProtoBytes tagUrl;
    /**
     * topic is a single CircleUserInfo at field 6, the same message type as each entry in posts.
     */
    private CircleUserInfo topic;
    private int viewCount;
    private int weight;

    @Override
    protected ProtoObject createInstance(int i) {
        return new CircleFeedResponse();
    }

    @Override
    protected ProtoStruct createStruct() {
        ProtoStruct struct = new ProtoStruct("", 50);
        struct.defineField(1, "", 2, 1);
        struct.defineField(2, "", 2, 12);
        struct.defineField(3, "", 2, 1);
        struct.defineField(4, "", 2, 12);
        struct.defineField(5, "", 2, 12);
        struct.defineMessageField(6, "", 1, new CircleUserInfo());
        struct.defineField(7, "", 1, 12);
        struct.defineField(8, "", 1, 12);
        struct.defineField(9, "", 1, 12);
        struct.defineField(10, "", 1, 12);
        struct.defineField(11, "", 1, 1);
        struct.defineField(12, "", 1, 1);
        struct.defineField(13, "", 1, 12);
        struct.defineField(14, "", 1, 12);
        struct.defineField(15, "", 1, 12);
        struct.defineField(16, "", 1, 12);
        struct.defineField(17, "", 1, 12);
        struct.defineField(18, "", 1, 1);
        struct.defineField(19, "", 1, 1);
        struct.defineField(20, "", 1, 1);
        struct.defineField(21, "", 1, 12);
        struct.defineField(22, "", 1, 1);
        struct.defineField(23, "", 1, 12);
        // Fields 24 and 27 are the only ones declared with 3, and they are the only ones readFrom
        // walks with getCount and getMessageAt.
        struct.defineMessageField(24, "", 3, new CircleUserInfo());
        struct.defineMessageField(25, "", 1, new CircleMediaInfo());
        // No field is declared under number 26, so nothing is read or written for it.
        struct.defineMessageField(27, "", 3, new CircleTopicList());
        return struct;
    }

    @Override
    protected boolean readFrom(ProtoStruct struct) {
        // Fields are read in ascending number order, one assignment per declared field. A field
        // added to createStruct therefore also needs a line here and in writeTo.
        this.sortType = struct.getInt(1);
        this.cursor = struct.getBytesValue(2);
        this.hasMore = struct.getInt(3);
        this.nextCursor = struct.getBytesValue(4);
        this.banner = struct.getBytesValue(5);
        this.topic = (CircleUserInfo) struct.getMessage(6, new CircleUserInfo());
        this.shareText = struct.getBytesValue(7);
        this.shareUrl = struct.getBytesValue(8);
        this.coverUrl = struct.getBytesValue(9);
        this.description = struct.getBytesValue(10);
        this.likeCount = struct.getInt(11);
        this.replyCount = struct.getInt(12);
        this.forwardText = struct.getBytesValue(13);
        this.forwardUrl = struct.getBytesValue(14);
        this.jumpUrl = struct.getBytesValue(15);
        this.tagText = struct.getBytesValue(16);
        this.tagUrl = struct.getBytesValue(17);
        this.viewCount = struct.getInt(18);
        this.rankScore = struct.getInt(19);
        this.weight = struct.getInt(20);
        this.extra = struct.getBytesValue(21);
        this.pinned = struct.getInt(22);
        this.footer = struct.getBytesValue(23);
        ArrayList<CircleUserInfo> postList = this.posts;
        // Clearing before the loop means a reused object ends with exactly the posts of the latest
        // struct. A count of zero leaves the list empty.
        postList.clear();
        int postCount = struct.getCount(24);
        for (int index = 0; index < postCount; index++) {
            postList.add((CircleUserInfo) struct.getMessageAt(24, index, new CircleUserInfo()));
        }
        // ad is read from field 25 between the two lists, following the field numbering rather
        // than the order of the declarations above.
        this.ad = (CircleMediaInfo) struct.getMessage(25, new CircleMediaInfo());
        ArrayList<CircleTopicList> adList = this.ads;
        // The ads from field 27 follow the same clear-then-fill rule as posts.
        adList.clear();
        int adCount = struct.getCount(27);
        for (int index = 0; index < adCount; index++) {
            adList.add((CircleTopicList) struct.getMessageAt(27, index, new CircleTopicList()));
        }
        return true;
    }

    @Override
    protected boolean writeTo(ProtoStruct struct) {
        // sortType, hasMore and the other integers are set unconditionally, so a zero value is
        // still written.
        struct.setInt(1, this.sortType);
        ProtoBytes cursor = this.cursor;
        // Every byte field follows this pattern: a null value is skipped and the field stays
        // absent from the output.
        if (cursor != null) {
            struct.setBytesValue(2, cursor);
        }
        struct.setInt(3, this.hasMore);
        ProtoBytes nextCursor = this.nextCursor;
        if (nextCursor != null) {
            struct.setBytesValue(4, nextCursor);
        }
        ProtoBytes banner = this.banner;
        if (banner != null) {
            struct.setBytesValue(5, banner);
        }
        CircleUserInfo circleUserInfo = this.topic;
        // The single messages topic and ad are also skipped when null.
        if (circleUserInfo != null) {
            struct.setMessage(6, "", circleUserInfo);
        }
        ProtoBytes shareText = this.shareText;
        if (shareText != null) {
            struct.setBytesValue(7, shareText);
        }
        ProtoBytes shareUrl = this.shareUrl;
        if (shareUrl != null) {
            struct.setBytesValue(8, shareUrl);
        }
        ProtoBytes coverUrl = this.coverUrl;
        if (coverUrl != null) {
            struct.setBytesValue(9, coverUrl);
        }
        ProtoBytes description = this.description;
        if (description != null) {
            struct.setBytesValue(10, description);
        }
        struct.setInt(11, this.likeCount);
        struct.setInt(12, this.replyCount);
        ProtoBytes forwardText = this.forwardText;
        if (forwardText != null) {
            struct.setBytesValue(13, forwardText);
        }
        ProtoBytes forwardUrl = this.forwardUrl;
        if (forwardUrl != null) {
            struct.setBytesValue(14, forwardUrl);
        }
        ProtoBytes jumpUrl = this.jumpUrl;
        if (jumpUrl != null) {
            struct.setBytesValue(15, jumpUrl);
        }
        ProtoBytes tagText = this.tagText;
        if (tagText != null) {
            struct.setBytesValue(16, tagText);
        }
        ProtoBytes tagUrl = this.tagUrl;
        if (tagUrl != null) {
            struct.setBytesValue(17, tagUrl);
        }
        struct.setInt(18, this.viewCount);
        struct.setInt(19, this.rankScore);
        struct.setInt(20, this.weight);
        ProtoBytes extra = this.extra;
        if (extra != null) {
            struct.setBytesValue(21, extra);
        }
        struct.setInt(22, this.pinned);
        ProtoBytes footer = this.footer;
        if (footer != null) {
            struct.setBytesValue(23, footer);
        }
        ArrayList<CircleUserInfo> postList = this.posts;
        // Each post adds one occurrence of field 24, so the written order is the list order. An
        // empty list writes none.
        if (postList != null) {
            for (CircleUserInfo post : postList) {
                struct.addMessage(24, post);
            }
        }
        CircleMediaInfo circleMediaInfo = this.ad;
        if (circleMediaInfo != null) {
            struct.setMessage(25, "", circleMediaInfo);
        }
        ArrayList<CircleTopicList> adList = this.ads;
        if (adList != null) {
            // Ads go out as repeated field 27 after ad at 25, which keeps writeTo in ascending
            // field order.
            for (CircleTopicList adItem : adList) {
                struct.addMessage(27, adItem);
            }
        }
        // Success is reported unconditionally, and no field is checked for content.
        return true;
    }

    /**
     * Returns the live ads list. Caller edits change the next writeTo and are discarded by the
     * next readFrom.
     */
    public ArrayList<CircleTopicList> getAds() {
        return this.ads;
    }

    /**
     * Same live-list behaviour as getAds, for the posts of field 24.
     */
    public ArrayList<CircleUserInfo> getPosts() {
        return this.posts;
    }
}
