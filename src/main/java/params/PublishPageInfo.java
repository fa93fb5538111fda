package params;

import java.util.Map;

/** Where a topic post is published: the circle and topic, and where the page was opened from. */
public class PublishPageInfo {
    private String circleId;
    private String circleName;
    private String topicId;
    private String topicTitle;
    private String source;

    /** From the page's open params (circle_id, circle_name, topic_id, topic_title, source). */
    public static PublishPageInfo from(Map<String, String> pageInfo) {
        PublishPageInfo info = new PublishPageInfo();
        if (pageInfo != null) {
            info.circleId = pageInfo.get("circle_id");
            info.circleName = pageInfo.get("circle_name");
            info.topicId = pageInfo.get("topic_id");
            info.topicTitle = pageInfo.get("topic_title");
            info.source = pageInfo.get("source");
        }
        return info;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getSource() {
        return source;
    }
}
