package networkrequest;

import com.norveza.controller.network.request.HttpRequest2;

/**
 * A request for a file at the url, sent with {@link #enqueueDownload}.
 */
public class DownloadRequest extends HttpRequest2<DownloadRequest> {

    public DownloadRequest(String url) {
        super(url);
    }
}
