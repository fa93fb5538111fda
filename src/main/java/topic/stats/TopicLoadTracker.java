/*
 * Records timing and outcome metrics for a topic page, using one session for the topic-info result
 * and one for the current post-list page. startTopicLoad reports two request events at once and
 * starts both result sessions. loadPostList starts a fresh post-list session for later pages. The
 * loaded callbacks set a status, mark T1 and report straight away on failure. On success,
 * reporting waits for the finish methods, which mark T2, so the expected order is start, loaded,
 * then finish.
 */
package topic.stats;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.operation.core.StateResult;

import app.monitor.PerformanceMonitor;
import perf.SessionFactory;

import java.util.List;

public class TopicLoadTracker {
    private final String topicId;
    /**
     * Replaced by each loadPostList call, so a late callback for an earlier page writes into the
     * newer page's session.
     */
    private PerformanceMonitor postListTracker;
    /**
     * Null until startTopicLoad runs.
     */
    private PerformanceMonitor topicResultTracker;

    public TopicLoadTracker(String topicId) {
        this.topicId = topicId;
    }

    /**
     * The first post-list page is always tracked as page index 1.
     */
    public void startTopicLoad(String tab) {
        PerformanceMonitor requestTracker = SessionFactory.create("page_topic_request");
        requestTracker.addParam("topic_id", topicId);
        requestTracker.report();

        PerformanceMonitor postListRequestTracker = SessionFactory.create("page_topic_postlist_request");
        postListRequestTracker.addParam("topic_id", topicId);
        postListRequestTracker.addParam("tab", tab);
        postListRequestTracker.setPageIndex(1);
        postListRequestTracker.report();

        topicResultTracker = SessionFactory.create("page_topic_result");
        topicResultTracker.addParam("topic_id", topicId);
        topicResultTracker.start();

        postListTracker = SessionFactory.create("page_topic_postlist_result");
        postListTracker.addParam("topic_id", topicId);
        postListTracker.addParam("tab", tab);
        postListTracker.setPageIndex(1);
        postListTracker.start();
    }

    public void loadPostList(String tab, int pageIndex) {
        PerformanceMonitor postListRequestTracker = SessionFactory.create("page_topic_postlist_request");
        postListRequestTracker.addParam("topic_id", topicId);
        postListRequestTracker.addParam("tab", tab);
        postListRequestTracker.setPageIndex(pageIndex);
        postListRequestTracker.report();

        postListTracker = SessionFactory.create("page_topic_postlist_result");
        postListTracker.addParam("topic_id", topicId);
        postListTracker.addParam("tab", tab);
        postListTracker.setPageIndex(pageIndex);
        postListTracker.start();
    }

    public void onTopicLoaded(@NonNull StateResult<TopicInfo> result) {
        // Returns without recording anything unless startTopicLoad has run, and both sessions must
        // exist even though only the topic session is used.
        if (topicResultTracker == null || postListTracker == null) return;
        boolean success = false;
        TopicInfo topicInfo = result.getResult();
        // Status mapping: a valid topic gives 200, a returned but invalid topic gives -2, a
        // failure cause with an HTTP result passes that result on, and anything else gives -1.
        if (topicInfo != null && topicInfo.isValid()) {
            topicResultTracker.setStatusCode(200);
            success = true;
        } else if (topicInfo != null && !topicInfo.isValid()) {
            topicResultTracker.setStatusCode(-2);
        } else {
            OperaException error = result.getCauseBy();
            if (error != null && error.getHttpResult() != null) {
                topicResultTracker.setResultStatus(error.getHttpResult());
            } else {
                topicResultTracker.setStatusCode(-1);
            }
        }
        topicResultTracker.markT1();
        // On success the report is left to finishTopicResult, so the session can also carry T2.
        if (!success) {
            topicResultTracker.report();
        }
    }

    /**
     * Must follow startTopicLoad, because unlike onTopicLoaded it does no null check.
     */
    public void finishTopicResult() {
        topicResultTracker.markT2();
        topicResultTracker.report();
    }

    public void onPostListLoaded(String tab, int pageIndex, @NonNull StateResult<TopicHomePostListNetResult> result) {
        if (postListTracker == null) return;
        TopicHomePostListNetResult postList = result.getResult();
        boolean success = false;
        if (postList != null) {
            List<PostInfo> posts = postList.getList();
            // A non-empty post list counts as success, and an empty page takes the failure path.
            success = posts != null && !posts.isEmpty();
        }
        if (success) {
            postListTracker.setStatusCode(200);
        } else {
            // Failures are classified in order: server error gives -2, invalid data gives -1, then
            // the cause's HTTP result is used, with -1 as the last resort.
            TopicHomePostListNetResult data = result.getResult();
            if (data != null && data.isServerError()) {
                postListTracker.setStatusCode(-2);
            } else if (data != null && !data.isValid()) {
                postListTracker.setStatusCode(-1);
            } else {
                OperaException error = result.getCauseBy();
                if (error != null && error.getHttpResult() != null) {
                    postListTracker.setResultStatus(error.getHttpResult());
                } else {
                    postListTracker.setStatusCode(-1);
                }
            }
        }
        // Overwrites the tab and page index set when the session started with the values passed to
        // this callback.
        postListTracker.addParam("tab", tab);
        postListTracker.setPageIndex(pageIndex);
        postListTracker.markT1();
        if (!success) {
            postListTracker.report();
        }
    }

    public void finishPostList() {
        // Uses the monitor's dirty flag instead of a null check, so startTopicLoad or loadPostList
        // must have run first.
        if (postListTracker.isDirty()) {
            postListTracker.markT2();
            postListTracker.report();
        }
    }
}
