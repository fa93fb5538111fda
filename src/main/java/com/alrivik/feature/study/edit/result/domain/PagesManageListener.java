package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Told when pages of the edit result are added, changed, removed or swapped. Origin says what
 * caused the change; it is null when nothing in particular did.
 */
public interface PagesManageListener {

    /** What a page change came from. */
    enum SCENE {
        /** A page was split into several pages. */
        SPLIT
    }

    /**
     * The cause of a page change. For a split, position is the index the new pages go to and count
     * the number of pages they stand in for.
     */
    class Origin {
        @NonNull
        public final SCENE scene;
        public final int position;
        public final int count;

        public Origin(@NonNull SCENE scene, int position, int count) {
            this.scene = scene;
            this.position = position;
            this.count = count;
        }
    }

    void onPagesAdded(@Nullable Origin origin, @NonNull List<PaperPage> pages);

    void onPagesChanged(@Nullable Origin origin, @NonNull List<PaperPage> pages);

    void onPagesRemoved(@Nullable Origin origin, @NonNull List<PaperPage> pages);

    void onPageSwapped(@Nullable Origin origin, @NonNull PaperPage page1, @NonNull PaperPage page2);
}
