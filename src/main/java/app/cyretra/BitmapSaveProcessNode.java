/*
 * Saves a Bitmap handed to this processing step as an image file and reports the outcome through
 * the result callback. On success the callback gets a CacheFileEntry holding the file's absolute
 * path; a missing, recycled or unsaved bitmap reports false with no data.
 */
package app.cyretra;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.utils.ImageSaveUtils;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;

public class BitmapSaveProcessNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public BitmapSaveProcessNode(String errorMsg) {
        super(errorMsg);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext input, Object data, @NonNull IProcessNode.ResultCallback result) {
        // Read once into a local, so the support check and the dispatch use the same instance.
        ISurgeon iSurgeon = $surgeonFlag;
        // an installed patch may take over this method
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, input, data, result});
            return;
        }
        // data must be a Bitmap or null; any other type throws ClassCastException here.
        Bitmap bitmap = (Bitmap) data;
        // Every path below the dispatch check calls result.onResult exactly once and then returns.
        if (bitmap == null || bitmap.isRecycled()) {
            result.onResult(false, input, null);
            return;
        }
        // The file goes into the directory of the "common" temp saver, with 0.8f passed to
        // saveBitmap.
        TempImageSaver imageSaver = TempImageSaver.get("common");
        File file = ImageSaveUtils.saveBitmap(bitmap, imageSaver.getSaveDirPath(), 0.8f);
        // A null file means the save failed and leads to the false report below.
        if (file != null) {
            CacheEntry.CacheFileEntry cacheFileEntry = new CacheEntry.CacheFileEntry();
            cacheFileEntry.setFilePath(file.getAbsolutePath());
            result.onResult(true, input, cacheFileEntry);
            return;
        }
        result.onResult(false, input, null);
    }
}
