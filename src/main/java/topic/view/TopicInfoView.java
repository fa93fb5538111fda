/*
 * A topic page view fixed to TopicInfo that adds no methods beyond onRefresh.
 */
package topic.view;

import com.norveza.platform.community.quark.topic.data.TopicInfo;

public interface TopicInfoView extends TopicPageView<TopicInfo> {

}
