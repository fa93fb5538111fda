/*
 * Drives the bookshelf editing screen: it inflates a header, a three-column book grid backed by
 * ShelfDragAdapter and a footer MenuContainer, and keeps selectedItems as the single record of
 * what the user has picked. Selection changes come from the adapter as "changeItemSelectState"
 * events through eventDispatcher, or from the header's select-all action, and each change ends in
 * refreshSelectionUi, which updates the title count, the menu enabled states and the derived
 * selectedShelfItems list. Menu clicks send deletes, group moves, privacy-space moves,
 * similar-book lookup and post sharing to their helpers. Privacy-space content goes through
 * PrivateSpaceManager verification first. The static package-level helpers (updateSelection,
 * buildMenu, showDeleteDialog and the accessors) let callback objects such as DeleteCallback and
 * ReloadRunnable act on the page's private state.
 */
package com.uc.application.novel.bookshelf.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.PaletteUtil;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BaseBookShelfNativePage;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.BookShelfEvent;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.base.ResultProvider;
import com.uc.application.novel.bookshelf.detector.data.AccountDetector;
import com.uc.application.novel.bookshelf.dialog.MoveToGroupDialogs;
import com.uc.application.novel.bookshelf.edit.vm.BookShelfEditViewModel;
import com.uc.application.novel.bookshelf.group.ShelfGroupStats;
import com.uc.application.novel.bookshelf.menu.MenuContainer;
import com.uc.application.novel.bookshelf.menu.MenuItemView;
import com.uc.application.novel.bookshelf.privacy.OperateType;
import com.uc.application.novel.bookshelf.similarbook.QuavaNexShelfSelectInfo;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.toast.ToastManager;

import account.listener.RetryListener;
import group.BookGroup;
import app.bookshelf.BookShelfItemsKt;
import shelfcallback.ResultCallback;
import app.privacy.BookshelfDeleteHelper;
import app.units.DisplayUtils;
import app.bookshelf.facade.BookShelfFacadeManager;
import grid.GridSpacingConfig;
import fv2.KeyValueStore;
import app.live.view.DetailListener;
import app.live.view.RefreshListener;
import novel.bookshelf.privacyspace.PrivacySpaceSwitch;
import novel.bookshelf.privacyspace.PrivateSpaceManager;
import lannedex.ShelfPrivacyStats;
import postpublish.PublishHelper;
import app.bookshelf3.BookShelfRepository;
import locator.ServiceLocator;
import shelfdata.BookShelfItemData;
import similar.SimilarBookHelper;
import bookshelf.stat.BookShelfStatHelper;
import novel.bookshelf.sync.BookmarkCheckApi;
import novel.bookshelf.sync.ShelfDiffCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 书架编辑页。
 * 管理选中状态与底部操作菜单（全选、删除、移动至分组、加入私密空间、找相似书、发帖分享等）。
 */
@SuppressLint("ViewConstructor")
public class BookShelfEditPage extends BaseBookShelfNativePage implements View.OnClickListener, ResultProvider, RetryListener {
    /**
     * Present only when editing inside a group, taken from the view model in the constructor; it
     * is null on the main shelf, which hides the move-out item and changes which statistics are
     * reported.
     */
    @Nullable
    private final BookGroup group;
    /**
     * True when the current group is the privacy space; delete and move actions then require
     * PrivateSpaceManager verification, and similar-book and sharing are disabled.
     */
    private boolean isPrivacyGroup;
    private final LifecycleDispatcher eventDispatcher;
    private BookShelfEditHost host;
    private RecyclerView bookRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private ShelfDragAdapter adapter;
    private RelativeLayout headerLayout;
    private TextView cancelView;
    private TextView titleView;
    private TextView selectAllView;
    private TextView selectInvalidView;
    private View dividerSelectInvalid;
    private MenuContainer menuContainer;
    private FrameLayout footerLayout;
    /**
     * Sets the select-all label and whether a select-all tap selects everything or clears it; it
     * is written by the select-all branch, clearSelection and updateSelection.
     */
    private boolean allSelected;
    /**
     * Live selection of adapter entries, which may be ShelfItem, BookGroup or BookShelfItemData
     * objects; each change should be followed by refreshSelectionUi so the title, menu and
     * selectedShelfItems stay in step.
     */
    private final List<Object> selectedItems = new ArrayList<>();
    private View deleteView;
    private View similarBookView;
    private View moveGroupView;
    private View privacySpaceView;
    private View moveOutGroupView;
    private View publishView;
    private BookShelfEditViewModel viewModel;

    /**
     * Pixel offset between the host window offset and the list top, computed once in the
     * constructor and added to every getScrollYResult value.
     */
    private int scrollOffset;

    /**
     * Only affects the root background in onThemeChanged; it starts false, so the constructor's
     * own onThemeChanged call never applies the dark background.
     */
    private boolean darkMode = false;

    /**
     * Built at the end of the constructor and handed to every delete dialog.
     */
    private AccountDetector detectorData;

    /**
     * Derived from ungroupAll2(selectedItems), rebuilt by refreshSelectionUi and onThemeChanged,
     * and passed to post publishing.
     */
    private List<ShelfItem> selectedShelfItems = new ArrayList<ShelfItem>();

