/*
 * Builds the "more" menu for the current bookmark selection and carries out the entry the user
 * taps. showMenu chooses entries from the selection size, the item kind, the bean's sticky state
 * and edit mode. It hands them to a BookmarkMoreDialog and registers this object as its listener,
 * so the tapped entry's int comes back through onDialogAction. The same ints pick the action: 0
 * share, 1 new folder, 2 edit, 3 add to navigation, 4 top, 5 move, 6 delete, 7 search stat, 8 copy
 * link, 9 new window and 10 incognito window. Most actions use only the first selected item, while
 * move and add to navigation use the whole list. Work is done by MessageBus messages together with
 * StatAgent events.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.services.webicon.WebIconLoaderBase;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.share.inter.ShareSourceType;
import app.share6.ShareParams;
import navigation.cms.icon.NavigationCmsHelper;
import webicon.WebIconManager;
import app.clipboard.ClipboardHelper;
import privacy.ConfigManager2;
import util.StringUtils2;
import search.AudioBinderInterface;
import messaging.MessageBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookmarkEditDialogPresenter implements AbsProDialog.DialogActionListener {
    private Context context;
    /**
     * The selection may be null; countBookmarks, countFolders and firstItem treat null as empty.
     */
    private List<BookmarkItem2> items;

    public BookmarkEditDialogPresenter(Context context, List<BookmarkItem2> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Counts the items for which isBookmark is true; the result fills the bookmarknum stat
     * parameter, and countFolders fills foldernum the same way.
     */
    private int countBookmarks() {
        List<BookmarkItem2> list = this.items;
        int i = 0;
        if (list == null) {
            return 0;
        }
        int count = 0;
        while (i < list.size()) {
            if (list.get(i).isBookmark()) {
                count++;
            }
            i++;
        }
        return count;
    }

    private int countFolders() {
        List<BookmarkItem2> list = this.items;
        int i = 0;
        if (list == null) {
            return 0;
        }
        int count = 0;
        while (i < list.size()) {
            if (list.get(i).isFolder()) {
                count++;
            }
            i++;
        }
        return count;
    }

    /**
     * Returns null for a null or empty selection. The share, search, copy and open actions check
     * for that, but edit, top and delete send the value as the message object as it is.
     */
    private BookmarkItem2 firstItem() {
        List<BookmarkItem2> list = this.items;
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Adds host and url only when str is a network URL by StringUtils2, so copying a non-network
     * link tracks its event with an empty map.
     */
    private void putUrlParams(Map<String, String> map, String str) {
        if (map == null || !StringUtils2.isNetworkUrl(str)) {
            return;
        }
        map.put("host", URLUtil.getHost(str));
        map.put("url", str);
    }

    @Override // com.alrivik.ui.prodialog.AbsProDialog.DialogActionListener
    public void onDialogAction(int i) {
        MessageBus incognitoBus;
        MessageBus newWindowBus;
        MessageBus deleteBus;
        MessageBus moveBus;
        MessageBus topBus;
        MessageBus navBus;
        MessageBus reviseBus;
        MessageBus shareBus;
        // New folder needs no selected item.
        if (i == 1) {
            StatAgent.trackEvent(BookmarkStats.addBookmarkFolder);
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_ENTER_BOOKMARK_NEW_FOLDER_PAGE);
        } else if (i == 0) {
            StatAgent.trackEvent(BookmarkStats.editModeShare);
            if (firstItem() != null) {
                // The cast requires the installed loader to be a WebIconLoader; any other
                // WebIconLoaderBase throws ClassCastException here.
                WebIconLoaderBase webIconLoader = WebIconManager.getInstance().getLoader();
                Context context = this.context;
                String bookmarkUrl = firstItem().url;
                // The icon is saved through ShareSnapshot, and the returned path serves as both
                // the image and the icon of the LINK share, whose description is empty.
                String iconPath = ShareSnapshot.saveImage(((WebIconLoader) webIconLoader).loadIcon(context, bookmarkUrl), true);
                ShareParams.Builder builder = new ShareParams.Builder();
                String url = firstItem().url;
                builder.setUrl(url);
                String title = firstItem().title;
                builder.setTitle(title);
                builder.setDescription("");
                builder.setImageUrl(iconPath);
                builder.setIconUrl(iconPath);
                builder.setSourceType(ShareSourceType.LINK);
                ShareParams shareParams = builder.build();
                shareBus = MessageBus.getInstance();
                shareBus.sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
            }
        } else if (i == 2) {
            StatAgent.trackEvent(BookmarkStats.editModeEditBtnClick);
            reviseBus = MessageBus.getInstance();
            // showMenu offers edit only for a single item that is not fixed.
            reviseBus.sendMessage(MessageDef.MSG_SHOW_BOOKMARK_REVISE_PAGE, 0, 0, firstItem());
        } else {
            List<BookmarkItem2> list = this.items;
            // Add to navigation runs in two steps. MSG_GET_NAVIGATION_COUNT hands the current
            // count to the callback, which then either refuses or checks each item with
            // MSG_CHECK_IF_TARGET_IN_NAVIGATION. AddNavigationCallback then adds only the items
            // reported as absent.
            if (i == 3) {
                StatAgent.trackEvent(BookmarkStats.editModeAddNav);
                if (list != null && !list.isEmpty()) {
                    // size is captured for the callback, so the limit test uses the selection size
                    // at tap time, counting null entries too.
                    final int size = list.size();
                    navBus = MessageBus.getInstance();
                    ValueCallback<Integer> valueCallback = new ValueCallback<Integer>() {
                        @Override // android.webkit.ValueCallback
                        public void onReceiveValue(Integer num) {
                            // Refuse when the navigation would hold more than 19 entries
                            if (num.intValue() + size > 19) {
                                // A single item gets the helper's full toast, and several items
                                // get the over-limit tip; nothing is added in either case. With 17
                                // entries, 2 items give 19 and pass, while 3 give 20 and are
                                // refused.
                                if (size == 1) {
                                    NavigationCmsHelper.showBookmarkFullToast();
                                    return;
                                } else {
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.bookmark_add_to_nav_over_tip), 0);
                                    return;
                                }
                            }
                            // Each item is checked on its own, so an item already in navigation
                            // only gets its own toast and the others are still added; null entries
                            // are skipped.
                            for (int i2 = 0; i2 < size; i2++) {
                                BookmarkItem2 bookmarkItem2 = list.get(i2);
                                if (bookmarkItem2 != null) {
                                    AddNavigationCallback addNavigationCallback = new AddNavigationCallback(bookmarkItem2);
                                    MessageBus bus = MessageBus.getInstance();
                                    bus.sendMessageSync(MessageDef.MSG_CHECK_IF_TARGET_IN_NAVIGATION, 0, 0, new Object[]{bookmarkItem2.url, addNavigationCallback});
                                }
                            }
                        }
                    };
                    navBus.sendMessageSync(MessageDef.MSG_GET_NAVIGATION_COUNT, 0, 0, valueCallback);
                }
            } else if (i == 4) {
                // showMenu labels id 4 either "move to top" or "cancel top" from the bean's sticky
                // flag, but the same message with the first item is sent in both cases.
                StatAgent.trackEvent(BookmarkStats.editModeMoveBtnClick);
                topBus = MessageBus.getInstance();
                topBus.sendMessage(MessageDef.MSG_MOVE_BOOKMARK_TO_TOP, 0, 0, firstItem());
            } else if (i == 5) {
                // Move is offered only for several items, and it passes the whole list to the move
                // page.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("bookmarknum", String.valueOf(countBookmarks()));
                hashMap.put("foldernum", String.valueOf(countFolders()));
                StatAgent.trackEventWithParams(BookmarkStats.editModeMove, hashMap);
                moveBus = MessageBus.getInstance();
                moveBus.sendMessage(MessageDef.MSG_ENTER_BOOKMARK_MOVE_PAGE, 0, 0, list);
            } else if (i == 6) {
                // Delete is offered only for a single selection, so the first item is the whole
                // selection even though the stat counts the list.
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("bookmarknum", String.valueOf(countBookmarks()));
                hashMap2.put("foldernum", String.valueOf(countFolders()));
                StatAgent.trackEventWithParams(BookmarkStats.deleteBtnClick, hashMap2);
                deleteBus = MessageBus.getInstance();
                deleteBus.sendMessage(MessageDef.MSG_DELETE_BOOKMARK, 0, 0, firstItem());
            } else if (i == 7) {
                // This branch only records a stat: search_type is "url" when
                // AudioBinderInterface.isUrl accepts the title, otherwise "query", and is_invalid
                // is "1" or "0".
                if (firstItem() == null || TextUtils.isEmpty(firstItem().title)) {
                    return;
                }
                boolean isUrl = AudioBinderInterface.isUrl(firstItem().title);
                HashMap<String, String> hashMap3 = new HashMap<>();
                hashMap3.put("is_invalid", firstItem().isInvalid() ? "1" : "0");
                hashMap3.put("name", firstItem().title);
                hashMap3.put("url", firstItem().url);
                hashMap3.put("search_type", !isUrl ? "query" : "url");
                StatAgent.trackEventWithParams(BookmarkStats.editModeSearchSameBookmark, hashMap3);
            } else if (i == 8) {
                if (firstItem() != null) {
                    ClipboardHelper.getInstance().setText(firstItem().url);
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_url_has_copy), 1);
                    HashMap<String, String> hashMap4 = new HashMap<>();
                    putUrlParams(hashMap4, firstItem().url);
                    StatAgent.trackEventWithParams(BookmarkStats.copyLink, hashMap4);
                }
            } else if (i == 9) {
                // Opening needs a network URL; enterNormalMode is called before the synchronous
                // open message, and the URL travels in the tabId field.
                if (firstItem() == null || !StringUtils2.isNetworkUrl(firstItem().url)) {
                    return;
                }
                ConfigManager2.getInstance().enterNormalMode();
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.tabId = firstItem().url;
                newWindowBus = MessageBus.getInstance();
                newWindowBus.sendMessageSync(MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL, 0, 0, webWindowParams);
                HashMap<String, String> hashMap5 = new HashMap<>();
                putUrlParams(hashMap5, firstItem().url);
                StatAgent.trackEventWithParams(BookmarkStats.openInNewTab, hashMap5);
            } else if (i == 10 && firstItem() != null && StringUtils2.isNetworkUrl(firstItem().url)) {
                if (!ConfigManager2.getInstance().isIncognitoEnabled()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_enable_browser_incognito_tip), 0);
                }
                ConfigManager2.getInstance().enterIncognitoMode();
                WebWindowParams webWindowParams2 = new WebWindowParams();
                webWindowParams2.tabId = firstItem().url;
                incognitoBus = MessageBus.getInstance();
                incognitoBus.sendMessageSync(MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL, 0, 0, webWindowParams2);
                HashMap<String, String> hashMap6 = new HashMap<>();
                putUrlParams(hashMap6, firstItem().url);
                StatAgent.trackEventWithParams(BookmarkStats.openInIncognito, hashMap6);
            }
        }
    }

    /**
     * Entry order here is the dialog's order, where the first five entries fill the top row. One
     * special folder gets top and delete. One other item gets edit (unless fixed) and top, plus
     * copy and add-to-navigation for bookmarks. It then gets delete in edit mode (unless fixed) or
     * new folder outside it, followed by share, new window and incognito for bookmarks. Several
     * items get add-to-navigation when none is a folder, then move.
     */
    public void showMenu(boolean isEditMode, BookmarkBean bookmarkBean) {
        ArrayList<UI4ItemSelectListView.MenuItem2> arrayList = new ArrayList<>();
        // The default icon is go-top; it changes to cancel-top only when the bean is sticky.
        String topIcon = "menu_go_top.png";
        if (this.items != null) {
            if (1 == this.items.size()) {
                BookmarkItem2 firstItem = firstItem();
                if (BookmarkUtil.isSpecialFolder(firstItem)) {
                    String title = ResourceUtil.getString(R.string.bookmark_menu_move_to_top);
                    // Sticky state is read from the bean, so a null bean always shows "move to
                    // top".
                    if (bookmarkBean != null && bookmarkBean.isSticky()) {
                        title = ResourceUtil.getString(R.string.bookmark_menu_cancel_to_top);
                        topIcon = "menu_cancel_to_top.png";
                    } else {
                        topIcon = "menu_go_top.png";
                    }
                    arrayList.add(new UI4ItemSelectListView.MenuItem2(4, topIcon, title));
                    arrayList.add(new UI4ItemSelectListView.MenuItem2(6, "menu_delete_all.png", ResourceUtil.getString(R.string.bookmark_delete)));
                } else if (firstItem != null) {
                    // Fixed items get no edit entry and no delete entry.
                    boolean fixed = BookmarkUtil.isFixedItem(firstItem);
                    if (!fixed) {
                        arrayList.add(new UI4ItemSelectListView.MenuItem2(2, "menu_edit.png", ResourceUtil.getString(R.string.bookmark_edit)));
                    }
                    String topTitle = ResourceUtil.getString(R.string.bookmark_menu_move_to_top);
                    if (bookmarkBean != null && bookmarkBean.isSticky()) {
                        topIcon = "menu_cancel_to_top.png";
                        topTitle = ResourceUtil.getString(R.string.bookmark_menu_cancel_to_top);
                    }
                    arrayList.add(new UI4ItemSelectListView.MenuItem2(4, topIcon, topTitle));
                    if (firstItem.isBookmark()) {
                        arrayList.add(new UI4ItemSelectListView.MenuItem2(8, "menu_copy_link.png", ResourceUtil.getString(R.string.bookmark_menu_copy)));
                    }
                    if (firstItem.isBookmark()) {
                        arrayList.add(new UI4ItemSelectListView.MenuItem2(3, "menu_add_home.png", ResourceUtil.getString(R.string.bookmark_menu_dd_to_nav)));
                    }
                    // Edit mode swaps the new-folder entry for delete.
                    if (isEditMode) {
                        if (!fixed) {
                            arrayList.add(new UI4ItemSelectListView.MenuItem2(6, "menu_delete_all.png", ResourceUtil.getString(R.string.bookmark_delete)));
                        }
                    } else {
                        arrayList.add(new UI4ItemSelectListView.MenuItem2(1, "menu_new_folder.png", ResourceUtil.getString(R.string.bookmark_new_folder)));
                    }
                    if (firstItem.isBookmark()) {
                        arrayList.add(new UI4ItemSelectListView.MenuItem2(0, "menu_share.png", ResourceUtil.getString(R.string.bookmark_share)));
                        arrayList.add(new UI4ItemSelectListView.MenuItem2(9, "menu_mul_window.png", ResourceUtil.getString(R.string.bookmark_menu_new_window_open)));
                        arrayList.add(new UI4ItemSelectListView.MenuItem2(10, "menu_incognito_open.png", ResourceUtil.getString(R.string.bookmark_menu_traceless_open)));
                    }
                }
            } else if (1 < this.items.size()) {
                // Adding to navigation is offered only when no folder is selected
                boolean hasFolder = false;
                for (int i = 0; i < this.items.size(); i++) {
                    if (this.items.get(i).isFolder()) {
                        hasFolder = true;
                        break;
                    }
                }
                if (!hasFolder) {
                    arrayList.add(new UI4ItemSelectListView.MenuItem2(3, "menu_add_home.png", ResourceUtil.getString(R.string.bookmark_menu_dd_to_nav)));
                }
                arrayList.add(new UI4ItemSelectListView.MenuItem2(5, "menu_transposition.png", ResourceUtil.getString(R.string.bookmark_change_location)));
            }
        }
        // Outside edit mode there is exactly one new-folder entry. A single ordinary item already
        // has one, and the scan stops a duplicate. Special folders, multi-selections and null or
        // empty lists get it appended last, so a null selection outside edit mode shows only new
        // folder.
        if (!isEditMode) {
            boolean hasNewFolder = false;
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                UI4ItemSelectListView.MenuItem2 menuItem2 = (UI4ItemSelectListView.MenuItem2) it.next();
                if (menuItem2 != null && menuItem2.getId() == 1) {
                    hasNewFolder = true;
                    break;
                }
            }
            if (!hasNewFolder) {
                arrayList.add(new UI4ItemSelectListView.MenuItem2(1, "menu_new_folder.png", ResourceUtil.getString(R.string.bookmark_new_folder)));
            }
        }
        // The bean feeds the dialog's header, and a null bean gives no header.
        BookmarkMoreDialog bookmarkMoreDialog = new BookmarkMoreDialog(this.context, bookmarkBean, arrayList);
        bookmarkMoreDialog.setActionListener(this);
        bookmarkMoreDialog.show();
        // The stat is tracked after show, with the counts of the whole selection.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("bookmarknum", String.valueOf(countBookmarks()));
        hashMap.put("foldernum", String.valueOf(countFolders()));
        StatAgent.trackEventWithParams(BookmarkStats.editModeMore, hashMap);
    }
}
