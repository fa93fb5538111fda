/*
 * Records timing metrics for a tag detail page and its paged post list through PerformanceMonitor
 * sessions. requestTagPage must run first: it reports two request events and starts the tag-result
 * and post-list-result sessions. requestPostList replaces only the post-list session for later
 * pages or tabs. Result callbacks set a status code and mark T1, and failures are reported at
 * once. Only the first successful post list gets T2 and is reported immediately; later successes
 * wait for flushPendingResult. A successful tag result is reported by endTagLoad.
 */
package tag;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;

import app.monitor.PerformanceMonitor;
import perf.SessionFactory;

/**
 * 标签详情页面的部分指标统计
 *
 * 1.请求开始时添加request埋点
 * 2.请求结束时添加result埋点
 *
 * page_tag_postlist_result
 * status_code 200  成功
 * status_code  -2  服务端错误
 * status_code  -1  数据错误
 */
public class TagDetailPresenter {
    private final String tagId;
    private PerformanceMonitor tagInfoSession;
    private PerformanceMonitor postListSession;

    // 已记录T1但尚未上报的结果
    private boolean hasPendingResult = false;
    /**
     * Set once the first post-list result has received T2 and is never cleared, so every later
     * success stays pending.
     */
    private boolean postListShown = false;


    public TagDetailPresenter(String tagId) {
        this.tagId = tagId;
    }

    // 有未上报的结果时，补记T2并上报
    public void flushPendingResult() {
        // Call only after a request method has created postListSession. It reports only while a T1
        // result is pending and isDirty also returns true.
        if (postListSession.isDirty() && hasPendingResult) {
            // t2
            postListSession.markT2();
            postListShown = true;
            postListSession.report();
            hasPendingResult = false;
        }
    }

    public void onPostListResult(String tab, int currentPageNum, @NonNull HttpResult<TagDetailPostListNetResult> result) {
        // A result that arrives before any request method has run is dropped.
        if (postListSession == null) {
            return;
        }
        boolean isSuccess = result.isSuccessStatus();
        if (isSuccess) {
            postListSession.setStatusCode(200);
        } else {
            // On failure the code is -2 for a server error, -1 for invalid data, and otherwise
            // comes from the HttpResult through setResultStatus. A null parsed result also takes
            // the setResultStatus path.
            TagDetailPostListNetResult netResult = result.getResult();
            if (netResult != null) {
                if (netResult.isServerError()) {
                    postListSession.setStatusCode(-2);
                } else if (!netResult.isValid()) {
                    postListSession.setStatusCode(-1);
                } else {
                    postListSession.setResultStatus(result);
                }
            } else {
                postListSession.setResultStatus(result);
            }
        }
        // The tab and page from this callback overwrite the values set when the session started.
        postListSession.addParam("tab", tab);
        postListSession.setPageIndex(currentPageNum);

        // T1 is marked for every result, success or failure, before deciding whether to report.
        postListSession.markT1();
        hasPendingResult = true;
        // postListSession 不成功立即上传
        if (!isSuccess) {
            // page_tag_postlist_result
            postListSession.report();
            hasPendingResult = false;
            return;
        }
        // postListSession 尚未展示时，记录T2后直接上传
        if (!postListShown) {
            // t2
            postListSession.markT2();
            postListShown = true;
            // page_tag_postlist_result
            postListSession.report();
            hasPendingResult = false;
        }
    }

    /**
     * Requires requestTagPage to have run, since tagInfoSession is used without a null check.
     */
    public void endTagLoad() {
        // page_tag_result
        tagInfoSession.markT2();
        tagInfoSession.report();
    }

    public void onTagInfoResult(@NonNull HttpResult<TagInfo> result) {
        if (tagInfoSession == null || postListSession == null) {
            return;
        }
        TagInfo tagInfo = result.getResult();
        // Success depends only on a non-null parsed TagInfo, not on the HTTP status.
        boolean success = tagInfo != null;
        if (tagInfo == null) {
            tagInfoSession.setResultStatus(result);
        } else {
            tagInfoSession.setStatusCode(200);
        }
        tagInfoSession.markT1();
        // Successes are not reported here; endTagLoad adds T2 and reports them.
        if (!success) {
            // 直接上报
            // page_tag_result
            tagInfoSession.report();
        }
    }

    /**
     * Reports both request events right away, then starts both result sessions at page index 1 so
     * their timing begins now.
     */
    public void requestTagPage(String tab) {
        // page_tag_request
        PerformanceMonitor tagRequestMonitor = SessionFactory.create("page_tag_request");
        tagRequestMonitor.addParam("tag_id", tagId);
        tagRequestMonitor.report();

        PerformanceMonitor postListRequestMonitor = SessionFactory.create("page_tag_postlist_request");
        postListRequestMonitor.addParam("tag_id", tagId);
        postListRequestMonitor.addParam("tab", tab);
        postListRequestMonitor.setPageIndex(1);
        postListRequestMonitor.report();

        tagInfoSession = SessionFactory.create("page_tag_result");
        tagInfoSession.addParam("tag_id", tagId);
        tagInfoSession.start();

        postListSession = SessionFactory.create("page_tag_postlist_result");
        postListSession.addParam("tag_id", tagId);
        postListSession.addParam("tab", tab);
        postListSession.setPageIndex(1);
        postListSession.start();
    }

    /**
     * Starts a fresh post-list session for another page or tab; the previous session is dropped
     * without being reported, and tagInfoSession is left as it is.
     */
    public void requestPostList(String tab, int currentPageNum) {
        PerformanceMonitor postListRequestMonitor = SessionFactory.create("page_tag_postlist_request");
        postListRequestMonitor.addParam("tag_id", tagId);
        postListRequestMonitor.addParam("tab", tab);
        postListRequestMonitor.setPageIndex(currentPageNum);
        postListRequestMonitor.report();

        postListSession = SessionFactory.create("page_tag_postlist_result");
        postListSession.addParam("tag_id", tagId);
        postListSession.addParam("tab", tab);
        postListSession.setPageIndex(currentPageNum);
        postListSession.start();
    }
}
