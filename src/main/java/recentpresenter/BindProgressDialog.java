/*
 * The presenter keeps the page in a public field and remembers the last pressed position. The
 * static loadData reads the store on the calling thread, then posts the list to the UI thread. A
 * long press records the position, fills the shared menu builder with the three actions, attaches
 * the record as data and shows the menu with this presenter as listener. The choice comes back
 * through onContextMenuItemClick, which runs the action and sends the stat.
 */
package recentpresenter;

import com.alrivik.feature.recent.RecentHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;
import com.ui.edittext.ContextMenuListener;

import java.util.List;

import appcontext.AppContextHolder;
import contextmenu.ContextMenuBuilder;
import contextmenu.ContextMenuManager;
import kx1.RecentWebsiteRecord;
import kx1.RecentWebsiteStore;
import message.MessageCenter;
import privacy.PrivacyModeManager;
import recentstat.RecentStatHelper;

/**
 * Presenter of the page of all recent websites: loads them (all visits within the recent cycle)
 * off the main thread and hands them to the page on the main thread; a long press offers the
 * website's menu like the recent panel does: open in a new window (140003), in the privacy mode
 * (140004), or delete it (140005).
 */
public class BindProgressDialog implements ContextMenuListener {
    private static final int MENU_NEW_WINDOW = 140003;
    private static final int MENU_PRIVACY = 140004;
    private static final int MENU_DELETE = 140005;

    public CloseAnimationEnd view;
    /**
     * -1 until the first long press. Each press overwrites it, and it is read only when a menu
     * item is chosen, so stats carry the position of the last pressed item.
     */
    private int itemIndex = -1;

    public BindProgressDialog(CloseAnimationEnd view) {
        this.view = view;
    }

    /** Runs off the main thread: reads the websites and posts them to the page. */
    public static void loadData(BindProgressDialog presenter) {
        if (presenter == null) {
            return;
        }
        // The store is read on the calling thread before anything is posted; only the handing over
        // to the page goes to the UI thread.
        final List<RecentWebsiteRecord> items = RecentWebsiteStore.getInstance().queryRecent(0);
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            // The field is read again inside the posted task, so a page set to null in the
            // meantime receives nothing.
            CloseAnimationEnd v = presenter.view;
            if (v != null) {
                v.setItems(items);
            }
        });
    }

    public void onItemLongClick(RecentWebsiteRecord item, int position) {
        if (item == null) {
            return;
        }
        itemIndex = position;
        ContextMenuBuilder builder = ContextMenuManager.getInstance().newBuilder(AppContextHolder.getCurrentContext());
        // The builder comes from a shared manager, so it is reset before the three actions are
        // added.
        builder.reset();
        builder.addItem(ResourceUtil.getString(R.string.recent_open_in_new_window), MENU_NEW_WINDOW);
        builder.addItem(ResourceUtil.getString(R.string.recent_open_in_privacy_mode), MENU_PRIVACY);
        builder.addItem(ResourceUtil.getString(R.string.recent_delete), MENU_DELETE);
        // The record rides along as the menu's data and returns as obj in onContextMenuItemClick,
        // which is why that method checks its type.
        builder.setData(item);
        ContextMenuManager.getInstance().showMenu(AppContextHolder.getCurrentContext(), this);
        RecentStatHelper.reportItemMenuShow(item, position);
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object obj) {
        // Anything that is not a record, null included, ends the handling without a stat.
        if (!(obj instanceof RecentWebsiteRecord)) {
            return;
        }
        RecentWebsiteRecord item = (RecentWebsiteRecord) obj;
        String action;
        switch (contextMenuItem.getItemId()) {
            case MENU_NEW_WINDOW: {
                PrivacyModeManager.getInstance().prepareNewWindow();
                WebWindowParams params = new WebWindowParams();
                params.url = item.getUrl();
                MessageCenter.getInstance().postMessageWithData(MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL, 0, 0, params);
                action = "new_window";
                break;
            }
            case MENU_PRIVACY:
                RecentHelper.openUrlInIncognito(item.getUrl());
                action = "privacy_window";
                break;
            case MENU_DELETE: {
                final String key = item.getKey();
                // Deletion runs on a worker thread, and loadData then runs there too, so the store
                // is read again off the UI thread and the page gets the refreshed list. The stat
                // below is sent at once, before the deletion finishes.
                ThreadManager.execute(() -> {
                    RecentWebsiteStore.getInstance().delete(key);
                    loadData(this);
                });
                action = "delete";
                break;
            }
            default:
                // An unknown item id returns before the stat call, so only the three known actions
                // are reported.
                return;
        }
        // itemIndex is the last long-pressed position, not a value carried by the clicked menu
        // item.
        RecentStatHelper.reportItemMenuClick(item, action, itemIndex);
    }
}
