package scan;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

/** The page being replaced and the page that replaces it, the input of a page replace task. */
public class PagePair {
    @NonNull
    public final PaperPageModelInternal oldPage;
    @NonNull
    public final PaperPageModelInternal newPage;

    public PagePair(@NonNull PaperPageModelInternal oldPage, @NonNull PaperPageModelInternal newPage) {
        this.oldPage = oldPage;
        this.newPage = newPage;
    }
}
