/*
 * Coordinates the bookmark page: it turns message-bus messages and notifications into
 * BookmarkRepository calls, and it pushes or pops the main list window and its sub-windows.
 * Navigation state is the pair mCurrentDirId and mCurDirBookmarkItem. Opening a folder sets both.
 * Going back replaces the id with the item's parentId and takes the new folder item from an
 * asynchronous repository callback. Most edits (move, pin, rename, swap, delete) are written
 * asynchronously and then followed by loadDataFromModel. That call reloads the current folder's
 * first page and resets the paging cursor that onLoadMoreBookmark continues from. Cloud sync runs
 * only when the user is logged in and bookmark sync is enabled, is skipped during a merge, and is
 * started by remote channel messages, sync-finish notifications and explicit requests.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadPoolManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.addfolder.BookmarkAddFolderBarView;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkCursor;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkMerge;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkModelManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkSyncer;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.bookmarkhis.bookmark.model.TrueResultRunnable;
import com.alrivik.feature.bookmarkhis.bookmark.moredialog.BookmarkEditDialogPresenter;
import com.alrivik.feature.bookmarkhis.bookmark.move.BookmarkMoveBarView;
import com.alrivik.feature.bookmarkhis.bookmark.revise.BookmarkReviseBarView;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.error.record.ErrorRecordManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import addfolderpresenter.AddFolderPresenter;
import bookmarklistener.OnBookmarkOperateListener;
import cms.CmsConfig;
import weakref.CollectionUtils;
import app.webvideo.HistoryEntryInfo;
import app.webvideo.NovelInfo;
import app.webvideo.WebVideoInfo;
import logging.Logger2;
import messagebus.MessageBus;
import movepresenter.MovePresenter;
import novel.NovelLog;
import novel.NovelRepository;
import reader.ReaderOpener;
import stats.ErrorHandler;
import app.bookmark.revise.BookmarkRevisePresenter;
import util.StringUtils2;
import app.videocache2.WebNovelSource;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书签主管理器：负责书签列表的加载、增删改查、拖拽排序、搜索、编辑模式、云同步以及书签页各个 BarView 的显示/关闭。
 */
