/*
 * BaseView callback that receives a changed list of QuavaNex books.
 */
package novel.shelf.listener;

import com.uc.application.novel.model.domain.QuavaNex;

import java.util.List;

import locator.BaseView;

public interface QuavaNexListListener extends BaseView {
    void onBookListChanged(List<QuavaNex> books);
}
