/*
 * Builds the ordered list of objects the bookshelf shows. It takes the books and groups from the
 * repository and surrounds them with header, detector, local-book, privacy-space, operation-slot,
 * add-book and recommendation entries. loadShelfItems is the only public builder and calls the
 * private add steps in a fixed order, and several of those steps change the list that the
 * repository returned. The loader remembers the last detector state between loads, so the
 * auto-detect counter rises once for each distinct state. It forwards dismissals and outside
 * notifications to one update notifier.
 */
package app.bookshelf4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bookshelf.BookShelfItemsKt;
import shelfitem.AddBookData;
import shelfdata.BookShelfItemData;
import shelfitem.LocalBookAddItem;
import shelfitem.LoginTip;
import group.BookGroup;
import app.bookshelf3.BookShelfRepository;
import app.bookshelf3.LoginTipManager;
import app.bookshelf3.RecommListKeys;
import app.bookshelf3.SlotKeys;
import operation2.OperationRegistry;
import app.datalist.PairedListHolder;
import fv2.KeyValueStore;
import fv2.PreferenceStore;

import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.uc.application.novel.bookshelf.detector.data.AccountDetector;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import novel.bookshelf.privacyspace.PrivacySpaceSwitch;

/**
 * 书架数据加载器。
 * 负责从多个数据源（书籍列表、登录提示、探测状态等）组装完整的书架 Item 列表。
 */
public class BookShelfLoader {

    /** 书架 Header / 登录提示数据源 */
    private final LoginTipManager shelfHeaderSource;

    /** 运营位数据源 */
    private final SlotKeys localShelfSource;

    /** 推荐位数据源 */
    private final RecommListKeys recommendSource;

    /** 书籍数据配置 */
    private final BookShelfRepository shelfConfig;

    /** 书架登录态探测 Store */
    private final AccountDetector detectorStore;

    /** 上一次探测到的状态，用于判断是否需要递增探测计数 */
    private AccountDetectorState lastDetectorState;

    /**
     * Set by setUpdateCallback. dismissLoginTip and notifyCallback fire it with a null value and
     * do nothing while it is unset.
     */
    private ValueNotifier<Void> updateCallback;

    public BookShelfLoader(@NonNull LoginTipManager shelfHeaderSource,
                           @NonNull SlotKeys localShelfSource,
                           @NonNull RecommListKeys recommendSource,
                           @NonNull BookShelfRepository shelfConfig,
                           @NonNull AccountDetector detectorStore) {
        this.shelfHeaderSource = shelfHeaderSource;
        this.localShelfSource = localShelfSource;
        this.recommendSource = recommendSource;
        this.shelfConfig = shelfConfig;
        this.detectorStore = detectorStore;
    }

    /**
     * 用户主动关闭登录提示，持久化关闭标记并通知 UI 更新。
     */
    public void dismissLoginTip() {
        KeyValueStore.putBoolean("novel_bookshelf_login_tip_close", true);
        if (updateCallback != null) {
            updateCallback.setValue(null);
        }
    }

    /**
     * 加载完整的书架 Item 列表，包含以下各部分（按展示顺序）：
     * <ol>
     *   <li>登录提示</li>
     *   <li>探测提示</li>
     *   <li>本地书入口</li>
     *   <li>书架书籍 + 组（含隐私空间与运营位）</li>
     *   <li>添加书籍入口</li>
     *   <li>推荐 Bar + 推荐书籍</li>
     * </ol>
     *
     * @return 展示列表与加入隐私空间、运营位之前的书籍列表副本
     */
    @NonNull
    public PairedListHolder loadShelfItems(boolean hideReadDays) {
        ArrayList<Object> navigationItems = new ArrayList<>();
        // The singles are derived before the privacy placeholder and the slot are inserted into
        // shelfItems below. They are used only to drop recommendations that are already on the
        // shelf.
        List<Object> shelfItems = shelfConfig.getAllBooksAndGroups();
        List<ShelfItem> allSingles = BookShelfItemsKt.ungroupAll2(shelfItems);

        addHeaderEntry(navigationItems);
        addLoginAndDetectorTip(navigationItems);
        addLocalBookEntry(navigationItems);
        // The snapshot is taken before the privacy placeholder and the operation slot are
        // inserted, so the second list in the holder holds only the repository's books and groups.
        ArrayList<Object> originalItems = new ArrayList<>(shelfItems);
        BookShelfItemData privacySpaceItem = addPrivacySpaceSlot(shelfItems);
        addRunningOperation(shelfItems, privacySpaceItem);
        navigationItems.addAll(shelfItems);

        // The add-book tile always follows the shelf section, even when the shelf is empty.
        navigationItems.add(new AddBookData());

        addRecommendation(hideReadDays, navigationItems, allSingles);

        return new PairedListHolder(navigationItems, originalItems);
    }

