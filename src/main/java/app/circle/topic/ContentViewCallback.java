/*
 * Holds the CircleTopicPage that createView passes to ContentView.setUiCallback; it adds no
 * callback methods of its own.
 */
package app.circle.topic;

import com.norveza.platform.community.quark.circle.manager.topic.page.widgets.ContentView;

/*
 * 圈子话题 - 交互回调
 */
public final class ContentViewCallback implements ContentView.UiCallback {
    public final CircleTopicPage host;

    public ContentViewCallback(CircleTopicPage host) {
        this.host = host;
    }
}
