package fx1;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.Collections;
import java.util.List;

import appcontext.AppContextHolder;
import contextmenu.ContextMenuBuilder;
import com.ui.edittext.ContextMenuListener;
import contextmenu.ContextMenuManager;
import hx1.RecentToolItem;
import recentstat.RecentStatHelper;
import recenttool.RecommendIconProvider;

/**
 * Presenter of the recent-tools detail page: loads the tools (pinned first, in the tool sort
 * order) off the main thread and hands them to the page on the main thread; a long press offers
 * pin (140001) or unpin (140002) like the recent page does, and the list is re-sorted after it.
 */
public class CloseAnimationEnd implements CloudDriveUploadManager, ContextMenuListener {
    private static final int MENU_PIN = 140001;
    private static final int MENU_UNPIN = 140002;

    public NoOpCallback view;
    private List<RecentToolItem> tools;

    public CloseAnimationEnd(NoOpCallback view) {
        this.view = view;
    }

    /** Runs off the main thread: reads the tools and posts them to the page. */
    public static void loadData(CloseAnimationEnd presenter) {
        if (presenter == null) {
            return;
        }
        List<RecentToolItem> loaded = RecommendIconProvider.getRecommendTools();
        if (loaded != null && !loaded.isEmpty()) {
            Collections.sort(loaded, new RecommendIconProvider.ToolSortComparator());
        }
        presenter.tools = loaded;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            NoOpCallback v = presenter.view;
            if (v != null) {
                v.setTools(loaded);
            }
        });
    }

    @Override
    public void handleToolLongClick(RecentToolItem item, int position) {
        if (item == null) {
            return;
        }
        ContextMenuBuilder builder = ContextMenuManager.getInstance().newBuilder(AppContextHolder.getCurrentContext());
        builder.reset();
        if (item.isPinned()) {
            builder.addItem(ResourceUtil.getString(R.string.recent_tool_unpin), MENU_UNPIN);
        } else {
            builder.addItem(ResourceUtil.getString(R.string.recent_tool_pin), MENU_PIN);
        }
        builder.setData(item);
        ContextMenuManager.getInstance().showMenu(AppContextHolder.getCurrentContext(), this);
        RecentStatHelper.reportToolMenuShow(item, position);
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object obj) {
        if (!(obj instanceof RecentToolItem)) {
            return;
        }
        int id = contextMenuItem.getItemId();
        if (id == MENU_PIN) {
            setToolPinned((RecentToolItem) obj, true);
        } else if (id == MENU_UNPIN) {
            setToolPinned((RecentToolItem) obj, false);
        }
    }

    /** Pinning stamps the pin time; the list is re-sorted and shown again, and the tool saved. */
    private void setToolPinned(RecentToolItem item, boolean pinned) {
        item.setPinned(pinned);
        if (pinned) {
            item.setPinTime(System.currentTimeMillis());
        }
        List<RecentToolItem> current = tools;
        if (current != null && !current.isEmpty()) {
            Collections.sort(current, new RecommendIconProvider.ToolSortComparator());
        }
        if (view != null && current != null) {
            view.setTools(current);
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new com.alrivik.feature.recent.AddToolTask(item));
    }
}