    private void addHeaderEntry(@NonNull ArrayList<Object> navigationItems) {
        LoginTip shelfHeader = shelfHeaderSource.getLoginTip();
        if (shelfHeader != null) {
            navigationItems.add(shelfHeader);
        }
    }

    /**
     * Status 2 adds the state's status info object, and statuses 3 and 4 add the state object
     * itself. Any other status adds nothing, but it still becomes the remembered state.
     */
    private void addLoginAndDetectorTip(@NonNull ArrayList<Object> navigationItems) {
        AccountDetectorState detectorState = detectorStore.getLastState();
        // A null state returns before lastDetectorState is updated, so the next non-null state is
        // compared with the one seen before the gap.
        if (detectorState == null) {
            return;
        }
        if (detectorState.getStatus() == 2) {
            navigationItems.add(detectorState.getStatusInfo());
            // The states are compared by reference. Three loads that return the same state
            // instance, with source 0, give one increment; a new instance then gives another.
            if (detectorState.getStatusInfo().getSource() == 0
                    && lastDetectorState != detectorState) {
                detectorStore.increaseAutoDetectCount();
            }
        } else if (detectorState.getStatus() == 4
                || detectorState.getStatus() == 3) {
            navigationItems.add(detectorState);
            if (detectorState.getStatusInfo().getSource() == 0
                    && lastDetectorState != detectorState) {
                detectorStore.increaseAutoDetectCount();
            }
        }
        lastDetectorState = detectorState;
    }

    private void addLocalBookEntry(@NonNull ArrayList<Object> navigationItems) {
        // The CMS parameter defaults to "0", so the entry appears only when the config holds
        // exactly the on value.
        String localBookEntrySwitch = CMSService.getInstance()
                .getParamConfig("cms_novel_shelf_new_local_book_entry_switch", "0");
        if (TextUtils.equals(LOCAL_BOOK_ENTRY_SWITCH_ON, localBookEntrySwitch)) {
            navigationItems.add(new LocalBookAddItem());
        }
    }

    @Nullable
    private BookShelfItemData addPrivacySpaceSlot(@NonNull List<Object> shelfItems) {
        BookShelfItemData privacySpaceItem = null;
        // The placeholder is created only when the privacy space switch is on and the deletion
        // flag is unset. It goes to index 0 and is returned so that addRunningOperation can remove
        // it if a real privacy group is present.
        if (PrivacySpaceSwitch.isEnabled()
                && !KeyValueStore.getBoolean("sp_key_of_has_delete_privacy_space", false)) {
            privacySpaceItem = new BookShelfItemData();
        }
        if (privacySpaceItem != null) {
            shelfItems.add(0, privacySpaceItem);
        }
        return privacySpaceItem;
    }

