package n50;

import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;

import app.reader.webnovel.ProviderHolder;
import app.reader.webnovel.WebNovelDataCallback;
import webnovelapi.WebNovelProvider;
import webnovelapi.WebNovelRequest;

/**
 * Sends catalog requests to the registered web-novel provider. Without a provider the callback
 * gets a failed response, so callers always hear back.
 */
public class EventPoster {

    public void request(WebNovelRequest request, WebNovelDataCallback callback) {
        WebNovelProvider provider = ProviderHolder.getProvider();
        if (provider == null) {
            if (callback != null) {
                WebNovelDataResponse response = new WebNovelDataResponse();
                response.setCode(-1);
                response.setMsg("no provider");
                callback.onResult(response);
            }
            return;
        }
        provider.fetchChapterList(request, callback);
    }
}
