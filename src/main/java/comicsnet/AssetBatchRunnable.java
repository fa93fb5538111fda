/*
 * Loads one comic chapter's data by posting the book and chapter ids as JSON to a host taken from
 * CMS config, on the background handler. load wraps the ids and callback in a task and queues it.
 * run builds and resolves the URL, then checks the HTTP result and the JSON status. It turns the
 * "data" object into a ComicsResp and posts onLoadSuccess to the UI thread. Failed checks and
 * thrown exceptions all go through deliverError, which posts onLoadError on the UI thread.
 */
package comicsnet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.readingcenter.choice.comic.net.ComicsResp;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import app.info.StringResolver;
import quark.novel.util.BackgroundHandler;

/**
 * Loads the data of the comic a reader window opens (the book and the chapter being read) from the
 * comics server, on the background handler, as ComicsBookService does for the shelf's book info.
 * The callback hears the answer on the main thread: the comic, or the reason it failed.
 */
public final class AssetBatchRunnable implements Runnable {
    private final String bookId;
    private final String chapterId;
    private final LoadCallback callback;

    private AssetBatchRunnable(String bookId, String chapterId, LoadCallback callback) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.callback = callback;
    }

    public static void load(String bookId, String chapterId, LoadCallback callback) {
        // A zero delay still queues the task behind work already on the background handler rather
        // than running it on the caller's thread.
        BackgroundHandler.getInstance().postDelayed(new AssetBatchRunnable(bookId, chapterId, callback), 0L);
    }

    @Override
    public void run() {
        try {
            // The path is appended with no separator, so a configured host must end in a slash.
            String host = CMSService.getInstance().getParamConfig("cms_key_comics_host", "https://api.example/");
            String api = host + "api/comics/getChapterInfo?uc_param_str=einibipfmivefrlantcunwsssvjbktchnnsndddsut";
            StringResolver appService = NovelSDKEngine.getInstance().getAppService();
            // Without an app service the URL is sent unresolved.
            if (appService != null) {
                api = appService.resolve(api);
            }
            JSONObject body = new JSONObject();
            body.put("bookId", bookId);
            body.put("chapterId", chapterId);
            HttpResponse response = Http.post(api, body.toJSONString().getBytes())
                    .contentType("application/json")
                    .execute();
            if (!response.isSuccessful()) {
                deliverError("http " + response.statusCode());
                return;
            }
            JSONObject result = JSON.parseObject(new String(response.data()));
            // A body that parses to null reports "empty". A status such as 3 reports "status 3".
            // Status 0 with no data object reports "status 0".
            if (result == null || result.getIntValue("status") != 0 || result.getJSONObject("data") == null) {
                deliverError(result == null ? "empty" : "status " + result.getIntValue("status"));
                return;
            }
            ComicsResp resp = result.getJSONObject("data").toJavaObject(ComicsResp.class);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onLoadSuccess(resp));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null", so this path never hands
            // the callback a null reason.
            deliverError(String.valueOf(e.getMessage()));
        }
    }

    private void deliverError(String reason) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onLoadError(reason));
    }
}
