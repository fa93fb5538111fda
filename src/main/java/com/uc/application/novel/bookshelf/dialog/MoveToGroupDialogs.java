/*
 * Entry point for moving books into a group. It looks up the group list. When there are no groups,
 * it opens the create-group dialog with an empty old name, and that dialog's callback creates a
 * group holding the items. Otherwise it opens the move-to-group dialog with a listener carrying
 * the same items and success action.
 */
package com.uc.application.novel.bookshelf.dialog;

import java.util.List;

import app.bookshelf.facade.BookShelfFacadeManager;
import appcontext.AppContextHolder;

public class MoveToGroupDialogs {
    public MoveToGroupDialogs() {
    }

    public static void show(List<Object> items, Runnable onSuccess) {
        MoveToGroupDialog dialog;
        CreateGroupDialog createGroupDialog;
        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.getInstance();
        if (facadeManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                facadeManager = BookShelfFacadeManager.getInstance();
                if (facadeManager == null) {
                    facadeManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(facadeManager);
                }
            }
        }
        if (facadeManager.getFacade2().getAllGroups().isEmpty()) {
            // Both dialogs use the application context, and an empty old name means every entered
            // name goes through the duplicate check.
            createGroupDialog = new CreateGroupDialog(AppContextHolder.getContext(), "新建分组", "", "确定", "取消");
            createGroupDialog.setCallback(new CreateGroupCallback(items, onSuccess, createGroupDialog));
            createGroupDialog.show();
        } else {
            dialog = new MoveToGroupDialog(AppContextHolder.getContext());
            dialog.setListener(new MoveGroupCallback(items, onSuccess, dialog));
            dialog.show();
        }
    }
}
