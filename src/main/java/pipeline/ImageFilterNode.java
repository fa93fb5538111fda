package pipeline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.BitmapHolder;
import app.scan.model.ImageSource;

/**
 * Loads the shot picture of the chain (an ImageSource) as a bitmap for the detect step after it;
 * a picture that cannot be read fails the chain.
 */
public class ImageFilterNode<Global> extends IProcessNode<ImageSource, BitmapHolder, Global> {

    public ImageFilterNode() {
        super("load_image");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, ImageSource input, @NonNull ResultCallback<BitmapHolder, Global> callback) {
        Bitmap bitmap = input != null && input.getPath() != null ? BitmapFactory.decodeFile(input.getPath()) : null;
        callback.onResult(bitmap != null, context, bitmap != null ? new BitmapHolder(bitmap) : null);
    }
}
