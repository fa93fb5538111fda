package gw;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.NovelScInfoParser;

import novel.ContentResult;

/**
 * Records what a loaded web-novel catalog tells about its book: the source (sc) info and stat
 * params carried in the response's extra are written into the book info. Each recorder belongs to
 * one catalog model and records only the first successful catalog of each book.
 */
public class CatalogRecorder {

    private String recordedBookKey;

    public void record(ReadBookInfo readBookInfo, ContentResult catalogData) {
        if (readBookInfo == null || catalogData == null) {
            return;
        }
        String key = readBookInfo.getCategoryUrl();
        if (key != null && key.equals(recordedBookKey)) {
            return;
        }
        NovelScInfoParser.fillNovelInfo(readBookInfo, catalogData);
        recordedBookKey = key;
    }
}
