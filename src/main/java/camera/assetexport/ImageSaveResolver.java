/*
 * Resolver behind the document download future: when attached, it creates a temporary directory
 * and fetches the document's URL at DEFAULT_INDEX into it under the given name plus the file type.
 * The fetch result is observed on the Android main thread and reaches the completer through
 * ExportPathSubscriber and LocalPathCallback, which also stores the local path on the document.
 */
package camera.assetexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.files.FileUtils2;
import assetcache.CacheManager;
import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.alrivik.feature.webwindow.injection.jssdk.helper.JSSaveFileHelper;
import com.alrivik.brivanix.utils.TempImageSaver;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class ImageSaveResolver implements CallbackToFutureAdapter.Resolver {
    public final AssetDocItem item;
    public final String name;

    public ImageSaveResolver(AssetDocItem assetDocItem, String str) {
        this.item = assetDocItem;
        this.name = str;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        String dirPath = TempImageSaver.of("selfie").getDirPath();
        FileUtils2.makeDirs(dirPath);
        AssetDocItem docItem = this.item;
        // The document's URL list must hold an entry at DEFAULT_INDEX, 0; only that entry is
        // fetched.
        String docUrl = (String) docItem.getDocUrl().get(ExportHandler.DEFAULT_INDEX);
        // Name and type are joined with nothing between them, e.g. 'scan.' and 'pdf' give
        // 'scan.pdf'.
        String fileName = this.name + docItem.getFileType();
        LocalPathCallback callback = new LocalPathCallback(completer, docItem);
        JSSaveFileHelper.fetchImage(docUrl, 1, dirPath, fileName, CacheManager.getDownloadConfig(), true, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExportPathSubscriber(callback));
        // Completion comes later from the subscriber; returning null only leaves the future
        // without a debug tag.
        return null;
    }
}
