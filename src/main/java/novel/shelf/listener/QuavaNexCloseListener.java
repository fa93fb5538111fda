/*
 * Callback, as a BaseView, told when a QuavaNex book is closed.
 */
package novel.shelf.listener;

import com.uc.application.novel.model.domain.QuavaNex;

import locator.BaseView;

public interface QuavaNexCloseListener extends BaseView {
    public void onBookClosed(QuavaNex book);
}
