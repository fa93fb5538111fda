package bookopen;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;

import app.novel.shelf.ShelfReaderOpener;

/**
 * Opens the reader for the book an audio player is playing, from "fromTTS", the same way the audio
 * book window opens it: the shelf id is the book's source id and the source book id its book id.
 */
public final class BookOpener {

    private BookOpener() {
    }

    public static void open(ReadBookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        OpenReaderConfig.Builder builder = new OpenReaderConfig.Builder();
        builder.setFrom2("fromTTS");
        builder.setBookId2(bookInfo.getBookSourceId());
        builder.setSourceBookId2(bookInfo.getBookId());
        builder.setNativeWebDalmeRia(true);
        new ShelfReaderOpener().openReader(new OpenReaderConfig(builder));
    }
}
