/*
 * Presenter contract for the search page's AI tool bar: callers ask whether the panel is shown,
 * ask it to re-render, and get its AiToolBarModel.
 */
package aitool2;

import aitoolbar.AiToolBarModel;
import callback.AccountExitAction;
import callback.PageCallback;
import mvp.Presenter;

public interface AiToolSearchView extends Presenter, PageCallback, AccountExitAction {

    /**
     * @return 关于AI搜索工具条是否处于展示中。
     */
    boolean isAiToolPanelShown();

    /**
     * 渲染ai搜索工具条
     */
    void refreshAiTools();

    /**
     * 获取 ai 搜索工具条的 presenter
     */
    AiToolBarModel getToolModel();
}
