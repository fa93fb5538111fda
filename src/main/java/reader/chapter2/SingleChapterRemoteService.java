/*
 * Fetches one chapter's data from the "chapter/instant/info" key, resolved through StatKeys.
 * getChapterByOrder sends an order with no chapter id, and getChapterById sends an id with order
 * -1. Both end in requestSingleChapter.
 */
package reader.chapter2;

import android.text.TextUtils;

import api.ApiRequest;
import app.stats.keys.StatKeys;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterData;
import util.network.NetworkUtils;

public class SingleChapterRemoteService {
    public SingleChapterData getChapterByOrder(String bookId, String orgId, int chapterOrder) {
        return requestSingleChapter(bookId, orgId, "", chapterOrder);
    }

    public SingleChapterData getChapterById(String bookId, String orgId, String queryId) {
        return requestSingleChapter(bookId, orgId, queryId, -1);
    }

    protected SingleChapterData requestSingleChapter(String bookId, String orgId, String queryId, int chapterOrder) {
        int timeout = NetworkUtils.timeout;
        HttpRequest2<ApiRequest> request = new ApiRequest(StatKeys.resolveKey("chapter/instant/info"));
        request.addParam("bookId", orgId);
        // Only positive orders are sent, and one higher: order 4 sends "5", while 0 and -1 send
        // nothing.
        if (chapterOrder > 0) {
            request.addParam("chapterOrdId", String.valueOf(chapterOrder + 1));
        }
        // The ids "null" and "-1" are treated like an empty id and are not sent.
        if (!TextUtils.isEmpty(queryId) && !TextUtils.equals(queryId, "null") && !TextUtils.equals(queryId, "-1")) {
            request.addParam("chapterId", queryId);
        }

        HttpResult<SingleChapterData> result = request.execute(SingleChapterData.class);
        // Null unless both the HTTP status and the result code report success.
        return result.isSuccessStatus() && result.isSuccessCode() ? result.getData() : null;
    }
}