    private BookShelfEditBubbleTipView bubbleTipView;
    /**
     * When true, the menu shows no similar-book or sharing items and the delete item is labelled
     * as removing from the shelf.
     */
    private boolean inBookshelfMode;
    private final String groupId;
    /**
     * When true, a long press does not start a drag, and the move-to-group, privacy-space and
     * move-out items are not built.
     */
    private boolean inGroupPage;
    /**
     * Recorded at each sharing click as whether the account API was unavailable; onRetry does
     * nothing unless it is true.
     */
    private boolean needLoginForPublish = false;

    /**
     * 创建编辑页。
     *
     * @param context          用于加载布局和创建列表
     * @param host             编辑页宿主，关闭编辑页时由其结束窗口
     * @param groupId          当前分组标识
     * @param groupName        当前分组名称
     * @param sourceId         来源标识
     * @param windowOffset     用于计算列表滚动偏移
     * @param recyclerViewYPos 用于恢复列表滚动位置
     * @param autoLoad         交给 ViewModel 的加载开关
     */
    public BookShelfEditPage(@NonNull Context context,
                             BookShelfEditHost host,
                             String groupId,
                             String groupName,
                             String sourceId,
                             int windowOffset,
                             int recyclerViewYPos,
                             boolean inBookshelfMode,
                             boolean inGroupPage,
                             boolean autoLoad) {
        // Order matters here: the view model must exist before the group is read from it, the
        // layout must be inflated before any findViewById, and the views must be assigned before
        // refreshSelectionUi and onThemeChanged run, because both touch the header and footer
        // views without null checks.
        super(context);
        this.host = host;
        this.groupId = groupId;
        this.inBookshelfMode = inBookshelfMode;
        this.inGroupPage = inGroupPage;

        eventDispatcher = new LifecycleDispatcher();

        BookShelfRepository repository = new BookShelfRepository();
        // The view model is registered as a lifecycle listener so it follows the page's lifecycle;
        // autoLoad is passed through unchanged.
        viewModel = new BookShelfEditViewModel(eventDispatcher, repository, groupId, groupName, sourceId, autoLoad);
        addLifecycleListener(viewModel);
        // 分组内编辑时存在当前分组
        group = viewModel.getCurrentGroup();
        // Only a group edit reports the exposure statistic and can turn on privacy-group mode; on
        // the main shelf isPrivacyGroup stays false.
        if (group != null) {
            ShelfGroupStats.reportEditExpose();
            isPrivacyGroup = group.isPrivacySpace();
        }

        LayoutInflater.from(context).inflate(R.layout.shelf_edit_layout, this, true);
        headerLayout = findViewById(R.id.rl_header);
        selectAllView = findViewById(R.id.tv_select_all);
        dividerSelectInvalid = findViewById(R.id.divider_select_invalid);
        selectInvalidView = findViewById(R.id.tv_select_invalid);
        // 隐藏坏链选择入口
        if (dividerSelectInvalid != null){
            dividerSelectInvalid.setVisibility(View.GONE);
        }
        if (selectInvalidView != null){
            selectInvalidView.setVisibility(View.GONE);
        }
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        footerLayout = findViewById(R.id.fl_footer);
        bookRecyclerView = findViewById(R.id.rv_books);
        // Fixed three-column grid; getScrollYResult divides the first visible position by this
        // span count to get the row index.
        gridLayoutManager = new GridLayoutManager(context, 3);
        bookRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter shares eventDispatcher with the page, which is how its selection events
        // reach onEvent, and it receives the possibly null group.
        adapter = new ShelfDragAdapter(getLifeCycleDispatcher(), eventDispatcher, group);
        bookRecyclerView.setAdapter(adapter);

        GridSpacingConfig gridSpacingConfig = new GridSpacingConfig();
        gridSpacingConfig.setTopMargin(DisplayUtils.dpToPx(36f));
        gridSpacingConfig.setBottomMargin(DisplayUtils.dpToPx(25f));
        gridSpacingConfig.setHorizontalSpacing(DisplayUtils.dpToPx(8f));
        gridSpacingConfig.setSpanCount(gridLayoutManager.getSpanCount());

        // 关闭条目动画，避免列表刷新时闪烁
        try {
            RecyclerView.ItemAnimator itemAnimator = bookRecyclerView.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setAddDuration(0);
                itemAnimator.setChangeDuration(0);
                itemAnimator.setMoveDuration(0);
                itemAnimator.setRemoveDuration(0);
                if (itemAnimator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                }
            }
        } catch (Exception e) {
            //ignore
        }

        // The menu container starts empty and buildMenu adds its items later, so the first
        // refreshSelectionUi call finds every menu view null and only updates the header texts.
        menuContainer = new MenuContainer(context);
        footerLayout.addView(menuContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        refreshSelectionUi();
        onThemeChanged();

        // 计算列表相对宿主的偏移，用于恢复滚动位置
        scrollOffset = (int) (windowOffset - DensityUtils.dp2px(getContext(), 60F) - DensityUtils.getStatusBarHeight(getContext()));
        // Example: a windowOffset of 400 px, 60 dp = 180 px at density 3 and a 72 px status bar
        // give a scrollOffset of 148; the list callback then gets recyclerViewYPos minus 148 as
        // its restore position.
        viewModel.setListCallback(new ShelfDataCallback(this, recyclerViewYPos - scrollOffset));

        // Registered last, after the adapter and views exist, so onEvent never runs against a page
        // that is not yet built.
        eventDispatcher.addListener(this);

        ShelfDiffCalculator diffCalculator = new ShelfDiffCalculator();
        BookmarkCheckApi bookmarkCheckApi = new BookmarkCheckApi();
        // Created after the UI so the first delete dialog can use it; all later delete dialogs
        // share it.
        detectorData = new AccountDetector(diffCalculator, bookmarkCheckApi);

    }

