/*
 * Implements the web-novel provider by turning each request into a JSON parameter object and
 * handing it to the web-novel worker bridge from a posted thread task. Both fetch methods take the
 * same path: build parameters, pick a priority, form a task key from the action name plus the URL,
 * then post the send, so the caller returns at once and the callback is reached later.
 * Cancellation goes straight to the bridge by reader id.
 */
package reader.business;

import com.uc.application.novel.webnovel.WebNovelWorkerBridge;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import app.reader.webnovel.WebNovelDataCallback;
import webnovelapi.WebNovelProvider;
import webnovelapi.WebNovelRequest;

class ChapterInfoFetcher implements WebNovelProvider {

    @Override
    public void cancelTasks(String readerId) {
        WebNovelWorkerBridge.getInstance().cancelAllTasks(readerId);
    }

    @Override
    public void fetchChapterInfo(WebNovelRequest request, final WebNovelDataCallback callback) {
        WebNovelWorkerBridge bridge = WebNovelWorkerBridge.getInstance();
        // If building the parameters throws, nothing is posted and the callback is never called.
        try {
            JSONObject params = new JSONObject();
            String chapterUrl = request.getUrl();
            params.put("chapterUrl", chapterUrl);
            params.put("readerId", request.getReaderId());
            params.put("forceUpdate", request.isForceUpdate());
            params.put("directOpenFirstChapter", request.isDirectOpenFirstChapter());
            params.put("action", "getChapterInfo");
            // High-priority requests get 1; all others get 2.
            int priority = !request.isHighPriority() ? 2 : 1;
            String taskKey = "getChapterInfo" + chapterUrl;
            String readerId = request.getReaderId();
            ThreadManager.post(() -> WebNovelWorkerBridge.sendGetNovelData(bridge, "getChapterInfo", params, priority, readerId, taskKey, callback));
        } catch (Throwable e) {
        }
    }

    @Override
    public void fetchChapterList(WebNovelRequest request, final WebNovelDataCallback callback) {
        WebNovelWorkerBridge bridge = WebNovelWorkerBridge.getInstance();
        try {
            JSONObject params = new JSONObject();
            String catalogUrl = request.getUrl();
            // Unlike chapter info, only the catalog URL and reader id are sent; the force-update
            // and first-chapter flags are left out.
            params.put("catalogUrl", catalogUrl);
            params.put("readerId", request.getReaderId());
            params.put("action", "getChapterList");
            int priority = !request.isHighPriority() ? 2 : 1;
            String taskKey = "getChapterList" + catalogUrl;
            String readerId = request.getReaderId();
            ThreadManager.post(() -> WebNovelWorkerBridge.sendGetNovelData(bridge, "getChapterList", params, priority, readerId, taskKey, callback));
        } catch (Throwable e) {
        }
    }
}
