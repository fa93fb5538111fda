/*
 * The bookmark page keeps the rows of one folder in allData and the selected rows in
 * selectedItems, and setData trims the selection to rows still listed. Rows report taps through
 * the BookItemCreator callbacks: in edit mode a tap toggles selection, routed through the
 * presenter when one is set and otherwise applied by selectItem directly. Entering or leaving edit
 * mode swaps the title bar's right text, shows or hides the delete and more bar, and tells the
 * presenter. folderId, written by setData and setTitle, feeds the async title check and the scroll
 * position key, and static accessors expose this state to the page's listener classes.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkListAdapter;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkListView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.msg.MessageDef;
import com.ui.edittext.ContextMenuListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.camera.contract.StrUtil;
import app.common.msg.MessageBus;
import bookmarklistener.OnBookmarkOperateListener;
import stat.PageHost;

/**
 * The bookmark page: a search bar, the bookmarks and folders of the folder shown, and in edit mode
 * a delete bar for the selected rows. Opening an item, loading the next page, leaving and deleting
 * go to the owner (the bookmark controller); the presenter drives edit mode and the deletes.
 */
public class BookmarkBarView extends BaseTitleBarView implements PageHost, BookmarkListAdapter.BookItemCreator {

    /** What the bookmark page hands to its owner besides deletes. */
    public interface OnBookmarkBarListener extends ContextMenuListener {
        /** The page is left (by a swipe or the back button at the root). */
        void onBookmarkBarScrollExit(boolean ani);

        /** updateItem was dragged from updateStartPos to newPos. */
        void onItemSwap(int updateStartPos, BookmarkItem2 updateItem, int newPos);

        /**
         * Called only for a tap outside edit mode; in edit mode onBookmarkClick toggles the row's
         * selection instead.
         */
        void onClickOpenItem(BookmarkItem2 item);

        /** The list was scrolled to its end: the next page is wanted. */
        void onLoadMoreBookmark();

        /**
         * Picks the back action in onTitleBarLeftClick: below the root, MSG_EXIT_BOOKMARK_PAGE is
         * sent; at the root, onBookmarkBarScrollExit leaves the page.
         */
        boolean isRootDir();
    }

    /** The search field over the list; its text is searched in the folder shown. */
    public static class SearchBar extends LinearLayout {
        private final EditText editText;