    /**
     * 将选中的书籍移出当前分组
     *
     * @param selectedData
     */
    private void removeFromGroup(List<ShelfItem> selectedData) {
        // Nothing happens on the main shelf or for an empty or null list, so a selection of only
        // groups is a no-op, since the move-out branch filters it down to an empty list.
        if (group == null || selectedData == null || selectedData.isEmpty()) {
            return;
        }

        BookShelfFacadeManager nm = BookShelfFacadeManager.getInstance();
        if (nm == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                nm = BookShelfFacadeManager.getInstance();
                if (nm == null) {
                    nm = BookShelfFacadeManager.getInstance();
                    BookShelfFacadeManager.setInstance(nm);
                }
            }
        }
        // The removal runs asynchronously; the toast, statistics and reload happen only when the
        // callback's result is Boolean true, and any other result, including null, leaves the page
        // unchanged.
        nm.getFacade2().removeBooksFromGroupAsync(group, selectedData, new ResultCallback() {
            @Override
            public void onResult(@Nullable Object result) {
                Boolean success = (Boolean) result;
                if (success != null && success) {
                    ToastManager.getInstance().showToast("已移入书架", Toast.LENGTH_SHORT);
                    // Removals from a privacy group also send a move-out success event carrying
                    // the removed books' info and fixed spmC and spmD values of 0.
                    if (isPrivacyGroup) {
                        HashMap<String, String> categoryAndSpmMap = new HashMap<>();
                        if (selectedData != null) {
                            ShelfPrivacyStats.INSTANCE.fillBookInfo(categoryAndSpmMap, selectedData);
                        }
                        categoryAndSpmMap.put("spmC", "0");
                        categoryAndSpmMap.put("spmD", "0");
                        NovelSDKEngine.getInstance().getPageService()
                                .trackCustomEvent("page_kknovel_shelf", 19999, "privacy_folder_book_moveout_success", "", "", "",
                                        categoryAndSpmMap);
                    }
                    // Reloading fetches the group contents again so the removed books leave the
                    // grid.
                    viewModel.reload();
                }
            }
        });

    }

    /**
     * 将当前选中态同步到菜单状态、顶部文案以及底部可用操作入口。
     */
    private void refreshSelectionUi() {
        selectAllView.setText(allSelected ? "取消全选" : "全选");

        // The count comes from ungroupAll2(selectedItems) rather than from selectedItems itself.
        titleView.setText("已选中" + BookShelfItemsKt.ungroupAll2(selectedItems).size() + "本");

        // The four action items need at least one selected entry.
        if (selectedItems.size() > 0) {
            enableMenuItems();
        } else {
            disableMenuItems();
        }
        // selectedShelfItems is cleared and refilled in place rather than replaced, so any holder
        // of the same list object sees the new content.
        selectedShelfItems.clear();
        selectedShelfItems.addAll(BookShelfItemsKt.ungroupAll2(selectedItems));

        // 隐藏坏链选择入口
        if (dividerSelectInvalid != null){
            dividerSelectInvalid.setVisibility(View.GONE);
        }
        if (selectInvalidView != null){
            selectInvalidView.setVisibility(View.GONE);
        }

        // Similar-book and sharing follow their own rules: inside a privacy group, or when the
        // privacy folder is selected, both are disabled; otherwise similar-book needs a non-empty
        // selection while sharing stays enabled even with nothing selected. The instanceof checks
        // also skip items that buildMenu did not create.
        if (isInPrivacySpaceState()) {
            if (similarBookView instanceof MenuItemView) {
                ((MenuItemView) similarBookView).applyEnabledState(false, true);
            }
            if (publishView instanceof MenuItemView) {
                ((MenuItemView) publishView).applyEnabledState(false, true);
            }
        } else {
            if (similarBookView instanceof MenuItemView) {
                ((MenuItemView) similarBookView).applyEnabledState(!isSelectedItemsEmpty(), true);
            }
            if (publishView instanceof MenuItemView) {
                ((MenuItemView) publishView).applyEnabledState(true, true);
            }
        }
    }

    /**
     * 禁用编辑功能的部分
     */
    private void disableMenuItems() {

        // Each instanceof check also works as a null check, so items not created for the current
        // mode are skipped.
        if (deleteView instanceof MenuItemView) {
            deleteView.setEnabled(false);
        }
        if (moveGroupView instanceof MenuItemView) {
            moveGroupView.setEnabled(false);
        }
        if (privacySpaceView instanceof MenuItemView) {
            privacySpaceView.setEnabled(false);
        }
        if (moveOutGroupView instanceof MenuItemView) {
            moveOutGroupView.setEnabled(false);
        }
    }

    /**
     * 启用编辑功能的部分
     */
    private void enableMenuItems() {

        // Covers the same four items as disableMenuItems; similar-book and sharing are handled in
        // refreshSelectionUi instead.
        if (deleteView instanceof MenuItemView) {
            deleteView.setEnabled(true);
        }
        if (moveGroupView instanceof MenuItemView) {
            moveGroupView.setEnabled(true);
        }
        if (privacySpaceView instanceof MenuItemView) {
            privacySpaceView.setEnabled(true);
        }
        if (moveOutGroupView instanceof MenuItemView) {
            moveOutGroupView.setEnabled(true);
        }
    }

    /**
     * 重置选择
     */
    private void clearSelection() {
        // Resets the selected flag on every adapter entry of the three selectable types, so the
        // model flags match the emptied selectedItems.
        for (int i = 0, n = adapter.getItemSize(); i < n; i++) {
            if (adapter.getItem(i) instanceof ShelfItem) {
                ShelfItem itm = (ShelfItem) adapter.getItem(i);
                itm.setSelected(false);
            }
            if (adapter.getItem(i) instanceof BookGroup) {
                BookGroup itm = (BookGroup) adapter.getItem(i);
                itm.setSelected(false);
            }
            if (adapter.getItem(i) instanceof BookShelfItemData) {
                BookShelfItemData itm = (BookShelfItemData) adapter.getItem(i);
                itm.setSelected(false);
            }
        }

        selectedItems.clear();
        allSelected = false;
        refreshSelectionUi();

        // A full rebind is used because any number of tiles may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 计算可发布的书籍数量（最多 10 本）
     */
    private int getCanPostPublishItemSize() {
        List<ShelfItem> canPostItems = new ArrayList<>();
        // publishShelfItems is the same list object as selectedShelfItems, so whatever removeBooks
        // does is applied to the page's shared list until the next refreshSelectionUi or
        // onThemeChanged rebuild.
        List<ShelfItem> publishShelfItems = selectedShelfItems;
        BookShelfItemsKt.removeBooks(publishShelfItems);
        // Only items that PublishHelper accepts are counted.
        for (ShelfItem shelfItem : publishShelfItems) {
            if (PublishHelper.canPostPublish(shelfItem)) {
                canPostItems.add(shelfItem);
            }
        }
        // Caps the count at 10: 14 postable books give 10 and 4 give 4; the subList call then
        // returns exactly that many, so the result equals the capped count.
        int bookCount = canPostItems.size() > 10 ? 10 : canPostItems.size();
        return canPostItems.subList(0, bookCount).size();
    }

    @Nullable
    private BookGroup getPrivacySpaceGroup() {
        // Returns the first selected BookGroup flagged as privacy space, or null; it is used only
        // when reporting a privacy-folder delete.
        for (Object obj : selectedItems) {
            if (obj instanceof BookGroup && ((BookGroup) obj).isPrivacySpace()) {
                return (BookGroup) obj;
            }
        }
        return null;
    }

    /**
     * True inside a privacy group or when the privacy folder itself is in the selection; either
     * case blocks similar-book and sharing.
     */
    private boolean isInPrivacySpaceState() {
        return isPrivacyGroup || isSelectedItemsContainPrivacySpace();
    }

    private boolean isSelectedItemsContainPrivacySpace() {
        for (Object obj : selectedItems) {
            if (obj instanceof BookGroup && ((BookGroup) obj).isPrivacySpace()) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelectedItemsEmpty() {
        return selectedItems == null || selectedItems.isEmpty();
    }


    /**
     * 编辑书架完成
     */
    public void exitEditMode() {
        // Does nothing without a host. The group (null on the main shelf) is passed to the
        // DetailListener service and the view model's selection is cleared before the window
        // closes; the host must be a NovelShelfEditWindow or the cast throws ClassCastException.
        if (host != null) {
            ServiceLocator.get(DetailListener.class).setDetailData(group);
            viewModel.clearSelection();
            ((NovelShelfEditWindow) host).finishWindow(true);
        }
    }

    @Override
    public void onEvent(@NonNull @NotNull BookShelfEvent event) {
        // The key is read only from BookKey events, and the value only from events that are also
        // NamedValue; other events leave the key null and are ignored.
        String key = null;
        Object value = null;
        if (event instanceof BookKey) {
            key = ((BookKey) event).getKey();
            if (event instanceof NamedValue) {
                value = ((NamedValue) event).getValue();
            }
        }

        // The value must be a Pair of adapter position and new selected state; for example (4,
        // true) adds the item at position 4 to the selection.
        if (TextUtils.equals(key, "changeItemSelectState") && value instanceof Pair) {
            Pair<Integer, Boolean> pair = (Pair<Integer, Boolean>) value;
            int position = pair.first;
            boolean selected = pair.second;
            Object object = adapter.getItem(position);
            // A position with no item is ignored.
            if (object != null) {
                // add does not check whether the object is already present, and remove drops only
                // the first equal element.
                if (selected) {
                    selectedItems.add(object);
                } else {
                    selectedItems.remove(object);
                }
                refreshSelectionUi();
                // Only the changed tile is rebound, unlike the full rebinds after select-all and
                // clear.
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 估算列表当前的纵向滚动距离
     */
    public int getScrollYResult() {
        // Estimates the scroll from the first attached child, treating every row as having its
        // height and decoration.
        int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
        View firstView = gridLayoutManager.getChildAt(0);
        if (firstView != null) {
            ViewGroup.LayoutParams params = firstView.getLayoutParams();
            int topMargin = gridLayoutManager.getTopDecorationHeight(firstView);
            int bottomMargin = gridLayoutManager.getBottomDecorationHeight(firstView);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                topMargin += ((ViewGroup.MarginLayoutParams) params).topMargin;
                bottomMargin += ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            }
            // The row index is firstVisiblePosition / spanCount. Example: span 3, first visible
            // position 7, child height 200 with 10 px top and bottom margins gives 220 × 2 = 440;
            // a child top of −50 adds 10 − (−50) = 60, and a scrollOffset of 148 brings the total
            // to 648.
            return (int) (firstView.getHeight() + topMargin + bottomMargin) * (firstVisiblePosition / gridLayoutManager.getSpanCount()) + (topMargin - firstView.getTop()) + scrollOffset;
        }
        // Returns 0 when the list has no attached children.
        return 0;
    }

    @Override
    public Object provide(@NonNull @NotNull BookShelfEvent event) {
        // Only a "longClickItem" event with a ViewHolder value gets an answer: in a group page it
        // returns true without dragging, otherwise it starts a drag on that holder and returns
        // false. Every other event gets null.
        if (event instanceof NamedValue) {
            String key = ((NamedValue) event).getKey();
            Object value = ((NamedValue) event).getValue();
            if (TextUtils.equals(key, "longClickItem") && value instanceof RecyclerView.ViewHolder) {
                if (inGroupPage) {
                    return true;
                } else {
                    adapter.startDrag((RecyclerView.ViewHolder) value);
                    return false;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // A click goes on only when ClickUtils.isFastClick() returns true; the privacy-space
        // branch also checks isFastClickView.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (v == cancelView) {
            exitEditMode();
        } else if (v == selectAllView) {
            // Select-all toggles: when everything is already selected, the tap clears the
            // selection instead.
            if (allSelected) {
                clearSelection();
            } else {

                BookShelfStatHelper.reportEditingChooseAll();

                // Only entries of the three selectable types are marked and collected, so other
                // adapter entries never join the selection.
                int itemSize = adapter.getItemSize();
                List<Object> all = new ArrayList<>();
                for (int i = 0; i < itemSize; i++) {
                    if (adapter.getItem(i) instanceof ShelfItem) {
                        ShelfItem itm = (ShelfItem) adapter.getItem(i);
                        itm.setSelected(true);
                        all.add(adapter.getItem(i));
                    }
                    if (adapter.getItem(i) instanceof BookGroup) {
                        BookGroup itm = (BookGroup) adapter.getItem(i);
                        itm.setSelected(true);
                        all.add(adapter.getItem(i));
                    }
                    if (adapter.getItem(i) instanceof BookShelfItemData) {
                        BookShelfItemData itm = (BookShelfItemData) adapter.getItem(i);
                        itm.setSelected(true);
                        all.add(adapter.getItem(i));
                    }
                }
                // selectedItems is replaced, not merged, so earlier picks are not added twice.
                selectedItems.clear();
                selectedItems.addAll(all);
                allSelected = true;
                refreshSelectionUi();
                adapter.notifyDataSetChanged();
            }
        } else if (v == selectInvalidView) {
            // This branch first clears everything, then selects exactly the ShelfItems whose web
            // novel URL is invalid.
            clearSelection();
            int itemSize = adapter.getItemSize();
            List<Object> invalidObjList = new ArrayList<>();
            for (int i = 0; i < itemSize; i++) {
                if (adapter.getItem(i) instanceof ShelfItem) {
                    ShelfItem itm = (ShelfItem) adapter.getItem(i);
                    if (itm.isWebNovelUrlInvalid()) {
                        itm.setSelected(true);
                        invalidObjList.add(itm);
                    }
                }
            }
            selectedItems.clear();
            selectedItems.addAll(invalidObjList);
            refreshSelectionUi();
            adapter.notifyDataSetChanged();

            BookShelfStatHelper.reportEditingChooseAllExpire();
        } else if (v == deleteView) {
            // Delete needs a selection. With privacy content it only starts PrivateSpaceManager
            // verification with a PageRefreshCallback and shows no dialog here; otherwise the
            // delete dialog's answer goes to DeleteCallback.
            if (selectedItems.size() > 0) {
                if (isSelectedItemsContainPrivacySpace() || isPrivacyGroup) {
                    PrivateSpaceManager.INSTANCE.verifyForOperation(OperateType.DELETE_GROUP, new PageRefreshCallback(this));
                    return;
                }
                DeleteCallback callback = new DeleteCallback(this);
                BookshelfDeleteHelper.showDeleteDialog(getContext(), detectorData, selectedItems, callback);

                // The statistic depends on whether this is a group edit.
                if (group != null) {
                    ShelfGroupStats.reportDeleteClick();
                } else {
                    BookShelfStatHelper.reportManagementBookDeleteClick(allSelected, selectedItems);
                }
            }
        } else if (v == similarBookView) {
            // Checked before the emptiness test, so privacy content always gets the unsupported
            // toast.
            if (isInPrivacySpaceState()) {
                ToastManager.getInstance().showToast("私密空间内容不支持找相似书", Toast.LENGTH_SHORT);
                return;
            }
            if (isSelectedItemsEmpty()) {
                return;
            }
            // ungroupAll2 is called twice on the same selection: once for the availability check
            // and once to build the list of book ids and audio flags sent with groupId; null
            // entries are skipped.
            if (SimilarBookHelper.isSimilarAvailable(BookShelfItemsKt.ungroupAll2(selectedItems))) {
                List<ShelfItem> ungroupAllList = BookShelfItemsKt.ungroupAll2(selectedItems);
                ArrayList<QuavaNexShelfSelectInfo> infoList = new ArrayList<>();
                for (ShelfItem item : ungroupAllList) {
                    if (item != null) {
                        QuavaNexShelfSelectInfo info = new QuavaNexShelfSelectInfo();
                        info.setBookId(item.getBookId());
                        info.setAudio(item.isAudioBook());
                        infoList.add(info);
                    }
                }
                SimilarBookHelper.openSimilarBooks(groupId, infoList);

                if (group != null) {
                    ShelfGroupStats.reportFindSimilarClick();
                }
            } else {
                ToastManager.getInstance().showToast("本书暂不支持相似推荐", Toast.LENGTH_SHORT);
            }
        } else if (v == moveGroupView) {
            // Privacy content must be verified first; the PageCloseCallback then takes over, and
            // this click opens no dialog.
            if (isPrivacyGroup || isSelectedItemsContainPrivacySpace()) {
                PrivateSpaceManager.INSTANCE.verifyForOperation(OperateType.MOVE_TO_OTHER_GROUP, new PageCloseCallback(this));
                return;
            }
            // 只选中了一个空分组时不处理
            if (selectedItems != null && selectedItems.size() == 1 && selectedItems.get(0) instanceof BookShelfItemData) {
                ToastManager.getInstance().showToast("该分组为空", Toast.LENGTH_SHORT);
                return;
            }
            // ReloadRunnable reloads the data after the move.
            MoveToGroupDialogs.show(selectedItems, new ReloadRunnable(this));

            if (group == null) {
                BookShelfStatHelper.reportManagementMoveToGroupClick();
            } else {
                ShelfGroupStats.reportMoveToGroupClick();
            }
        } else if (v == moveOutGroupView) {
            // Move-out exists only in group edits and needs a selection.
            if (group == null || selectedItems == null || selectedItems.size() <= 0) {
                return;
            } else {
                // Only ShelfItem entries are collected; selected groups and other entries are left
                // out of the removal.
                List<ShelfItem> toRemov = new ArrayList<>();
                for (Object obj : selectedItems) {
                    if (obj instanceof ShelfItem) {
                        toRemov.add((ShelfItem) obj);
                    }
                }
                // A privacy group needs verification first, with the collected books carried by
                // ShelfDeleteCallback; a normal group removes them right away.
                if (isPrivacyGroup) {
                    PrivateSpaceManager.INSTANCE.verifyForOperation(OperateType.MOVE_OUT, new ShelfDeleteCallback(this, toRemov));
                } else {
                    removeFromGroup(toRemov);
                    ShelfGroupStats.reportReleaseToShelfClick();
                }

            }
        } else if (v == publishView) {
            // Sharing is refused for privacy content even though refreshSelectionUi already
            // disables the item.
            if (isInPrivacySpaceState()) {
                ToastManager.getInstance().showToast("私密空间内容不支持分享", Toast.LENGTH_SHORT);
                return;
            }

            // The flag is stored before publishing starts, so a later onRetry knows whether this
            // click began without an available account.
            needLoginForPublish = !ServiceLocator.get(AccountManagerApi.class).isAvailable();
            PublishHelper.startPostPublish(selectedShelfItems, "selectBook", null);
            // The count is computed after startPostPublish has received selectedShelfItems, and
            // getCanPostPublishItemSize applies removeBooks to that same list.
            BookShelfStatHelper.reportManagementGo2PostClick(getCanPostPublishItemSize());
        } else if (v == privacySpaceView) {
            if (!ClickUtils.isFastClickView(v)) {
                return;
            }
            // 只选中了一个空分组时不处理
            if (selectedItems != null && selectedItems.size() == 1 && selectedItems.get(0) instanceof BookShelfItemData) {
                ToastManager.getInstance().showToast("该分组为空", Toast.LENGTH_SHORT);
                return;
            }
            // On success the data is reloaded and the statistic is filled from selectedItems as it
            // stands when the callback runs; on failure the edit page closes. The click statistic
            // below is sent at once, before either outcome.
            PrivateSpaceManager.INSTANCE.moveToPrivateSpace(getContext(), selectedItems, new PrivateSpaceManager.PrivateSpaceCallback() {
                @Override
                public void onSuccess() {
                    viewModel.reload();
                    List<Object> items = selectedItems;
                    HashMap<String, String> categoryAndSpmMap = new HashMap<>();
                    ShelfPrivacyStats.INSTANCE.fillBookInfo(categoryAndSpmMap, items);
                    NovelSDKEngine.getInstance().getPageService()
                            .trackCustomEvent("page_kknovel_shelf", 19999, "management_add2privacy_success", "", "", "",
                                    categoryAndSpmMap);
                }

                @Override
                public void onFailure() {
                    exitEditMode();
                }
            }, true);
            BookShelfStatHelper.reportAddToPrivacyClick(selectedItems);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // darkMode only paints the root background; every other color is set again on each theme
        // change.
        if (darkMode) {
            setBackgroundColor(getResources().getColor(R.color.CO9));
        }
        headerLayout.setBackgroundColor(getResources().getColor(R.color.CO9));
        footerLayout.setBackgroundColor(getResources().getColor(R.color.CO34));
        selectAllView.setTextColor(getResources().getColor(R.color.CO1));
        selectInvalidView.setTextColor(getResources().getColor(R.color.CO1));
        titleView.setTextColor(getResources().getColor(R.color.CO1));
        cancelView.setTextColor(getResources().getColor(R.color.CO1));
        // The menu enabled state and selectedShelfItems are recomputed too, but the title and the
        // similar-book and sharing states are left to refreshSelectionUi.
        if (selectedItems != null && selectedItems.size() > 0) {
            enableMenuItems();
        } else {
            disableMenuItems();
        }
        selectedShelfItems.clear();
        selectedShelfItems.addAll(BookShelfItemsKt.ungroupAll2(selectedItems));
    }

    @Override
    public void onRetry() {
        // Acts only after a sharing click made without an available account. In a group edit it
        // closes the window directly and asks the RefreshListener service to refresh, skipping the
        // DetailListener update that exitEditMode does; otherwise it calls exitEditMode.
        if (!needLoginForPublish) {
            return;
        }
        if (group != null && host != null) {
            viewModel.clearSelection();
            ((NovelShelfEditWindow) host).finishWindow(true);
            ServiceLocator.get(RefreshListener.class).refresh();
        } else {
            exitEditMode();
        }
    }

    /**
     * With no privacy folder selected, a success statistic is sent once if any BookShelfItemData
     * entry is selected, and nothing is sent otherwise; with the privacy folder selected, it is
     * sent with the first such folder from getPrivacySpaceGroup.
     */
    static void reportPrivacyState(BookShelfEditPage page) {
        if (!page.isSelectedItemsContainPrivacySpace()) {
            for (Object item : page.selectedItems) {
                if (item instanceof BookShelfItemData) {
                    BookShelfStatHelper.reportPrivacyFolderDeleteSuccess(true, null);
                    return;
                }
            }
        } else {
            BookShelfStatHelper.reportPrivacyFolderDeleteSuccess(false, page.getPrivacySpaceGroup());
        }
    }

    static void showPrivacyBubbleTip(BookShelfEditPage page) {
        // The tip shows only while the privacy-space switch is on and the stored flag is still
        // false, and never inside the privacy group.
        boolean showBubbleTip = PrivacySpaceSwitch.isEnabled() && !KeyValueStore.getBoolean("key_of_has_shown_privacy_space_bubble_tip", false);
        if (!showBubbleTip || page.isPrivacyGroup) {
            return;
        }
        // 在底部菜单上方显示私密空间的气泡提示
        page.bubbleTipView = new BookShelfEditBubbleTipView(page.getContext());
        // The bubble is 46 dp tall and horizontally centered, with its bottom edge 65 dp above the
        // page bottom.
        int height = DensityUtils.dp2px(page.getContext(), 46F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        int bottomMargin = DensityUtils.dp2px(page.getContext(), 65F);
        params.bottomMargin = bottomMargin;
        page.bubbleTipView.setLayoutParams(params);
        page.bubbleTipView.setTip("将内容移入此文件夹，即可隐藏并加密");
        page.addView(page.bubbleTipView, params);
        // The flag is written right after the view is added, so later pages skip the tip.
        KeyValueStore.putBoolean("key_of_has_shown_privacy_space_bubble_tip", true);
    }

    static void updateSelection(BookShelfEditPage page, List pageItems) {
        // Rebuilds selectedItems from the selected flags in pageItems, in list order, replacing
        // whatever was there.
        page.selectedItems.clear();
        for (int i = 0; i < pageItems.size(); i++) {
            if (((pageItems.get(i) instanceof ShelfItem) && ((ShelfItem) pageItems.get(i)).isSelected())
                    || ((pageItems.get(i) instanceof BookGroup) && ((BookGroup) pageItems.get(i)).isSelected())
                    || ((pageItems.get(i) instanceof BookShelfItemData) && ((BookShelfItemData) pageItems.get(i)).isSelected())) {
                page.selectedItems.add(pageItems.get(i));
            }
        }
        // All-selected needs a non-empty selection equal in size to pageItems: 5 of 5 gives true,
        // while 0 of 0 and 4 of 5 give false. Entries of other types count toward the total but
        // can never be selected.
        page.allSelected = page.selectedItems.size() > 0 && page.selectedItems.size() == pageItems.size();
        page.refreshSelectionUi();
    }

    static void updateSelectInvalidState(BookShelfEditPage page, List pageItems) {
        // Enabled when at least one ShelfItem has an invalid web novel URL; a null or empty list
        // disables it.
        boolean hasSelectableItem = false;
        if (pageItems != null) {
            for (Object obj : pageItems) {
                if (obj instanceof ShelfItem){
                    ShelfItem shelfItem = (ShelfItem) obj;
                    if (shelfItem.isWebNovelUrlInvalid()){
                        hasSelectableItem = true;
                        break;
                    }
                }
            }
        }
        page.setEnableSelectInvalid(hasSelectableItem);
    }

    /**
     * 设置找坏链按钮是否可用
     */
    private void setEnableSelectInvalid(boolean enable) {
        if (selectInvalidView != null) {
            int colorCO1 = getResources().getColor(R.color.CO1);
            // When disabled the text shows CO1 at 30% alpha, when enabled at full alpha;
            // onThemeChanged later sets the text back to full CO1.
            final float alpha = enable ? 1.0f : 0.3f;
            selectInvalidView.setTextColor(PaletteUtil.withAlpha(alpha, colorCO1));
            selectInvalidView.setEnabled(enable);
        }
    }

    static void removeFromGroupAction(BookShelfEditPage page, List data) {
        // Lets package callbacks reach the private removeFromGroup; the raw list is passed on
        // unchecked.
        page.removeFromGroup(data);
    }

    static void buildMenu(BookShelfEditPage page, List pageItems) {
        // Builds the menu only once: deleteView is always created, and created last, so a non-null
        // deleteView marks a finished build and later calls return at once.
        if (page.deleteView != null) {
            return;
        }
        // Similar-book availability is judged from pageItems at the first build only; the item is
        // not added later if availability changes.
        boolean canSimilar = SimilarBookHelper.isSimilarAvailable(BookShelfItemsKt.ungroupAll2(pageItems));
        boolean inBookshelfMode = page.inBookshelfMode;
        // Items are created in this order: similar-book, move to group, privacy space, sharing,
        // move out, delete.
        if (!inBookshelfMode && canSimilar) {
            page.similarBookView = page.menuContainer.createMenuItemWithTextSize("找相似书", 9f, R.drawable.bookshelf_menu_similar, R.color.CO1, R.color.CO1, 0.3f, true);
            ((MenuItemView) page.similarBookView).setTextSize(9f);
            page.similarBookView.setOnClickListener(page);
            BookShelfStatHelper.reportSimilarBookExpose("book_manage");
        }

        boolean inGroupPage = page.inGroupPage;
        if (!inGroupPage) {
            page.moveGroupView = page.menuContainer.createMenuItemWithTextSize("移动至分组", 9f, R.drawable.bookshelf_menu_add_group, R.color.CO1, R.color.CO2, 0.5f, false);
            page.moveGroupView.setOnClickListener(page);
        }

        // The privacy-space item needs the main list, a group that is not the privacy space, and
        // the feature switch turned on.
        if (!inGroupPage && !page.isPrivacyGroup && PrivacySpaceSwitch.isEnabled()) {
            page.privacySpaceView = page.menuContainer.createMenuItemWithTextSize("加私密空间", 9f, R.drawable.bookshelf_menu_privacy_read, R.color.CO1, R.color.CO2, 0.5f, false);
            page.privacySpaceView.setOnClickListener(page);
            BookShelfStatHelper.reportAddToPrivacyExpose();
        }

        if (!inBookshelfMode) {
            page.publishView = page.menuContainer.createMenuItemWithTextSize("发帖分享", 9f, R.drawable.bookshelf_menu_publish, R.color.CO1, R.color.CO2, 0.5f, true);
            page.publishView.setOnClickListener(page);
            BookShelfStatHelper.reportManagementGo2PostExpose();
        }

        //分组内编辑展示“移出组”
        if (page.group != null && !inGroupPage) {
            page.moveOutGroupView = page.menuContainer.createMenuItemWithTextSize("移出组", 9f, R.drawable.bookshelf_menu_out_group, R.color.CO1, R.color.CO2, 0.5f, false);
            page.moveOutGroupView.setOnClickListener(page);
        }
        // The delete item reads "remove from shelf" in bookshelf mode and "delete" otherwise,
        // always in the CO13 color.
        String deleteText = inBookshelfMode ? "移出书架" : "删除";
        page.deleteView = page.menuContainer.createMenuItemWithTextSize(deleteText, 9f, R.drawable.bookshelf_menu_delete, R.color.CO13, R.color.CO13, 0.5f, false);
        page.deleteView.setOnClickListener(page);

        // Header click listeners are attached only here, so the header buttons do nothing until
        // the first build.
        page.selectAllView.setOnClickListener(page);
        page.selectInvalidView.setOnClickListener(page);
        page.cancelView.setOnClickListener(page);
    }

    static void showDeleteDialog(BookShelfEditPage page) {
        // Shows the same dialog and sends the same statistics as the delete click, but without the
        // emptiness and privacy checks that onClick performs.
        Context context = page.getContext();
        List<Object> items = page.selectedItems;
        DeleteCallback callback = new DeleteCallback(page);
        BookshelfDeleteHelper.showDeleteDialog(context, page.detectorData, items, callback);
        if (page.group != null) {
            ShelfGroupStats.reportDeleteClick();
        } else {
            BookShelfStatHelper.reportManagementBookDeleteClick(page.allSelected, items);
        }
    }

    static void showMoveToGroupDialog(BookShelfEditPage page) {
        // Same as the move-to-group click, without its privacy and empty-group checks.
        MoveToGroupDialogs.show(page.selectedItems, new ReloadRunnable(page));
        if (page.group == null) {
            BookShelfStatHelper.reportManagementMoveToGroupClick();
        } else {
            ShelfGroupStats.reportMoveToGroupClick();
        }
    }

    /**
     * These accessors let callback classes in this package reach the page's private state.
     */
    static BookShelfEditViewModel getViewModel(BookShelfEditPage page) {
        return page.viewModel;
    }

    static boolean isInGroupPage(BookShelfEditPage page) {
        return page.inGroupPage;
    }

    static boolean isPrivacyGroup(BookShelfEditPage page) {
        return page.isPrivacyGroup;
    }

    static ShelfDragAdapter getAdapter(BookShelfEditPage page) {
        return page.adapter;
    }

    static boolean isDarkMode(BookShelfEditPage page) {
        return page.darkMode;
    }

    static RecyclerView getRecyclerView(BookShelfEditPage page) {
        return page.bookRecyclerView;
    }

    /**
     * Returns the live list, so changes made through it affect the page directly.
     */
    static List<Object> getSelectedItems(BookShelfEditPage page) {
        return page.selectedItems;
    }

    /**
     * Takes effect only at the next onThemeChanged call.
     */
    static void setDarkMode(BookShelfEditPage page, boolean darkMode) {
        page.darkMode = darkMode;
    }

    /**
     * Marker type for the host; exitEditMode and onRetry cast it to NovelShelfEditWindow.
     */
    public interface BookShelfEditHost {
    }
}
