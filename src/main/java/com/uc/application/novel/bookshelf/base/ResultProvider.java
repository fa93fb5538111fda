/*
 * An AccountExitAction that can answer a BookShelfEvent; LifecycleDispatcher.queryFirst returns
 * the first such answer.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

public interface ResultProvider extends AccountExitAction {

    public Object provide(@NonNull BookShelfEvent event);

}
