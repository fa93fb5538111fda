/*
 * Content request describing a switch from one result page to another, optionally animated, with a
 * listener to notify. Callers set the before and after pages on the builder, and may also set a
 * listener and the animation flag. build() checks the pages and fills in a default listener. The
 * request then exposes these values through static peek accessors that read the builder's fields
 * live.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import diagnostics.Logger;
import belvidor.PaperPageUpdateListener;
import belvidor.PaperPlaceholderH;

public class PageChangeUpdate extends ContentRequest {
    /**
     * Shared with the builder, so values set on it after build() show through the getters.
     */
    @NonNull
    private final PageChangeUpdateBuilder builder;

    PageChangeUpdate(PageChangeUpdateBuilder builder, PaperPlaceholderH paperPlaceholderH) {
        super(builder);
        this.builder = builder;
    }

    @NonNull
    public PageChangeListener getListener() {
        return PageChangeUpdateBuilder.peekListener(builder);
    }

    public PaperResultPage getBefore() {
        return PageChangeUpdateBuilder.peekBefore(builder);
    }

    public PaperResultPage getAfter() {
        return PageChangeUpdateBuilder.peekAfter(builder);
    }

    public boolean isAnimated() {
        return PageChangeUpdateBuilder.peekAnimated(builder);
    }

    public static class PageChangeUpdateBuilder extends PageChangeBuilderBase<PageChangeUpdateBuilder, PageChangeUpdate> {
        private PageChangeListener listener;
        private PaperResultPage before;
        private PaperResultPage after;
        /**
         * False unless setAnimated(true) is called.
         */
        private boolean animated = false;

        static PageChangeListener peekListener(PageChangeUpdateBuilder pageChangeUpdateBuilder) {
            return pageChangeUpdateBuilder.listener;
        }

        static PaperResultPage peekBefore(PageChangeUpdateBuilder pageChangeUpdateBuilder) {
            return pageChangeUpdateBuilder.before;
        }

        static PaperResultPage peekAfter(PageChangeUpdateBuilder pageChangeUpdateBuilder) {
            return pageChangeUpdateBuilder.after;
        }

        static boolean peekAnimated(PageChangeUpdateBuilder pageChangeUpdateBuilder) {
            return pageChangeUpdateBuilder.animated;
        }

        @Override
        public PageChangeUpdate build() {
            // Both pages must be set through setBeforeAndAfter before building; each null test is
            // passed to Logger.check as a condition.
            Logger.check(after != null);
            Logger.check(before != null);
            // A missing listener is replaced by a PaperPageUpdateListener and stored on the
            // builder. A built update's getListener therefore returns non-null unless
            // setListener(null) is called afterwards.
            if (listener == null) {
                listener = new PaperPageUpdateListener();
            }
            return new PageChangeUpdate(this, null);
        }

        public PageChangeUpdateBuilder setBeforeAndAfter(@NonNull PaperResultPage before, @NonNull PaperResultPage after) {
            this.before = before;
            this.after = after;
            return this;
        }

        /**
         * Accepts null; if it is still null when build() runs, the default listener is
         * substituted.
         */
        public PageChangeUpdateBuilder setListener(PageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public PageChangeUpdateBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }


    }

    public interface PageChangeListener extends PageChangeListenerBase {
        /**
         * Receives the page before and the page after the change.
         */
        void onPagesChanged(@NonNull PaperPage before, @NonNull PaperPage after);
    }
}
