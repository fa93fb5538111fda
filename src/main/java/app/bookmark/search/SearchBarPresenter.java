/*
 * Declares the actions a bookmark search bar view forwards to its presenter: clearing the text,
 * tapping the field, cancelling, and refitting its width.
 */
package app.bookmark.search;

import mvp.Presenter;

/**
 * 书签搜索框的P层
 */
public interface SearchBarPresenter extends Presenter {
    /**
     * 清除搜索框文字
     */
    public void clearText();

    /**
     * 点击搜索框
     */
    public void onClickEdittext();

    /**
     * 点击取消按钮
     */
    public void onClickCancel();

    void refreshWidth();
}
