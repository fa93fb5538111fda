/*
 * Builds the item list for the bookshelf edit screen and keeps its selection flags. loadList runs
 * in a background task and gathers the list in one of two ways. With a current group, it takes
 * that group's books. Without one, it takes every book and group, plus an optional privacy-space
 * entry. It then applies any requested initial selection and posts the list to the notifier set
 * through setListCallback. Only the onCreate load applies the initial selection; reload and
 * deleteBooks load without it. clearSelection resets the flags directly on the repository's items.
 */
package com.uc.application.novel.bookshelf.edit.vm;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.bookshelf.facade.BookShelfFacadeManager;
import com.uc.application.novel.bookshelf.base.BaseBookShelfViewModel;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.toast.ToastManager;
import app.bookshelf.BookShelfItemsKt;
import fv2.KeyValueStore;
import shelfdata.BookShelfItemData;
import app.bookshelf3.BookShelfRepository;
import novel.bookshelf.privacyspace.PrivacySpaceSwitch;
import group.BookGroup;
import bookshelf.BookShelfTracer2;

import java.util.ArrayList;
import java.util.List;

public class BookShelfEditViewModel extends BaseBookShelfViewModel {

    private final BookShelfRepository shelfManager;
    /**
     * Null when the whole shelf is edited. A non-null value switches loadList to this group's
     * books, enables the deletion toasts and is the name GroupNameFilter compares against.
     */
    private final BookGroup currentGroup;
    /**
     * Read when the background load posts, so it should be set before onCreate starts the first
     * load.
     */
    private ValueNotifier<List<Object>> listCallback;
    private final String selectedBookId;
    private final String selectedGroupName;
    private final boolean selectAllFlag;

    public BookShelfEditViewModel(LifecycleDispatcher lifecycleDispatcher,
                                  @NonNull BookShelfRepository shelfManager,
                                  String groupId,
                                  String selectedBookId,
                                  String autoSelectGroupName,
                                  boolean isSelectAllFlag) {
        super(lifecycleDispatcher);
        this.shelfManager = shelfManager;
        // Found here by groupId, but loadList looks the group up again by its name on every load.
        this.currentGroup = shelfManager.findGroup(groupId);
        this.selectedBookId = selectedBookId;
        this.selectedGroupName = autoSelectGroupName;
        this.selectAllFlag = isSelectAllFlag;
    }

