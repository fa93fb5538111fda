/*
 * Sends a book's reading position, its fid, chapter index and offset within the chapter, to the
 * progress endpoint as a JSON POST. The request is queued without waiting, and its result goes to
 * a ProgressCallback, which only logs.
 */
package app.reader.cloud;

import android.text.TextUtils;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.controller.network.request.HttpRequest2;
import cloudremote.BaseCloudService;
import network.NetworkUtils;
import locator.ServiceLocator;

import org.json.JSONObject;

/**
 * 更新阅读进度
 */
public class CloudBookProgressService extends BaseCloudService {

    @Override
    protected String getPath() {
        return "/reader/doc/progress";
    }

    public void updateReadProgress(String fid, int chapterIndex, int offset) {
        String requestUrl = getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the error is logged and the request is still sent with whatever fields
        // were added before it.
        try {
            jsonObject.put("fid", fid);
            jsonObject.put("current_chapter", chapterIndex);
            jsonObject.put("current_chapter_offset", offset);
        } catch (Throwable throwable) {
            ServiceLocator.get(LogApi.class).e("CloudBookUpdateProgressService", "updateReadProgress err:" + throwable.getMessage());
        }
        HttpRequest2 request = NetworkUtils.createPostRequest(requestUrl, jsonObject.toString());
        request.setKeepOriginData(true);
        request.enqueue(new ProgressCallback());

    }
}
