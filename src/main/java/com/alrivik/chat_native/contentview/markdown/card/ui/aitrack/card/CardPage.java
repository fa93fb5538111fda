package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler;

/**
 * One page of a tracking card (loading, error or content) shown in the card's content area: its
 * view and the parameters it was loaded with. The type argument is the data the page shows.
 */
public abstract class CardPage<T> {

    /**
     * What a page of the tracking card loads and shows: the card code, scene and entry it is
     * requested for, the handler of the answer it sits in, whether the load refreshes, and the
     * title, url and selection of the tracked item.
     */
    public static class CardPageParams {
        @Nullable
        private QuarkCustomBlockHandler blockHandler;
        @Nullable
        private String cardCode;
        @Nullable
        private String scene;
        @Nullable
        private String entrySource;
        private boolean refresh;
        @Nullable
        private String title;
        @Nullable
        private String url;
        private boolean selected;

        @Nullable
        public QuarkCustomBlockHandler getBlockHandler() {
            return blockHandler;
        }

        public void setBlockHandler(@Nullable QuarkCustomBlockHandler blockHandler) {
            this.blockHandler = blockHandler;
        }

        @Nullable
        public String getCardCode() {
            return cardCode;
        }

        public void setCardCode(@Nullable String cardCode) {
            this.cardCode = cardCode;
        }

        @Nullable
        public String getScene() {
            return scene;
        }

        public void setScene(@Nullable String scene) {
            this.scene = scene;
        }

        @Nullable
        public String getEntrySource() {
            return entrySource;
        }

        public void setEntrySource(@Nullable String entrySource) {
            this.entrySource = entrySource;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        @Nullable
        public String getUrl() {
            return url;
        }

        public void setUrl(@Nullable String url) {
            this.url = url;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @NonNull
    private final View view;
    @NonNull
    private final CardPageParams params;

    protected CardPage(@NonNull View view, @NonNull CardPageParams params) {
        this.view = view;
        this.params = params;
    }

    @NonNull
    public View getView() {
        return view;
    }

    @NonNull
    public CardPageParams getParams() {
        return params;
    }

    /** Recolours the page for the current theme. */
    public abstract void onThemeChanged();

    /**
     * Shows {@code data}. {@code latest} tells whether the card belongs to the session's latest
     * request.
     */
    public abstract void setData(@Nullable T data, boolean latest);

    /** Called each time the card switches to show this page's content. */
    public abstract void onContentShow();
}
