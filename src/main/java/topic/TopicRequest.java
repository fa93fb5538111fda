/*
 * Process-wide single instance of the topic request, typed with TopicParams and TopicInfo.
 */
package topic;

import com.norveza.platform.community.quark.topic.data.TopicInfo;

import topic.model.TopicParams;

public class TopicRequest extends BaseRequest<TopicParams, TopicInfo> {

    /**
     * The JVM initializes this holder class, and so the instance, once, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final TopicRequest INSTANCE = new TopicRequest();
    }

    public static TopicRequest getInstance() {
        return TopicRequest.InstanceHolder.INSTANCE;
    }
}
