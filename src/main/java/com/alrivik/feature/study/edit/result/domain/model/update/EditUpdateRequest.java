package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.CallbackDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * An edit of the result pages, made with a {@link Builder}. It names its target page, the
 * callback that hears how it went, and who decides when it conflicts with the page's state.
 * A request built without a builder (composite and wrapped requests) has none of these.
 */
public abstract class EditUpdateRequest extends ListBuilderBase {
    @Nullable
    private final Builder<?, ?> builder;

    protected EditUpdateRequest(@Nullable Builder<?, ?> builder) {
        this.builder = builder;
        if (builder != null) {
            setChangeListener(builder.getChangeListener());
        }
    }

    /** The builder this request was made with, or null. */
    @Nullable
    public ListBuilderBase getBuilder() {
        return builder;
    }

    @Nullable
    public EditRequestCallback getCallback() {
        return builder != null ? builder.callback : null;
    }

    /** Hands the request's outcome to its callback. */
    @NonNull
    public CallbackDispatcher getDispatcher() {
        return new CallbackDispatcher(getCallback());
    }

    @Nullable
    public PaperResultPage getTargetPage() {
        return builder != null ? builder.page : null;
    }

    @Nullable
    public PaperResultPage getResultPage() {
        return getTargetPage();
    }

    /** True when the request only makes sense on its target page and fails without it. */
    public boolean isMustWithPage() {
        return builder != null && builder.mustWithPage;
    }

    public boolean isValid() {
        return builder != null && (!builder.mustWithPage || builder.page != null);
    }

    public boolean isEnabled() {
        return builder == null || builder.enabled;
    }

    public boolean isAsync() {
        return builder != null && builder.async;
    }

    public boolean isExplicitRender() {
        return builder != null && builder.explicitRender;
    }

    public boolean isSaveHistory() {
        return builder != null && builder.saveHistory;
    }

    public boolean isShowLoading() {
        return builder != null && builder.showLoading;
    }

    @Nullable
    public String getSource() {
        return builder != null ? builder.source : null;
    }

    @NonNull
    public Map<String, String> getStatParams() {
        return builder != null ? builder.statParams : new HashMap<>();
    }

    @Nullable
    public EditConflictResolver getConflictResolver() {
        return builder != null ? builder.conflictResolver : null;
    }

    /** Runs the request against its page, or null when the page applies it directly. */
    @Nullable
    public EditRequestProcessor getProcessTask() {
        return builder != null ? builder.processTask : null;
    }

    /**
     * Collects what a request needs; {@link #build()} makes the request.
     *
     * @param <B> the builder's own type, returned by the setters
     * @param <R> the request it builds
     */
    public abstract static class Builder<B extends Builder<B, R>, R extends EditUpdateRequest> extends ListBuilderBase {
        PaperResultPage page;
        boolean mustWithPage;
        EditRequestCallback callback;
        EditConflictResolver conflictResolver;
        EditRequestProcessor processTask;
        boolean enabled = true;
        boolean async;
        boolean explicitRender;
        boolean saveHistory;
        boolean showLoading;
        String source;
        final HashMap<String, String> statParams = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected final B self() {
            return (B) this;
        }

        public abstract R build();

        /**
         * @param mustWithPage when true the request fails if the page is gone by the time it runs
         */
        public B setPage(@Nullable PaperResultPage page, boolean mustWithPage) {
            this.page = page;
            this.mustWithPage = mustWithPage;
            return self();
        }

        public B setPage(@Nullable PaperResultPage page) {
            return setPage(page, false);
        }

        public B setCallback(@Nullable EditRequestCallback callback) {
            this.callback = callback;
            return self();
        }

        /** Who asks the user when the request conflicts with the page's state; null skips asking. */
        public B setConflictHandler(@Nullable EditConflictResolver resolver) {
            this.conflictResolver = resolver;
            return self();
        }

        public B setConflictHelper(@Nullable EditConflictResolver resolver) {
            return setConflictHandler(resolver);
        }

        public B setProcessTask(@Nullable EditRequestProcessor processTask) {
            this.processTask = processTask;
            return self();
        }

        public B setEnabled(boolean enabled) {
            this.enabled = enabled;
            return self();
        }

        public B setAsync(boolean async) {
            this.async = async;
            return self();
        }

        public B setExplicitRender(boolean explicitRender) {
            this.explicitRender = explicitRender;
            return self();
        }

        public B setSaveHistory(boolean saveHistory) {
            this.saveHistory = saveHistory;
            return self();
        }

        public B setKeepHistory(boolean keepHistory) {
            return setSaveHistory(keepHistory);
        }

        public B setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return self();
        }

        public B setSource(@Nullable String source) {
            this.source = source;
            return self();
        }

        public B setStatParams(@Nullable Map<String, String> params) {
            if (params != null) {
                statParams.putAll(params);
            }
            return self();
        }

        public B setListener(@Nullable PageChangeListenerBase listener) {
            setChangeListener(listener);
            return self();
        }
    }
}
