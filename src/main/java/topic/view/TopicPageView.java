/*
 * View contract for a topic page whose type parameter must be a ReportTarget; its only method asks
 * the view to refresh.
 */
package topic.view;

import report.ReportTarget;
import locator.BaseCallback;

public interface TopicPageView<T extends ReportTarget> extends BaseCallback {
    /**
     * 刷新状态
     */
    void onRefresh();

}
