/*
 * Process-wide holder for state shared by the guide bubble and the publish entry: the current
 * guide data, the link to follow, and whether the bubble is showing. The single instance is
 * created on the first getInstance call.
 */
package com.norveza.platform.community.quark.feed.widget.publishview;

public class PublishGuideManager {

    private CommunityPostPublishGuideData guideData;
    /**
     * Set by the guide view to the guide's deep link and read by PublishCheckCallback.
     */
    private String topicId;
    private boolean showing;
    private static PublishGuideManager instance;

    public static PublishGuideManager getInstance() {
        if (instance == null) {
            instance = new PublishGuideManager();
        }
        return instance;
    }

    public CommunityPostPublishGuideData getGuideData() {
        return guideData;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setGuideData(CommunityPostPublishGuideData guideData) {
        this.guideData = guideData;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
