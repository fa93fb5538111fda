/*
 * Holds a primary page and the list of pages in the same group, both fixed at construction and
 * never null.
 */
package app.paper.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import java.util.List;

/**
 * 同一组的页面集，可能由 primary 页面，或者其他非主页面。
 *
 */
public class PaperPageGroup {

    @NonNull
    private final PaperPageModelInternal primaryPage;
    @NonNull
    private final List<PaperPageModelInternal> pages;

    public PaperPageGroup(@NonNull PaperPageModelInternal primary, @NonNull List<PaperPageModelInternal> pages) {
        this.primaryPage = primary;
        // The list is kept as passed, not copied, so later changes made by the caller show through
        // getPages.
        this.pages = pages;
    }

    @NonNull
    public PaperPageModelInternal getPrimaryPage() {
        return primaryPage;
    }

    @NonNull
    public List<PaperPageModelInternal> getPages() {
        return pages;
    }
}
