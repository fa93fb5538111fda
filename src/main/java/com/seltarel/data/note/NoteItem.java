package com.seltarel.data.note;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One note in a planet list. lastItemId is the id the route's hotId is compared with, and
 * showHotTag 1 marks the note as the highlighted hot one. The recommendation holds the paging
 * cursor of the list.
 */
public class NoteItem {

    private String itemId;
    private String lastItemId;
    private String title;
    private String content;
    private String authorName;
    private String authorAvatar;
    private String url;
    private int likeCount;
    private int commentCount;
    private boolean liked;
    private int showHotTag;
    private long publishTime;
    private NoteImage image;
    /**
     * Starts empty, so a note without a vote has an empty list rather than null until
     * setVoteOptions is called.
     */
    private List<VoteOption> voteOptions = new ArrayList<>();
    private boolean multiVote;
    private int voteState;
    private Recommendation recommendation;

    public static NoteItem fromJson(JSONObject json) {
        NoteItem item = new NoteItem();
        // A null object still yields an item with defaults rather than null, which keeps list
        // positions aligned with the JSON array.
        if (json == null) {
            return item;
        }
        // Prefers item_id, then id, else null.
        item.itemId = json.optString("item_id", json.optString("id", null));
        // Defaults to the item's own id: {"item_id":"a"} gives lastItemId "a", while an explicit
        // last_item_id overrides it.
        item.lastItemId = json.optString("last_item_id", item.itemId);
        // Text fields default to empty strings, while the avatar and url default to null.
        item.title = json.optString("title", "");
        item.content = json.optString("content", "");
        item.authorName = json.optString("author_name", "");
        item.authorAvatar = json.optString("author_avatar", null);
        item.url = json.optString("url", null);
        item.likeCount = json.optInt("like_count", 0);
        item.commentCount = json.optInt("comment_count", 0);
        item.liked = json.optBoolean("liked", false);
        item.showHotTag = json.optInt("show_hot_tag", 0);
        item.publishTime = json.optLong("publish_time", 0L);
        // Stays null when there is no image object.
        item.image = NoteImage.fromJson(json.optJSONObject("image"));
        JSONObject vote = json.optJSONObject("vote");
        // Without a vote object, multiVote is false, voteState is 0 and voteOptions stays empty.
        if (vote != null) {
            item.multiVote = vote.optBoolean("multi", false);
            item.voteState = vote.optInt("state", 0);
            JSONArray options = vote.optJSONArray("options");
            if (options != null) {
                for (int i = 0; i < options.length(); i++) {
                    // The array position is passed in, so the first option gets index 0 even when
                    // its entry is not an object.
                    item.voteOptions.add(VoteOption.fromJson(options.optJSONObject(i), i));
                }
            }
        }
        JSONObject rec = json.optJSONObject("recommendation");
        if (rec != null) {
            // A missing session_id or id becomes "", not null. An item without a recommendation
            // object keeps a null recommendation.
            item.recommendation = new Recommendation(rec.optString("session_id", ""), rec.optString("id", ""));
        }
        return item;
    }

    /** The paging cursor sent with the next page request. */
    public static class Recommendation {
        private String sessionId;
        private String id;

        /**
         * Leaves both fields null, whereas fromJson fills in "" for missing values.
         */
        public Recommendation() {
        }

        public Recommendation(String sessionId, String id) {
            this.sessionId = sessionId;
            this.id = id;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getLastItemId() {
        return lastItemId;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getShowHotTag() {
        return showHotTag;
    }

    public void setShowHotTag(int showHotTag) {
        this.showHotTag = showHotTag;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public NoteImage getImage() {
        return image;
    }

    public void setImage(NoteImage image) {
        this.image = image;
    }

    public List<VoteOption> getVoteOptions() {
        return voteOptions;
    }

    /**
     * Stores the caller's list itself rather than copying it, unlike NoteData.setItems, and
     * accepts null.
     */
    public void setVoteOptions(List<VoteOption> voteOptions) {
        this.voteOptions = voteOptions;
    }

    public boolean isMultiVote() {
        return multiVote;
    }

    public void setMultiVote(boolean multiVote) {
        this.multiVote = multiVote;
    }

    public int getVoteState() {
        return voteState;
    }

    public void setVoteState(int voteState) {
        this.voteState = voteState;
    }

    public Recommendation getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(Recommendation recommendation) {
        this.recommendation = recommendation;
    }
}