        public SearchBar(Context context) {
            super(context);
            editText = new EditText(context);
            editText.setSingleLine(true);
            editText.setHint(android.R.string.search_go);
            addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each edit sends the trimmed text, so the search runs per keystroke, and emptying the
            // field sends "" to list the whole folder again.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    MessageBus.getInstance().sendMessageWithObj(MessageDef.MSG_BOOKMARK_SEARCH_KEYWORD, 0, 0,
                            s == null ? "" : s.toString().trim());
                }
            });
        }

        public EditText getEditText() {
            return editText;
        }

        /** Empties the field (which lists the whole folder again). */
        public void clear() {
            // The length check means an already empty field sends no second empty keyword.
            if (editText.length() > 0) {
                editText.setText("");
            }
        }

        public String getKeyword() {
            return editText.getText().toString().trim();
        }
    }

    private final BookmarkListAdapter adapter;
    private final BookmarkListView listView;
    private final LottieEmptyView emptyView;
    private final SearchBar searchBar;
    private final TextView deleteBar;
    private final TextView moreBar;
    private final LinearLayout editBar;
    /**
     * Every row shown, in order, across all appended pages; getAllData hands out a copy, so
     * callers cannot change it.
     */
    private final List<BookmarkItem2> allData = new ArrayList<>();
    /**
     * A LinkedHashSet keeps rows in the order they were selected, and getSelectedItems and the
     * more message follow that order.
     */
    private final Set<BookmarkItem2> selectedItems = new LinkedHashSet<>();

    private BookmarkPresenter presenter;
    private WindowManager2 windowManager;
    private OnBookmarkOperateListener operateListener;
    private OnBookmarkBarListener barListener;
    /**
     * Handed to onBookmarkBarScrollExit when the back button leaves the page at the root.
     */
    private boolean animationEnabled = true;
    private boolean editMode;
    private boolean merging;
    /**
     * Set by both setData and setTitle; setTitle's async lookup compares against it to drop stale
     * results.
     */
    private long folderId;
    private String keyword;
    private int firstVisibleItem;
    private int visibleItemCount;

    public BookmarkBarView(Activity context) {
        super(context);
        setWindowNickName("BookmarkBarView");
        // Starts as the edit label; enterEditMode and exitEditMode swap it with the complete
        // label.
        titleBar.setRightText(ResourceUtil.getString(R.string.bookmark_edit));

        searchBar = new SearchBar(context);
        int margin = dp(16);
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        searchParams.setMargins(margin, dp(8), margin, dp(8));
        contentLayout.addView(searchBar, searchParams);

        emptyView = new LottieEmptyView(context);
        int defaultWidth = (int) ResourceUtil.getDimen(R.dimen.lottie_empty_view_default_width);
        int defaultHeight = (int) ResourceUtil.getDimen(R.dimen.lottie_empty_view_default_height);
        emptyView.setLottieRes("lottie/empty_list_page/data_bookmark.json", "lottie/empty_list_page/day/images",
                "lottie/empty_list_page/data_bookmark.json", "lottie/empty_list_page/day/images",
                defaultWidth, defaultHeight);
        emptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_bookmark_empty_not_login));
        emptyView.setVisibility(GONE);
        // The empty view and the list both take weight 1 with zero height, and setData shows only
        // one of them, so the visible one fills the space.
        contentLayout.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        adapter = new BookmarkListAdapter(context, true, true);
        adapter.setCallback(this);
        listView = new BookmarkListView(context);
        listView.setListViewScrollListener(new BookmarkBarScrollListener(this));
        listView.setAdapter(adapter);
        contentLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        deleteBar = new TextView(context);
        deleteBar.setText(ResourceUtil.getString(R.string.bookmark_delete));
        deleteBar.setGravity(Gravity.CENTER);
        deleteBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        deleteBar.setOnClickListener(new BookmarkBarClickListener(this));
        // More: the edit, move, pin and folder actions of the selection (BookmarkController's more dialog).
        moreBar = new TextView(context);
        moreBar.setText(ResourceUtil.getString(R.string.sk_more));
        moreBar.setGravity(Gravity.CENTER);
        moreBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The selection is copied, so later selections made while the more dialog is open do not
        // change the list it was given.
        moreBar.setOnClickListener(v -> MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_BOOKMARK_MORE, 0, 0,
                new ArrayList<>(selectedItems)));
        editBar = new LinearLayout(context);
        editBar.setVisibility(GONE);
        editBar.addView(deleteBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        editBar.addView(moreBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // The edit bar stays hidden until enterEditMode and is 50dp tall.
        contentLayout.addView(editBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));

        // Called once the fields exist, so the bar colours and the empty view's theme are applied
        // at creation.
        onThemeChanged();
    }

    // ---- owner and presenter ----

    public void setPresenter(BookmarkPresenter presenter) {
        this.presenter = presenter;
    }

    public BookmarkPresenter getPresenter() {
        return presenter;
    }

    public void setWindowManger(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public WindowManager2 getWindowManger() {
        return windowManager;
    }

    public void setOnDeleteItem(OnBookmarkOperateListener listener) {
        this.operateListener = listener;
    }

    public void setOnClickOpenItem(OnBookmarkBarListener listener) {
        this.barListener = listener;
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    // ---- data ----

    /** Shows the rows of folder dirId (the search result when keyword is not empty). */
    public void setData(List<BookmarkItem2> items, long dirId, String keyword) {
        this.folderId = dirId;
        this.keyword = keyword;
        allData.clear();
        if (items != null) {
            allData.addAll(items);
        }
        // Selections of rows no longer listed are dropped: with A and B selected and new rows B
        // and C, only B stays selected.
        selectedItems.retainAll(allData);
        adapter.replaceBookmarks(allData);
        adapter.notifyDataSetChanged();
        // Must follow retainAll, so the delete and more bars are disabled when the new data leaves
        // nothing selected.
        updateDeleteBar();
        updateRowSelection();
        boolean empty = allData.isEmpty();
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        listView.setVisibility(empty ? GONE : VISIBLE);
        // With no rows, the presenter's showEmptyView leaves edit mode, since nothing is left to
        // edit.
        if (empty && presenter != null) {
            presenter.showEmptyView();
        }
    }

    /** Adds the next page of the folder shown. */
    public void appendData(List<BookmarkItem2> items, String keyword) {
        // An empty page changes nothing; when items are appended, the selection is kept unchanged.
        if (items == null || items.isEmpty()) {
            return;
        }
        allData.addAll(items);
        adapter.appendBookmarks(items);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    public List<BookmarkItem2> getAllData() {
        return new ArrayList<>(allData);
    }

    public List<BookmarkItem2> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    /** Redraws the rows (after a theme or a pin change). */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    // ---- title ----

    /** The title of folder folderId; the root shows the page name. */
    public void setTitle(long folderId) {
        // Stored before the lookup so the callback can tell whether the page has moved on.
        this.folderId = folderId;
        if (folderId == BookmarkRepository.ROOT_ID) {
            setTitle(ResourceUtil.getString(R.string.bookmark));
            return;
        }
        BookmarkRepository.getInstance().getByIdAsync(folderId, folder -> {
            // The folder is compared again because the lookup is async: if folder 5 is opened and
            // then folder 7 before 5's result arrives, folderId is 7 and 5's title is dropped.
            if (folder != null && this.folderId == folderId) {
                setTitle(BookmarkUtil.getDisplayTitle(folder.title));
            }
        });
    }

    /**
     * Shows the edit entry when editable; leaves edit mode first when resetEditMode (as after going
     * to another folder).
     */
    public void updateTitleBar(boolean editable, boolean resetEditMode) {
        // Edit mode is left only when it is on; exitEditMode also clears the selection and hides
        // the edit bar.
        if (resetEditMode && editMode) {
            exitEditMode();
        }
        titleBar.setRightVisible(editable);
    }

    // ---- edit mode ----

    public void enterEditMode() {
        if (editMode) {
            return;
        }
        editMode = true;
        // A new edit session starts with nothing selected, so updateDeleteBar then disables both
        // bars.
        selectedItems.clear();
        titleBar.setRightText(ResourceUtil.getString(R.string.bookmark_complete));
        editBar.setVisibility(VISIBLE);
        updateDeleteBar();
        if (presenter != null) {
            presenter.setEditMode(true);
        }
    }

    public void exitEditMode() {
        if (!editMode) {
            return;
        }
        editMode = false;
        selectedItems.clear();
        titleBar.setRightText(ResourceUtil.getString(R.string.bookmark_edit));
        editBar.setVisibility(GONE);
        // Only the rows on screen lose their activated state here.
        updateRowSelection();
        if (presenter != null) {
            presenter.setEditMode(false);
        }
    }

    public boolean isEditModel() {
        return editMode;
    }

    /** Marks item as selected or not, in edit mode. */
    public void selectItem(BookmarkItem2 item, boolean selected) {
        if (item == null) {
            return;
        }
        if (selected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        updateDeleteBar();
        updateRowSelection();
    }

    private void updateDeleteBar() {
        // Both bars are enabled only while something is selected, and shown at 0.4 alpha
        // otherwise.
        for (TextView bar : new TextView[]{deleteBar, moreBar}) {
            bar.setEnabled(!selectedItems.isEmpty());
            bar.setAlpha(selectedItems.isEmpty() ? 0.4f : 1f);
        }
    }

    /**
     * Only the children on screen are updated; a child's row is the first visible position plus
     * its index, so with row 10 first visible, child 2 is row 12. Children past the adapter's
     * count are skipped.
     */
    private void updateRowSelection() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            int position = listView.getFirstVisiblePosition() + i;
            if (position >= 0 && position < adapter.getCount()) {
                child.setActivated(editMode && selectedItems.contains(adapter.getItem(position)));
            }
        }
    }

    // ---- merge ----

    /** A merge of local bookmarks into the account started. */
    public void onMergeStarted() {
        merging = true;
    }

    public void onMergeFinished() {
        merging = false;
        refresh();
    }

    public boolean isMerging() {
        return merging;
    }

    // ---- rows (BookmarkListAdapter.BookItemCreator) ----

    @Override
    public void onItemCheckChanged(BookmarkItem2 bookMarkItem, boolean isChecked) {
        // BookmarkPresenter.updateItemSelection calls selectItem back, so either path ends in the
        // same selection update.
        if (presenter != null) {
            presenter.updateItemSelection(bookMarkItem, isChecked);
        } else {
            selectItem(bookMarkItem, isChecked);
        }
    }

    @Override
    public void onBookmarkClick(BookmarkItem2 bookMarkItem) {
        if (bookMarkItem == null) {
            return;
        }
        if (editMode) {
            // In edit mode a tap flips the row: a selected row becomes unselected and an
            // unselected one becomes selected.
            onItemCheckChanged(bookMarkItem, !selectedItems.contains(bookMarkItem));
            return;
        }
        if (barListener != null) {
            barListener.onClickOpenItem(bookMarkItem);
        }
    }

    @Override
    public void onItemLongClick(BookmarkItemView view, BookmarkItem2 bookmarkItem) {
        // A long press outside edit mode enters it, which clears the selection, so only the
        // pressed row ends up selected.
        if (!editMode) {
            enterEditMode();
        }
        onItemCheckChanged(bookmarkItem, true);
    }

    @Override
    public void onItemSelected(BookmarkItem2 bookmarkItem, boolean selected) {
        onItemCheckChanged(bookmarkItem, selected);
    }

    @Override
    public void onItemSwap(int from, BookmarkItem2 bookmarkItem, int to) {
        if (barListener != null) {
            barListener.onItemSwap(from, bookmarkItem, to);
        }
    }

    // ---- title bar ----

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        // Back first leaves edit mode. Only outside edit mode does it go to the parent folder, or
        // leave the page at the root, or fall back to the base class when no listener is set.
        if (editMode) {
            exitEditMode();
        } else if (barListener != null && !barListener.isRootDir()) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_BOOKMARK_PAGE, 0);
        } else if (barListener != null) {
            barListener.onBookmarkBarScrollExit(animationEnabled);
        } else {
            super.onTitleBarLeftClick(titleBar, view, item);
        }
    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem item) {
        // The right title item toggles edit mode; its text is swapped by enterEditMode and
        // exitEditMode.
        if (editMode) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // deleteBar is still null if this runs during the superclass constructor, before the
        // fields are assigned; the call at the end of the constructor then applies the colours.
        if (deleteBar == null) {
            return;
        }
        deleteBar.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        moreBar.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        if (emptyView != null) {
            emptyView.onThemeChanged();
        }
        adapter.notifyDataSetChanged();
    }

    // ---- PageHost ----

    @Override
    public String getPageName() {
        return "Page_set_bookmark";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("9456956");
    }

    // ---- what the page's listeners read ----

    static BookmarkPageView getPageView(BookmarkBarView view) {
        // The presenter is handed out as its BookmarkPageView interface, and is null until
        // setPresenter is called.
        return view.presenter;
    }

    static OnBookmarkOperateListener getCallback(BookmarkBarView view) {
        return view.operateListener;
    }

    static long getFolderId(BookmarkBarView view) {
        return view.folderId;
    }

    static void setFirstVisibleItem(BookmarkBarView view, int firstVisibleItem) {
        view.firstVisibleItem = firstVisibleItem;
    }

    static void setVisibleItemCount(BookmarkBarView view, int visibleItemCount) {
        view.visibleItemCount = visibleItemCount;
    }

    static Context getContext(BookmarkBarView view) {
        return view.getContext();
    }

    /** The view whose window the keyboard is hidden from while the list scrolls. */
    static View getScrollTag(BookmarkBarView view) {
        // The search field's EditText is handed out as the view tied to the keyboard.
        return view.searchBar.getEditText();
    }

    static OnBookmarkBarListener getLoadMoreListener(BookmarkBarView view) {
        return view.barListener;
    }

    /** The scroll position key of the folder shown. */
    static String getPageKey(BookmarkBarView view) {
        // The key depends only on the folder: folder 42 gives "bookmark_42".
        return "bookmark_" + view.folderId;
    }

    /** The part of the scroll position key that tells a search from the plain folder list. */
    static String getSortKey(BookmarkBarView view) {
        // Together with getPageKey, this keeps a search's scroll position apart from that of the
        // same folder's plain list.
        return TextUtils.isEmpty(view.keyword) ? "" : "_search";
    }

    /** Run a moment after the page is shown in the bookmark and history tabs: the rows are redrawn. */
    public static void onShowDelayed(BookmarkBarView view) {
        if (view != null) {
            // The null check covers the view being gone by the time the delayed call runs.
            view.refresh();
        }
    }

    private int dp(float value) {
        // Converts with the screen density and truncates, so 16dp at density 2.75 gives 44 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