    private void loadList(boolean needAutoSelect) {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 隐私空间开启且未被删除时，才需要加入隐私空间入口。
                BookShelfItemData privacySpaceItem = null;
                // A missing stored flag counts as not deleted, so on a fresh store the switch
                // alone decides.
                final boolean showPrivacySpace = PrivacySpaceSwitch.isEnabled() && !KeyValueStore.getBoolean("sp_key_of_has_delete_privacy_space", false);
                if (showPrivacySpace) {
                    privacySpaceItem = new BookShelfItemData();
                }

                List<Object> all;
                // In group mode a new list is filled from the group found again by name. If no
                // group matches, the list stays empty and no privacy entry is added.
                if (currentGroup != null) {
                    all = new ArrayList<>();
                    BookGroup group = shelfManager.findGroup(currentGroup.getName());
                    if (group != null) {
                        all.addAll(group.getBooks());
                    }
                } else {
                    all = shelfManager.getAllBooksAndGroups();
                    if (privacySpaceItem != null) {
                        // Index 0 puts the entry before every book and group.
                        all.add(0, privacySpaceItem);
                    }
                }

                // Runs only when asked and when a book id, a group name or select-all was given.
                // Every flag of a matching type is then overwritten, not only set. For example,
                // selectedBookId "42" selects the ShelfItem whose id is 42 and deselects all other
                // ShelfItems.
                if (needAutoSelect && (!TextUtils.isEmpty(selectedBookId) || !TextUtils.isEmpty(selectedGroupName) || selectAllFlag)) {
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i) instanceof ShelfItem) {
                            ((ShelfItem) all.get(i)).setSelected(TextUtils.equals(selectedBookId, String.valueOf(((ShelfItem) all.get(i)).getId())));
                        }
                        if (all.get(i) instanceof BookGroup) {
                            ((BookGroup) all.get(i)).setSelected(TextUtils.equals(selectedGroupName, ((BookGroup) all.get(i)).getName()));
                        }
                        // Any BookShelfItemData, such as the privacy-space entry, takes
                        // selectAllFlag as is.
                        if (all.get(i) instanceof BookShelfItemData) {
                            ((BookShelfItemData) all.get(i)).setSelected(selectAllFlag);
                        }
                    }
                }

                // 已存在隐私分组时不再展示隐私空间入口。
                for (Object item : all) {
                    if (item instanceof BookGroup && ((BookGroup) item).isPrivacyGroup()) {
                        if (privacySpaceItem != null) {
                            all.remove(privacySpaceItem);
                        }
                        // Breaking right after the remove means the for-each loop never advances
                        // over the list it has just changed.
                        break;
                    }
                }

                postValue(listCallback, all);
            }
        });
    }

    /**
     * Deselects the books inside a ShelfGroup. A null group, a zero book count or a null book list
     * leaves nothing to do.
     */
    private void clearGroupSelection(ShelfGroup group) {
        if (group == null || group.getBooksCount() == 0) {
            return;
        }
        List<ShelfItem> items = group.getBooksInGroup();
        if (items == null) {
            return;
        }

        List<ShelfItem> list = new ArrayList<>(items);
        for (ShelfItem item : list) {
            item.setSelected(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadList(true);
    }

    /**
     * Called with the outcome of a deletion. It always reloads without auto-selection. Only on
     * success does it toast, inside a group, and report; items is read only for that report.
     */
    public void deleteBooks(List<Object> items, Boolean success) {
        loadList(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success != null && success && currentGroup != null) {
                    // The instance is checked, then checked again under the shared lock, so
                    // callers of this block do not both create and register one.
                    BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                    if (manager == null) {
                        synchronized (BookShelfFacadeManager.getLock()) {
                            manager = BookShelfFacadeManager.peekInstance();
                            if (manager == null) {
                                manager = new BookShelfFacadeManager(null);
                                BookShelfFacadeManager.setInstance(manager);
                            }
                        }
                    }
                    // A null match selects the toast saying the group was removed automatically;
                    // otherwise the plain success toast is shown.
                    BookGroup group = (BookGroup) manager.getFacade2().getGroup(new GroupNameFilter(BookShelfEditViewModel.this));
                    if (group == null) {
                        ToastManager.getInstance().showToast("分组已自动删除", Toast.LENGTH_SHORT);
                    } else {
                        ToastManager.getInstance().showToast("删除成功", Toast.LENGTH_SHORT);
                    }
                }
                if (success != null && success) {
                    BookShelfTracer2.reportDeleteBooks(BookShelfItemsKt.ungroupAll2(items));
                }
            }
        });
    }

    public BookGroup getCurrentGroup() {
        return currentGroup;
    }

    public void reload() {
        loadList(false);
    }

    /**
     * Works on the caller's thread and does not repost the list. For each group, books in its
     * primary and secondary groups are cleared as well.
     */
    public void clearSelection() {
        List<Object> items = shelfManager.getAllBooksAndGroups();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ShelfItem) {
                ((ShelfItem) items.get(i)).setSelected(false);
            }
            if (items.get(i) instanceof BookGroup) {
                BookGroup bookGroup = (BookGroup) items.get(i);
                bookGroup.setSelected(false);
                clearGroupSelection(bookGroup.getPrimaryGroup());
                clearGroupSelection(bookGroup.getSecondaryGroup());
            }
            if (items.get(i) instanceof BookShelfItemData) {
                ((BookShelfItemData) items.get(i)).setSelected(false);
            }
        }
    }

    public void setListCallback(ValueNotifier<List<Object>> listCallback) {
        this.listCallback = listCallback;
    }
}
