/*
 * Shows the books of one bookshelf group in a three-column grid, and handles deleting books,
 * renaming the group and disbanding it. refreshUI looks the group up by id through the shared
 * bookshelf facade, feeds its books to the adapter and sets the title. When the group no longer
 * exists, refreshUI closes the page at once if it is resumed, or sets pendingRefresh so that
 * onResume closes it. Package-private static accessors let helper classes such as ClosePageTask,
 * DeleteItemsCallback and RenameResultCallback read and change page state, and deletions end in
 * refreshAfterChange, which notifies the shelf listener and then reloads the page.
 */
package com.uc.application.novel.bookshelf.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.uc.application.novel.bookshelf.base.BaseBookShelfNativePage;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.detector.data.AccountDetector;
import com.uc.application.novel.bookshelf.dialog.CreateGroupDialog;
import com.uc.application.novel.bookshelf.home.page.BookShelfFeedAdapter;
import com.uc.application.novel.bookshelf.home.page.BookShelfItemTypeProvider;
import com.uc.application.novel.bookshelf.privacy.OperateType;
import com.uc.application.novel.bookshelf.similarbook.QuavaNexShelfSelectInfo;
import com.uc.application.novel.model.domain.ShelfItem;

import app.service.api.EventService;

import kotlin.jvm.functions.Function1;

import locator.ServiceLocator;

import novel.bookshelf.privacyspace.PrivateSpaceManager;

import services.ServiceRegistry;

import app.privacy.BookshelfDeleteHelper;
import app.privacy.ConfirmDialog;

import app.bookshelf.facade.BookShelfFacadeManager;

import group.BookGroup;

import app.live.view.DetailListener;
import app.live.view.RefreshListener;

import novel.shelf.listener.ShelfRefreshListener;

import bookshelf.stat.BookShelfStatHelper;

import novel.bookshelf.sync.BookmarkCheckApi;
import novel.bookshelf.sync.ShelfDiffCalculator;

import similar.SimilarBookHelper;

