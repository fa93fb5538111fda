/*
 * Holds the four services a paper result window lends its secondary pages and is filled through
 * the nested Builder. SecondaryPageManager reads them through the getters. Any of them may be
 * null, since the builder requires none.
 */
package secondary;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;

import result.control.PaperUpdateHandler;

/**
 * What the secondary pages of a paper result window work with: the window's view model and edit
 * context, the page editor their results are applied through, and the window as their listener.
 */
public class SecondaryPageConfig {

    @Nullable
    private final CyleRioViewModel viewModel;
    @Nullable
    private final CyleRioContext editContext;
    @Nullable
    private final PaperUpdateHandler pageEdit;
    @Nullable
    private final SecondaryPageListener listener;

    /**
     * Copies the builder's current values, so setter calls made on the builder after build leave
     * an already built config unchanged.
     */
    private SecondaryPageConfig(Builder builder) {
        this.viewModel = builder.viewModel;
        this.editContext = builder.editContext;
        this.pageEdit = builder.pageEdit;
        this.listener = builder.listener;
    }

    @Nullable
    public CyleRioViewModel getViewModel() {
        return viewModel;
    }

    @Nullable
    public CyleRioContext getEditContext() {
        return editContext;
    }

    @Nullable
    public PaperUpdateHandler getPageEdit() {
        return pageEdit;
    }

    @Nullable
    public SecondaryPageListener getListener() {
        return listener;
    }

    /**
     * Each setter returns the builder for chaining. A setter never called leaves its field null,
     * and calling one twice keeps the last value.
     */
    public static class Builder {
        private CyleRioViewModel viewModel;
        private CyleRioContext editContext;
        private PaperUpdateHandler pageEdit;
        private SecondaryPageListener listener;

        public Builder setViewModel(CyleRioViewModel viewModel) {
            this.viewModel = viewModel;
            return this;
        }

        public Builder setEditContext(CyleRioContext editContext) {
            this.editContext = editContext;
            return this;
        }

        public Builder setPageEdit(PaperUpdateHandler pageEdit) {
            this.pageEdit = pageEdit;
            return this;
        }

        public Builder setListener(SecondaryPageListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * May be called repeatedly; each call makes a separate config from the values set so far.
         */
        public SecondaryPageConfig build() {
            return new SecondaryPageConfig(this);
        }
    }
}
