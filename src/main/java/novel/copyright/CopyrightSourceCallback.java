package novel.copyright;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.netservice.model.CopyrightChapterInfo;

/**
 * Answer of the {@link CopyrightDialog}: the user switched to the offered reading source, or
 * kept the shelf item as it is.
 */
public interface CopyrightSourceCallback {

    void onSourceChanged(CopyrightBookInfo bookInfo, CopyrightChapterInfo chapterInfo);

    void onShelfItemChanged(ShelfItem shelfItem);
}
