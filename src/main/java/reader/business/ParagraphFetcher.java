/*
 * Chapter loader that asks the paragraph manager for the paragraph info of a chapter URL and hands
 * the reply to ParagraphResponseMapper, which informs the callback.
 */
package reader.business;

import com.bririlin.novelsdk.kmp.reader.net.ReaderParagraphManager;

import app.novel.loader.ChapterLoadCallback;
import app.novel.loader.ChapterLoader;

class ParagraphFetcher implements ChapterLoader {
    @Override
    public void loadChapter(String chapUrl, String extraData, ChapterLoadCallback callback) {
        ReaderParagraphManager.INSTANCE.requestParagraphInfoWith(chapUrl, extraData, 3000, new ParagraphResponseMapper(callback));
    }
}