    private void addRunningOperation(@NonNull List<Object> shelfItems,
                                     @Nullable BookShelfItemData privacySpaceItem) {
        // The list is empty here only when there are no books, no groups and no placeholder, and
        // then no operation slot is added.
        if (shelfItems.size() <= 0) {
            return;
        }

        // Clears the selection, edit and checked flags on each top-level book and group, so a
        // freshly built list starts with nothing selected and nothing in edit mode.
        for (int i = 0; i < shelfItems.size(); i++) {
            if (shelfItems.get(i) instanceof ShelfItem) {
                ((ShelfItem) shelfItems.get(i)).setSelected(false);
            } else if (shelfItems.get(i) instanceof BookGroup) {
                ((BookGroup) shelfItems.get(i)).setEditMode(false);
                ((BookGroup) shelfItems.get(i)).setChecked(false);
                BookGroup group = (BookGroup) shelfItems.get(i);
                if (group.isPrivacySpace() && privacySpaceItem != null) {
                    // The placeholder sits at index 0, ahead of the group, so removing it shifts
                    // the group left by one, and i-- stops the loop from skipping the next item.
                    // Example: [P, A, G, B] at i=2 becomes [A, G, B], i drops to 1, and the next
                    // pass reads B at index 2. Later privacy groups remove nothing, because remove
                    // then returns false.
                    if (shelfItems.remove(privacySpaceItem)) {
                        i--;
                    }
                }
            }
        }

        // The stored slot is shown only when it has one or four background images and its module
        // id differs from the one stored as deleted (default -1). Its expire time, which is in
        // seconds and is multiplied by 1000, must also still be ahead of the millisecond clock.
        BookShelfSlotBean slotBean = OperationRegistry.INSTANCE.getSerializer()
                .load(SlotKeys.slotKey).getSecond();
        if (slotBean != null) {
            List<String> imgUrls = slotBean.getBackImgUrl();
            if (imgUrls != null && !imgUrls.isEmpty()
                    && PreferenceStore.getInt("slot_delete_module_id", -1) != slotBean.getModuleId()) {
                if ((imgUrls.size() == 1 || imgUrls.size() == 4)
                        && slotBean.getExpireTime() * 1000L > System.currentTimeMillis()) {
                    if (!slotBean.isTop()) {
                        // 运营位插在末尾的推荐书之前
                        int insertIndex = shelfItems.size();
                        // Walks back over the trailing run of recommended books only. Example: [A,
                        // B, R1, R2] stops at B with insertIndex 2, which gives [A, B, slot, R1,
                        // R2]. With no trailing recommended book the index stays at size and the
                        // slot is appended.
                        for (int j = shelfItems.size() - 1; j >= 0; j--) {
                            if (shelfItems.get(j) instanceof ShelfItem
                                    && ((ShelfItem) shelfItems.get(j)).isRecommendBook()) {
                                insertIndex--;
                            } else {
                                break;
                            }
                        }
                        insertIndex = Math.max(insertIndex, 0);
                        if (insertIndex >= shelfItems.size()) {
                            shelfItems.add(slotBean);
                        } else {
                            shelfItems.add(insertIndex, slotBean);
                        }
                    } else {
                        shelfItems.add(0, slotBean);
                    }
                }
            }
        }
    }

    private void addRecommendation(boolean hideReadDays,
                                   @NonNull ArrayList<Object> navigationItems,
                                   @NonNull List<ShelfItem> allSingles) {
        if (hideReadDays) {
            return;
        }
        BookShelfRecommendData recommendData;
        // Recommendations are read only for the default style. Any other style leaves
        // recommendData null, and the method returns.
        if (!SyqStyleHelper.isDefaultStyle()) {
            recommendData = null;
        } else {
            recommendData = OperationRegistry.INSTANCE.getSerializer()
                    .load(RecommListKeys.recommListKey).getSecond();
        }
        List<BookShelfRecommendData.RecommendBook> recommendBooks =
                recommendData != null ? recommendData.getBooks() : null;
        if (recommendData == null || recommendBooks == null || recommendBooks.isEmpty()) {
            return;
        }
        // The header is added before filtering, so it appears even when every recommended book is
        // already on the shelf.
        navigationItems.add(recommendData);
        List<BookShelfRecommendData.RecommendBook> recommendBooks2 = recommendData.getBooks();
        if (recommendBooks2 != null && recommendBooks2.size() > 0) {
            for (BookShelfRecommendData.RecommendBook book : recommendBooks2) {
                boolean hasAdded = false;
                Iterator<ShelfItem> iterator = allSingles.iterator();
                while (iterator.hasNext()) {
                    ShelfItem singleBook = iterator.next();
                    // A recommended book counts as shelved, and is skipped, when its book id
                    // equals a single's source book id or its getFastFishId value equals the
                    // single's book id.
                    if (TextUtils.equals(book.getBookId(), singleBook.getSourceBookId())
                            || TextUtils.equals(book.getFastFishId(), singleBook.getBookId())) {
                        hasAdded = true;
                        break;
                    }
                }
                if (hasAdded) {
                    continue;
                }
                if (!navigationItems.contains(recommendData)) {
                    navigationItems.add(recommendData);
                }
                navigationItems.add(book);
            }
        }
    }

    /** 本地添加书籍入口开关开启时的值 */
    private static final String LOCAL_BOOK_ENTRY_SWITCH_ON = "1";

    /**
     * The string argument is ignored, and every call fires the update notifier.
     */
    public void notifyCallback(String str) {
        if (updateCallback != null) {
            updateCallback.setValue(null);
        }
    }

    public void setUpdateCallback(ValueNotifier<Void> callback) {
        this.updateCallback = callback;
    }
}
