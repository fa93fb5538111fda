/*
 * Shelf-add callback for local imports. Whatever the boolean result, it calls onCancel on the
 * NoArgCallback found through ServiceLocator.
 */
package com.uc.application.novel.Import;

import com.uc.application.novel.model.usecase.AddShelfUseCase;

import locator.ServiceLocator;

import app.callback7.NoArgCallback;

class LocalShelfAddCallback implements AddShelfUseCase.Callback2 {
    @Override
    public void onResult(boolean result) {
        noticeBookshelfAddFinish();
    }

    private void noticeBookshelfAddFinish() {
        ServiceLocator.get(NoArgCallback.class).onCancel();
    }

    public LocalShelfAddCallback() {}
}
