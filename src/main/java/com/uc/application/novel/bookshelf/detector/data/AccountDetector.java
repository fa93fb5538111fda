/*
 * Decides whether bookshelf records held by other accounts, and by the user from getUtdidUserId,
 * should be offered for merging into the current user's shelf, and carries out those merges and
 * deletions. detect() is the entry point. It reads the login state, the shelf contents and stored
 * counters and flags from KeyValueStore, may query BookmarkCheckApi, and computes a diff through
 * ShelfDiffCalculator. It packs the outcome into an AccountDetectorState with a numeric status.
 * Only the automatic path stores its result in lastState; enableAutoMergeGuestBooks and
 * disableAutoMergeGuestBooks patch it in place, and clearLastState drops it. A diff returned by
 * detect can then be passed to updateDiffToCurrentUser.
 */
package com.uc.application.novel.bookshelf.detector.data;

import android.text.SpannableString;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.user.NovelUserIdRepository;

import app.callback7.ListCallback;
import app.config3.ConfigReader;
import app.bookshelf.facade.BookShelfFacadeManager;
import locator.ServiceLocator;
import group.BookGroup;
import novel.bookshelf.sync.BookmarkCheckApi;
import novel.bookshelf.sync.ShelfAddCallback;
import novel.bookshelf.sync.ShelfDiffCalculator;
import novel.bookshelf.sync.ShelfDiffResult;
import novel.bookshelf.sync.ShelfDuplicateDetector;
import novel.bookshelf.sync.ValueCallbackAdapter;
import fv2.KeyValueStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书架账号检测：检测其它账号的书架记录，处理游客书合并的相关逻辑
 */
public class AccountDetector {

    private static final String TAG = "BookShelfDetector";

    /**
     * Created in the constructor; findDuplicateBooks delegates to it only after the login and
     * auto-merge checks pass.
     */
    private ShelfDuplicateDetector duplicateFinder;

    /**
     * Every detect branch that needs a diff asks it for one between the getUtdidUserId id and the
     * cached user id.
     */
    private ShelfDiffCalculator localDataSource;

    /**
     * Remote lookup of other accounts; detect passes true on the automatic path and false on the
     * manual path.
     */
    private BookmarkCheckApi accountApi;

    /**
     * Result of the most recent automatic detect; manual detection never overwrites it. It is null
     * before the first automatic run and after clearLastState.
     */
    private AccountDetectorState lastState;

    public AccountDetector(@NonNull ShelfDiffCalculator localDataSource, @NonNull BookmarkCheckApi accountApi) {
        this.localDataSource = localDataSource;
        this.accountApi = accountApi;
        this.duplicateFinder = new ShelfDuplicateDetector();
    }

    /**
     * 构建游客账号状态
     */
    private AccountDetectorBean.AccountBean buildGuestAccount(ShelfDiffResult diff, boolean autoMerge) {
        AccountDetectorBean.AccountBean guestBean = new AccountDetectorBean.AccountBean();
        guestBean.setLoginType("GUEST_ACCOUNT");
        guestBean.setNicknameMask("游客账号");
        guestBean.setBooksNum(diff.getDiffShelfItemCount());
        // Checked state is 2 with auto-merge on and 1 otherwise, the same values the enable and
        // disable methods write back later.
        guestBean.setCheckedState(autoMerge ? 2 : 1);
        // Three outcomes: items left to merge, a source shelf with no books, or a source with
        // books that all already exist. For example, 5 source books with a diff count of 0 shows
        // the already-merged text.
        if (diff.getDiffShelfItemCount() > 0) {
            guestBean.setBtnContent("一键合并");
        } else {
            // 没有可合并的游客书
            if (diff.getSourceBooksCount() == 0) {
                guestBean.setBtnContent("无可合并书籍");
                guestBean.setSubTitleTips(new SpannableString("书架无书籍"));
            } else {
                guestBean.setBtnContent("已合并");
                guestBean.setSubTitleTips(new SpannableString("书架书籍已完成合并"));
            }
        }
        // The button is enabled only in the case that shows the merge label, when the diff count
        // is above zero.
        guestBean.setButtonEnable(diff.getDiffShelfItemCount() > 0);
        return guestBean;
    }

