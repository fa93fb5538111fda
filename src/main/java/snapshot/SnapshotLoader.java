/*
 * Each load goes straight to this loader's own SnapshotRepository, and the LiveData that comes
 * back starts at loading, then holds the picture with its param or an error.
 */
package snapshot;

import androidx.lifecycle.LiveData;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/** Makes the picture of a share without showing a preview. */
public class SnapshotLoader {

    private final SnapshotRepository mRepository = new SnapshotRepository();

    public LiveData<Resource<SnapshotRepository.SnapshotResult>> load(WebViewWrapper webViewWrapper, JsSnapshotShareParam param) {
        return mRepository.loadSnapshot(param, webViewWrapper);
    }
}
