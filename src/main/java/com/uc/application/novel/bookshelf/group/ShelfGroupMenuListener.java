package com.uc.application.novel.bookshelf.group;

import android.widget.Toast;

import shelfcallback.ResultCallback;
import app.bookshelf.facade.BookShelfFacadeManager;

import com.uc.application.novel.bookshelf.dialog.BookShelfOperateDialog;
import com.uc.application.novel.bookshelf.dialog.MoveToGroupDialogs;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍菜单操作回调
 */
class ShelfGroupMenuListener implements BookShelfOperateDialog.OperateActionListener {
    final ShelfGroupManagerPage page;

    ShelfGroupMenuListener(ShelfGroupManagerPage page) {
        this.page = page;
    }

    @Override
    public void onSimilarBooks(ShelfItem bookShelfItem) {
        // Does nothing without an item, or while the page has no adapter.
        if (bookShelfItem == null || ShelfGroupManagerPage.getAdapterOf(page) == null) {
            return;
        }
        List<ShelfItem> itemList = new ArrayList<>();
        itemList.add(bookShelfItem);
        // The single book is passed as a one-item list.
        ShelfGroupManagerPage.saveSelectedBooks(page, itemList);
    }

    @Override
    public void onMoveToGroup(ShelfItem bookShelfItem) {
        int defaultIndex = ShelfGroupManagerPage.DEFAULT_INDEX;

        ShelfGroupStats.reportMoveToGroupClick();

        List<Object> selectBooks = new ArrayList<>();
        selectBooks.add(bookShelfItem);
        MoveToGroupDialogs.show(selectBooks, new MoveToGroupDialogs.Listener() {
            @Override
            public void onAddNewGroup(String groupName, ResultCallback callback) {
                // Auto update stays stopped until createBookGroupAsync calls back, and restarts
                // whatever the result.
                ShelfGroupManagerPage.stopAutoUpdate(page);

                ShelfGroup xxx = new ShelfGroup();
                xxx.setGroupName(groupName);


                ResultCallback callbackWrapper = new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // A null result counts as failure.
                        boolean createResult = result != null && (boolean) result;
                        if (callback != null) {
                            callback.onResult(createResult);
                        }

                        // 这里重新启动分组的刷新机制
                        ShelfGroupManagerPage.startAutoUpdate(page);
                    }
                };

                BookShelfFacadeManager.getInstance().getFacade2().createBookGroupAsync(xxx, callbackWrapper);
            }

            @Override
            public void onSelectGroup(ShelfGroup shelfGroup, ResultCallback callback) {
                List<ShelfItem> selectItems = new ArrayList<>();
                selectItems.add(bookShelfItem);
                // A toast is shown on both outcomes before the caller's callback, which may be
                // null, is told the result.
                ShelfGroupFacadeUtils.addBooksToGroup(selectItems, shelfGroup, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        boolean moveResult = result != null && (boolean) result;
                        String toastMsg;
                        if (moveResult) {
                            toastMsg = "移动成功";
                        } else {
                            toastMsg = "移动失败";
                        }
                        ToastManager.getInstance().showToast(toastMsg, Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.onResult(moveResult);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onOpenBook(ShelfItem bookShelfItem) {
        // The reader opens only when the page has a UI callback.
        if (ShelfGroupManagerPage.getUiCallbackOf(page) != null) {
            ((ShelfGroupManagerWindow) ShelfGroupManagerPage.getUiCallbackOf(page)).openShelfItem(bookShelfItem);
        }
    }

    @Override
    public void onDeleteBook(ShelfItem bookShelfItem) {
        page.deleteItem(bookShelfItem);
    }
}