    // 增加自动检测的检测次数
    public void increaseAutoDetectCount() {
        // This counter has one global key, not a per-user key; detect compares it with the
        // bookshelfAutoDetectAccountsTimes config when the shelf holds only recommended books.
        int oldCount = KeyValueStore.getInt("bookshelf_account_detector_auto_detect_times", 0);
        int newCount = oldCount + 1;
        Logger.e(TAG, "add detect count, new count=" + newCount);
        KeyValueStore.putInt("bookshelf_account_detector_auto_detect_times", newCount);
    }

    /**
     * After this, enable and disable only write the stored preference, and getLastState returns
     * null.
     */
    public void clearLastState() {
        lastState = null;
    }

    /**
     * 删除书，用工作线程处理
     */
    public void deleteBooks(List<Object> books, List<ShelfItem> duplicateItems, ValueCallback<Boolean> callback) {
        // The registered ListCallback gets the list before any deletion is started.
        ServiceLocator.get(ListCallback.class).onListReady(books);

        // Both branches get the shared BookShelfFacadeManager, or create it once under its lock
        // with a second check. They differ only in the callback passed to the async delete.
        if (duplicateItems.isEmpty()) {
            BookShelfFacadeManager facade = BookShelfFacadeManager.peekInstance();
            if (facade == null) {
                synchronized (BookShelfFacadeManager.getLock()) {
                    facade = BookShelfFacadeManager.peekInstance();
                    if (facade == null) {
                        facade = new BookShelfFacadeManager(null);
                        BookShelfFacadeManager.setInstance(facade);
                    }
                }
            }
            // With no duplicates, the caller's callback is only adapted to the facade's callback
            // type.
            facade.getFacade2().deleteBookAndGroupsAsync(books, new ValueCallbackAdapter(callback));
        } else {
            BookShelfFacadeManager facade = BookShelfFacadeManager.peekInstance();
            if (facade == null) {
                synchronized (BookShelfFacadeManager.getLock()) {
                    facade = BookShelfFacadeManager.peekInstance();
                    if (facade == null) {
                        facade = new BookShelfFacadeManager(null);
                        BookShelfFacadeManager.setInstance(facade);
                    }
                }
            }
            // A non-empty duplicateItems list, such as one from findDuplicateBooks, selects a
            // callback that also carries those items.
            facade.getFacade2().deleteBookAndGroupsAsync(
                    books,
                    new ShelfAddCallback(callback, duplicateItems));
        }
    }

    /**
     * 把差异数据合并到当前用户书架
     *
     * @return -1 没有差异，1 成功，0 失败
     */
    public int updateDiffToCurrentUser(ShelfDiffResult diff) {
        // Stays -1 for a null diff, a null diff list or a zero item count. It is set to 1 before
        // the writes so that any throwable raised during them turns it into 0.
        int result = -1;
        if (diff != null && diff.getDiffList() != null) {
            if (diff.getDiffShelfItemCount() == 0) {
                Logger.e(TAG, "updateDiffToCurrentUser 没有差异");
            } else {
                result = 1;
                try {
                    // Called before the lists are read and before anything is saved.
                    diff.reassignUserId();
                    List<Object> diffItems = diff.getDiffList();
                    List<QuavaNex> novelBooks = diff.getDiffNovelBooks();
                    List<ShelfItem> shelfItems = diff.getDiffShelfItems();
                    // The diff list mixes ShelfItem and BookGroup entries, and entries of any
                    // other type are skipped. Groups are moved by name under the session's current
                    // user id.
                    for (Object item : diffItems) {
                        if (item instanceof ShelfItem) {
                            BookShelfManager.getInstance().saveItem((ShelfItem) item, null, false);
                            continue;
                        }
                        if (item instanceof BookGroup) {
                            BookShelfManager manager = BookShelfManager.getInstance();
                            String groupName = ((BookGroup) item).getGroupName();
                            List<ShelfItem> groupItems = ((BookGroup) item).getItems();
                            manager.moveItemsBetweenGroups(NovelSDKEngine.getInstance().getSessionService().getUserId(),
                                    groupName, groupItems, false);
                        }
                    }
                    // The separate shelf-item list is saved after the mixed list has been handled.
                    for (ShelfItem item : shelfItems) {
                        BookShelfManager.getInstance().saveItem(item, null, false);
                    }
                    // Novel books may be null, and they are saved asynchronously, so they can
                    // still be pending when the reload below runs.
                    if (novelBooks != null) {
                        for (QuavaNex book : novelBooks) {
                            QuavaNexManager.getInstance().saveBookAsync(book, false, null);
                        }
                    }
                    // The reload, the default-shelf refresh and the sync start only after every
                    // write above has been issued.
                    BookShelfManager.getInstance().reloadUserShelf();
                    BookShelfManager.getInstance().refreshDefaultShelf();
                    BookShelfManager.getInstance().triggerSync();
                    Logger.e(TAG, "updateDiffTo 成功");
                } catch (Throwable e) {
                    Logger.e(TAG, "updateDiffTo 失败", e, true);
                    result = 0;
                }
            }
        } else {
            Logger.e(TAG, "updateDiffToCurrentUser 没有差异，数据为空");
        }
        return result;
    }

