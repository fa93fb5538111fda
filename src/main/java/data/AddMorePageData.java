package data;

import com.norveza.controller.network.data.HttpResult;

import app.monitor.PerformanceMonitor;
import perf.SessionFactory;
import postlist.PostListListener;

/**
 * Load statistics of a circle section's post list, as the topic and tag pages keep theirs: each
 * page asked for reports "page_circle_postlist_request", and its result "page_circle_postlist_result"
 * (status 200 on success, else the request's status) with the circle, section and page.
 */
public class AddMorePageData implements PostListListener {

    private String circleId = "";
    private int circleType;
    private String sectionId = "";
    private int sortType;
    private PerformanceMonitor postListSession;

    public void setCircle(String circleId, int circleType) {
        this.circleId = circleId;
        this.circleType = circleType;
    }

    /** Drops a result session not reported yet. */
    public void clear() {
        postListSession = null;
    }

    @Override
    public void onSortTypeChanged(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void onSectionChanged(String sectionId, int sortType) {
        this.sectionId = sectionId;
        this.sortType = sortType;
    }

    @Override
    public void onLoadPage(int pageIndex) {
        PerformanceMonitor request = SessionFactory.create("page_circle_postlist_request");
        addParams(request, pageIndex);
        request.report();

        postListSession = SessionFactory.create("page_circle_postlist_result");
        addParams(postListSession, pageIndex);
        postListSession.start();
    }

    @Override
    public void onResult(HttpResult result) {
        PerformanceMonitor session = postListSession;
        if (session == null || result == null) {
            return;
        }
        postListSession = null;
        if (result.isSuccessStatus() && result.isSuccessCode()) {
            session.setStatusCode(200);
        } else {
            session.setResultStatus(result);
        }
        session.markT1();
        session.report();
    }

    private void addParams(PerformanceMonitor monitor, int pageIndex) {
        monitor.addParam("circle_id", circleId);
        monitor.addParam("circle_type", String.valueOf(circleType));
        monitor.addParam("tab", sectionId);
        monitor.addParam("sort", String.valueOf(sortType));
        monitor.setPageIndex(pageIndex);
    }
}
