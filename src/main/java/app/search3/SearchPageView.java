/*
 * View contract for the search page: showing it, enabling or disabling input, and showing or
 * hiding the search button.
 */
package app.search3;

import androidx.annotation.UiThread;

import locator.BaseView;

public interface SearchPageView extends BaseView {
    /**
     * 显示搜索页面
     */
    @UiThread
    public void showSearchPage();

    public void setInputEnabled(boolean enabled);

    public void setSearchButtonVisible(boolean visible);
}
