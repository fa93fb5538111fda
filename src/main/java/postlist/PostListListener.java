package postlist;

import com.norveza.controller.network.data.HttpResult;

/**
 * Hears a circle post list loader: the section and sort it loads, each page it asks for and the
 * result of each request.
 */
public interface PostListListener {

    void onResult(HttpResult result);

    void onSortTypeChanged(int sortType);

    void onSectionChanged(String sectionId, int sortType);

    void onLoadPage(int pageIndex);
}