    /**
     * 获取书架所有重复的书籍
     *
     * @param remoteBooks 待检查的书籍
     * @return 已存在的重复书
     */
    @NonNull
    public List<ShelfItem> findDuplicateBooks(@NonNull List<Object> remoteBooks) {
        // 未登录、未开启自动合并游客书不需要处理
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            Logger.e(TAG, "findDuplicateBooks, 未登录");
            return Collections.emptyList();
        }
        if (!isAutoMergeGuestBooks()) {
            Logger.e(TAG, "findDuplicateBooks, 未开启自动合并游客书");
            return Collections.emptyList();
        }
        return duplicateFinder.findDuplicateBooks(remoteBooks);
    }

    public boolean isAutoMergeGuestBooks() {
        // The flag is keyed by the cached user id and defaults to false, so each user has their
        // own setting.
        boolean need = KeyValueStore.getBoolean("bookshelf_account_detector_auto_merge_guest_books_" + NovelUserIdRepository.getInstance().getCachedUserId(), false);
        Logger.e(TAG, "check isAutoMergeGuestBooks=" + need);
        return need;
    }

    // 标记自动检测账号完成了，不需要再处理了
    public void markAutoDetected() {
        Logger.e(TAG, "mark already auto detected");
        // Sets the global flag that detect reads when the shelf has real books, and clears
        // login_success_try_auto_detect.
        KeyValueStore.putBoolean("bookshelf_account_detector_auto_detected", true);
        KeyValueStore.putBoolean("login_success_try_auto_detect", false);
    }

    public void enableAutoMergeGuestBooks() {
        KeyValueStore.putBoolean("bookshelf_account_detector_auto_merge_guest_books_" + NovelUserIdRepository.getInstance().getCachedUserId(), true);
        // The patch applies only when the first account is the guest entry, which detect always
        // inserts at index 0. State 2 matches what buildGuestAccount uses with auto-merge on.
        if (lastState != null && lastState.getAccounts() != null && !lastState.getAccounts().isEmpty()) {
            if (TextUtils.equals(((AccountDetectorBean.AccountBean) lastState.getAccounts().get(0)).getLoginType(), "GUEST_ACCOUNT")) {
                ((AccountDetectorBean.AccountBean) lastState.getAccounts().get(0)).setCheckedState(2);
            }
        }
    }

    public void disableAutoMergeGuestBooks() {
        KeyValueStore.putBoolean("bookshelf_account_detector_auto_merge_guest_books_" + NovelUserIdRepository.getInstance().getCachedUserId(), false);
        // Same guard as in enable; state 1 matches buildGuestAccount with auto-merge off.
        if (lastState != null && lastState.getAccounts() != null && !lastState.getAccounts().isEmpty()) {
            if (TextUtils.equals(((AccountDetectorBean.AccountBean) lastState.getAccounts().get(0)).getLoginType(), "GUEST_ACCOUNT")) {
                ((AccountDetectorBean.AccountBean) lastState.getAccounts().get(0)).setCheckedState(1);
            }
        }
    }

    public AccountDetectorState getLastState() {
        return lastState;
    }

    @NonNull
    public AccountDetectorState detect(boolean detectOnLogin) {
        // Automatic path: the result is stored in lastState, and any throwable collapses to status
        // 0.
        if (detectOnLogin) {
            // 自动检测
            AccountDetectorState state = null;
            try {
                boolean login = NovelSDKEngine.getInstance().getSessionService().isLogin();
                if (login) {
                    // The shared facade is fetched or created the same way as in deleteBooks.
                    BookShelfFacadeManager facade = BookShelfFacadeManager.peekInstance();
                    if (facade == null) {
                        synchronized (BookShelfFacadeManager.getLock()) {
                            facade = BookShelfFacadeManager.peekInstance();
                            if (facade == null) {
                                facade = new BookShelfFacadeManager(null);
                                BookShelfFacadeManager.setInstance(facade);
                            }
                        }
                    }
                    // 当前书架是否只有推荐书
                    boolean hasNoRecommendBooks = facade.getFacade2().getAllBooks().stream()
                            .allMatch(ShelfItem::isRecommendBook);

                    // 是否需要进行检测：0 不需要，1 需要
                    int status;
                    // The flag is true when every shelf item is a recommended book, and also on an
                    // empty shelf, because allMatch on an empty stream returns true. In that case
                    // a counter limits detection: with a config of 1, a stored count of 0 gives
                    // status 1 and a count of 1 gives status 0.
                    if (hasNoRecommendBooks) {
                        // 书架当前是空的，根据检测次数决定是否需要进行检测
                        int autoCount = ConfigReader.getInt("bookshelfAutoDetectAccountsTimes", 1);
                        int alreadyDetectCount = KeyValueStore.getInt("bookshelf_account_detector_auto_detect_times", 0);
                        Logger.e(TAG, "has more detect count when empty, maxCount=" + autoCount + ", count=" + alreadyDetectCount);
                        if (alreadyDetectCount >= autoCount) {
                            status = 0;
                        } else {
                            status = 1;
                        }
                    } else {
                        // 检查是否标记为检测后就不再检测了
                        boolean alreadyAutoDetected = KeyValueStore.getBoolean("bookshelf_account_detector_auto_detected", false);
                        Logger.e(TAG, "check alreadyAutoDetected=" + alreadyAutoDetected);
                        // A shelf with real books is checked until markAutoDetected sets the flag.
                        status = alreadyAutoDetected ? 0 : 1;
                    }
                    boolean shouldAutoMerge = isAutoMergeGuestBooks();
                    // Status 0 without auto-merge ends with status 0. Status 0 with auto-merge
                    // only computes a diff, giving status 1 or 0. Status 1 calls the API.
                    if (status == 0 && !shouldAutoMerge) {
                        // 不处理
                        Logger.e(TAG, "不需要进行自动检测, isShelfEmpty=" + hasNoRecommendBooks);
                        state = AccountDetectorState.create(true, 0, null, null);
                    } else if (status == 0) {
                        // 不需要检测，仅自动合并当前游客书
                        Logger.e(TAG, "仅需要自动合并游客书, isShelfEmpty=" + hasNoRecommendBooks);
                        ShelfDiffResult diff = localDataSource.calculateDiff(NovelUserIdRepository.getInstance().getUtdidUserId(), NovelUserIdRepository.getInstance().getCachedUserId());
                        if (diff.getDiffShelfItemCount() == 0) {
                            // 没有需要合并的书籍
                            Logger.e(TAG, "没有需要自动合并的书籍，跳过");
                            // Clears the same login flag as markAutoDetected; the other status-0
                            // results leave it as it is.
                            KeyValueStore.putBoolean("login_success_try_auto_detect", false);
                            state = AccountDetectorState.create(true, 0, null, null);
                        } else {
                            state = AccountDetectorState.create(true, 1, diff, null);
                        }
                    } else {
                        // 调用检测接口
                        ArrayList<AccountDetectorBean.AccountBean> others = new ArrayList<>();
                        // A failed response and a response with no accounts both leave the list
                        // empty.
                        HttpResult<AccountDetectorBean> result = accountApi.fetchDuplicateAccounts(true);
                        if (result.isSuccessStatus()) {
                            AccountDetectorBean bean = result.getData();
                            if (bean != null && bean.getAccounts() != null) {
                                others.addAll(bean.getAccounts());
                            }
                        }
                        if (others.isEmpty()) {
                            Logger.e(TAG, "接口返回空，shouldAutoMergeGuestBooks=" + shouldAutoMerge);
                            ShelfDiffResult diff = localDataSource.calculateDiff(NovelUserIdRepository.getInstance().getUtdidUserId(), NovelUserIdRepository.getInstance().getCachedUserId());
                            if (diff.getDiffShelfItemCount() == 0) {
                                // 没有需要合并的书籍
                                Logger.e(TAG, "接口返回空，没有需要自动合并的书籍，跳过");
                                state = AccountDetectorState.create(true, 0, null, null);
                            } else {
                                // With no other accounts but guest books to merge, the status is 1
                                // with auto-merge on and 2 with it off, and no account list is
                                // attached.
                                state = AccountDetectorState.create(true, shouldAutoMerge ? 1 : 2, diff, null);
                            }
                        } else {
                            // 组织游客状态
                            ShelfDiffResult diff = localDataSource.calculateDiff(NovelUserIdRepository.getInstance().getUtdidUserId(), NovelUserIdRepository.getInstance().getCachedUserId());
                            // The guest entry goes first, which the enable and disable methods
                            // rely on. The status is 3 with auto-merge on and 4 with it off.
                            others.add(0, buildGuestAccount(diff, shouldAutoMerge));
                            state = AccountDetectorState.create(true, shouldAutoMerge ? 3 : 4, diff, others);
                        }
                    }
                } else {
                    // 不处理
                    Logger.e(TAG, "未登录");
                    state = AccountDetectorState.create(true, 0, null, null);
                }
            } catch (Throwable e) {
                Logger.e(TAG, "auto detect error", e, true);
                state = AccountDetectorState.create(true, 0, null, null);
            }
            // Assigned for every outcome, errors included, so lastState is non-null after any
            // automatic run.
            lastState = state;
            Logger.e(TAG, "自动检测结果，status= " + lastState.getStatus());
            return lastState;
        }

        // 手动检测状态，书架任何状态都检测
        AccountDetectorState state = null;
        // The manual path always calls the API, never touches lastState, and passes false as the
        // first argument of each state it creates.
        try {
            boolean login = NovelSDKEngine.getInstance().getSessionService().isLogin();
            // Auto-merge is treated as off when logged out, whatever the stored preference says.
            boolean shouldAutoMerge = login && isAutoMergeGuestBooks();

            // 接口检测
            ArrayList<AccountDetectorBean.AccountBean> others = new ArrayList<>();
            HttpResult<AccountDetectorBean> result = accountApi.fetchDuplicateAccounts(false);
            // The toast text is taken only from a successful response with a non-null account
            // list; otherwise it stays empty.
            String toastMessage = "";

            if (result.isSuccessStatus()) {
                AccountDetectorBean bean = result.getData();
                if (bean != null && bean.getAccounts() != null) {
                    others.addAll(bean.getAccounts());
                    toastMessage = bean.getToastMessage();
                }
            }

            if (!login && others.isEmpty()) {
                // 未登录且没有检测到书架记录，状态4，未检测到书架记录
                state = AccountDetectorState.create(false, 4, null, null);
                state.setToastMessage("未检测到书架记录");
            } else if (login) {
                // 组织游客账号
                ShelfDiffResult diff = localDataSource.calculateDiff(NovelUserIdRepository.getInstance().getUtdidUserId(), NovelUserIdRepository.getInstance().getCachedUserId());
                // A logged-in user always gets the guest entry at index 0, even when the API
                // returned no accounts.
                others.add(0, buildGuestAccount(diff, shouldAutoMerge));
                // 登录用户，根据是否开启自动合并来判断
                state = AccountDetectorState.create(false, shouldAutoMerge ? 3 : 4, diff, others);
                state.setToastMessage(toastMessage);
            } else {
                // 未登录，直接展示接口返回的数据
                state = AccountDetectorState.create(false, 4, null, others);
                // Logged out with accounts found: no diff is computed and no guest entry is added.
                state.setToastMessage(toastMessage);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "auto detect error", e, true);
            // Errors give status 0 with no diff and no accounts; no toast text is set.
            state = AccountDetectorState.create(false, 0, null, null);
        }
        Logger.e(TAG, "手动检测结果，status= " + state.getStatus());
        return state;
    }
}
