/*
 * Completes the download future from a path value: a null or empty path completes with false, and
 * any other path is stored as the document's local path before completing with true.
 */
package camera.assetexport;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.scank.feature.asset.model.AssetDocItem;

public final class LocalPathCallback implements ValueCallback {
    public final CallbackToFutureAdapter.Completer completer;
    public final AssetDocItem item;

    public LocalPathCallback(CallbackToFutureAdapter.Completer completer, AssetDocItem assetDocItem) {
        this.completer = completer;
        this.item = assetDocItem;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        CallbackToFutureAdapter.Completer completer = this.completer;
        AssetDocItem assetDocItem = this.item;
        String str = (String) obj;
        if (TextUtils.isEmpty(str)) {
            completer.set(Boolean.FALSE);
            return;
        }
        // The path is stored before completion so listeners woken by the future, such as the
        // export flow, already see it on the document.
        assetDocItem.setLocalPath(str);
        completer.set(Boolean.TRUE);
    }
}
