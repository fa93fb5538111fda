package coverstore;

import androidx.annotation.Nullable;

import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;

/**
 * Where the reader's title page gets a book's cover data (book info, score, rank, awards) when the
 * reader keeps local data only. The tree names no source for cover data, so none is fetched: the
 * result is absent and the title page shows what it has cached.
 */
public class CoverStoreDefault {

    /** The cover data of the book, or null when there is none to be had. */
    @Nullable
    public CoverInfoData fetchCoverInfo(String provide, String bookId, String chapterId) {
        return null;
    }
}
