package com.norveza.platform.community.quark.home.data;

/**
 * One post of the community's weekly hot list: its id, the author's photo, title and content. The
 * rank badge is not sent by the server; the list view sets it for the first three posts.
 */
public class WeekHotPostInfo {

    private String postId;
    private String userPhoto;
    private String title;
    private String content;
    private transient int weekHotPostRankResourceId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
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

    public int getWeekHotPostRankResourceId() {
        return weekHotPostRankResourceId;
    }

    public void setWeekHotPostRankResourceId(int weekHotPostRankResourceId) {
        this.weekHotPostRankResourceId = weekHotPostRankResourceId;
    }
}