public class BookmarkController extends BaseController implements BookmarkBarView.OnBookmarkBarListener,
        WindowCallbacks, OnBookmarkOperateListener {
    /** RMB 通道：书签云同步信号 */
    private static final String CHANNEL_ID = "usync_channel";

    /** 当前浏览的文件夹 id，0 为根目录。*/
    private long mCurrentDirId = 0;

    /**
     * Guards onLoadMoreBookmark against overlapping page requests: it is set true before the query
     * and false in its callback, and resetLoadState clears it before each full reload.
     */
    private boolean mOnLoading = false;
    /**
     * Written by the has-more callback of every folder load and every page load; while it is
     * false, onLoadMoreBookmark does nothing.
     */
    private boolean mHasMore = false;
    /**
     * Built by setBookmarkCursor from the last item of the latest page and handed to
     * queryChildrenAsync for the next page; resetLoadState clears it before a full reload.
     */
    private BookmarkCursor mBookmarkCursor = null;
    /** 当前进入的文件夹 item。*/
    private BookmarkItem2 mCurDirBookmarkItem;

    /**
     * Null whenever the bookmark page is closed; setupWithData, bookmarkMerging,
     * isInBookmarkBarViewPage and refreshBookmark all treat null as "page not shown", so async
     * results that arrive after closing are dropped.
     */
    private BookmarkBarView mBookmarkBarView;
    /**
     * Each sub-window field is set back to null after its window is popped; the remove methods
     * read null as "not on the stack" and return without popping anything.
     */
    private BookmarkAddFolderBarView mBookmarkAddFolderBarView;
    private BookmarkSelectFolderBarView mBookmarkSelectFolderBarView;
    private BookmarkReviseBarView mBookmarkReviseBarView;
    private BookmarkMoveBarView mBookmarkMoveBarView;
    /**
     * Created together with the bar view in showBookmark; it is told when the window comes to the
     * foreground, when a folder is entered and when navigation returns to the parent.
     */
    private BookmarkPresenter mBookmarkPresenter;

    /**
     * Taken from the environment in onCreate and used as the context for every window this
     * controller builds.
     */
    private Activity mActivity;

    @DebugLog
    @Override
    public void onCreate(WindowEnvironment environment) {
        super.onCreate(environment);
        mActivity = environment.getActivity();
        // Registers only when an account is already logged in; otherwise registration waits for
        // ACCOUNT_LOGIN_SUCCESS in onNotification.
        registerRmbChannel();
    }

    @Override
    public void onMessage(int message, Message msg) {
        if (message == MessageDef.MSG_ENTER_BOOKMARK_PAGE) {
            // 外部触发“打开书签页”。
            showBookmark(true);
        } else if (message == MessageDef.MSG_EXIT_BOOKMARK_PAGE) {
            // 返回上一级文件夹或关闭书签页。
            proRemoveBookmark();
        } else if (message == MessageDef.MSG_DELETE_BOOKMARK_BY_URL) {
            // 根据 URL 删除书签，并刷新视图。
            deleteBookmarkByUrl((String) msg.obj);
        } else if (message == MessageDef.MSG_ENTER_BOOKMARK_MOVE_PAGE) {
            // 打开“移动书签”页面。
            ArrayList<BookmarkItem2> itemArrayList = null;
            // A non-list obj still opens the move page, with a null item list passed to the
            // presenter.
            if (msg.obj instanceof ArrayList) {
                itemArrayList = (ArrayList<BookmarkItem2>) msg.obj;
            }

            showBookmarMove(itemArrayList);
        } else if (message == MessageDef.MSG_EXIT_BOOKMARK_MOVE_PAGE) {
            // 移动完成后回调，刷新数据并关闭页面。
            proRemoveBookmarkMove(msg);
        } else if (message == MessageDef.MSG_SHOW_BOOKMARK_REVISE_PAGE) {
            // 展示书签编辑页。
            showBookmarkRevise(msg);
        } else if (message == MessageDef.MSG_EXIT_BOOKMARK_REVISE_PAGE) {
            // 编辑完成后刷新列表。
            proRemoveBookmarkRevise(msg);
        } else if (message == MessageDef.MSG_ENTER_BOOKMARK_NEW_FOLDER_PAGE) {
            // 展示新建文件夹面板。
            showBookmarkNewFolder();
        } else if (message == MessageDef.MSG_EXIT_BOOKMARK_NEW_FOLDER_PAGE) {
            // Expects obj as {new folder name as String, parent folder as BookmarkItem2}. The name
            // is checked against the parent's children before anything is saved.
            if (msg.obj instanceof Object[] && ((Object[]) msg.obj).length == 2) {
                Object[] obj = (Object[]) msg.obj;
                Object smartObj = obj[1];
                if (smartObj != null) {
                    // The new folder goes under the item passed in obj[1], not necessarily under
                    // mCurrentDirId.
                    final long parentId = ((BookmarkItem2) smartObj).id;
                    BookmarkRepository.getInstance().listOrderedChildrenAsync(parentId, bookmarkItemArrayList -> {
                        // Built inside the callback so the duplicate check compares against the
                        // same title that will be saved; its creation time is the moment the
                        // children list arrives.
                        final BookmarkItem2 smartBookItem = BookmarkItem2.createFolder((String) obj[0], parentId, System.currentTimeMillis());
                        if (bookmarkItemArrayList != null) {
                            for (BookmarkItem2 item : (List<BookmarkItem2>) bookmarkItemArrayList) {
                                if (item == null) {
                                    continue;
                                }
                                String name = item.title;
                                // Some child titles are stored in a transformed form, and
                                // BookmarkUtil.getOriginalTitle is applied to those before
                                // comparison. For example, two folders that differ only in that
                                // stored form still count as the same name.
                                if (BookmarkUtil.needOriginalTitle(item)) {
                                    name = BookmarkUtil.getOriginalTitle(item.title);
                                }
                                if (StringUtils2.isNotEmpty(name) && name.equals(smartBookItem.title)) {
                                    // 当前文件夹已有同名文件夹，无法重复创建。
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_no_create_same_name_folder), 1);
                                    // Returning here skips saveBookmarkAsync entirely, so a
                                    // duplicate name produces only the toast.
                                    return;
                                }
                            }
                        }
                        BookmarkRepository.getInstance().saveBookmarkAsync(smartBookItem, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean success) {
                                if (success) {
                                    // Reloads mCurrentDirId, which is the folder on screen; it is
                                    // not necessarily the parentId the folder was saved under.
                                    loadDataFromModel();
                                } else {
                                    String tip = ResourceUtil.getString(R.string.bookmark_add_folder_fail);
                                    ToastManager.getInstance().showToast(tip, 1);
                                }
                            }
                        });
                    });
                }
            }
            // The add-folder window is popped at once, before the async duplicate check and save
            // finish, and also when obj has the wrong shape.
            removeBookmarkNewFolder();
        } else if (message == MessageDef.MSG_ENTER_BOOKMARK_SELECT_FOLDER_PAGE) {
            // 展示选择文件夹页面。
            showBookmarkSelectFolder(msg);
        } else if (message == MessageDef.MSG_EXIT_BOOKMARK_SELECT_FOLDER_PAGE) {
            proRemoveBookmarkSelectFolder(msg);
        } else if (message == MessageDef.MSG_BOOKMARK_UPDATE_DATA) {
            // Same query as loadDataFromModel: a full reload of the current folder with the paging
            // state reset.
            upgradeBookmarkData();
        } else if (message == MessageDef.MSG_BOOKMARK_ENTER_EDIT_MODE) {
            if (mBookmarkBarView != null) {
                mBookmarkBarView.enterEditMode();
            }
        } else if (message == MessageDef.MSG_SHOW_BOOKMARK_CANCEL_CLASSIFY) {
            Logger2.assertTrue(msg.obj instanceof BookmarkItem2);
            cancleClassify((BookmarkItem2) msg.obj);
        } else if (message == MessageDef.MSG_BOOKMARK_STICK_TOP) {
            Logger2.assertTrue(msg.obj instanceof BookmarkItem2);
            modifyPinBookmark((BookmarkItem2) msg.obj, true);
        } else if (message == MessageDef.MSG_BOOKMARK_CANCEL_STICK_TOP) {
            Logger2.assertTrue(msg.obj instanceof BookmarkItem2);
            modifyPinBookmark((BookmarkItem2) msg.obj, false);
        } else if (message == MessageDef.MSG_BOOKMARK_SEARCH_KEYWORD) {
            // 关键词检索 -> repository 查询并回调列表。
            Logger2.assertTrue(msg.obj instanceof String);
            String keyword = (String) msg.obj;
            // An empty or null keyword goes back to the normal paged folder listing. A non-empty
            // keyword runs a search whose results are shown without touching mBookmarkCursor or
            // mHasMore.
            if (TextUtils.isEmpty(keyword)) {
                queryBookmarksOfFolder(mCurrentDirId);
            } else {
                queryBookmarksByKeyword(mCurrentDirId, keyword);
            }
        } else if (message == MessageDef.MSG_SHOW_BOOKMARK_MORE) {
            showMoreDialog(msg);
        } else if (message == MessageDef.MSG_MOVE_BOOKMARK_TO_TOP) {
            moveBookmarkToTop(msg);
        } else if (message == MessageDef.MSG_DELETE_BOOKMARK) {
            // 合并期间禁止删除。
            if (bookmarkMerging()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.bookmark_merging), 1);
                return;
            }
            deleteBookmark(msg);
        } else if (message == MessageDef.MSG_REFRESH_BOOKMARK) {
            refreshBookmark();
        } else if (message == MessageDef.MSG_SYNC_BOOKMARK) {
            // A Boolean true in obj makes a sync that is refused because of an ongoing merge show
            // a toast; any other obj is treated as false.
            boolean showMerging = false;
            if (msg.obj instanceof Boolean) {
                showMerging = (boolean) msg.obj;
            }

            boolean finalShowMerging = showMerging;
            syncBookmark(finalShowMerging);
        } else if (message == MessageDef.MSG_MERGE_BOOKMARK) {
            // Only an explicit false result sends navigation back to the root folder. The bar view
            // is told the merge finished in every case.
            if (msg.obj instanceof Boolean) {
                final boolean result = (boolean) msg.obj;
                if (!result) {
                    if (!isRootDir()) {
                        proRootBookmarkDir();
                    }
                }
            }

            if (mBookmarkBarView != null) {
                mBookmarkBarView.onMergeFinished();
            }
        } else if (message == MessageDef.MSG_REFRESH_BOOKMARK_VIEW) {
            if (mBookmarkBarView != null) {
                mBookmarkBarView.refresh();
            }
        }
    }

    /**
     * Does nothing at the root. Otherwise it resets to the root, updates the title and reloads
     * through refreshBookmark, which itself does nothing when the bar view is gone.
     */
    private void proRootBookmarkDir() {
        if (mCurrentDirId == 0) {
            return;
        }

        mCurrentDirId = 0;
        if (mBookmarkBarView != null) {
            mBookmarkBarView.setTitle(mCurrentDirId);
        }
        refreshBookmark();
    }

    /**
     * Toggles pinning by timestamp: a stickTime of 0 becomes the current time, and a positive
     * stickTime becomes 0. When the CMS switch (default true) is off, the item is saved unchanged
     * and the list still reloads.
     */
    private void moveBookmarkToTop(Message msg) {
        if (!(msg.obj instanceof BookmarkItem2)) {
            return;
        }

        BookmarkItem2 bookmarkItem = (BookmarkItem2) msg.obj;
        if (CmsConfig.getBoolean("cms_bookmark_stick_top_switch", true)) {
            if (bookmarkItem.stickTime > 0) {
                // 已置顶，取消置顶。
                bookmarkItem.stickTime = 0;
            } else {
                // 记录置顶时间戳。
                bookmarkItem.stickTime = System.currentTimeMillis();
            }
        }
        // 更新书签
        BookmarkRepository.getInstance().updateBookmark(bookmarkItem);
        // Clearing the search bar keeps the reloaded full folder list from being shown under a
        // stale keyword.
        mBookmarkBarView.getSearchBar().clear();
        // 重新获取数据
        loadDataFromModel();
    }

    /**
     * Starts a fresh first-page load. The null argument means no current-folder item is requested,
     * and the last lambda stores whether more pages exist.
     */
    private void queryBookmarksOfFolder(long parentId) {
        resetLoadState();
        BookmarkRepository.getInstance().loadChildrenAsync(parentId, new ValueCallback<List<BookmarkItem2>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem2> bookmarkModels) {
                // The cursor is taken from this first page so that a later onLoadMoreBookmark
                // continues after its last item.
                setBookmarkCursor(bookmarkModels);
                setupWithData(bookmarkModels);
            }
        }, null, aBoolean -> {
            mHasMore = aBoolean;
        });
    }

    private void queryBookmarksByKeyword(long parentId, final String keyword) {
        // Search results go straight to the view together with the keyword; paging state stays as
        // it was.
        BookmarkRepository.getInstance().searchAsync(parentId, keyword, new ValueCallback<List<BookmarkItem2>>() {

            @Override
            public void onReceiveValue(List<BookmarkItem2> bookmarkModels) {
                setupWithData(bookmarkModels, keyword);
            }
        });
    }

    /**
     * Expects obj as {List of items to move, target parent id as Long}. Each item's copy() gets
     * the target parentId, and the whole list is written in one updateListAsync call.
     */
    private void proRemoveBookmarkMove(Message msg) {
        if (msg.obj instanceof Object[] && ((Object[]) msg.obj).length == 2) {
            Object[] obj = (Object[]) msg.obj;
            if (obj[0] instanceof List) {
                List<BookmarkItem2> bookmarkItems = (List<BookmarkItem2>) obj[0];
                // An unboxing cast, so obj[1] must be a Long; any other type throws here.
                final long parentId = (long) obj[1];

                if (bookmarkItems == null) {
                    return;
                }

                int len = bookmarkItems.size();
                ArrayList<BookmarkItem2> updateLists = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    final BookmarkItem2 oldItem = bookmarkItems.get(i);
                    final BookmarkItem2 newItem = oldItem.copy();
                    newItem.parentId = parentId;
                    updateLists.add(newItem);
                }
                BookmarkRepository.getInstance().updateListAsync(updateLists, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean success) {
                        if (success) {
                            loadDataFromModel();
                        }
                        // updateTips shows a toast only on success, so a failed move is silent
                        // apart from the reload not happening.
                        updateTips(success);
                    }
                });
            }
        }

        // The move window is popped immediately, without waiting for the async update result.
        removeBookmarkMove();
    }

    /**
     * Only a true result produces a toast; false leaves tip null and nothing is shown.
     */
    private void updateTips(boolean isSuccess) {
        String tip = null;
        if (isSuccess) {
            tip = ResourceUtil.getString(R.string.edit_success);
        }

        if (!TextUtils.isEmpty(tip)) {
            ToastManager.getInstance().showToast(tip, 0);
        }
    }

    private void proRemoveBookmarkSelectFolder(Message msg) {
        // msg is ignored; this only pops the select-folder window.
        removeBookmarkSelectFolder();
    }

    /**
     * Only bookmarks, not folders, are affected. The passed item itself gets parentId 0, moving it
     * to the root, and the reload, tip and category stat run whatever the update result.
     */
    private void cancleClassify(BookmarkItem2 markItem) {
        if (markItem.isBookmark()) {
            markItem.parentId = 0;
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean success) {
                    loadDataFromModel();
                    updateTips(success);
                    StatAgent.onEvent(StatDef.Priority.IMPORTANT, "bookmark",
                            "bookmark_change_category", StatAgent.createParams());
                }
            };
            ArrayList<BookmarkItem2> updateList = new ArrayList<>(1);
            updateList.add(markItem);
            BookmarkRepository.getInstance().updateListAsync(updateList, callback);
        }
    }

    /**
     * Ignores null items and folders. It returns early when the item is already in the target
     * state; for example, isPin true with stickTime 5000 is already pinned and nothing is saved.
     */
    private void modifyPinBookmark(BookmarkItem2 bookmarkItem2, boolean isPin) {
        if (bookmarkItem2 == null || bookmarkItem2.isFolder()) {
            return;
        }
        // 已经是目标状态
        if (isPin == (bookmarkItem2.stickTime > 0)) {
            return;
        }
        if (isPin) {
            bookmarkItem2.stickTime = System.currentTimeMillis();
            BookmarkRepository.getInstance().updateBookmark(bookmarkItem2);
        } else {
            bookmarkItem2.stickTime = 0;
            BookmarkRepository.getInstance().updateBookmark(bookmarkItem2);
        }
        loadDataFromModel();
    }

    /**
     * Expects obj as {edited item, target folder id as Long}. The copy gets the target folder as
     * its parent, and the update is followed by a reload, a tip and, unless dirId is -1, a
     * category-change stat.
     */
    private void proRemoveBookmarkRevise(Message msg) {
        if (msg.obj instanceof Object[] && ((Object[]) msg.obj).length == 2) {
            Object[] obj = (Object[]) msg.obj;
            if (obj[0] instanceof BookmarkItem2) {
                BookmarkItem2 oldItem = (BookmarkItem2) obj[0];
                final long dirId = (long) obj[1];
                final BookmarkItem2 newItem = oldItem.copy();
                newItem.parentId = dirId;
                // url and title are assigned from oldItem, so the saved copy carries exactly the
                // values of the item the revise window handed back.
                newItem.url = oldItem.url;
                newItem.title = oldItem.title;

                ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean success) {
                        if (success) {
                            loadDataFromModel();
                        }
                        updateTips(success);
                        if (dirId != -1) {
                            // 添加事件统计
                            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "bookmark",
                                    "bookmark_change_category", StatAgent.createParams());
                        }
                    }
                };
                ArrayList<BookmarkItem2> updateList = new ArrayList<>(1);
                updateList.add(newItem);
                BookmarkRepository.getInstance().updateListAsync(updateList, callback);
            }
        }
        // The revise window is popped right away, before the asynchronous update reports back.
        removeBookmarkRevise();
    }

    /**
     * Leaves mHasMore unchanged; each load's has-more callback overwrites it.
     */
    private void resetLoadState() {
        mBookmarkCursor = null;
        mOnLoading = false;
    }

    private void setupWithData(List<BookmarkItem2> bookmarkModels) {
        setupWithData(bookmarkModels, null);
    }

    private void setupWithData(List<BookmarkItem2> bookmarkModels, String keyword) {
        if (mBookmarkBarView == null) {
            return;
        }
        // The current folder id is passed along with the data; a non-null keyword marks the list
        // as search results.
        mBookmarkBarView.setData(bookmarkModels, mCurrentDirId, keyword);

    }

    /**
     * 用列表最后一项更新分页加载的游标
     *
     * @param bookmarkModels 已加载的书签列表
     */
    private void setBookmarkCursor(List<BookmarkItem2> bookmarkModels) {
        // A null or empty list, or a null last item, leaves the previous cursor in place, which is
        // null right after resetLoadState.
        if (CollectionUtils.isNotEmpty(bookmarkModels)) {
            BookmarkItem2 lastItem = bookmarkModels.get(bookmarkModels.size() - 1);
            if (lastItem == null) {
                return;
            }
            // Example: a last item with stickTime 0, order 3, createTime 1000 and id 42 yields the
            // cursor (0, 3, 1000, 42).
            mBookmarkCursor = new BookmarkCursor(lastItem.stickTime, lastItem.order, lastItem.createTime, lastItem.id);
        }
    }

    /**
     * Uses the same condition proRemoveBookmark uses to close the page instead of stepping up: at
     * the root, or with no known current folder item.
     */
    public boolean isExitBookmark() {
        if (mCurrentDirId == 0 || mCurDirBookmarkItem == null) {
            return true;
        }

        return false;
    }

    @Override
    public View onGetViewBehind(View currentView) {
        // The soft keyboard is hidden before the window behind is returned.
        SystemUtil.hideSoftInput(mActivity, currentView);
        if (currentView instanceof AbsWindow) {
            return getWindowManager().getWindowBehind((AbsWindow) currentView);
        }
        return null;
    }

    @DebugLog
    private void removeBookmark(boolean ani) {
        if (mBookmarkBarView == null) {
            return;
        }
        getWindowManager().popWindow(ani);
        mBookmarkBarView = null;
    }

    private void removeBookmarkSelectFolder() {
        if (mBookmarkSelectFolderBarView == null) {
            return;
        }
        getWindowManager().popWindow(true);
        mBookmarkSelectFolderBarView = null;
    }

    private void removeBookmarkRevise() {
        if (mBookmarkReviseBarView == null) {
            return;
        }
        getWindowManager().popWindow(true);
        mBookmarkReviseBarView = null;
    }

    private void removeBookmarkNewFolder() {
        if (mBookmarkAddFolderBarView == null) {
            return;
        }
        getWindowManager().popWindow(true);
        mBookmarkAddFolderBarView = null;
    }

    private void removeBookmarkMove() {
        if (mBookmarkMoveBarView == null) {
            return;
        }

        getWindowManager().popWindow(true);
        mBookmarkMoveBarView = null;
    }

    /**
     * Reuses the existing view if one is still set, otherwise builds one around obj; the window is
     * pushed in both cases.
     */
    private void showBookmarkSelectFolder(Message msg) {
        if (!(msg.obj instanceof BookmarkItem2)) {
            return;
        }
        if (mBookmarkSelectFolderBarView == null) {
            mBookmarkSelectFolderBarView = new BookmarkSelectFolderBarView(mActivity, (BookmarkItem2) msg.obj);
            mBookmarkSelectFolderBarView.setWindowCallBacks(this);
        }
        getEnv().getWindowManager().pushWindow(mBookmarkSelectFolderBarView, true);
    }

    private void showBookmarkNewFolder() {
        if (mBookmarkAddFolderBarView == null) {
            mBookmarkAddFolderBarView = new BookmarkAddFolderBarView(mActivity);
            // The presenter is not stored and binds itself to the view. It receives
            // mCurDirBookmarkItem, which is still null before any folder has been opened.
            new AddFolderPresenter(mActivity, mBookmarkAddFolderBarView, mCurDirBookmarkItem);
            mBookmarkAddFolderBarView.setWindowCallBacks(this);
        }
        getEnv().getWindowManager().pushWindow(mBookmarkAddFolderBarView, true);
    }

    /**
     * The presenter is attached only when a new view is created, so a view that is still set keeps
     * the item list it was first built with.
     */
    private void showBookmarMove(ArrayList<BookmarkItem2> itemArrayList) {
        if (mBookmarkMoveBarView == null) {
            mBookmarkMoveBarView = new BookmarkMoveBarView(mActivity);
            mBookmarkMoveBarView.setWindowCallBacks(this);
            new MovePresenter(mActivity, mBookmarkMoveBarView, itemArrayList);
        }

        getEnv().getWindowManager().pushWindow(mBookmarkMoveBarView, true);
    }

    /**
     * Unlike the other show methods, this one always builds a new view and presenter, replacing
     * whatever the field held.
     */
    private void showBookmarkRevise(Message msg) {
        if (msg == null || msg.obj == null || !(msg.obj instanceof BookmarkItem2)) {
            return;
        }

        BookmarkItem2 bookItem = (BookmarkItem2) msg.obj;
        mBookmarkReviseBarView = new BookmarkReviseBarView(mActivity, bookItem);
        mBookmarkReviseBarView.setWindowCallBacks(this);
        new BookmarkRevisePresenter(mBookmarkReviseBarView, mActivity, bookItem);
        getEnv().getWindowManager().pushWindow(mBookmarkReviseBarView, true);
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Pops whatever window is on top of the stack, with or without animation depending on
        // immediately.
        getWindowManager().popWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keycode, KeyEvent event) {
        // Back is handled only on ACTION_UP, and only for this controller's window types, which
        // all consume it. On the main list, back first leaves edit mode and otherwise steps up a
        // folder or closes the page.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (window instanceof BookmarkSelectFolderBarView) {
                    removeBookmarkSelectFolder();
                    return true;
                } else if (window instanceof BookmarkReviseBarView) {
                    removeBookmarkRevise();
                    return true;
                } else if (window instanceof BookmarkAddFolderBarView) {
                    removeBookmarkNewFolder();
                    return true;
                } else if (window instanceof BookmarkMoveBarView) {
                    removeBookmarkMove();
                    return true;
                } else if (window instanceof BookmarkBarView) {
                    BookmarkBarView barView = (BookmarkBarView) window;
                    if (barView.isEditModel()) {
                        barView.exitEditMode();
                    } else {
                        proRemoveBookmark();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // Only state changes of the main bar view are forwarded, and only for window state 13.
        if (window == mBookmarkBarView) {
            if (windowState == 13 && mBookmarkPresenter != null) {
                mBookmarkPresenter.onWindowForeground();
            }
        }
    }

    @Override
    public void onBookmarkBarScrollExit(boolean ani) {
        mCurrentDirId = 0;
        removeBookmark(ani);
    }

    @Override
    public void onItemSwap(final int updateStartPos, BookmarkItem2 updateItem,
                           int newPos) {
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean success) {

                // 重新获取数据，全量刷新。
                loadDataFromModel();
            }
        };
        BookmarkRepository.getInstance().insertAtPositionAsync(updateItem, newPos, callback);
    }

    @Override
    public void onNotification(int id, Message msg) {
        // Sync-finish reloads the list if the page is open, then requests another sync, which
        // still has to pass the login, setting and merge checks.
        if (id == NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH) {
            if (isInBookmarkBarViewPage()) {
                loadDataFromModel();
            }
            syncBookmark(false);
        } else if (id == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            BookmarkRepository repository = BookmarkRepository.getInstance();
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    refreshBookmark();
                }
            };
            Runnable backgroundCommand = () -> {
                BookmarkRepository.markLogoutUpdates(repository);
            };
            TrueResultRunnable afterCommand = new TrueResultRunnable(callback);
            ThreadPoolManager.executeWithCallback(backgroundCommand, afterCommand, 10);
            RmbManager.getInstance().unregisterChannel(CHANNEL_ID, mRmbChanelListener);
            BookmarkMerge.resetMergeBanner();
        } else if (id == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            // Login reloads the repository's user state and registers the sync channel for the new
            // uid.
            BookmarkRepository repository = BookmarkRepository.getInstance();
            repository.reloadUser();
            registerRmbChannel();
        } else if (NotificationDef.N_THEME_CHANGE == id && mBookmarkBarView != null) {
            mBookmarkBarView.onThemeChanged();
        }
    }

    /**
     * 删除并刷新列表。
     */
    public void deleteBookmarkByUrl(String url) {
        BookmarkRepository.getInstance().deleteByUrlAsync(url, false, null);
        upgradeBookmarkData();
    }

    /**
     * 书签是否正在合并
     */
    private boolean bookmarkMerging() {
        // Always false while the bookmark page is closed.
        return mBookmarkBarView != null && mBookmarkBarView.isMerging();
    }

    private void deleteBookmark(Message msg) {
        // Messages whose obj is not a BookmarkItem2 are ignored.
        if (!(msg.obj instanceof BookmarkItem2)) {
            return;
        }

        BookmarkItem2 bookmarkModel = (BookmarkItem2) msg.obj;
        deleteBookmark(bookmarkModel);
    }

    private void deleteBookmark(final BookmarkItem2 bookmarkModel) {
        // A single item is wrapped in a list so that it shares the confirmation dialog used for
        // list deletes.
        ArrayList<BookmarkItem2> waitDeleteList = new ArrayList<BookmarkItem2>();
        waitDeleteList.add(bookmarkModel);
        showDeleteDialog(waitDeleteList);
    }

    /**
     * 弹框提示是否确认删除书签。
     */
    private void showDeleteDialog(final ArrayList<BookmarkItem2> selectedItems) {
        // No dialog is shown when the page is closed or the current list is empty. The title is
        // formatted with a fixed count of 1.
        if (mBookmarkBarView == null) {
            return;
        }
        List<BookmarkItem2> allList = mBookmarkBarView.getAllData();
        if (CollectionUtils.isEmpty(allList)) {
            return;
        }

        int selectedNum = 1;

        ProDialog2 dialogView = new ProDialog2(getActivity(), false, false);
        dialogView.setDialogType(1);

        String title = String.format(ResourceUtil.getString(R.string.bookmark_delete_tips), selectedNum);
        dialogView.setTitleText(title);
        String subtitle = ResourceUtil.getString(R.string.bookmark_delete_content);
        dialogView.setContentText(subtitle);

        ProDialogClickListener dialogListener = new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 pdlg, int which, Object extra) {
                if (which == ProDialog3.ID_BUTTON_YES) {
                    BookmarkRevocationManager mgr = BookmarkRevocationManager.Holder.INSTANCE;
                    // With revocation enabled, deletion is deferred through
                    // onDealWithWaitDeleteItem using the list currently shown; otherwise the
                    // selected ids are deleted at once through onDeleteItem.
                    if (mgr.isEnabled()) {
                        onDealWithWaitDeleteItem(mBookmarkBarView.getAllData(), selectedItems, true, false);
                    } else {
                        ArrayList<Long> ids = new ArrayList<>();
                        for (BookmarkItem2 item : selectedItems) {
                            ids.add(item.id);
                        }
                        onDeleteItem(ids);
                    }
                }
                return false;
            }
        };

        dialogView.setOnClickListener(dialogListener);
        dialogView.show();
    }

    @Override
    public void onDealWithWaitDeleteItem(List<BookmarkItem2> allList, List<BookmarkItem2> waitDeleteList, boolean needShowDlg, boolean isCancel) {
        // Does nothing when revocation is disabled. In the result callback, a failure is ignored,
        // and a confirmed delete of every item either reloads (at the root) or shows an empty list
        // (inside a folder).
        BookmarkRevocationManager mgr = BookmarkRevocationManager.Holder.INSTANCE;
        if (mgr.isEnabled()) {
            mgr.deleteWithRevocation(allList, waitDeleteList, isCancel, mCurrentDirId,
                    (items, success, allDeleted, dirId, deleted) -> {
                        if (!success) {
                            return;
                        }
                        if (deleted) {
                            if (allDeleted) {
                                if (isRootDir()) {
                                    loadDataFromModel();
                                } else {
                                    setupWithData(null);
                                }
                                return;
                            }
                            // 只保留未被删除的书签
                            ArrayList<BookmarkItem2> remainList = new ArrayList<>();
                            for (BookmarkItem2 item : (List<BookmarkItem2>) items) {
                                if (item != null && item.deleteRecord == null) {
                                    remainList.add(item);
                                }
                            }
                            setupWithData(remainList);
                            return;
                        }
                        // 撤销删除，清除待删除标记
                        for (BookmarkItem2 item : (List<BookmarkItem2>) items) {
                            item.waitDelete = false;
                        }
                        setupWithData(items);
                    }, new BookmarkControllerCallback(this), false);
        }
    }

    @Override
    public void onDeleteItem(ArrayList<Long> id) {
        // A null id list is ignored. The list reloads only on a successful delete, while the
        // history view update is sent at once.
        if (id == null) {
            return;
        }

        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean success) {
                if (success) {
                    loadDataFromModel();
                }
            }
        };

        BookmarkRepository.getInstance().deleteByIds(id, callback);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_HISTORY_VIEW);
    }

    @Override
    public void onLoadMoreBookmark() {
        // A new page is requested only when none is in flight and the last load reported more
        // data. The reply advances the cursor and is appended rather than replacing the list.
        if (!mOnLoading && mHasMore) {
            mOnLoading = true;
            BookmarkRepository.getInstance().queryChildrenAsync(mCurrentDirId, mBookmarkCursor, true, bookmarkItems -> {
                mOnLoading = false;
                setBookmarkCursor(bookmarkItems);
                if (mBookmarkBarView != null) {
                    mBookmarkBarView.appendData(bookmarkItems, null);
                }
            }, null, aBoolean -> mHasMore = aBoolean);
        }
    }

    @Override
    public boolean isRootDir() {
        // The root folder has id 0.
        return mCurrentDirId == 0;
    }

    public void loadDataFromModel() {
        // The common reload after writes: the current folder's first page, with the paging state
        // reset.
        queryBookmarksOfFolder(mCurrentDirId);
    }

    /**
     * 刷新当前文件夹数据。
     */
    private void upgradeBookmarkData() {
        queryBookmarksOfFolder(mCurrentDirId);
    }

    private void showMoreDialog(Message msg) {
        // obj must be an ArrayList of selected items; the edit menu presenter is created and shown
        // directly.
        if (msg.obj instanceof ArrayList) {
            ArrayList selectArr = (ArrayList) msg.obj;
            new BookmarkEditDialogPresenter(getActivity(), selectArr).showMenu(false, null);
        }
    }

    private void registerRmbChannel() {
        // Registration is keyed by the logged-in uid; when no account is logged in, nothing is
        // registered.
        if (AccountManager.getInstance().isLoggedIn()) {
            RmbManager.getInstance().registerChannelAndIgnoreHistoryByUserId(
                    AccountManager.getInstance().getUid(),
                    CHANNEL_ID, mRmbChanelListener);
        }
    }

    private void proRemoveBookmark() {
        // Inside a folder, this steps up one level. For example, in folder 42 whose parentId is 7,
        // the id becomes 7, the children of 7 load, and mCurDirBookmarkItem is replaced by the
        // item the repository reports. At the root or without a folder item, the page closes
        // instead.
        if (mCurrentDirId != 0 && mCurDirBookmarkItem != null) {
            mCurrentDirId = mCurDirBookmarkItem.parentId;
            if (mBookmarkBarView != null) {
                mBookmarkBarView.setTitle(mCurrentDirId);
                mBookmarkBarView.updateTitleBar(true, true);
            }
            resetLoadState();
            BookmarkRepository.getInstance().loadChildrenAsync(mCurrentDirId, new ValueCallback<List<BookmarkItem2>>() {

                @Override
                public void onReceiveValue(List<BookmarkItem2> bookmarkModels) {
                    setBookmarkCursor(bookmarkModels);
                    setupWithData(bookmarkModels);
                }
            }, new ValueCallback<BookmarkItem2>() {
                @Override
                public void onReceiveValue(BookmarkItem2 value) {
                    // Keeps the folder item in step with the new id so that the next back press
                    // can step up again from here.
                    mCurDirBookmarkItem = value;
                }
            }, aBoolean -> mHasMore = aBoolean);

            if (mBookmarkPresenter != null) {
                mBookmarkPresenter.onBackToParent();
            }
        } else {
            removeBookmark(true);
        }

        // Pending revocable deletes are cleared whether the page stepped up or closed.
        BookmarkRevocationManager.Holder.INSTANCE.clear();
    }

    /**
     * Does nothing when the page is closed; otherwise it reloads the current folder's first page
     * with the paging state reset.
     */
    private void refreshBookmark() {
        if (mBookmarkBarView == null) {
            return;
        }
        resetLoadState();
        BookmarkRepository.getInstance().loadChildrenAsync(mCurrentDirId, new ValueCallback<List<BookmarkItem2>>() {

            @Override
            public void onReceiveValue(List<BookmarkItem2> bookmarkModels) {
                setBookmarkCursor(bookmarkModels);
                setupWithData(bookmarkModels);
            }
        }, null, aBoolean -> mHasMore = aBoolean);
    }

    public BookmarkBarView showBookmark(boolean needAnimation) {
        // A view is rebuilt when none exists or when needAnimation is false. The animated path
        // pushes the window, while the non-animated path hides the status bar and leaves hosting
        // the returned view to the caller.
        if (mBookmarkBarView == null || !needAnimation) {
            mBookmarkBarView = new BookmarkBarView(mActivity);
            mBookmarkPresenter = new BookmarkPresenter(getContext(), mBookmarkBarView);
            mBookmarkPresenter.setListener(this);
            mBookmarkBarView.setPresenter(mBookmarkPresenter);
            mBookmarkBarView.setWindowManger(getWindowManager());
            mBookmarkBarView.setOnDeleteItem(this);
            mBookmarkBarView.setOnClickOpenItem(this);
            mBookmarkBarView.setAnimationEnabled(needAnimation);
            mBookmarkBarView.setEnableSwipeGesture(needAnimation);
            mBookmarkBarView.setTitle(mCurrentDirId);
        }
        resetLoadState();
        BookmarkRepository.getInstance().loadChildrenAsync(mCurrentDirId, new ValueCallback<List<BookmarkItem2>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem2> bookmarkModels) {
                // Unlike the other loads, this one hands the data to the view before the cursor is
                // set.
                setupWithData(bookmarkModels);
                setBookmarkCursor(bookmarkModels);
                if (bookmarkModels != null) {
                    int folderCount = 0;
                    for (BookmarkItem2 item : bookmarkModels) {
                        if (item != null && item.isFolder()) {
                            folderCount++;
                        }
                    }

                    // The total is the size of the whole first page, folders included; for
                    // example, 10 items of which 3 are folders report (10, 3).
                    int bookCount = bookmarkModels.size();
                    ThreadManager.execute(new BookmarkCountStatTask(bookCount, folderCount));
                }
                ThreadManager.execute(new BatchScanAutoTestAction(bookmarkModels));

                // Keep-alive is turned off only once the first page has arrived.
                BookmarkModelManager.getInstance().setKeepAlive(false);
            }
        }, null, aBoolean -> mHasMore = aBoolean);

        if (needAnimation) {
            mBookmarkBarView.setWindowCallBacks(this);
            getEnv().getWindowManager().pushWindow(mBookmarkBarView, true);
        }else {
            mBookmarkBarView.setStatusBarShow(false);
        }

        // 上报书签与文件夹数量
        ThreadManager.execute(BookmarkController::logBookmarkShow);

        return mBookmarkBarView;
    }

    private void syncBookmark(boolean newShowMerging) {

        // Runs only when logged in with bookmark sync enabled. During a merge, the request is
        // dropped, and the toast appears only if newShowMerging is true.
        if (AccountManager.getInstance().isLoggedIn()
                && SyncSettingManager.getInstance().isEnabled(SyncSettingType.BOOKMARK)) {
            if (bookmarkMerging()) {
                if (newShowMerging) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.bookmark_merging), 1);
                }
                return;
            }

            // 用户已登录，触发同步
            ThreadManager.execute(() -> {
                final BookmarkSyncer syncer = BookmarkRepository.getInstance().getSyncHelper();
                // After a successful sync with the page open, the cloud info and a data reload are
                // posted to the UI thread; a failure changes nothing.
                BookmarkSyncer.SyncCallback callback = (success, changed) -> {
                    if (success && isInBookmarkBarViewPage()) {
                        // 刷新云同步信息
                        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                            @Override
                            public void run() {
                                updateCloudInfo(false);
                                MessageBus.getInstance().postMessage(MessageDef.MSG_BOOKMARK_UPDATE_DATA);
                            }
                        });
                    }
                };
                // Synchronizing on the syncer means syncs started through this method run one at a
                // time.
                synchronized (syncer) {
                    syncer.sync(callback, false);
                }
            });
        }
    }

    public void updateCloudInfo(boolean force) {
        // Does nothing when the page is closed or the bar view has no presenter.
        if (mBookmarkBarView != null) {
            if (mBookmarkBarView.getPresenter() != null) {
                mBookmarkBarView.getPresenter().updateCloudInfo(force);
            }
        }
    }

    private boolean isInBookmarkBarViewPage() {
        // The page counts as open exactly while the bar view field is non-null.
        return mBookmarkBarView != null;
    }

    /**
     * 收到非本机触发的同步消息时发起书签同步。
     */
    private final RmbMessageListener mRmbChanelListener = new RmbMessageListener() {
        @Override
        public void onReceivedData(RmbMessageData message) {
            // A null message, null data, or data containing this device's id is treated as a sync
            // this device started itself, and no sync request is made.
            if (message == null || message.getData() == null || message.getData().contains(StatUtils.getDeviceId())) {
                ULog.i("BookmarkRmbListener", "本机触发的同步,不需要发起请求");
                return;
            }
            syncBookmark(false);
        }
    };

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    /**
     * 点击打开项
     */
    @Override
    public void onClickOpenItem(BookmarkItem2 item) {
        // Document entries open in the reader, folders are entered in place, and bookmarks open
        // their URL. The docs-entry check comes first, so it applies before the folder and
        // bookmark checks.
        Logger2.logItem(item);
        SystemUtil.hideSoftInput(getContext(), mBookmarkBarView);
        if (item == null) {
            return;
        }
        if (BookmarkUtil.isDocsEntry(item)) {
            ReaderOpener.open(item.url, WebWindowParams.LOAD_FROM_BOOKMARK, getWindowManager(), null);
            BookmarkStats.reportDocsEntryClick();
        } else if (item.isFolder()) {
            StatAgent.onClick(BookmarkStats.folderClick);
            final long itemId = item.id;
            // Both navigation fields change together so that back can later step up to
            // item.parentId.
            mCurDirBookmarkItem = item;
            mCurrentDirId = itemId;
            queryBookmarksOfFolder(itemId);
            if (mBookmarkPresenter != null) {
                mBookmarkPresenter.onEnterFolder();
            }
            BookmarkStats.reportPcOrOtherFolderClick(item);
        } else if (item.isBookmark()) {
            NovelInfo novelInfo = item.getNovelInfo();
            WebVideoInfo videoInfo = item.getVideoInfo();
            // Novel and video info fall back to lookups by URL. The history entry uses the novel
            // info when one is found and otherwise the video info, which may still be null.
            if (novelInfo == null) {
                novelInfo = NovelRepository.getInstance().findByUrl(item.url);
            }

            if (videoInfo == null) {
                videoInfo = WebNovelSource.getInstance().getVideoInfo(item.url);
            }
            HistoryEntryInfo historyEntryInfo = novelInfo != null ? new HistoryEntryInfo(item.title, novelInfo) : new HistoryEntryInfo(item.title, videoInfo);
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "bookmark", "bookmark_click", StatAgent.createParams());
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("url", item.url);
            if (novelInfo != null) {
                eventMap.put("url_type", "novel");
                eventMap.putAll(novelInfo.toStatMap());
            }
            StatAgent.onClickWithParams(BookmarkStats.bookmarkClick, eventMap);
            if (!TextUtils.isEmpty(item.url)) {
                String url = item.url;
                // URLs starting with ext:navifunc:lightapp that contain articleId are sent as a
                // light-app open message instead of being loaded in the reader.
                if (!TextUtils.isEmpty(url) && url.startsWith("ext:navifunc:lightapp") && url.contains("articleId")) {
                    MessageBus.getInstance().sendMessageWithObj(MessageDef.MSG_OPEN_LIGHT_APP, 0, 0, item.url);
                } else {
                    ReaderOpener.open(item.url, WebWindowParams.LOAD_FROM_BOOKMARK, getWindowManager(), historyEntryInfo);
                }
            }
            // Items flagged errorRecorded have their URL passed to ErrorRecordManager each time
            // they are opened.
            if (item.errorRecorded) {
                ErrorRecordManager.getInstance().recordUrl(item.url);
            }
            NovelLog.log("onClickBookMarkItem -> url=" + item.url + " novelInfo=" + item.getNovelInfo());
        }
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object object) {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuShow() {

    }



    /**
     * Reports getCount minus getVisibleCount as bookmark_count and getVisibleCount as
     * folder_count; for example, 25 and 5 give "20" and "5".
     */
    private static void logBookmarkShow() {
        int bookmarkCount = BookmarkRepository.getInstance().getCount();
        int folderCount = BookmarkRepository.getInstance().getVisibleCount();
        HashMap<String, String> items = new HashMap<>();
        items.put("bookmark_count", "" + (bookmarkCount - folderCount));
        items.put("folder_count", "" + folderCount);
        ErrorHandler.report("bookmark_show", items);
    }


    /**
     * Behaves like MSG_EXIT_BOOKMARK_PAGE: it steps up one folder or closes the page.
     */
    public void backUp() {
        proRemoveBookmark();
    }

    public void resetDir() {
        // Only the id is reset; mCurDirBookmarkItem and the list on screen stay as they are until
        // the next load.
        mCurrentDirId = 0;
    }

}
