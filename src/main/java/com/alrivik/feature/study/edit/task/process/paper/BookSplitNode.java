package com.alrivik.feature.study.edit.task.process.paper;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.BitmapHolder;

/**
 * Splits the photo of an open book into its two pages, side by side or one above the other.
 */
public class BookSplitNode extends IProcessNode<BitmapHolder, List<BitmapHolder>, Object> {

    /** How the two pages lie in the photo. */
    public enum Mode {
        /** Left and right page. */
        LEFT_RIGHT,
        /** Upper and lower page. */
        TOP_BOTTOM
    }

    @NonNull
    private final Mode mode;

    public BookSplitNode(@NonNull Mode mode) {
        super("book_split");
        this.mode = mode;
    }

    @NonNull
    public Mode getMode() {
        return mode;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, BitmapHolder input,
                                @NonNull ResultCallback<List<BitmapHolder>, Object> callback) {
        Bitmap bitmap = input != null ? input.getBitmap() : null;
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
            setErrorMessage("no_image", "nothing to split");
            callback.onResult(false, context, null);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap first;
        Bitmap second;
        if (mode == Mode.LEFT_RIGHT) {
            first = Bitmap.createBitmap(bitmap, 0, 0, width / 2, height);
            second = Bitmap.createBitmap(bitmap, width / 2, 0, width - width / 2, height);
        } else {
            first = Bitmap.createBitmap(bitmap, 0, 0, width, height / 2);
            second = Bitmap.createBitmap(bitmap, 0, height / 2, width, height - height / 2);
        }
        context.cacheData.put(getNodeName() + "_first", first);
        context.cacheData.put(getNodeName() + "_second", second);
        List<BitmapHolder> pages = new ArrayList<>(2);
        pages.add(new BitmapHolder(first));
        pages.add(new BitmapHolder(second));
        callback.onResult(true, context, pages);
    }
}
