/*
 * Defines a card view for Markdown images: it has create and theme-change hooks, exposes its root
 * View, and takes a report delegate, the image models to show, and listeners for long press and
 * "view more".
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import android.view.View;

import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MDImageCardView {
    void onCreate();

    void onThemeChange();

    @NotNull
    View getView();

    void setReportDelegate(@NotNull ReportDelegate delegate);

    void bindImages(@NotNull List<MDImageModel> models);

    void setIVLongClick(@NotNull View.OnLongClickListener listener);

    /**
     * Unlike the long-click listener, this one may be null.
     */
    void setClickViewMore(@Nullable View.OnClickListener listener);
}
