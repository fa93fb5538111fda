/*
 * Drives the recent panel. It gathers recommended tools, recent websites, recent novels and
 * whether video history exists, hands the result to the RecentWindow on the UI thread, and reacts
 * to clicks and context menus. loadRecentData is the central loader and runs again after a delete
 * through DeleteRecentTask. The recentTools list is shared between loading, pinning and the
 * window. The two index fields carry a clicked item's position from the call that opens the menu
 * to the menu-click callback, for statistics. Most user actions open a url or send a message,
 * close the panel and report a statistic.
 */
package com.alrivik.feature.recent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryLoader;
import com.alrivik.feature.readingcenter.history.ReadHistoryJsonExporter;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.feature.recent.model.NovelHistoryItem;
import com.alrivik.feature.recent.model.NovelHistoryJsonBean;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import contextmenu.ContextMenuBuilder;
import com.ui.edittext.ContextMenuListener;
import contextmenu.ContextMenuManager;

import cx1.RecentConfigManager;

import dx1.RecentItem;
import dx1.RecentSection;
import kx1.RecentWebsiteRecord;
import kx1.RecentWebsiteStore;

import recentstat.RecentStatHelper;

import collection.CollectionUtil;

import recenttool.RecommendIconProvider;

import hx1.RecentToolItem;


import message.MessageCenter;

import privacy.PrivacyModeManager;

