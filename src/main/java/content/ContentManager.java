package content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterDrawInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.norveza.android.reader.WxReaderPresenter;

import app.reader.core.MarkInfoProvider;
import app.reader4.ChapterLoadController;
import provider.ChapterProvider;

/**
 * The epub reader's chapter loader: page content comes from the chapter provider (the chapter
 * files of the book) once one is set, otherwise from the engine as in ChapterLoadController.
 */
public class ContentManager extends ChapterLoadController {

    private ChapterProvider chapterProvider;
    private WxReaderPresenter presenter;

    public void setChapterProvider(ChapterProvider chapterProvider) {
        this.chapterProvider = chapterProvider;
    }

    /** The presenter whose book the chapters belong to. */
    public void attachPresenter(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    /** A chapter the provider cannot show (locked, or no chapter file) gives null, as still loading. */
    @Nullable
    @Override
    public ChapterData loadPageData(@NonNull ReadPosition position, @Nullable MarkInfoProvider composeOptions) {
        if (chapterProvider == null) {
            return super.loadPageData(position, composeOptions);
        }
        ChapterDrawInfo drawInfo = chapterProvider.loadChapterPage(ReadController.of(position));
        return drawInfo == null ? null : drawInfo.getPageInfo();
    }
}
