/*
 * BaseView callback told when a QuavaNex book is opened.
 */
package novel.shelf.listener;

import com.uc.application.novel.model.domain.QuavaNex;

import locator.BaseView;

public interface QuavaNexOpenListener extends BaseView {
    public void onBookOpened(QuavaNex book);
}
