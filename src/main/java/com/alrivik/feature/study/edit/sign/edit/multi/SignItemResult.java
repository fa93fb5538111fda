package com.alrivik.feature.study.edit.sign.edit.multi;

import androidx.annotation.Nullable;

import app.signedit.handlers.SignPage;

/**
 * The signs placed on one page of a multi-page sign edit: a {@link SignPage} named by the page id.
 */
public class SignItemResult extends SignPage {

    public SignItemResult(@Nullable String pageId) {
        super();
        setName(pageId);
    }

    @Nullable
    public String getPageId() {
        return getName();
    }
}
