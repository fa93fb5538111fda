/*
 * Gives access to a PageView; the annotation states the returned view is never null.
 */
package study.edit.view;

import chat.titlebar.PageView;

import org.jetbrains.annotations.NotNull;

public interface HasView {
    @NotNull
    PageView getView();
}
