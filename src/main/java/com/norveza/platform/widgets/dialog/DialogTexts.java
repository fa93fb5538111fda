/*
 * Plain holder for a dialog's title, message and positive and negative button labels, usable
 * wherever a DialogElement is expected.
 */
package com.norveza.platform.widgets.dialog;

import org.jetbrains.annotations.Nullable;

public final class DialogTexts implements DialogElement {
    /**
     * All four strings start empty, but the setters accept null, so a getter can return either
     * null or an empty string and callers must handle both.
     */
    @Nullable
    private String title = "";
    @Nullable
    private String message = "";
    @Nullable
    private String positiveText = "";
    @Nullable
    private String negativeText = "";

    public DialogTexts() {
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getNegativeText() {
        return this.negativeText;
    }

    @Nullable
    public final String getPositiveText() {
        return this.positiveText;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setNegativeText(@Nullable String negativeText) {
        this.negativeText = negativeText;
    }

    public final void setPositiveText(@Nullable String positiveText) {
        this.positiveText = positiveText;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }
}
