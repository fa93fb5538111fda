package pipeline;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.utils.ImageSaveUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.io.File;

import app.scan.model.BitmapHolder;
import app.scan.model.ImageSource;

/**
 * Writes the chain's bitmap to a temp file (quality 0.8, the shared "common" directory, as
 * BitmapSaveProcessNode does) and hands the file on as an ImageSource; a missing bitmap or a
 * failed save fails the chain.
 */
public class BitmapToFileNode<Global> extends IProcessNode<BitmapHolder, ImageSource, Global> {

    public BitmapToFileNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, BitmapHolder input, @NonNull ResultCallback<ImageSource, Global> callback) {
        Bitmap bitmap = input != null ? input.getBitmap() : null;
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onResult(false, context, null);
            return;
        }
        File file = ImageSaveUtils.saveBitmap(bitmap, TempImageSaver.get("common").getSaveDirPath(), 0.8f);
        callback.onResult(file != null, context, file != null ? new ImageSource(file.getAbsolutePath()) : null);
    }
}