import com.ui.edittext.ContextMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RecentPresenter implements RecentView, ContextMenuListener {
    /**
     * Last loaded tool list. setToolPinned sorts it in place and passes it back to the window.
     */
    private List<RecentToolItem> recentTools;
    /**
     * Cast to RecentWindow wherever window-specific calls are needed.
     */
    public RecentToolsCallback recentWindow;
    /**
     * True until the first load finishes, and only that load sends the show statistics.
     */
    private boolean firstLoad = true;
    /**
     * Positions are stored by showToolContextMenu and showItemContextMenu because the menu click
     * callback receives only the item. Both stay -1 until a menu opens.
     */
    private int toolIndex = -1;
    private int itemIndex = -1;

    public RecentPresenter(RecentToolsCallback recentWindow, WindowManager2 windowManager) {
        this.recentWindow = recentWindow;
    }

    /**
     * Passes false to onWindowClose, and does nothing when no window is set.
     */
    private void closeRecentWindow() {
        if (this.recentWindow != null) {
            ((RecentWindow) this.recentWindow).onWindowClose(false);
        }
    }

    /**
     * Collects every section on the calling thread, timing each source into costMap, then posts
     * one UI update. Each section is enabled when the config is missing, and otherwise by its own
     * config flag. The config is fetched again for each section.
     */
    public static void loadRecentData(final RecentPresenter recentPresenter) {
        final List<RecentSection> sections = new ArrayList<>();
        final boolean showEmpty;
        final boolean hasVideoHistory;
        HashMap costMap = new HashMap();
        long currentTimeMillis = System.currentTimeMillis();
        recentPresenter.recentTools = RecommendIconProvider.getRecommendTools();
        // Tools are loaded with no config check, so they are fetched even when every section is
        // disabled.
        costMap.put(RecentType.TOOL, Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
        RecentConfigCmsData config = RecentConfigManager.getInstance().getConfig();
        if (config == null ? true : config.showRecentWebsite) {
            long websiteStartTime = System.currentTimeMillis();
            // At most five websites are requested, and a section is added only when some come
            // back.
            List<RecentWebsiteRecord> loadRecentWebsites = RecentWebsiteStore.loadRecentWebsites(5);
            costMap.put(RecentType.WEBSITE, Long.valueOf(System.currentTimeMillis() - websiteStartTime));
            if (!CollectionUtil.isEmpty(loadRecentWebsites)) {
                RecentSection recentSection = new RecentSection();
                recentSection.setType(RecentType.WEBSITE);
                recentSection.setIconName("recent_website_icon.png");
                recentSection.setTitle(ResourceUtil.getString(R.string.title_recent_website));
                recentSection.setItems(RecentHelper.toRecentItems(loadRecentWebsites));
                sections.add(recentSection);
            }
        }
        RecentConfigCmsData novelConfig = RecentConfigManager.getInstance().getConfig();
        if (novelConfig == null ? true : novelConfig.showRecentNovel) {
            long novelStartTime = System.currentTimeMillis();
            final List<NovelHistoryItem> novelHistories = new ArrayList<>();
            List<NovelHistoryItem> recentNovels = novelHistories;
            try {
                // Any failure while building or parsing the reading history leaves the novel
                // section empty instead of failing the whole load.
                String historyJson = ReadHistoryJsonExporter.buildHistoryJson();
                if (!TextUtils.isEmpty(historyJson)) {
                    try {
                        NovelHistoryJsonBean novelHistoryJsonBean = (NovelHistoryJsonBean) JSON.parseObject(historyJson, NovelHistoryJsonBean.class);
                        if (!(novelHistoryJsonBean == null || CollectionUtil.isEmpty(novelHistoryJsonBean.readingHistories))) {
                            long time = RecentHelper.getStartOfDay(RecentHelper.getRecentCycle()).getTime();
                            for (NovelHistoryItem novelHistoryItem : novelHistoryJsonBean.readingHistories) {
                                // Only novels read after the start of the day that begins the
                                // recent cycle are kept.
                                if (novelHistoryItem.visitTime > time) {
                                    novelHistories.add(novelHistoryItem);
                                }
                            }
                        }
                    } catch (Throwable parseError) {
                    }
                }
                // Caps the list at five, and the sublist is a view over the filtered list.
                if (novelHistories.size() > 5) {
                    recentNovels = novelHistories.subList(0, 5);
                }
            } catch (Throwable loadError) {
            }
            costMap.put(RecentType.NOVEL, Long.valueOf(System.currentTimeMillis() - novelStartTime));
            if (!CollectionUtil.isEmpty(recentNovels)) {
                RecentSection novelSection = new RecentSection();
                novelSection.setType(RecentType.NOVEL);
                novelSection.setIconName("recent_novel_icon.png");
                novelSection.setTitle(ResourceUtil.getString(R.string.title_recent_novel));
                novelSection.setItems(RecentHelper.toRecentItems(recentNovels));
                sections.add(novelSection);
            }
        }
        final RecentConfigCmsData videoConfig = RecentConfigManager.getInstance().getConfig();
        if (videoConfig == null ? true : videoConfig.showRecentVideo) {
            long videoStartTime = System.currentTimeMillis();
            // XOR with true negates the check, so the flag is true when the video history list is
            // non-empty. Video adds no section, only this flag.
            hasVideoHistory = CollectionUtil.isEmpty(VideoHistoryLoader.getInstance().getHistoryList()) ^ true;
            costMap.put(RecentType.VIDEO, Long.valueOf(System.currentTimeMillis() - videoStartTime));
        } else {
            hasVideoHistory = false;
        }
        if (CollectionUtil.isEmpty(recentPresenter.recentTools) && CollectionUtil.isEmpty(sections) && !hasVideoHistory) {
            showEmpty = true;
        } else {
            showEmpty = false;
        }
        // sections, recentTools and the two flags are read later by the UI runnable, and sections
        // is fully built before this post.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public final void run() {
                if (showEmpty) {
                    ((RecentWindow) recentPresenter.recentWindow).showEmptyState();
                } else {
                    ((RecentWindow) recentPresenter.recentWindow).showContent(recentPresenter.recentTools, sections, hasVideoHistory);
                }
            }
        });
        // The first load reports a show statistic with counts per section plus the load timings.
        // Later loads report only the timings.
        if (recentPresenter.firstLoad) {
            HashMap statMap = new HashMap();
            boolean showToolGuide = false;
            // The tool guide counts as shown when between one and five tools exist, or when the
            // panel is empty. Example: seven tools with other content gives false, and no tools
            // with nothing else gives true.
            if (!(!CollectionUtil.isEmpty(recentPresenter.recentTools) && recentPresenter.recentTools.size() <= 5)) {
                if (showEmpty) {
                    showToolGuide = true;
                } else {
                    showToolGuide = false;
                }
            } else {
                showToolGuide = true;
            }
            // tool_num is "0" for a null list, and tool_show follows whether any tool exists.
            statMap.put("tool_num", recentPresenter.recentTools != null ? String.valueOf(recentPresenter.recentTools.size()) : "0");
            statMap.put("tool_show", !CollectionUtil.isEmpty(recentPresenter.recentTools) ? "1" : "0");
            statMap.put("tool_guide_show", showToolGuide ? "1" : "0");
            statMap.put("video_show", hasVideoHistory ? "1" : "0");
            // Novel and website entries default to zero and are overwritten below only for
            // sections that were added.
            statMap.put("novel_num", "0");
            statMap.put("novel_show", "0");
            statMap.put("web_show", "0");
            statMap.put("web_num", "0");
            for (RecentSection section : sections) {
                // A section with null items counts as zero.
                int size = section.getItems() != null ? section.getItems().size() : 0;
                if (section.getType() == RecentType.WEBSITE) {
                    statMap.put("web_show", size > 0 ? "1" : "0");
                    statMap.put("web_num", String.valueOf(size));
                } else if (section.getType() == RecentType.NOVEL) {
                    statMap.put("novel_show", size > 0 ? "1" : "0");
                    statMap.put("novel_num", String.valueOf(size));
                }
            }
            RecentStatHelper.reportShowStats(statMap);
            RecentStatHelper.reportLoadStats(true, costMap);
            recentPresenter.firstLoad = false;
            return;
        }
        RecentStatHelper.reportLoadStats(false, costMap);
    }

    /**
     * Ignores null. Pin time is set only when pinning, so unpinning keeps the old time. The list
     * is re-sorted with ToolSortComparator and pushed to the window at once, and the item is then
     * saved by AddToolTask on the background thread.
     */
    private void setToolPinned(RecentToolItem recentToolItem, boolean pinned) {
        if (recentToolItem != null) {
            recentToolItem.setPinned(pinned);
            if (pinned) {
                recentToolItem.setPinTime(System.currentTimeMillis());
            }
            if (!CollectionUtil.isEmpty(this.recentTools)) {
                Collections.sort(this.recentTools, new RecommendIconProvider.ToolSortComparator());
            }
            this.recentWindow.setRecentTools(this.recentTools);
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new AddToolTask(recentToolItem));
        }
    }

    /**
     * Closes the panel first, then opens the configured recommend url. It falls back to the
     * built-in url when the config, its recommend entry or the url is missing.
     */
    public void openRecommendTool() {
        closeRecentWindow();
        String str = "";
        RecentConfigCmsData config = RecentConfigManager.getInstance().getConfig();
        if (config == null || config.recommendToolConfig == null || TextUtils.isEmpty(config.recommendToolConfig.url)) {
            str = "https://www.home-portal.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&window_tag=camera_asset&replace_window=true&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22entry%22%3A%22visual%22%2C%22index%22%3A%222%22%7D";
        } else {
            str = config.recommendToolConfig.url;
        }
        RecentHelper.openUrl(str);
        RecentStatHelper.reportRecommendClick("panel");
    }

    /**
     * Opens the bookmark and history window and then asks for the video history window, before
     * closing the panel.
     */
    public void openVideoHistory() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 1);
        MessageCenter.getInstance().postMessage(MessageDef.MSG_VIDEO_HISTORY_WINDOW);
        closeRecentWindow();
        RecentStatHelper.reportOpenHistory(RecentType.VIDEO);
    }

    /**
     * Remembers the position for the click statistic and offers either the unpin or the pin item,
     * depending on the tool's current state. The tool is attached as menu data and comes back as
     * obj in onContextMenuItemClick.
     */
    public void showToolContextMenu(RecentToolItem recentToolItem, int i) {
        if (recentToolItem == null) {
            return;
        }
        this.toolIndex = i;
        ContextMenuBuilder newBuilder = ContextMenuManager.getInstance().newBuilder(AppContextHolder.getCurrentContext());
        newBuilder.reset();
        if (recentToolItem.isPinned()) {
            newBuilder.addItem(ResourceUtil.getString(R.string.recent_tool_unpin), 140002);
        } else {
            newBuilder.addItem(ResourceUtil.getString(R.string.recent_tool_pin), 140001);
        }
        newBuilder.setData(recentToolItem);
        ContextMenuManager.getInstance().showMenu(AppContextHolder.getCurrentContext(), this);
        RecentStatHelper.reportToolMenuShow(recentToolItem, i);
    }

    /**
     * Only website entries get a menu, and other entry types are ignored with no statistic. The
     * three item ids added here match the website branches in onContextMenuItemClick.
     */
    public void showItemContextMenu(RecentItem recentEntry, int i) {
        if (recentEntry.getEntry() instanceof RecentWebsiteRecord) {
            this.itemIndex = i;
            RecentWebsiteRecord recentWebsite = (RecentWebsiteRecord) recentEntry.getEntry();
            if (recentWebsite != null) {
                ContextMenuBuilder newBuilder = ContextMenuManager.getInstance().newBuilder(AppContextHolder.getCurrentContext());
                newBuilder.reset();
                newBuilder.addItem(ResourceUtil.getString(R.string.recent_open_in_new_window), 140003);
                newBuilder.addItem(ResourceUtil.getString(R.string.recent_open_in_privacy_mode), 140004);
                newBuilder.addItem(ResourceUtil.getString(R.string.recent_delete), 140005);
                newBuilder.setData(recentWebsite);
                ContextMenuManager.getInstance().showMenu(AppContextHolder.getCurrentContext(), this);
            }
            RecentStatHelper.reportItemMenuShow(recentWebsite, i);
        }
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object obj) {
        String str = "";
        switch (contextMenuItem.getItemId()) {
            case 140002:
                if (obj instanceof RecentToolItem) {
                    setToolPinned((RecentToolItem) obj, false);
                    break;
                }
                break;
            case 140001:
                if (obj instanceof RecentToolItem) {
                    setToolPinned((RecentToolItem) obj, true);
                    break;
                }
                break;
            case 140003:
                if (obj instanceof RecentWebsiteRecord) {
                    String url = ((RecentWebsiteRecord) obj).getUrl();
                    // The panel is closed and the privacy manager prepared before the url is
                    // posted for a new window.
                    closeRecentWindow();
                    PrivacyModeManager.getInstance().prepareNewWindow();
                    WebWindowParams webWindowParams = new WebWindowParams();
                    webWindowParams.url = url;
                    MessageCenter.getInstance().postMessageWithData(MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL, 0, 0, webWindowParams);
                    break;
                }
                break;
            case 140004:
                if (obj instanceof RecentWebsiteRecord) {
                    RecentHelper.openUrlInIncognito(((RecentWebsiteRecord) obj).getUrl());
                    break;
                }
                break;
            case 140005:
                if (obj instanceof RecentWebsiteRecord) {
                    RecentWebsiteRecord recentWebsite = (RecentWebsiteRecord) obj;
                    if (recentWebsite != null) {
                        // The deletion itself happens only if the user confirms in this dialog,
                        // through DeleteDialogClickListener.
                        ProDialog proDialog = new ProDialog(AppContextHolder.getCurrentContext());
                        proDialog.setTitle(ResourceUtil.getString(R.string.recent_delete_dialog_title));
                        proDialog.setMessage(ResourceUtil.getString(R.string.recent_delete_never_add_to_recent));
                        proDialog.setDialogType(1);
                        proDialog.setButtons(ResourceUtil.getString(R.string.recent_delete_dialog_confirm), ResourceUtil.getString(R.string.recent_delete_dialog_cancel));
                        proDialog.setOnClickListener(new DeleteDialogClickListener(this, proDialog, recentWebsite));
                        proDialog.show();
                        RecentStatHelper.reportDeleteMenuClick(recentWebsite, "panel");
                        break;
                    }
                }
                break;
            default:
                break;
        }
        if (obj instanceof RecentToolItem) {
            switch (contextMenuItem.getItemId()) {
                case 140001:
                    str = "set_top";
                    break;
                case 140002:
                    str = "cancle_top";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(str)) {
                RecentStatHelper.reportToolMenuClick((RecentToolItem) obj, str, this.toolIndex);
            }
        } else if (obj instanceof RecentWebsiteRecord) {
            switch (contextMenuItem.getItemId()) {
                case 140003:
                    str = "new_window";
                    break;
                case 140004:
                    str = "privacy_window";
                    break;
                case 140005:
                    str = "delete";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(str)) {
                RecentStatHelper.reportItemMenuClick((RecentWebsiteRecord) obj, str, this.itemIndex);
            }
        }
    }

    /**
     * The click is reported even when the tool is null or has no jump url. In that case nothing
     * opens and the panel stays.
     */
    public void onToolClick(RecentToolItem recentToolItem, int i) {
        if (recentToolItem != null && !TextUtils.isEmpty(recentToolItem.getJumpUrl())) {
            RecentHelper.openUrl(recentToolItem.getJumpUrl());
            closeRecentWindow();
        }
        RecentStatHelper.reportToolClick(recentToolItem, i);
    }

    /**
     * Opens the entry's deeplink, then closes the panel and reports the click with its position.
     */
    public void openRecentItem(RecentItem recentEntry, int i) {
        RecentHelper.openUrl(recentEntry.getEntry().getDeeplink());
        closeRecentWindow();
        RecentStatHelper.reportItemClick(recentEntry, i);
    }
}