import quark.novel.util.SkinImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShelfGroupManagerPage extends BaseBookShelfNativePage implements DetailListener, RefreshListener {
    public static final int DEFAULT_INDEX = 0;

    private RecyclerView recyclerView;

    private BookShelfFeedAdapter adapter;

    /**
     * Current group: it is replaced on each refreshUI and renameGroup lookup and becomes null once
     * a lookup fails.
     */
    private BookGroup shelfGroup;

    private ShelfGroupManagerTitleView titleView;

    /**
     * Host window; ClosePageTask casts it to ShelfGroupManagerWindow to finish it.
     */
    private ShelfGroupUiCallback uiCallback;

    /**
     * Set when refreshUI finds the group gone while the page is not resumed; onResume then closes
     * the page, and ClosePageTask clears the flag.
     */
    private boolean pendingRefresh = false;

    /**
     * Holds the value that refreshUI compares with each group's getId(); it stays null until
     * refreshUI first runs.
     */
    private String groupName;

    private boolean cloudDriveShelf;

    /**
     * Handed to the adapter for item actions, which reach the ShelfGroupActionListener added in
     * the constructor; the window also passes it to the group menu handler.
     */
    private final LifecycleDispatcher actionDispatcher;

    /**
     * Passed to every delete dialog this page opens; built from a diff calculator and a bookmark
     * check API.
     */
    private AccountDetector dataDetector;

    private QuickPostPublishView quickPostPublishView;

    /**
     * shelfGroup may be null; until refreshUI replaces it, it only feeds the quick-post view.
     */
    public ShelfGroupManagerPage(@NonNull @NotNull Context context, BookGroup shelfGroup, boolean isCloudDriveShelf) {
        super(SkinImageUtils.getSkinContext(context));
        this.shelfGroup = shelfGroup;
        this.cloudDriveShelf = isCloudDriveShelf;

        actionDispatcher = new LifecycleDispatcher();

        View root = LayoutInflater.from(context).inflate(R.layout.bookshelf_group_manager_page, this, true);
        recyclerView = root.findViewById(R.id.shelf_group_manager_rcv);
        titleView = root.findViewById(R.id.shelf_group_manager_header);
        quickPostPublishView = root.findViewById(R.id.shelf_group_manager_quick_post_publish);
        // The quick-post view gets data only for groups that are neither cloud-drive nor private
        // space; refreshUI applies the same rule.
        if (!isCloudDriveShelf()) {
            if (shelfGroup != null && !shelfGroup.isPrivateSpace()) {
                quickPostPublishView.setData(shelfGroup);
            }
        }
        GridLayoutManager glm = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(glm);
        //adapter使用书架的adapter
        adapter = new BookShelfFeedAdapter(new BookShelfItemTypeProvider(), getLifeCycleDispatcher(), actionDispatcher);
        recyclerView.setAdapter(adapter);

        // Zero durations and no change animations make the adapter.setItems swaps appear at once;
        // any exception while configuring the animator is ignored so construction still finishes.
        try {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null) {
                animator.setAddDuration(0);
                animator.setChangeDuration(0);
                animator.setMoveDuration(0);
                animator.setRemoveDuration(0);
                if (animator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                }
            }
        } catch (Exception ignored) {
        }
        actionDispatcher.addListener(new ShelfGroupActionListener(this, adapter));
        ShelfDiffCalculator diffCalculator = new ShelfDiffCalculator();

        BookmarkCheckApi checkApi = new BookmarkCheckApi();

        dataDetector = new AccountDetector(diffCalculator, checkApi);
    }

    /**
     * Package-private static accessors for the helper classes in this package; they read or write
     * the fields directly, with no checks.
     */
    static BookShelfFeedAdapter getAdapterOf(ShelfGroupManagerPage page) {
        return page.adapter;
    }

    static BookGroup getShelfGroupOf(ShelfGroupManagerPage page) {
        return page.shelfGroup;
    }

    static ShelfGroupManagerTitleView getTitleViewOf(ShelfGroupManagerPage page) {
        return page.titleView;
    }

    static ShelfGroupUiCallback getUiCallbackOf(ShelfGroupManagerPage page) {
        return page.uiCallback;
    }

    static void setPendingRefresh(ShelfGroupManagerPage page, boolean pending) {
        page.pendingRefresh = pending;
    }

    /**
     * Wraps the single item in a list and opens the delete dialog; DeleteItemsCallback reports the
     * deletion and refreshes once the dialog delivers a value. deleteItem calls this after
     * private-space verification.
     */
    static void removeItemFromGroup(ShelfGroupManagerPage page, ShelfItem item) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(item);
        BookshelfDeleteHelper.showDeleteDialog(page.getContext(), page.dataDetector, items, new DeleteItemsCallback(page, items));
    }

    /**
     * Turns the list into selection records saved under the current group id. A null list saves an
     * empty selection and null elements are skipped, but each element must be a ShelfItem or the
     * loop's cast fails. Example: two books, one of them audio, give two records carrying their
     * book ids with audio flags false and true.
     */
    static void saveSelectedBooks(ShelfGroupManagerPage page, List list) {
        ArrayList<QuavaNexShelfSelectInfo> selectInfos = new ArrayList<>();
        if (list != null) {
            for (ShelfItem item : (List<ShelfItem>) list) {
                if (item != null) {
                    QuavaNexShelfSelectInfo info = new QuavaNexShelfSelectInfo();
                    info.setBookId(item.getBookId());
                    info.setAudio(item.isAudioBook());
                    selectInfos.add(info);
                }
            }
        }
        SimilarBookHelper.saveSelection(page.groupName, selectInfos);
    }

    /**
     * The global listener is notified first, then the page reloads from its stored id; if the
     * group was removed, refreshUI closes the page or defers the close.
     */
    static void refreshAfterChange(ShelfGroupManagerPage page) {
        ServiceLocator.get(ShelfRefreshListener.class).onShelfRefreshed();
        page.refreshUI(page.groupName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this page as ShelfGroupStats' current page; onDestroy clears it again.
        ShelfGroupStats.setCurrentPage(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShelfGroupStats.clearCurrentPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page id is this instance's hash code, the same id onResume reports; tracking is
        // skipped when no EventService is registered.
        String pageId = String.valueOf(hashCode());
        EventService eventService = ServiceRegistry.get(EventService.class);
        if (eventService != null) {
            eventService.trackPage("page_book_shelf_group", pageId, "page_book_shelf_group", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; a group that is gone at this point is closed by the task that
        // refreshUI posts itself.
        refreshUI(groupName);
        ShelfGroupStats.reportPageEvent(String.valueOf(hashCode()));
        // Closes a page whose group vanished while it was paused, or when the quick-post view asks
        // to leave the page.
        if (pendingRefresh || quickPostPublishView.isNeedExitPage()) {
            post(new ClosePageTask(this));
        }
        BookGroup bookshelfGroup = this.shelfGroup;
        // Private-space groups also report an exposure event on each resume.
        if (bookshelfGroup != null && bookshelfGroup.isPrivateSpace()) {
            BookShelfStatHelper.reportPrivacyFolderPageExpose(shelfGroup);
        }
    }

    /**
     * Example: with groupName "g2" and groups whose ids are "g1" and "g2", the predicate is true
     * only for "g2", and that group's books fill the grid. TextUtils.equals treats two nulls as
     * equal, so a null groupName matches a group whose id is null.
     */
    public void refreshUI(String groupName) {
        this.groupName = groupName;
        // The same double-checked lazy facade creation appears in renameGroup, in the window
        // constructor and in RenameGroupCallback.
        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
        if (facadeManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                facadeManager = BookShelfFacadeManager.peekInstance();
                if (facadeManager == null) {
                    facadeManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(facadeManager);
                }
            }
        }
        BookGroup group = (BookGroup) facadeManager.getFacade().getGroup((Function1<BookGroup, Boolean>) candidate -> TextUtils.equals(candidate.getId(), groupName));
        this.shelfGroup = group;
        if (group != null) {
            List<ShelfItem> shelfItems = group.getBooks();
            ArrayList<Object> items = new ArrayList<>();
            items.addAll(shelfItems);
            if (adapter != null) {
                adapter.setItems(items);
                if (!isCloudDriveShelf()) {
                    if (shelfGroup != null && !shelfGroup.isPrivateSpace()) {
                        quickPostPublishView.setData(shelfGroup);
                    }
                }
            }
            // A private-space group gets a fixed title instead of its name; an empty title leaves
            // the previous one in place.
            String title = shelfGroup.isPrivateSpace() ? "私密空间" : shelfGroup.getName();
            if (!TextUtils.isEmpty(title)) {
                titleView.setTitle(title);
            }
        } else {
            if (adapter != null) {
                adapter.setItems(null);
                quickPostPublishView.setData(null);
            }
            // While resumed, the close is posted to run after the current message; otherwise
            // pendingRefresh defers it to onResume.
            if (isResumed()) {
                post(new ClosePageTask(this));
            } else {
                pendingRefresh = true;
            }
        }
    }

    public void setUiCallback(ShelfGroupUiCallback uiCallback) {
        // Also hands the callback to the title view so its back and menu icons can reach the
        // window.
        this.uiCallback = uiCallback;
        titleView.setUiCallback(uiCallback);
    }

    public ShelfGroupUiCallback getUiCallback() {
        return uiCallback;
    }

    public BookGroup getShelfGroup() {
        return shelfGroup;
    }

    public ShelfGroupManagerTitleView getTitleView() {
        return titleView;
    }

    /**
     * shelfGroup must be non-null here because it is dereferenced unchecked. Private-space groups
     * must pass DELETE_BOOKS verification first; other groups go straight to the same dialog that
     * removeItemFromGroup opens.
     */
    public void deleteItem(ShelfItem item) {
        if (shelfGroup.isPrivateSpace()) {
            PrivateSpaceManager.INSTANCE.verifyForOperation(OperateType.DELETE_BOOKS, new PrivateSpaceManager.VerifyResultCallback() {
                @Override
                public void onVerified(boolean isVerified) {
                    if (isVerified) {
                        removeItemFromGroup(ShelfGroupManagerPage.this, item);
                    }
                }
            });
        } else {
            ArrayList<Object> items = new ArrayList<>();
            items.add(item);
            BookshelfDeleteHelper.showDeleteDialog(getContext(), dataDetector, items, new DeleteItemsCallback(this, items));
        }
    }

    public boolean isCloudDriveShelf() {
        return cloudDriveShelf;
    }

    /**
     * Does nothing when no group is loaded; private-space groups must pass DISBAND_GROUP
     * verification before the confirm dialog opens, and DisbandGroupListener receives the dialog's
     * result.
     */
    public void disbandGroup() {
        if (shelfGroup != null) {
            if (shelfGroup.isPrivateSpace()) {
                PrivateSpaceManager.INSTANCE.verifyForOperation(OperateType.DISBAND_GROUP, new PrivateSpaceManager.VerifyResultCallback() {
                    @Override
                    public void onVerified(boolean isVerified) {
                        if (isVerified) {
                            new ConfirmDialog(getContext(), "确定解散分组吗？", "解散分组后，分组内的书籍不会被删除，将自动移至书架", "确定", "取消", new DisbandGroupListener(ShelfGroupManagerPage.this)).show();
                        }
                    }
                });
            } else {
                new ConfirmDialog(getContext(), "确定解散分组吗？", "解散分组后，分组内的书籍不会被删除，将自动移至书架", "确定", "取消", new DisbandGroupListener(ShelfGroupManagerPage.this)).show();
            }
        }
    }

    /**
     * Looks the group up again by the stored id so the dialog is prefilled with its current name,
     * and stores the result in shelfGroup; if the lookup fails, no dialog is shown.
     */
    public void renameGroup() {
        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
        if (facadeManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                facadeManager = BookShelfFacadeManager.peekInstance();
                if (facadeManager == null) {
                    facadeManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(facadeManager);
                }
            }
        }
        shelfGroup = (BookGroup) facadeManager.getFacade().getGroup((Function1<BookGroup, Boolean>) candidate -> TextUtils.equals(candidate.getId(), groupName));
        if (shelfGroup != null) {
            CreateGroupDialog dialog = new CreateGroupDialog(getContext(), "重命名分组", shelfGroup.getName(), "确定", "取消");
            dialog.setCallback(new RenameGroupCallback(this, dialog));
            dialog.show();
        }
    }

    /**
     * This RefreshListener callback closes the page through ClosePageTask rather than reloading
     * it.
     */
    @Override
    public void refresh() {
        post(new ClosePageTask(this));
    }

    public LifecycleDispatcher getActionDispatcher() {
        return actionDispatcher;
    }

    /**
     * The group argument is not used; the page notifies the shelf listener and reloads from its
     * stored id.
     */
    @Override
    public void setDetailData(BookGroup group) {
        ServiceLocator.get(ShelfRefreshListener.class).onShelfRefreshed();
        refreshUI(groupName);
    }
}
