/*
 * Lets prepareAndExport wrap the copy done by saveToExportDir in a future; the copy runs inside
 * attachCompleter, so the future is complete when getFuture returns.
 */
package camera.assetexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.scank.feature.asset.model.AssetDocItem;

public final class SaveItemResolver implements CallbackToFutureAdapter.Resolver {
    public final ExportHandler handler;
    public final AssetDocItem item;

    public SaveItemResolver(ExportHandler exportHandler, AssetDocItem assetDocItem) {
        this.handler = exportHandler;
        this.item = assetDocItem;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ExportHandler.saveToExportDir(this.handler, this.item, completer);
        return null;
    }
}
