package aitool2;

import com.alrivik.ui.prodialog.ThemeAware;
import transition.PageTransition;
import locator.BaseView;

/**
 * The view that shows the search page's AI tool bar; its presenter is given through setPresenter.
 */
public interface AiToolSearchHost extends BaseView, ThemeAware, PageTransition {

    boolean isToolBarShown();

    void showToolBar();

    void hideToolBar();

    /** Marks the tool of this id as the selected one. */
    void selectTool(String toolId);

    /** Shows the tool list anew. */
    void refreshTools();

    /** Called before a search runs, ahead of selectTool. */
    void prepareForSearch();
}
