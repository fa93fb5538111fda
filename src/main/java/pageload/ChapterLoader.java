package pageload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.page.ScrollPageLoader;

import app.reader.core.ComposeOptions;
import imageloader.ImageLoader;

/**
 * The page loader of the book readers: it holds the book's image loader and, before a page is
 * drawn, asks its load callback (the presenter) to pick the page's type and make its chapter
 * ready; the page is drawn again once the chapter is loaded.
 */
public class ChapterLoader extends ScrollPageLoader implements PageLoader {

    /** Draws the page of a position once its chapter is ready, then tells the result. */
    public interface PageDrawCallback {

        void drawPage(ReadController readController, PageLoader.LoadCallback loadComplete);
    }

    private final ImageLoader imageLoader;
    private PageDrawCallback loadCallback;

    public ChapterLoader(Reader reader, ImageLoader imageLoader) {
        super(reader, reader.getReadView());
        this.imageLoader = imageLoader;
    }

    public void setLoadCallback(PageDrawCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public void drawPage(@NonNull final MarkInfo markInfo, @Nullable final ComposeOptions pageView) {
        if (loadCallback != null) {
            loadCallback.drawPage(markInfo, new PageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    ChapterLoader.super.drawPage(markInfo, pageView);
                }

                @Override
                public void onFail() {
                    ChapterLoader.super.drawPage(markInfo, pageView);
                }
            });
        }
        super.drawPage(markInfo, pageView);
    }
}
