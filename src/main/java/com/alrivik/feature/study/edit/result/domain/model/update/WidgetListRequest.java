/*
 * Describes a page change that delivers a list of result pages together with a visibility flag and
 * a first-load flag. The nested builder stores all three values, and buildPageChange wraps it in
 * the request, whose getters read straight from the builder.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import java.util.List;
import belvidor.PaperPlaceholder;

public class WidgetListRequest extends ContentRequest {
    public static class Builder extends PageChangeRequest.PageChangeBuilderBase<Builder, WidgetListRequest> {
        public WidgetListRequest buildPageChange() {
            // The constructor ignores its marker argument, so null is passed for it.
            return new WidgetListRequest(this, null);
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setWidgets(List<PaperResultPage> widgets) {
            this.widgets = widgets;
            return this;
        }

        /** Whether these widgets are the window's first load of its pages. */
        public Builder setFirstLoad(boolean firstLoad) {
            this.firstLoad = firstLoad;
            return this;
        }

        /**
         * visible defaults to true and firstLoad to false, so a builder that sets only widgets
         * yields a request that is visible and not a first load.
         */
        private boolean visible = true;
        private boolean firstLoad;
        private List<PaperResultPage> widgets;
    }

    WidgetListRequest(Builder builder, PaperPlaceholder unused) {
        super(builder);
        this.builder = builder;
    }

    public List<PaperResultPage> getWidgets() {
        // Returns null if setWidgets was never called; otherwise it returns the same list object
        // the builder received.
        return builder.widgets;
    }

    public boolean isVisible() {
        return builder.visible;
    }

    public boolean isFirstLoad() {
        return builder.firstLoad;
    }

    @NonNull
    private final Builder builder;
}
