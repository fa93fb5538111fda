/*
 * Drives the sniffed-resource float ball and its dialogs for one web page layer. New lists arrive
 * through onSniffDataChanged, which keeps them in sniffData, starts title lookups for cloud share
 * links and shows or hides the ball. Taps on the ball lead to a direct save, a cloud open or the
 * resource dialog, and the dialog's actions come back through onActionClick. Video-page items must
 * be deep-sniffed first: startDeepSniff fetches the real URL and onDeepSniffResult replays the
 * pending save, download or play. Saves meet in checkAndSave, which save-all drives one item at a
 * time through delayed runnables, and an open dialog is redrawn after each state change.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager;
import com.alrivik.feature.clouddrive.sniffer.CloudSniffHelper;
import com.alrivik.feature.clouddrive.sniffer.SniffDialog;
import com.alrivik.feature.clouddrive.sniffer.SniffResourceFetcher;
import com.alrivik.feature.clouddrive.sniffer.SniffDialogRunnable;
import com.alrivik.feature.clouddrive.sniffer.SniffToolboxDialog;
import com.alrivik.feature.clouddrive.sniffer.SniffToolboxStat;
import com.alrivik.feature.clouddrive.sniffer.SniffUrlBatchFetcher;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemGroup;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemList;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatHelper;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatKeys;
import com.alrivik.feature.clouddrive.sniffer.WebSniffFilter;
import com.alrivik.feature.clouddrive.sniffer.cms.SnifferBallActionManager;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffToolboxStyleCmsData;
import com.alrivik.feature.video.cache.download.StoragePermissionRunnable;
import com.alrivik.feature.video.cache.download.VideoDownloadEntranceProxy;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.OfficeFileUtil;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.download.DownloaderStatHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import ei1.CloudFavoriteDialog;

import java.util.Objects;

import app.sniffer.cms.SniffToolboxConfig;
import filetype.FileTypeHelper;
import appcontext.AppContextHolder;
import util.StringUtils2;
import message.MessageBundle;
import weakref.CollectionUtils;
import app.solravik.TipsDispatcher;
import lz0.FilePathUtil;
import util.DimenUtil;
import convert.ConvertManager;
import cms.CmsConfig;
import clouddrive.preload.SniffCallbackRegistry;
import playback.CacheStatus;
import playback.CacheStatusExtra;
import messaging.MessageBus;
import appconfig.AppConfig;
import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import app.cloudparse.CloudParseManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SniffFloatPagePresenter implements SniffFloatActions, SniffDialog.SniffDialogListener {

    /**
     * Only its fill-parent state is read, and it keeps the ball hidden in showFloatBall.
     */
    private WebPageLayer webPageLayer;
    /**
     * Gets this presenter set in the constructor, and supplies the context for dialogs and the bar
     * style used by stats and by the ball action lookup.
     */
    private IBaseFloatPageView floatPageView;
    /**
     * The dialog now or last shown. showSniffDialog builds a new one for each opening, and the
     * static helpers check isShowing before they redraw it.
     */
    private SniffDialog sniffDialog;
    @Nullable
    private SniffCallbackRegistry.PopViewListener sniffCallback;

    /**
     * Latest list from onSniffDataChanged; null until the first non-null list arrives, because a
     * null argument keeps the list already held.
     */
    private SnifferItemList sniffData;
    /**
     * Built on first need and reused after that; its yes button sets the guide-seen flag, so it
     * stops showing.
     */
    private ProDialog2 deepGuideDialog;

    public SniffFloatPagePresenter(IBaseFloatPageView floatPageView, WebPageLayer webPageLayer) {
        this.floatPageView = floatPageView;
        floatPageView.setPresenter(this);
        this.webPageLayer = webPageLayer;
    }

    /**
     * This accessor and the static forwards below let the helper classes beside this presenter
     * reach its private fields and methods.
     */
    static SniffCallbackRegistry.PopViewListener getSniffCallback(SniffFloatPagePresenter presenter) {
        return presenter.sniffCallback;
    }

    static void setSniffCallback(SniffFloatPagePresenter presenter, SniffCallbackRegistry.PopViewListener callback) {
        presenter.sniffCallback = callback;
    }

    static SniffDialog getSniffDialog(SniffFloatPagePresenter presenter) {
        return presenter.sniffDialog;
    }

    /**
     * The fetched titles of cloud share links (share code to title) go to the items of those share
     * codes; an empty title leaves the item's own.
     */
    static void handleSniffResult(SniffFloatPagePresenter presenter, Map params, Map result) {
        // params maps share code to item and result maps share code to title; a result code with
        // no SnifferItem in params, or a non-string or empty title, changes nothing.
        if (params == null || result == null) {
            return;
        }
        for (Object code : result.keySet()) {
            Object item = params.get(code);
            Object title = result.get(code);
            if (item instanceof SnifferItem && title instanceof String && !TextUtils.isEmpty((String) title)) {
                ((SnifferItem) item).title = (String) title;
            }
        }
        // Only an open dialog is redrawn; a closed one gets the new titles through setData when
        // showSniffDialog opens it next.
        if (presenter.sniffDialog != null && presenter.sniffDialog.isShowing()) {
            presenter.sniffDialog.setData(presenter.sniffData);
        }
    }

    /** The deep guide's yes button: the guide is not shown again, and the list opens. */
    static void handleDialogClick(SniffFloatPagePresenter presenter, DialogCommandTarget target, int id, Object obj) {
        if (id == DialogCommandTarget.YES_BUTTON_ID) {
            // Sets the same flag that showSniffDialog checks, so from now on strong-sniff lists go
            // straight to the list dialog.
            SettingFlags.setBoolean("efd7fb99b4679cd7aaf81d978229f617", true);
            // The deep_guide source affects the dialog kind: with sniffSrcListStyle "true" and
            // showToolEnable not "true", it is neither tips nor ball, so a SniffToolboxDialog is
            // built.
            presenter.showSniffDialog("deep_guide", 0);
        }
    }

    static void refreshSniffDialog(SniffFloatPagePresenter presenter) {
        // Passes false, so setLoading on the open dialog gets false.
        presenter.refreshDialog(false);
    }

    static void downloadItem(SniffFloatPagePresenter presenter, SnifferItem item, String name,
                             ValueCallback callback, String toast) {
        presenter.startDownload(item, name, callback, toast);
    }

    static void postSaveRunnable(SniffFloatPagePresenter presenter, SnifferItemGroup group) {
        // Each save-all step waits 500 ms on the UI thread before it reads the group's current
        // index.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new SniffFloatPagePresenter$3(presenter, group), 500L);
    }

    static void openFile(SniffFloatPagePresenter presenter, String path) {
        presenter.openLocalFile(path);
    }

    static void deepSniffItem(SniffFloatPagePresenter presenter, boolean autoRun, SnifferItem item,
                              DeepSniffCallback sniffCallback) {
        // Saves from the dialog, save-all steps and retries all end up in checkAndSave.
        presenter.checkAndSave(autoRun, item, sniffCallback);
    }

    public void onSniffBallTap(String source) {
        // With nothing sniffed, a tap only shows a toast.
        if (sniffData == null || sniffData.isEmpty()) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0);
        } else {
            // A single item with direct save on takes a shortcut: cloud links open, video pages
            // need the dialog so they can be deep-sniffed, and any other type is saved at once.
            if (sniffData.getCount() == 1 && CloudSniffHelper.isDirectSaveEnabled()) {
                SnifferItem item = sniffData.getFirstItem();
                if (item.type == SnifferItem.Type.CLOUD) {
                    CloudSniffHelper.openItem(sniffData, item, null);
                } else if (item.type == SnifferItem.Type.VIDEO_PAGE) {
                    showSniffDialog(source, 0);
                } else {
                    performSaveAction(item, source);
                }
            } else if (sniffData.getCount() >= 1 && CmsConfig.getBoolean("sniffer_float_ball_multiple_direct_save", false)) {
                SnifferItem item = null;
                if (sniffData != null && !sniffData.isEmpty() && !CollectionUtils.isEmpty(sniffData.getGroups())) {
                    final SnifferItem[] itemHolder = new SnifferItem[1];
                    // itemHolder is read as soon as sendWithCallback returns, so only an item set
                    // by then is used.
                    MessageBus.getInstance().sendWithCallback(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                        @Override
                        public void onReceiveValue(AbsWindow window) {
                            if (window instanceof WebWindow) {
                                SnifferItemGroup group = sniffData.getGroups().get(0);
                                WebWindow webWindow = (WebWindow) window;
                                for (SnifferItem snifferItem : group.items) {
                                    if (WebSniffFilter.Holder.getInstance().matches(webWindow, snifferItem)) {
                                        itemHolder[0] = snifferItem;
                                    }
                                }
                            }
                        }
                    });
                    item = itemHolder[0];
                }
                // No match, or a type that cannot be saved straight away, falls back to the
                // dialog.
                if (item == null || item.type == SnifferItem.Type.CLOUD || item.type == SnifferItem.Type.VIDEO_PAGE) {
                    showSniffDialog(source, 0);
                } else {
                    performSaveAction(item, source);
                }
            } else {
                // Every other case opens the dialog, e.g. two items with the multiple-save switch
                // off.
                showSniffDialog(source, 0);
            }
        }
    }

    private void performSaveAction(SnifferItem item, String source) {
        // The CMS behavior for the current bar style chooses between the menu, a manual cloud save
        // and the default cloud save.
        String actionStyle = SnifferBallActionManager.getInstance().getBehaviorForStyle(floatPageView.getFloatBarStyle());
        if ("show_menu".equals(actionStyle)) {
            showSniffDialog(source, 0);
        } else if ("cloud_save_manual".equals(actionStyle)) {
            CloudSniffHelper.cloudSaveManual(item.url,
                    item.title,
                    item.type.toString(),
                    item.extraInfo,
                    item.pageUrl,
                    "normal",
                    "video_sniff",
                    1,
                    getStyleName(),
                    new MarkdownConfig(item, source));
        } else {
            // While CloudFavoriteDialog reports running, the save waits for the user's confirm,
            // and cancel does nothing.
            if (CloudFavoriteDialog.isRunning()) {
                CloudFavoriteDialog cloudFavoriteDialog = new CloudFavoriteDialog();
                cloudFavoriteDialog.show("正在启用云收藏", source, new CloudFavoriteDialog.CloudFavoriteListener() {
                    @Override
                    public void onConfirm() {
                        CloudSniffHelper.cloudSave(item, source, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                CloudSniffHelper.cloudSave(item, source, false);
            }
        }
        // The layout stat below is sent for every branch, the menu one included; collect is 1 only
        // when both CMS switches are on.
        int isCollect = CmsConfig.getBoolean("cms_sniff_compliance_switch", false)
                && CmsConfig.getBoolean("cms_cloud_save_manual_enable", false) ? 1 : 0;
        Map<String, String> params = new HashMap<>();
        params.put("topspeed_style", "0");
        params.put("layout", "tips");
        params.put("save_all", "0");
        params.put("save_style", getStyleName());
        params.put("collect", isCollect != 0 ? "1" : "0");
        SnifferStatHelper.reportSaveLayout(sniffData, item, params);
    }

    /**
     * Only an open dialog is touched, and the flag goes straight to setLoading.
     */
    private void refreshDialog(boolean toast) {
        if (sniffDialog != null && sniffDialog.isShowing()) {
            sniffDialog.setLoading(toast);
        }
    }

    private String getSourceTag() {
        // Stat tag for the open dialog kind: toolkit for the toolbox dialog, sniff for any other.
        return (sniffDialog instanceof SniffToolboxDialog) ? "toolkit" : "sniff";
    }

    private String getStyleName() {
        // Names the bar style for stats: SPEED gives speed, FREEZES gives kadun, SAVE_TO gives
        // sniffer, and any other style gives an empty name.
        if (floatPageView.getFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.SPEED) {
            return "speed";
        } else if (floatPageView.getFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.FREEZES) {
            return "kadun";
        } else if (floatPageView.getFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.SAVE_TO) {
            return "sniffer";
        } else {
            return "";
        }
    }

    /**
     * Called when the list becomes empty, so both the dialog and the ball go away.
     */
    public void hideAll() {
        dismissDialog();
        floatPageView.hide();
    }

    public void dismissDialog() {
        if (sniffDialog != null && sniffDialog.isShowing()) {
            sniffDialog.dismiss();
        }
    }

    public void onSniffDataChanged(SnifferItemList snifferItemList) {
        // A null list is ignored, so the previous data and UI stay as they are.
        if (snifferItemList == null) {
            return;
        }
        sniffData = snifferItemList;
        if (sniffData.isEmpty()) {
            hideAll();
        } else {
            // Cloud share items get their titles looked up in one batch request.
            SnifferItemGroup cloudGroup = sniffData.getGroup(SnifferItem.Type.CLOUD);
            if (cloudGroup != null && !((CopyOnWriteArrayList<SnifferItem>)cloudGroup.items).isEmpty()) {
                ArrayList<String> shareCodeList = new ArrayList<>();
                final Map<String, SnifferItem> itemMap = new HashMap<>();
                for (SnifferItem snifferItem : (CopyOnWriteArrayList<SnifferItem>)cloudGroup.items) {
                    // The share code is the URL path with /s/ removed; e.g. a path /s/abc1 gives
                    // abc1, and isValidCode then filters out anything that is not a code.
                    String shareCode = URLUtil.getUrlPath(snifferItem.url).replace("/s/", "");
                    if (StringUtils2.isValidCode(shareCode)) {
                        // cloudChecked makes each item object get looked up once, even when it
                        // shows up again in later lists.
                        if (!snifferItem.cloudChecked) {
                            snifferItem.cloudChecked = true;
                            shareCodeList.add(shareCode);
                            // If two items have the same code, the code is listed twice and the
                            // later item replaces the earlier one in itemMap.
                            itemMap.put(shareCode, snifferItem);
                        }
                    }
                }
                if (!shareCodeList.isEmpty()) {
                    // The fetch gets the code-to-item map along with the codes, so results can be
                    // matched back to items.
                    SniffUrlBatchFetcher.fetch(shareCodeList, new SniffFloatResultCallback(this, itemMap));
                }
            }
            // In toolbox mode the ball and tips are not shown from here; otherwise directShow is
            // true, so the count badge appears.
            if (!CloudSniffHelper.isToolboxMode()) {
                showFloatBall(true);
                TipsDispatcher.INSTANCE.show(null);
            }
            // An open dialog takes the new list at once.
            if (sniffDialog != null && sniffDialog.isShowing()) {
                sniffDialog.setData(sniffData);
            }
        }
    }

    public boolean isFloatBallShowing() {
        return floatPageView != null && floatPageView.isShowing();
    }

    public void showFloatBall(boolean directShow) {
        // Returns early when the web view fills its parent, when the web_page_sniffer config is
        // off, or when there is nothing to show.
        if (webPageLayer.isWebViewFillParent()
                || !AppConfig.getInstance().getBoolean("web_page_sniffer", true) || sniffData == null || sniffData.isEmpty()) {
            return;
        }
        int count = sniffData.getCount();
        // directShow decides whether the count badge shows the current item count or is hidden.
        if (directShow) {
            floatPageView.setFloatBallCount(count);
            floatPageView.setCountTextVisibility(View.VISIBLE);
        } else {
            floatPageView.setCountTextVisibility(View.GONE);
        }
        // Strong sniff gives Search; otherwise one item with direct save on gives SaveTo and
        // anything else Download, e.g. three plain items give Download.
        floatPageView.setFloatBallStyle(!sniffData.isStrongSniff()
                ? CloudSniffHelper.isDirectSaveEnabled() && count == 1 ? SniffFloatBall.BallStyle.SaveTo : SniffFloatBall.BallStyle.Download
                : SniffFloatBall.BallStyle.Search);
        // The show and layout stats fire only when the ball goes from hidden to shown, not on
        // every update.
        if (!floatPageView.isShowing()) {
            floatPageView.show();
            SnifferStatHelper.reportBallShow(sniffData, directShow, floatPageView.getFloatBarStyle());
            Map<String, String> params = new HashMap<>();
            params.put("topspeed_style", "0");
            params.put("layout", "tips");
            SnifferStatHelper.reportLayout(sniffData, params);
        }
    }

    @Override
    public void onFloatBallClick() {
        // In toolbox mode, a click with data opens the dialog tagged ball and skips the tips check
        // and the tap routing.
        if (CloudSniffHelper.isToolboxMode()) {
            if (sniffData != null && !sniffData.isEmpty()) {
                showSniffDialog("ball", 0);
                SnifferStatHelper.reportBallClick(sniffData, floatPageView.getFloatBarStyle());
                return;
            }
        }
        TipsDispatcher tipsDispatcher = TipsDispatcher.INSTANCE;
        // While the tips with id "0" are on screen, the click is swallowed and not reported.
        if (tipsDispatcher.isShowing() && tipsDispatcher.isTipsShowing("0")) {
            return;
        }
        onSniffBallTap("ball");
        SnifferStatHelper.reportBallTap(sniffData, floatPageView.getFloatBarStyle());
    }

    public void showSniffDialog(String source, int scrollTo) {
        // Strong-sniff lists show the deep guide first, until one of the yes handlers sets its
        // flag.
        if (sniffData.isStrongSniff() && !SettingFlags.getBoolean("efd7fb99b4679cd7aaf81d978229f617", false)) {
            if (deepGuideDialog == null) {
                deepGuideDialog = new ProDialog2(floatPageView.getContext(), false, true);
                deepGuideDialog.setCanceledOnTouchOutside(false);
                deepGuideDialog.setTitle(CmsConfig.getString("sniff_deep_guide_title", "视频一键快查"));
                deepGuideDialog.setMessage(CmsConfig.getString("sniff_deep_guide_subtitle",
                        "可通过「快查」悬浮按钮，快速查找当前页面下一级页面包含的视频资源"));
                ImageView imageView = new ImageView(floatPageView.getContext());
                imageView.setImageDrawable(ResourceUtil.getDrawable("sniff_deep_guide_img.png"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(110.0F));
                layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dp(30.0F);
                layoutParams.topMargin = DimenUtil.dp(20.0F);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                deepGuideDialog.addNewRow().addView(imageView, layoutParams);
                deepGuideDialog.addNewRow().addYesButton("知道了");
                deepGuideDialog.setYesButtonDefaultStyle();
                deepGuideDialog.setOnClickListener(new SniffFloatDialogClickListener(this));
            }
            // Showing and its stat happen once for each time the guide is opened.
            if (!deepGuideDialog.isShowing()) {
                deepGuideDialog.show();
                StatAgent.trackEventWithParams(SnifferStatKeys.DEEP_GUIDE_SHOW,
                        SnifferStatHelper.getCommonParams(sniffData));
            }
        } else {
            // An open dialog is left as it is; reshowDialog dismisses it first to force a rebuild.
            if ((sniffDialog != null && sniffDialog.isShowing())) {
                return;
            }
            // The old reference is dropped, so each opening that gets past the checks builds a
            // fresh dialog.
            sniffDialog = null;
            SnifferItemList snifferItemList = this.sniffData;
            if (snifferItemList == null || snifferItemList.isEmpty()) {
                return;
            }
            if (sniffDialog == null) {
                SniffToolboxStyleCmsData cmsData = SniffToolboxConfig.getInstance().getCmsData();

                // A ball tap in toolbox mode gets the toolbox dialog, and a ball tap with
                // showToolEnable not "true" gets the plain one. With sniffSrcListStyle "true" and
                // neither sniff_toolbox source, showToolEnable "true" gives toolbox, and otherwise
                // tips and ball give plain while other sources give toolbox. Every other case,
                // including a null cmsData, gets the plain dialog; e.g. source tips with list
                // style on and tools off gives SniffDialog.
                if ("ball".equals(source) && CloudSniffHelper.isToolboxMode()) {
                    sniffDialog = new SniffToolboxDialog(AppContextHolder.getContext());
                } else if (cmsData != null && "ball".equals(source) &&
                        !"true".equals(cmsData.showToolEnable)) {
                    sniffDialog = new SniffDialog(AppContextHolder.getContext());
                } else if (cmsData != null && "true".equals(cmsData.sniffSrcListStyle)
                         && !"sniff_toolbox_read_all".equals(source)
                         && !"sniff_toolbox_sniff_icon".equals(source)) {
                    if ("true".equals(cmsData.showToolEnable)) {
                        sniffDialog = new SniffToolboxDialog(AppContextHolder.getContext());
                    } else {
                        if ("tips".equals(source) || "ball".equals(source)) {
                            sniffDialog = new SniffDialog(AppContextHolder.getContext());
                        } else {
                            sniffDialog = new SniffToolboxDialog(AppContextHolder.getContext());
                        }
                    }
                } else {
                    sniffDialog = new SniffDialog(AppContextHolder.getContext());
                }
                // Action callbacks from the dialog come back to this presenter through this
                // listener.
                sniffDialog.setListener(this);
            }
            sniffDialog.setData(sniffData);
            final SniffDialog tempDialog = sniffDialog;
            tempDialog.show();
            // Scrolling to scrollTo is posted to the UI thread, so it runs after show has
            // returned.
            ThreadManager.post(ThreadManager.THREAD_UI, new SniffDialogRunnable(tempDialog, scrollTo));

            // Toolbox dialogs report their own show stat; the plain dialog reports a show event
            // with src_type and a scene event based on strong sniff.
            if (sniffDialog instanceof SniffToolboxDialog) {
                SniffToolboxStat.reportToolboxShow(sniffData, source);
            } else {
                Map<String, String> data = SnifferStatHelper.getCommonParams(sniffData);
                data.put("src_type", source);
                StatAgent.trackEventWithParams(SnifferStatKeys.DIALOG_SHOW, data);
                data.put("scene", sniffData.isStrongSniff() ? "video_sniff_strong" : "video_sniff");
                StatAgent.trackEventWithParams(SnifferStatKeys.DIALOG_SCENE, data);
            }

            Map<String, String> params = new HashMap<>();
            // topspeed_style is 1 only for members with top speed enabled.
            params.put("topspeed_style", CloudSniffHelper.isTopSpeedEnabled() && MemberModel.getInstance().isMember() ? "1" : "0");
            params.put("layout", (sniffDialog instanceof SniffToolboxDialog) ? "tool_box" : "list");
            SnifferStatHelper.reportLayout(sniffData, params);
            SnifferStatHelper.reportShowDialog(sniffData);
        }

    }

    /**
     * Clears the registry listener and drops the dialog reference without dismissing the dialog.
     */
    public void release() {
        if (sniffCallback != null) {
            SniffCallbackRegistry.unregister(sniffCallback);
            sniffCallback = null;
        }
        sniffDialog = null;
    }

    @Override
    public boolean canShowCount() {
        // The badge count is allowed only when there is a non-empty list.
        return sniffData != null && !sniffData.isEmpty();
    }

    public void reshowDialog(String source, int scrollTo) {
        // Dismissing and clearing first keeps showSniffDialog from returning early on an open
        // dialog.
        if (sniffDialog != null) {
            sniffDialog.dismiss();
            sniffDialog = null;
        }
        showSniffDialog(source, scrollTo);
    }

    public void onActionClick(SniffDialog.ActionType action, SnifferItem item) {
        if (action == SniffDialog.ActionType.OPEN_URL) {
            CloudSniffHelper.openItem(sniffData, item, null);
        } else if (action == SniffDialog.ActionType.DOWNLOAD) {
            handleDownloadAction(item, action, false);
        } else if (action == SniffDialog.ActionType.PLAY) {
            handlePlayAction(item, action, false);
        } else if (action == SniffDialog.ActionType.DEEP_SNIFF) {
            // DEEP_SNIFF is ignored unless the item has never been sniffed, so a second tap during
            // or after a sniff does nothing.
            if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
                startDeepSniff(item, action, true);
            }
        } else if (action == SniffDialog.ActionType.SAVE_TO) {
            handleSaveToAction(item, action, false);
        } else if (action == SniffDialog.ActionType.SAVE_TO_FAST) {
            // Users allowed fast save get a normal SAVE_TO; others get the purchase panel and a
            // layout stat with topspeed_style 1.
            if (MemberModel.getInstance().canSaveToFast()) {
                handleSaveToAction(item, SniffDialog.ActionType.SAVE_TO, false);
            } else {
                String source = SaveToPurchasePanelManager.getPanelSource("video_sniff", "normal");
                SaveToPurchasePanelManager.showPanel(floatPageView.getContext(), item.url, "kkvideo_sniffer_plus", source, null);
                Map<String, String> params = new HashMap<>();
                params.put("topspeed_style", "1");
                params.put("layout", (sniffDialog instanceof SniffToolboxDialog) ? "tool_box" : "list");
                params.put("save_all", "0");
                SnifferStatHelper.reportSaveLayout(sniffData, item, params);
            }
        } else if (action == SniffDialog.ActionType.SAVE_TO_RETRY) {
            // A retry runs only after the login check, and handleSaveAction can send non-members
            // to the purchase panel instead.
            CloudSniffHelper.checkLoginAndRun(new Runnable() {
                @Override
                public void run() {
                    handleSaveAction(SniffFloatPagePresenter.this, item, action);
                }
            });
        } else if (action == SniffDialog.ActionType.OPEN) {
            String openUrl;
            // A finished local download with a save path opens in place and skips the cloud.
            if (item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Success && !TextUtils.isEmpty(item.savePath)) {
                SnifferStatHelper.reportOpen(sniffData, item, getSourceTag());
                openLocalFile(item.savePath);
                return;
            }
            // With a cloud file id, that file opens, as a flutter or a web URL as isFlutterEnabled
            // says; without one, the cloud home for video_sniff opens.
            if (item.fileInfo != null && !TextUtils.isEmpty(item.fileInfo.getFid())) {
                ConditionApolloSmartManager.getInstance().markUrl(item.url);
                if (CloudDriveHelper.isFlutterEnabled()) {
                    openUrl = CloudDriveConfig.buildFileUrl(item.fileInfo.getFid(), item.fileInfo.getFileName());
                } else {
                    openUrl = CloudDriveConfig.getFileOpenUrl(false) + "&fid=" + item.fileInfo.getFid();
                }
                SnifferStatHelper.reportOpenCloud(sniffData, item, getSourceTag());
            } else {
                if (CloudDriveHelper.isFlutterEnabled()) {
                    openUrl = CloudDriveConfig.buildCloudUrl("video_sniff");
                } else {
                    openUrl = CloudDriveConfig.buildCloudOpenUrl("video_sniff");
                }
                SnifferStatHelper.reportOpen(sniffData, item, getSourceTag());
            }
            // The registered listener hears about the open before the page is launched.
            if (sniffCallback != null) {
                sniffCallback.onOpened(true);
            }
            if (CloudDriveHelper.isFlutterEnabled()) {
                MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, openUrl);
            } else {
                CloudDriveHelper.openUrlPage(openUrl, false, false);
            }
        } else if (action == SniffDialog.ActionType.DOWNLOAD_AND_OPEN) {
            // A finished file opens in place; any status other than None, such as running or
            // failed, is left alone, and only None starts a download.
            if (!TextUtils.isEmpty(item.savePath) && item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Success) {
                openLocalFile(item.savePath);
                return;
            }
            if (item.getDownloadStatus() != SnifferItem.SnifferItemDownloadStatus.None) {
                return;
            }
            // The download state callback hands over the path, and opening it is posted to the UI
            // thread.
            checkNetworkAndDownload(item, null, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String path) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            openLocalFile(path);
                        }
                    });
                }
            }, "即将打开文档");
        }
    }

    public static void handleSaveAction(SniffFloatPagePresenter presenter, SnifferItem item, SniffDialog.ActionType action) {
        // The purchase panel is considered only for non-members, and only while
        // sniff_save_retry_opt is on (the default).
        boolean showPurchasePanel = !MemberModel.getInstance().isMember()
                && CmsConfig.getBoolean("sniff_save_retry_opt", true);
        if (showPurchasePanel) {
            // only these save error codes lead to the purchase panel instead of a plain retry
            int errorCode = item.errorCode;
            showPurchasePanel = errorCode == 32005 || errorCode == 32006 || errorCode == 32003
                    || errorCode == 32004 || errorCode == 32018;
        }
        if (showPurchasePanel) {
            boolean isVideoPage = item.type == SnifferItem.Type.VIDEO_PAGE;
            // Video pages use the strong-sniff entry and panel source; every other type uses the
            // plain sniffer ones.
            String entry = isVideoPage ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
            String source = SaveToPurchasePanelManager.getPanelSource(isVideoPage ? "video_sniff_strong" : "video_sniff", "normal");
            SaveToPurchasePanelManager.showPanel(presenter.floatPageView.getContext(), item.url, entry, source, null);
        } else {
            // Passes viaCheckLogin false, so the retry reports its save stats again.
            presenter.handleSaveToAction(item, action, false);
        }
    }

    public void saveAll(SnifferItemList snifferItemList, SnifferItemGroup group) {
        // Every item is marked running and enabled, so checkAndSave parses it instead of skipping
        // it.
        if (group.items != null) {
            for (SnifferItem item : (CopyOnWriteArrayList<SnifferItem>) group.items) {
                item.saveRunning = true;
                item.saveEnabled = true;
            }
        }

        // An open dialog redraws to show the items as saving.
        if (sniffDialog != null && sniffDialog.isShowing()) {
            sniffDialog.setLoading(false);
        }

        // Resetting to 0 makes the first delayed step take the first item.
        group.index = 0;
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new SniffFloatPagePresenter$3(this, group), 500L);

        String source = getSourceTag();
        Map<String, String> params = SnifferStatHelper.getCommonParams(snifferItemList);
        params.put("save_tab", group.tabName);
        // save_num counts every item of the group, whatever its state.
        params.put("save_num", String.valueOf(((CopyOnWriteArrayList)group.items).size()));
        params.put("entry", source);
        StatAgent.trackEventImmediate(SnifferStatKeys.SAVE_ALL, params);

        Map<String, String> layoutParams = new HashMap<>();
        layoutParams.put("topspeed_style", CloudSniffHelper.isTopSpeedEnabled() && MemberModel.getInstance().isMember() ? "1" : "0");
        layoutParams.put("layout", (sniffDialog instanceof SniffToolboxDialog) ? "tool_box" : "list");
        layoutParams.put("save_all", "1");
        // No single item is passed, and save_all is 1 for this whole-group layout stat.
        SnifferStatHelper.reportSaveLayout(sniffData, null, layoutParams);
    }

    public void onShow() {
        // Strong-sniff lists auto deep-sniff the first sniff_deep_auto_run_count items of the
        // video-page group, once per group because of autoRunStarted. E.g. a count of 2 with 5
        // items sniffs items 0 and 1, and a count of 0 sniffs none.
        if (sniffData.isStrongSniff()) {// 视频页处理
            int runCount = CmsConfig.getInt("sniff_deep_auto_run_count", 1);
            if (runCount > 0) {
                SnifferItemGroup videoPageGroup = sniffData.getGroup(SnifferItem.Type.VIDEO_PAGE);
                if (videoPageGroup != null && !videoPageGroup.autoRunStarted) {
                    videoPageGroup.autoRunStarted = true;
                    for (int i = 0; i < ((CopyOnWriteArrayList<SnifferItem>)videoPageGroup.items).size() && i < runCount; i++) {
                        SnifferItem item = ((CopyOnWriteArrayList<SnifferItem>)videoPageGroup.items).get(i);
                        // toast is false, so a miss leaves the item at NONE and the user can still
                        // start it by hand.
                        startDeepSniff(item, SniffDialog.ActionType.DEEP_SNIFF, false);
                    }
                }
            }
        }
    }

    @Override
    public void onFloatBarExpand() {
        SnifferStatHelper.reportBallShow(sniffData, false, floatPageView.getFloatBarStyle());
    }

    public static void updateItemNames(SniffFloatPagePresenter presenter, Map<String, SnifferItem> itemMap,
                                       Map<String, String> nameMap) {
        Objects.toString(nameMap);

        // Only names that pass isValidCode become titles, and keys with no matching item are
        // skipped.
        if (nameMap != null) {
            for (Map.Entry<String, String> entry : nameMap.entrySet()) {
                SnifferItem item = itemMap.get(entry.getKey());
                if (item != null && StringUtils2.isValidCode(entry.getValue())) {
                    item.title = entry.getValue();
                }
            }
        }
        // Redraws an open dialog whether or not any title changed.
        if (presenter.sniffDialog != null && presenter.sniffDialog.isShowing()) {
            presenter.sniffDialog.setData(presenter.sniffData);
        }
    }

    public static void onDownloadStateChanged(SniffFloatPagePresenter presenter,
                                              SnifferItem.SnifferItemDownloadStatus status, boolean changed,
                                              long currentSize, long totalSize) {
        // Redraws the open dialog only when changed is true.
        if (changed) {
            if (presenter.sniffDialog != null && presenter.sniffDialog.isShowing()) {
                presenter.sniffDialog.setLoading(false);
            }
        }
    }

    private void startDownload(SnifferItem item, String name, final ValueCallback<String> callback, String toast) {
        // Videos and video pages go to the video download entrance on a background thread through
        // StoragePermissionRunnable; toast and callback apply only to the other types.
        if (item.type == SnifferItem.Type.VIDEO || item.type == SnifferItem.Type.VIDEO_PAGE) {
            ThreadManager.execute(new StoragePermissionRunnable(
                    VideoDownloadEntranceProxy.getInstance(), item.url, name, item.extraInfo,
                    item.pageUrl, "", 0, false, false));
            return;
        }

        // Other files become a downloader task carrying biz_type sniff together with the URL, name
        // and page URL.
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("biz_type", "sniff");
        DownloadTaskParams.DownloadTaskParamsBuilder paramsBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
        paramsBuilder.setUrl(item.url);
        paramsBuilder.setFileName(name);
        paramsBuilder.setPageUrl(item.pageUrl);
        paramsBuilder.setParams(extraInfo);
        DownloadTaskParams params = paramsBuilder.build();
        // The toast, when given, shows before the task is created.
        if (!TextUtils.isEmpty(toast)) {
            ToastManager.getInstance().showCommonToast(toast, 0);
        }

        DownloadTask2 task = QuarkDownloader.getInstance().createTask(params);
        // The item is held through a WeakReference, so the task does not keep it alive; once the
        // reference is cleared, state updates are skipped.
        task.setTag(new WeakReference<>(item));
        task.setStateListener(new DownloadListener2() {
            @Override
            public void onStateChange(DownloadTask2 task, int state, long currentSize, long totalSize) {
                // Only state -3 hands task.getMessage() to the callback; the DOWNLOAD_AND_OPEN
                // caller opens that value as a file path.
                if (callback != null && state == -3) {
                    callback.onReceiveValue(task.getMessage());
                }
                Object obj = task.getTag();
                if (obj != null) {
                    // A tag that is not a WeakReference to an item makes the cast throw, and the
                    // update is skipped.
                    try {
                        WeakReference<SnifferItem> reference = (WeakReference<SnifferItem>) obj;
                        SnifferItem item = reference.get();
                        if (item != null) {
                            item.updateDownloadState(task.getMessage(), state, currentSize, totalSize);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        task.reset();
        DownloaderStatHelper.reportDownloadTask(task, "other");
    }

    private void checkNetworkAndDownload(final SnifferItem item, final ValueCallback<Boolean> downloadStarted,
                                         final ValueCallback<String> callback, final String toast) {
        // A null item returns before any dialog or download.
        if (item == null) {
            return;
        }
        // The item's title becomes the download file name.
        final String name = item.title;
        int networkType = Network.networkType;
        // Off Wi-Fi, a confirm dialog comes first, and only its yes button starts the download and
        // reports it through downloadStarted.
        if (!NetworkUtil.isWifi()) {
            ProDialog2 dialog = new ProDialog2(((View) floatPageView).getContext(), false, false);
            dialog.setTitle(ResourceUtil.getString(R.string.video_mobile_network_cache_warn));
            dialog.setDialogType(1);
            dialog.setOnClickListener(new ProDialogClickListener() {

                @Override
                public boolean onDialogClick(ProDialog3 dialog, int which, Object data) {
                    if (which == ProDialog3.BUTTON_YES) {
                        startDownload(item, name, callback, toast);
                        if (downloadStarted != null) {
                            downloadStarted.onReceiveValue(true);
                        }
                    }
                    return false;
                }
            });
            dialog.show();
            return;
        }
        // On Wi-Fi, both a URL and a title are needed; without them nothing starts and
        // downloadStarted is not called.
        if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(name)) {
            startDownload(item, name, callback, toast);
            if (downloadStarted != null) {
                downloadStarted.onReceiveValue(true);
            }
        }
    }

    private void openLocalFile(final String path) {
        // An empty path returns at once.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String fileType = "";
        try {
            // In-app openers are tried first; an exception there falls back to the system with
            // fileType still empty if type detection did not finish.
            ConvertManager.getInstance().onFileOpened(path);
            // 判断文件类型
            FileTypeHelper fileTypeHelper = FileTypeHelper.getInstance();
            fileType = fileTypeHelper.getFileType(path);
            if (openByFileType(path, fileType)) {
                return;
            }
        } catch (Exception ignored) {
        }
        boolean started = DeviceInfo3.ScreenUtilHelper.startOpenFileToOthersApp(path, fileType);
        // When no other app takes the file, a failure toast is shown.
        if (!started) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 0);
        }
    }

    private boolean openByFileType(String path, String fileType) {
        // Checks run in order: video or audio goes to the shell player, then the novel reader
        // (type 3), the epub reader (type 6), office and archive preview. true means the file was
        // handled.
        if (FileTypeHelper.isVideoFile(fileType, path) || FileTypeHelper.isAudioFile(fileType)) {
            MessageBundle extraData = MessageBundle.obtain();
            extraData.put(19, "");
            extraData.put(20, "");
            extraData.put(18, path);
            extraData.put(97, CacheStatus.DEFAULT);
            extraData.put(98, CacheStatusExtra.DEFAULT);
            MessageBus.getInstance().send(MessageDef.MSG_PLAY_VIDEO_ON_SHELL, 100002, 0, extraData);
            return true;
        }
        if (FileTypeHelper.isNovelFile(fileType, path)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            bundle.putInt("novelType", 3);
            MessageBus.getInstance().send(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, bundle);
            return true;
        }
        // Epub is matched by extension, after the novel check.
        if (StringUtils2.isEqual(FilePathUtil.getExtension(path), "epub")) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            bundle.putInt("novelType", 6);
            MessageBus.getInstance().send(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, bundle);
            return true;
        }
        // Office files open here only when OfficeProxy reports support; otherwise they fall
        // through to the checks below.
        if (OfficeProxy.isSupported() && OfficeFileUtil.isOfficeFile(path)) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("entry", "sniffer");
            OfficeProxy.openFile(AppContextHolder.getContext(), path, extras, null);
            return true;
        }

        if (FileTypeHelper.isArchiveFile(fileType)) {
            try {
                // The path goes inside a JSON string, and the whole string is URL-encoded into the
                // flutter preview URL.
                String paramStr = "{\"params\":{},\"statParams\":{\"entry\":\"download\"},\"archivePath\":\"" + path +
                        "\",\"flutter_view_mode\":{\"immerse\":true}}";
                String encoded = URLEncoder.encode(paramStr, "UTF-8");
                String url = "https://www.vendor.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=archive_preview&qk_params=" + encoded;
                MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
            } catch (UnsupportedEncodingException ignored) {
            }
            // Returns true even when encoding fails, so no external app is tried for archives.
            return true;
        }
        return false;
    }

    private void handleDownloadAction(SnifferItem item, SniffDialog.ActionType action, boolean viaCheckLogin) {
        // Video pages must be deep-sniffed first: NONE starts one, Failed marks the download
        // failed and shows a toast, and Processing does nothing.
        if (item.type == SnifferItem.Type.VIDEO_PAGE && item.deepSniffStatus != SnifferItem.DeepSniffStatus.Success) {
            if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
                startDeepSniff(item, action, true);
            } else if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
                item.setDownloadStatus(SnifferItem.SnifferItemDownloadStatus.Failed);
                refreshDialog(false);
                ToastManager.getInstance().showCommonToast("未成功检测到视频资源地址", 0);
            }
        } else {
            // Other items are flagged as requested and redrawn, then downloaded after the network
            // check.
            item.downloadRequested = true;
            refreshDialog(false);
            checkNetworkAndDownload(item, new DownloadStartCallback(this, item), null, "开始下载任务");
        }

        // viaCheckLogin is true when onDeepSniffResult calls back, so a click is reported only
        // once.
        if (!viaCheckLogin) {
            SnifferStatHelper.reportDownloadAction(sniffData, item, getSourceTag());
        }

    }

    /**
     * Follows the same deep-sniff gate as download. Audio either opens the web sniff page or plays
     * in a floating audio player; everything else is posted to WelleVex2WidgetManager.
     */
    private void handlePlayAction(SnifferItem item, SniffDialog.ActionType action, boolean viaCheckLogin) {
        // Same deep-sniff gate as download, but Failed only redraws and shows a toast without
        // changing any download status.
        if (item.type == SnifferItem.Type.VIDEO_PAGE && item.deepSniffStatus != SnifferItem.DeepSniffStatus.Success) {
            if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
                startDeepSniff(item, action, true);
            } else if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
                refreshDialog(false);
                ToastManager.getInstance().showCommonToast("未成功检测到视频资源地址", 0);
            }
        } else if (item.type == SnifferItem.Type.AUDIO) {
            // Audio redraws with true, then opens either the flutter web sniff page when the CMS
            // switch is on or, after 250 ms, the floating player in audio mode.
            refreshDialog(true);
            if (CmsConfig.getBoolean("sniff_panel_audio_source_play_flutter_enable", false)) {
                String url = CloudDriveConfig.buildWebSniffUrl(item.url, item.title, sniffData.getPageUrl(), item.extraInfo, "web_sniff");
                MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
            } else {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                    MessageBundle extraData = MessageBundle.obtain();
                    extraData.put(19, item.title);
                    extraData.put(20, sniffData.getPageUrl());
                    extraData.put(18, item.url);
                    extraData.put(97, CacheStatus.DEFAULT);
                    extraData.put(98, CacheStatusExtra.DEFAULT);
                    extraData.put(51, Boolean.TRUE);
                    extraData.put(33, ShellMode.Audio);
                    MessageBus.getInstance().send(MessageDef.MSG_VIDEO_OPEN_FLOATING_PLAYER, 0, 0, extraData);
                }, 250L);
            }
        } else {
            // Every other type redraws with true and is posted with the same 250 ms delay.
            refreshDialog(true);
            Runnable runnable = new WelleVex2WidgetManager(item);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, runnable, 250L);
        }
        if (!viaCheckLogin) {
            SnifferStatHelper.reportPlayAction(sniffData, item, getSourceTag());
        }

    }

    private void startDeepSniff(final SnifferItem item, final SniffDialog.ActionType action, boolean toast) {
        // Marks the item Processing and records the start time; the fetch result goes to
        // onDeepSniffResult with the same action and toast.
        item.deepSniffStatus = SnifferItem.DeepSniffStatus.Processing;
        item.startTime = System.currentTimeMillis();

        SniffResourceFetcher.getInstance().fetch(item.pageUrl,
                ret -> onDeepSniffResult(this, item, toast, action, ret));

        String actionStr;
        // Pending flags let the dialog show the action as running while the fetch is out; any
        // action other than SAVE_TO or DOWNLOAD, DEEP_SNIFF included, is reported as play.
        if (action == SniffDialog.ActionType.SAVE_TO) {
            item.saveRunning = true;
            item.saveEnabled = true;
            actionStr = "save";
        } else if (action == SniffDialog.ActionType.DOWNLOAD) {
            item.downloadRequested = true;
            actionStr = "download";
        } else {
            actionStr = "play";
        }

        refreshDialog(false);
        SnifferStatHelper.reportActionStart(sniffData, item, actionStr, getSourceTag());

    }

    private void handleSaveToAction(SnifferItem item, SniffDialog.ActionType action, boolean viaCheckLogin) {
        // Same deep-sniff gate as download; on Failed the item goes back to enabled and not
        // running with saveFailed set, so the dialog can show the failure.
        if (item.type == SnifferItem.Type.VIDEO_PAGE && item.deepSniffStatus != SnifferItem.DeepSniffStatus.Success) {
            if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
                startDeepSniff(item, action, true);
            } else if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
                item.saveRunning = false;
                item.saveEnabled = true;
                item.saveFailed = true;
                refreshDialog(false);
                ToastManager.getInstance().showCommonToast("未成功检测到视频资源地址", 0);
            }
        } else {
            refreshDialog(false);
            // Saves from the dialog pass no callback, so checkAndSave never steps a save-all group
            // from here.
            checkAndSave(false, item, null);

        }
        if (!viaCheckLogin) {
            // SAVE_TO reports a save-to stat, and any other action, such as SAVE_TO_RETRY, reports
            // a plain save stat.
            if (action == SniffDialog.ActionType.SAVE_TO) {
                SnifferStatHelper.reportSaveToAction(sniffData, item, getSourceTag());
            } else {
                SnifferStatHelper.reportSaveAction(sniffData, item, getSourceTag());
            }
            Map<String, String> params = new HashMap<>();
            // topspeed_style comes from the item's saveToData here, not from membership.
            params.put("topspeed_style", SaveToManager.isTopSpeed(item.saveToData) ? "1" : "0");
            params.put("layout", (sniffDialog instanceof SniffToolboxDialog) ? "tool_box" : "list");
            params.put("save_all", "0");
            SnifferStatHelper.reportSaveLayout(sniffData, item, params);
        }
    }

    public static void onDeepSniffResult(SniffFloatPagePresenter presenter, SnifferItem item, boolean toast,
                                         SniffDialog.ActionType action, SnifferItem deepSniffItem) {
        // Takes the found URL, or an empty one when nothing came back.
        item.url = deepSniffItem != null ? deepSniffItem.url : "";

        if (StringUtils2.isEmpty(item.url)) {
            // An empty URL becomes Failed when toast was asked, as for user actions, and NONE for
            // auto-runs, so those can be started again.
            item.deepSniffStatus = toast ? SnifferItem.DeepSniffStatus.Failed : SnifferItem.DeepSniffStatus.NONE;
        } else {
            item.deepSniffStatus = SnifferItem.DeepSniffStatus.Success;
        }

        item.endTime = System.currentTimeMillis();
        SnifferStatHelper.reportDeepSniffResult(presenter.sniffData, item);
        // With the dialog closed, the pending flags are cleared and nothing is replayed.
        if (presenter.sniffDialog == null || !presenter.sniffDialog.isShowing()) {
            item.downloadRequested = false;
            item.saveRunning = false;
            item.saveEnabled = false;
            presenter.refreshDialog(false);
            return;
        }
        // Replays the first action with viaCheckLogin true; e.g. DOWNLOAD with a found URL now
        // passes the Success gate in handleDownloadAction and downloads, while an empty one hits
        // Failed and shows its toast.
        switch (action) {
            case SAVE_TO: {
                presenter.handleSaveToAction(item, action, true);
                break;
            }
            case DOWNLOAD: {
                presenter.handleDownloadAction(item, action, true);
                break;
            }
            case PLAY: {
                presenter.handlePlayAction(item, action, true);
                break;
            }
            case DEEP_SNIFF : {
                presenter.refreshDialog(false);
                break;
            }
            default:
                break;
        }

    }

    public static boolean onDeepGuideClick(SniffFloatPagePresenter presenter, ProDialog3 dialog, int which, Object data) {
        // Yes sets the guide-seen flag, reports it, dismisses the guide and opens the list as a
        // ball tap; every click returns false.
        if (which == ProDialog3.BUTTON_YES) {
            SettingFlags.setBoolean("efd7fb99b4679cd7aaf81d978229f617", true);
            StatAgent.trackEvent("sniffer_deep_guide_allow",
                    SnifferStatHelper.getCommonParams(presenter.sniffData));
            presenter.deepGuideDialog.dismiss();
            presenter.showSniffDialog("ball", 0);
        }
        return false;
    }

    /**
     * Marker for save-step callbacks; checkAndSave casts any non-null one to NextItemCallback, so
     * that is the type callers must pass.
     */
    interface DeepSniffCallback {

    }

    private void checkAndSave(boolean autoRun, final SnifferItem item, final DeepSniffCallback sniffCallback) {
        String url = item.url;
        // An empty URL returns without stepping a save-all group.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An item that is enabled, not running and not failed is skipped; inside a save-all, this
        // moves the group index on by one and posts the next step.
        if (!item.saveRunning && item.saveEnabled && !item.saveFailed) {
            // within a save-all run, skip ahead to the next item of the group
            if (sniffCallback != null) {
                SniffFloatPagePresenter$3 task = ((SniffFloatPagePresenter$3.NextItemCallback) sniffCallback).task;
                SnifferItemGroup group = task.sniffGroup;
                group.index++;
                postSaveRunnable(task.presenter, group);
            }
            return;
        }
        // Video pages parse with the strong-sniff source and other items with the plain sniffer
        // source.
        String source = item.type == SnifferItem.Type.VIDEO_PAGE ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
        // The listener holds the arguments, so a later retry or replay can call deepSniffItem with
        // them again.
        SaveParseListener listener = new SaveParseListener(this, autoRun, item, sniffCallback, url);
        CloudParseManager.INSTANCE.parse(AppContextHolder.getContext(), url, source, "video_sniff",
                listener, listener, false);
    }
}
