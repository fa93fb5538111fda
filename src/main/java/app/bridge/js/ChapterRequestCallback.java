package app.bridge.js;

import androidx.annotation.Nullable;

import com.norveza.novel.platform.reader.business.chapter.ChapterExtraInfo;

import org.jetbrains.annotations.NotNull;

import app.novel.loader.ChapterLoadCallback;
import app.service.api.ProgressService;

/**
 * Reports a chapter load of the novel download bridge to its ProgressCallback: 0 once the chapter
 * is loaded, the failure code when it fails. A null callback hears nothing.
 */
public class ChapterRequestCallback implements ChapterLoadCallback {

    @Nullable
    private final ProgressService.ProgressCallback callback;

    public ChapterRequestCallback(@Nullable ProgressService.ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChapterLoaded(@NotNull ChapterExtraInfo info) {
        if (callback != null) {
            callback.onResult(0);
        }
    }

    @Override
    public void onFailure(int code, @Nullable String msg) {
        if (callback != null) {
            callback.onResult(code);
        }
    }
}
