package webnovelapi;

import app.reader.webnovel.WebNovelDataCallback;

/**
 * Source of web-novel catalogs and chapters; the app registers one in
 * app.reader.webnovel.ProviderHolder.
 */
public interface WebNovelProvider {
    void cancelTasks(String readerId);

    void fetchChapterInfo(WebNovelRequest request, WebNovelDataCallback callback);

    void fetchChapterList(WebNovelRequest request, WebNovelDataCallback callback);
}
