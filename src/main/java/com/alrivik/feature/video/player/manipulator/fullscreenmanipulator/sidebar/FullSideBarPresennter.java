/*
 * Builds and drives the full-screen player's side bar of buttons: lock, cloud save, download,
 * projection, rotate, more and a cloud AI entry on the right. setupButtons rebuilds both item
 * lists from the current PlayerCallBackData, lock state, orientation and config flags, and it runs
 * again whenever the callback data changes, the lock state changes or certain events arrive. State
 * rules set up in setupStateData decide when the bar is shown or hidden; showing runs
 * layoutSideBar and then a fade-in, and hiding fades it out. Clicks are filtered by visibility,
 * enabled state and per-item support, then forwarded to the observer as numeric messages with stat
 * reporting. Tips on the cloud button are shown on a timer and cancelled by a single shared
 * Runnable.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.sidebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.Utilities;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.PlaySourceHelper;
import com.alrivik.feature.video.cloudcms.entry.TalvaLorConfigManager;
import com.alrivik.feature.video.cloudcms.entry.TalvaLorData;
import com.alrivik.feature.video.cloudcms.entrytips.TalvaLorTipsManager;
import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateManager;
import com.alrivik.feature.video.player.state.StateDispatcher;
import com.alrivik.feature.video.player.view.SideBar;
import com.alrivik.feature.video.player.view.SideBarItem;
import com.alrivik.feature.video.stat.StatEventKeys;
import com.alrivik.feature.video.stat.StatHelper;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import urlutil.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.FeedbackObserver;
import message.MessageBundle;

import app.cloudconfig.CloudSaveEntryManager;

import app.videoplayer.PlayerStateAdapter;
import crypto.StringCrypto;
import player.PlayerHost;
import cms.CmsConfig;
import dimen.DimenUtil;
import fv2.KeyValueStore;
import util.StringUtils2;
import weakref.CollectionUtils;

/**
 * Manipulator whose state results are Booleans, used as show or hide flags for the side bar and a
 * rebuild trigger for the lock view.
 */
public class FullSideBarPresennter extends BaseManipulator<Boolean> {
    private View.OnClickListener clickListener;
    /**
     * Entry style from the cloud entry config, stored only when setupButtons builds a cloud item,
     * so it keeps the last built value otherwise; it is reported in cloud stats.
     */
    private int entryStyle;
    /**
     * Replaced by a new list on every setupButtons call; checkButtonSupported and
     * isCloudButtonEnabled search this list, so they see only the latest build.
     */
    private List<SideBarItem> leftItems;
    /**
     * Right-hand items; setupButtons only ever adds the cloud AI item here, and only for cloud
     * videos in landscape.
     */
    private List<SideBarItem> rightItems;
    private SideBar sideBar;
    /**
     * One shared instance, so showCloudTips can cancel the pending hide with removeCallbacks
     * before posting a new one.
     */
    private final Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            FullSideBarPresennter.this.playerHost.getPlayerCallbackData().setSideBarTipsShowing(false);
            FullSideBarPresennter.getSideBar(FullSideBarPresennter.this).hideTipsView();
        }
    };

    /**
     * The side bar view is supplied by the caller; this class configures its items, layout and
     * visibility but does not create it.
     */
    public FullSideBarPresennter(Context context, FeedbackObserver feedbackObserver, PlayerHost playerHost, IManipulatorUINode iManipulatorUINode, SideBar sideBar) {
        super(context, feedbackObserver, playerHost, iManipulatorUINode);
        this.sideBar = sideBar;
        // Starts INVISIBLE, which keeps its layout space. Only layoutSideBar makes it VISIBLE.
        sideBar.setVisibility(View.INVISIBLE);
        // Every change to the callback data rebuilds the buttons, so item flags track play state
        // without an explicit refresh.
        this.playerHost.getPlayerCallbackData().addObserver(changed -> setupButtons());
        setupButtons();
        // clickListener is the field assigned in createClickListener; it must be set before this
        // line, or the bar gets a null listener.
        sideBar.setOnClickListener(this.clickListener);
        // layoutSideBar returns early while hover status is HoverOff, so the bar can stay
        // INVISIBLE after construction.
        layoutSideBar();
    }

    /**
     * Shows a toast and returns true when the clicked button is present but disabled.
     */
    static boolean checkButtonSupported(FullSideBarPresennter fullSideBarPresennter, int id) {
        switch (ViewId.valueOf(id)) {
            case FULL_PROJECTION_BTN:
            case FULL_DOWNLOAD_BTN:
            case FULL_CLOUD_BTN:
            case SPEED_BTN: {
                boolean enabled = true;
                List<SideBarItem> list = fullSideBarPresennter.leftItems;
                if (list != null && list.size() > 0) {
                    for (SideBarItem item : list) {
                        if (item.getId() == id) {
                            enabled = item.isEnabled();
                            break;
                        }
                    }
                }
                if (enabled) {
                    return false;
                }
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    protected void createClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 is View.VISIBLE; an alpha of 0 means hideWithAnimation has faded the bar,
                // which stays VISIBLE, so both checks are needed to ignore clicks.
                if (FullSideBarPresennter.getSideBar(FullSideBarPresennter.this).getVisibility() != 0 || FullSideBarPresennter.getSideBar(FullSideBarPresennter.this).getAlpha() == 0.0f) {
                    return;
                }
                // A disabled side bar still lets the lock view through, so the user can always
                // unlock.
                if (!FullSideBarPresennter.getSideBar(FullSideBarPresennter.this).isEnabled() && view.getId() != ViewId.FULL_LOCK_VIEW.getId()) {
                    return;
                }
                // Clicks on present but disabled buttons stop here after the toast.
                if (FullSideBarPresennter.checkButtonSupported(FullSideBarPresennter.this, view.getId())) {
                    return;
                }
                switch (ViewId.valueOf(view.getId())) {
                    case FULL_PROJECTION_BTN:
                        FullSideBarPresennter.handleProjectionClick(FullSideBarPresennter.this);
                        return;
                    case FULL_DOWNLOAD_BTN:
                        FullSideBarPresennter.handleDownloadClick(FullSideBarPresennter.this);
                        return;
                    case FULL_CLOUD_BTN: {
                        MessageBundle messageBundle = MessageBundle.obtain();
                        // Marks the cloud request with the value "sidebar" under key 46 before
                        // sending it.
                        messageBundle.put(46, "sidebar");
                        FullSideBarPresennter.this.observer.handleMessage(10101, messageBundle, null);
                        FullSideBarPresennter.resetSideBarAfterClick(FullSideBarPresennter.this);
                        PlayerCallBackData playerCallbackData = FullSideBarPresennter.this.playerHost.getPlayerCallbackData();
                        // The scene is "loading" while the loading scene is active and "video"
                        // otherwise; the entry style from the last button build is reported.
                        VideoStatHelper.onTalvaLorClick(playerCallbackData, playerCallbackData.isLoadingScene() ? "loading" : "video", String.valueOf(FullSideBarPresennter.getEntryStyle(FullSideBarPresennter.this)), false, playerCallbackData.getSaveToStatus());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("topspeed_style", "0");
                        map.put("entry_style", String.valueOf(FullSideBarPresennter.getEntryStyle(FullSideBarPresennter.this)));
                        VideoStatHelper.onCloudButtonClick(playerCallbackData, "button", map);
                        return;
                    }
                    case FULL_LOCK_VIEW: {
                        // The lock state is read after this message is sent; whichever state it
                        // returns then picks the stat key below.
                        FullSideBarPresennter.this.observer.handleMessage(10019, null, null);
                        // UnLock is reported with UNLOCK_CLICK and any other state with
                        // LOCK_CLICK.
                        if (((PlayerStateManager) FullSideBarPresennter.this.playerHost.getPlayer()).getState(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.UnLock) {
                            PlayerCallBackData playerCallbackData = FullSideBarPresennter.this.playerHost.getPlayerCallbackData();
                            if (playerCallbackData == null) {
                                int unused = VideoStatHelper.sStatFlag;
                            } else {
                                StatAgent.onClick(StatEventKeys.UNLOCK_CLICK, VideoStatHelper.buildBaseParams(playerCallbackData));
                            }
                        } else {
                            PlayerCallBackData playerCallbackData = FullSideBarPresennter.this.playerHost.getPlayerCallbackData();
                            if (playerCallbackData == null) {
                                int unused = VideoStatHelper.sStatFlag;
                            } else {
                                StatAgent.onClick(StatEventKeys.LOCK_CLICK, VideoStatHelper.buildBaseParams(playerCallbackData));
                            }
                        }
                        // Clears pressed state and any tip after the lock toggle.
                        FullSideBarPresennter.resetSideBarAfterClick(FullSideBarPresennter.this);
                        return;
                    }
                    // The more, small-window, AI entry and cloud AI buttons only forward a
                    // message; they do not reset the bar.
                    case FULL_MORE_BTN:
                        FullSideBarPresennter.this.observer.handleMessage(10098, null, null);
                        return;
                    case FULL_LITTER_WIN_BTN:
                        FullSideBarPresennter.this.observer.handleMessage(10091, null, null);
                        return;
                    case FULL_ROTATE_SCREEN_BTN:
                        FullSideBarPresennter.handleRotateClick(FullSideBarPresennter.this);
                        return;
                    case FULL_AI_ENTRY_BTN:
                        FullSideBarPresennter.this.observer.handleMessage(300051, null, null);
                        return;
                    case FULL_CLOUD_AI_BTN:
                        FullSideBarPresennter.this.observer.handleMessage(300063, null, null);
                        StatAgent.onClick(StatEventKeys.CLOUD_AI_ENTRY, VideoStatHelper.buildBaseParams(FullSideBarPresennter.this.playerHost.getPlayerCallbackData()));
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Every guard must pass: tips allowed, no tip already shown, a cloud button present, a cloud
     * tip pending, save status IDLE and the tips manager agreeing.
     */
    public static void showTalvaLorTips(FullSideBarPresennter fullSideBarPresennter) {
        PlayerCallBackData playerCallbackData = fullSideBarPresennter.playerHost.getPlayerCallbackData();
        boolean canShowTips = playerCallbackData.canShowSideBarTips();
        SideBar sideBar = fullSideBarPresennter.sideBar;
        if (!canShowTips || sideBar.isTipsViewShown() || !sideBar.containsItem(ViewId.FULL_CLOUD_BTN.getId()) || !playerCallbackData.isCloudTipsPending() || playerCallbackData.getSaveToStatus() != PlayerCallBackData.SaveToStatus.IDLE || !TalvaLorTipsManager.getInstance().shouldShowTips(playerCallbackData)) {
            return;
        }
        // Clears the pending flag before showing, so one pending request gives at most one tip.
        playerCallbackData.setCloudTipsPending(false);
        fullSideBarPresennter.showCloudTips(TalvaLorTipsManager.getInstance().getTipsText(), TalvaLorTipsManager.getInstance().getTipsDuration());
        // Tells the tips manager the tip was shown, which its later shouldShowTips checks can use.
        TalvaLorTipsManager.getInstance().onTipsShown(playerCallbackData);
    }

    static int getEntryStyle(FullSideBarPresennter fullSideBarPresennter) {
        return fullSideBarPresennter.entryStyle;
    }

    static SideBar getSideBar(FullSideBarPresennter fullSideBarPresennter) {
        return fullSideBarPresennter.sideBar;
    }

    static void handleDownloadClick(FullSideBarPresennter fullSideBarPresennter) {
        // The video info URL travels under key 6 of the message.
        String url = fullSideBarPresennter.playerHost.getPlayerCallbackData().getVideoInfo().getUrl();
        MessageBundle messageBundle = MessageBundle.obtain();
        messageBundle.put(6, url);
        fullSideBarPresennter.observer.handleMessage(10081, messageBundle, null);
        // Unlike the cloud click, the download path resets the bar directly.
        fullSideBarPresennter.resetSideBar();
    }

    static void handleProjectionClick(FullSideBarPresennter fullSideBarPresennter) {
        // The play source is turned into a name for the stat, with "side" as the entry point.
        StatHelper.onProjectionClick(fullSideBarPresennter.playerHost.getPlayerCallbackData(), PlaySourceHelper.getSourceName(fullSideBarPresennter.playerHost.getPlayerCallbackData().getPlaySource()), "side");
        fullSideBarPresennter.observer.handleMessage(23005, null, null);
        fullSideBarPresennter.resetSideBar();
    }

    static void handleRotateClick(FullSideBarPresennter fullSideBarPresennter) {
        // Three messages are sent in this order; the bar is not reset afterwards.
        fullSideBarPresennter.observer.handleMessage(10000, null, null);
        fullSideBarPresennter.observer.handleMessage(10050, null, null);
        fullSideBarPresennter.observer.handleMessage(10037, null, null);
        PlayerCallBackData playerCallbackData = fullSideBarPresennter.playerHost.getPlayerCallbackData();
        // The rotate stat is skipped when there is no callback data.
        if (playerCallbackData == null) {
            int unused = VideoStatHelper.sStatFlag;
        } else {
            StatAgent.onClick(StatEventKeys.ROTATE_CLICK, VideoStatHelper.buildBaseParams(playerCallbackData));
        }
    }

    /**
     * Returns the enabled flag of the first cloud item in leftItems; false when the list is null,
     * empty or has no cloud item.
     */
    private boolean isCloudButtonEnabled() {
        if (!CollectionUtils.isEmpty(this.leftItems)) {
            for (SideBarItem sideBarItem : this.leftItems) {
                if (sideBarItem.getId() == ViewId.FULL_CLOUD_BTN.getId()) {
                    return sideBarItem.isEnabled();
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Callback data is null-checked here, so this reset also works when it is absent.
     */
    private void resetSideBar() {
        PlayerCallBackData playerCallbackData = this.playerHost.getPlayerCallbackData();
        if (playerCallbackData != null) {
            playerCallbackData.setSideBarTipsShowing(false);
        }
        this.sideBar.resetState();
        this.sideBar.hideTipsView();
    }

    static void resetSideBarAfterClick(FullSideBarPresennter fullSideBarPresennter) {
        fullSideBarPresennter.resetSideBar();
    }

    static void refreshButtons(FullSideBarPresennter fullSideBarPresennter) {
        fullSideBarPresennter.setupButtons();
    }

    /**
     * Branches run in priority order: locked, restricted URL, cloud video, then the general case;
     * the rotate item is appended last in portrait when unlocked.
     */
    private void setupButtons() {
        this.leftItems = new ArrayList<>();
        this.rightItems = new ArrayList<>();
        PlayerCallBackData playerCallbackData = this.playerHost.getPlayerCallbackData();
        boolean isRestricted = UrlUtils.isRestrictedUrl(playerCallbackData.getPageUrl());
        // A duration of zero or less removes the download item in the general branch.
        boolean hasNoDuration = playerCallbackData.getDuration() <= 0;
        boolean isLive = playerCallbackData.isLive();
        boolean isLocalVideo = playerCallbackData.isLocalVideo();
        boolean isDownloadRestricted = playerCallbackData.isDownloadRestricted();
        boolean isCloudVideo = playerCallbackData.isCloudVideo();
        boolean isSourceType100012 = playerCallbackData.getSourceType() == 100012;
        boolean isSourceType100014 = playerCallbackData.getSourceType() == 100014;
        // Download is disabled for restricted downloads and for cloud videos, though cloud videos
        // never reach the download item here.
        boolean downloadDisabled = isDownloadRestricted || isCloudVideo;
        boolean isLocked = ((PlayerStateManager) this.playerHost.getPlayer()).getState(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.Locked;
        // The decoded source URL is used only to test validity for canSaveToCloud.
        String sourceHost = StringCrypto.decode(playerCallbackData.getSourceUrl());
        boolean isScreenPortrait = Utilities.INSTANCE.isScreenPortrait((Activity) this.context);
        // Defaults to "1", so labels show unless the config sets another value.
        String btnTextDisplay = CMSService.getInstance().getParamConfig("webvideo_play_btntext_display", "1");
        // A locked bar holds only this unlock item; the rotate item is skipped too because it
        // requires !isLocked.
        if (isLocked) {
            SideBarItem lockItem = new SideBarItem(ViewId.FULL_LOCK_VIEW.getId());
            lockItem.setIcon("video_locked.svg");
            if ("1".equals(btnTextDisplay)) {
                lockItem.setText(ResourceUtil.getString(R.string.video_play_unlock));
            }
            lockItem.setContentDescriptionRes(R.string.access_lock_view);
            this.leftItems.add(lockItem);
        } else if (isRestricted) {
            SideBarItem lockItem = new SideBarItem(ViewId.FULL_LOCK_VIEW.getId());
            lockItem.setIcon("video_unlock.svg");
            if ("1".equals(btnTextDisplay)) {
                lockItem.setText(ResourceUtil.getString(R.string.video_play_lock));
            }
            lockItem.setContentDescriptionRes(R.string.access_unlock_view);
            this.leftItems.add(lockItem);
        } else if (isCloudVideo) {
            // In portrait a cloud video gets the more item; otherwise, in landscape, it gets the
            // cloud AI item on the right when a summary exists.
            if (isScreenPortrait) {
                SideBarItem moreItem = new SideBarItem(ViewId.FULL_MORE_BTN.getId());
                moreItem.setIcon("video_more2.png");
                moreItem.setContentDescriptionRes(R.string.access_more);
                // The more item copies the bar's enabled state at build time; a later change to
                // the bar needs another rebuild.
                moreItem.setEnabled(this.sideBar.isEnabled());
                this.leftItems.add(moreItem);
            } else if (playerCallbackData.hasCloudAiSummary()) {
                SideBarItem cloudAiItem = new SideBarItem(ViewId.FULL_CLOUD_AI_BTN.getId());
                cloudAiItem.setIcon("cloud_ai_entry.png");
                cloudAiItem.setText("AI总结");
                this.rightItems.add(cloudAiItem);
            }
            SideBarItem lockItem = new SideBarItem(ViewId.FULL_LOCK_VIEW.getId());
            lockItem.setIcon("video_unlock.svg");
            if ("1".equals(btnTextDisplay)) {
                lockItem.setText(ResourceUtil.getString(R.string.video_play_lock));
            }
            lockItem.setContentDescriptionRes(R.string.access_unlock_view);
            this.leftItems.add(lockItem);
            // Projection is hidden when this config value is "1"; the default "0" shows it.
            if (!"1".equals(CMSService.getInstance().getParamConfig("video_hide_new_video_control_buttons", "0"))) {
                SideBarItem projectionItem = new SideBarItem(ViewId.FULL_PROJECTION_BTN.getId());
                projectionItem.setIcon("video_proj.svg");
                if ("1".equals(btnTextDisplay)) {
                    projectionItem.setText(ResourceUtil.getString(R.string.video_play_proj));
                }
                projectionItem.setContentDescriptionRes(R.string.access_projection);
                this.leftItems.add(projectionItem);
            }
        } else {
            if (isScreenPortrait) {
                SideBarItem moreItem = new SideBarItem(ViewId.FULL_MORE_BTN.getId());
                moreItem.setIcon("video_more2.png");
                moreItem.setContentDescriptionRes(R.string.access_more);
                moreItem.setEnabled(this.sideBar.isEnabled());
                this.leftItems.add(moreItem);
            }
            // Saving needs a non-live video and either the loading scene or a valid decoded source
            // URL.
            boolean canSaveToCloud = !isLive && (playerCallbackData.isLoadingScene() || !UrlUtils.isInvalid(sourceHost));
            // Source types 100012 and 100014 bypass the canSaveToCloud check but still need the
            // entry manager to allow the button.
            if (CloudSaveEntryManager.getInstance().isEntryBtnEnable(playerCallbackData) && (isSourceType100012 || isSourceType100014 || canSaveToCloud)) {
                SideBarItem cloudItem = new SideBarItem(ViewId.FULL_CLOUD_BTN.getId());
                cloudItem.setIcon("video_cloud.svg");
                // Local videos use the local entry config and all others the online one.
                TalvaLorData talvaLorData = isLocalVideo ? TalvaLorConfigManager.getInstance().getLocalEntryData() : TalvaLorConfigManager.getInstance().getOnlineEntryData();
                this.entryStyle = talvaLorData.entry_style;
                // A Lottie URL wins over an icon URL; with neither, the static svg icon set above
                // stays.
                if (StringUtils2.isNotEmpty(talvaLorData.entry_lottie)) {
                    cloudItem.setLottieUrl(talvaLorData.entry_lottie);
                    cloudItem.setLottieRepeat(talvaLorData.entry_lottie_repeat);
                } else if (StringUtils2.isNotEmpty(talvaLorData.entry_icon)) {
                    cloudItem.setIconUrl(talvaLorData.entry_icon);
                }
                cloudItem.setTipsImage(talvaLorData.entry_tips_img);
                cloudItem.setTipsStyle(talvaLorData.entry_tips_style);
                PlayerCallBackData.SaveToStatus saveToStatus = playerCallbackData.getSaveToStatus();
                boolean smoothPlay = UrlUtils.isSmoothPlayEnabled();
                // READY_PLAY picks one of two fixed labels by smoothPlay; with smoothPlay on, or
                // any status other than PROCESSING, the config text is used when labels are
                // enabled; only PROCESSING with smoothPlay off shows the bundled save animation.
                // For example, PROCESSING with smoothPlay on gets entry_text.
                if (saveToStatus == PlayerCallBackData.SaveToStatus.READY_PLAY) {
                    cloudItem.setText(smoothPlay ? "流畅播" : "立即播");
                } else if (smoothPlay || saveToStatus != PlayerCallBackData.SaveToStatus.PROCESSING) {
                    if ("1".equals(btnTextDisplay)) {
                        cloudItem.setText(talvaLorData.entry_text);
                    }
                } else {
                    cloudItem.setLottieAsset("lottie/video/saveto/data.json");
                }
                cloudItem.setSmoothPlay(smoothPlay);
                cloudItem.setContentDescriptionRes(R.string.access_cloud_collection);
                // Local videos need the CMS switch, which defaults to true, as well as an enabled
                // bar.
                cloudItem.setEnabled(this.sideBar.isEnabled() && (!isLocalVideo || CmsConfig.getBoolean("local_video_cloud_zallario_enable", true)));
                this.leftItems.add(cloudItem);
            }
            SideBarItem lockItem = new SideBarItem(ViewId.FULL_LOCK_VIEW.getId());
            lockItem.setIcon("video_unlock.svg");
            if ("1".equals(btnTextDisplay)) {
                lockItem.setText(ResourceUtil.getString(R.string.video_play_lock));
            }
            lockItem.setContentDescriptionRes(R.string.access_unlock_view);
            this.leftItems.add(lockItem);
            // Download appears only when the duration is known and positive; it is disabled, not
            // removed, for live or restricted videos.
            if (!hasNoDuration) {
                SideBarItem downloadItem = new SideBarItem(ViewId.FULL_DOWNLOAD_BTN.getId());
                downloadItem.setIcon("video_cache.svg");
                if ("1".equals(btnTextDisplay)) {
                    downloadItem.setText(ResourceUtil.getString(R.string.video_play_download));
                }
                downloadItem.setContentDescriptionRes(R.string.access_cache_video);
                downloadItem.setEnabled(this.sideBar.isEnabled() && !isLive && !downloadDisabled);
                this.leftItems.add(downloadItem);
            }
            // In the general branch projection appears only for live video in the loading scene,
            // and only when the same hide flag is not "1".
            if (playerCallbackData.isLoadingScene() && isLive && !"1".equals(CMSService.getInstance().getParamConfig("video_hide_new_video_control_buttons", "0"))) {
                SideBarItem projectionItem = new SideBarItem(ViewId.FULL_PROJECTION_BTN.getId());
                projectionItem.setIcon("video_proj.svg");
                if ("1".equals(btnTextDisplay)) {
                    projectionItem.setText(ResourceUtil.getString(R.string.video_play_proj));
                }
                projectionItem.setContentDescriptionRes(R.string.access_projection);
                this.leftItems.add(projectionItem);
            }
        }
        // The rotate item goes to the end of leftItems in every unlocked portrait layout.
        if (!isLocked && isScreenPortrait) {
            SideBarItem rotateItem = new SideBarItem(ViewId.FULL_ROTATE_SCREEN_BTN.getId());
            rotateItem.setIcon("video_rotate.svg");
            if ("1".equals(btnTextDisplay)) {
                rotateItem.setText(ResourceUtil.getString(R.string.video_play_rotate));
            }
            rotateItem.setContentDescriptionRes(R.string.video_play_rotate);
            this.leftItems.add(rotateItem);
        }
        // Items are bound before the lists reach the view, so the view gets items already linked
        // to the adapter.
        bindItems(this.leftItems, new PlayerStateAdapter());
        this.sideBar.setDatas(this.leftItems);
        this.sideBar.setRightDatas(this.rightItems);
        String pageUrl = this.playerHost.getPlayerCallbackData().getPageUrl();
        // An empty page URL leaves the URL the view already holds.
        if (!TextUtils.isEmpty(pageUrl)) {
            this.sideBar.updatePageUrl(pageUrl);
        }
    }

    /**
     * Marks tips as showing first; the timer reset at the end makes the latest call decide when
     * the tip hides, after duration milliseconds.
     */
    private void showCloudTips(String tips, int duration) {
        this.playerHost.getPlayerCallbackData().setSideBarTipsShowing(true);
        // The tip aligns left only in landscape, and there only when one-hand operation is off or
        // hover is on the left.
        boolean alignLeft = !Utilities.INSTANCE.isScreenPortrait((Activity) this.context) && (!CmsConfig.getBoolean("cms_player_one_hand_operate_enable", true) || ((PlayerStateManager) this.playerHost.getPlayer()).getState(MediaPlayerStateData.HoverStatus.class) == MediaPlayerStateData.HoverStatus.HoverOnLeft);
        int id = ViewId.FULL_CLOUD_BTN.getId();
        SideBar sideBar = this.sideBar;
        sideBar.showTipsView(tips, id, alignLeft);
        sideBar.removeCallbacks(this.hideTipsRunnable);
        sideBar.postDelayed(this.hideTipsRunnable, duration);
    }

    /**
     * Used by the state listener before showWithAnimation, so the bar is rebuilt and laid out
     * before it fades in.
     */
    static void showSideBar(FullSideBarPresennter fullSideBarPresennter) {
        fullSideBarPresennter.layoutSideBar();
    }

    private void layoutSideBar() {
        // Returns when hover status is HoverOff, so nothing is rebuilt or laid out while the bar
        // is hidden by state.
        if ((((PlayerStateManager) this.playerHost.getPlayer()).getState(MediaPlayerStateData.HoverStatus.class) != MediaPlayerStateData.HoverStatus.HoverOff ? 0 : 1) != 0) {
            return;
        }
        // Rebuilds first so the layout and the tips check below see the current items.
        setupButtons();
        boolean isLandscape = !Utilities.INSTANCE.isScreenPortrait((Activity) this.context);
        boolean isLocked = ((PlayerStateManager) this.playerHost.getPlayer()).getState(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.Locked;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.sideBar.getLayoutParams();
        boolean isScreenPortrait = Utilities.INSTANCE.isScreenPortrait((Activity) this.context);
        if (isScreenPortrait) {
            // In portrait the bar sits bottom right, 146 dp up when locked and 100 dp otherwise.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            int unused = ResourceUtil.sDensityDpi;
            // When locked, the bottom margin rises from 100 dp to 146 dp; dpToPx turns these into
            // pixels.
            layoutParams.bottomMargin = DimenUtil.dpToPx(isLocked ? 146.0f : 100.0f);
            layoutParams.rightMargin = DimenUtil.dpToPx(10.0f);
        } else if (!isScreenPortrait) {
            // In landscape the bar is centred on the left edge.
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            int unused = ResourceUtil.sDensityDpi;
            // In landscape a locked bar has no bottom margin, otherwise 14 dp.
            layoutParams.bottomMargin = DimenUtil.dpToPx(isLocked ? 0.0f : 14.0f);
            layoutParams.leftMargin = DimenUtil.dpToPx(10.0f);
        } else {
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            int unused = ResourceUtil.sDensityDpi;
            layoutParams.bottomMargin = DimenUtil.dpToPx(isLocked ? 0.0f : 14.0f);
            layoutParams.rightMargin = DimenUtil.dpToPx(10.0f);
        }
        // The bar is made VISIBLE here, after its items and landscape flag are set.
        this.sideBar.setLandscape(isLandscape);
        this.sideBar.setVisibility(View.VISIBLE);
        this.sideBar.setLayoutParams(layoutParams);
        // The tips check runs 50 ms later, after the new layout is posted.
        this.sideBar.postDelayed(() -> showTalvaLorTips(this), 50L);
    }

    @Override
    public void onLayoutChanged() {
        layoutSideBar();
    }

    /**
     * Cancels any running fade first so a fade-in cannot finish after this fade-out; visibility
     * stays VISIBLE, which is why the click listener also checks alpha.
     */
    public void hideWithAnimation() {
        this.sideBar.animate().cancel();
        this.sideBar.animate().alpha(0.0f).setDuration(180L).start();
        this.sideBar.resetState();
        this.sideBar.hideTipsView();
    }

    @Override
    public IManipulatorUINode.NodeInfo getNodeInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "sidebar");
    }

    @Override
    public View getView() {
        // The side bar view is given to the constructor, and this method returns none.
        return null;
    }

    public void showWithAnimation() {
        // Show stats fire only when the bar is shown but not yet fully opaque, and they are read
        // before the fade-in starts, so a bar already at alpha 1 sends no show stat.
        if (isCloudButtonEnabled() && this.sideBar.isShown() && this.sideBar.getAlpha() < 1.0f) {
            PlayerCallBackData playerCallbackData = this.playerHost.getPlayerCallbackData();
            VideoStatHelper.onTalvaLorShow(playerCallbackData, playerCallbackData.isLoadingScene() ? "loading" : "video", String.valueOf(this.entryStyle));
            HashMap<String, String> map = new HashMap<>();
            map.put("topspeed_style", "0");
            map.put("entry_style", String.valueOf(this.entryStyle));
            map.put("layout", "normal");
            VideoStatHelper.onCloudButtonShow(playerCallbackData, "button", map);
        }
        this.sideBar.animate().cancel();
        this.sideBar.animate().alpha(1.0f).setDuration(180L).start();
        // Unlike the stats above, the exposure event fires on every call while the cloud button is
        // enabled and the bar is shown.
        if (isCloudButtonEnabled() && this.sideBar.isShown()) {
            HashMap<String, String> params = VideoStatHelper.buildBaseParams(this.playerHost.getPlayerCallbackData());
            params.put("url", this.playerHost.getPlayerCallbackData().getPageUrl());
            params.put("scene", "video");
            params.put("ev_ct", "clouddrive");
            StatAgent.onExposure(WebWindowConstants.CLOUD_DRIVE_ENTRY_EXPOSURE, params);
        }
    }

    @Override
    public boolean onEvent(int msg, MessageBundle messageBundle, MessageBundle outputBundle) {
        if (msg != 22 && msg != 35) {
            if (msg != 38) {
                if (msg != 93) {
                    if (msg != 126) {
                        if (msg == 130) {
                            String tips = MessageBundle.get(messageBundle, 6, String.class, null);
                            // A missing duration defaults to -1, which fails the duration > 0
                            // check, so no tip is shown.
                            int duration = MessageBundle.get(messageBundle, 9, Integer.class, -1).intValue();
                            if (StringUtils2.isNotEmpty(tips) && duration > 0 && this.playerHost.getPlayerCallbackData().canShowSideBarTips() && !this.sideBar.isTipsViewShown() && this.sideBar.containsItem(ViewId.FULL_CLOUD_BTN.getId())) {
                                showCloudTips(tips, duration);
                                // Each shown tip that matches the save-complete text increments a
                                // stored counter, starting from 0 when the counter is unset.
                                if (ResourceUtil.getString(R.string.save_to_complete_tips).equals(tips)) {
                                    KeyValueStore.putInt("show_save_to_side_bar_tips_count", KeyValueStore.getInt("show_save_to_side_bar_tips_count", 0) + 1);
                                }
                            }
                        }
                        return false;
                    }
                    // The URL under key 18 updates the view only when it equals the current page
                    // URL.
                    String str = (String) messageBundle.getValue(18);
                    String pageUrl = this.playerHost.getPlayerCallbackData().getPageUrl();
                    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(pageUrl)) {
                        SideBar sideBar = this.sideBar;
                        // The message counts as handled even when there is no side bar.
                        if (sideBar == null) {
                            return true;
                        }
                        if (str.equals(pageUrl)) {
                            sideBar.updatePageUrl(str);
                        }
                    }
                    return true;
                }
                this.sideBar.hideTipsView();
                return false;
            }
            setupButtons();
            return false;
        }
        setupButtons();
        // Stats are skipped while the bar is hidden or faded out, but the message still counts as
        // handled.
        if (!this.sideBar.isShown() || this.sideBar.getAlpha() == 0.0f) {
            return true;
        }
        PlayerCallBackData playerCallbackData = this.playerHost.getPlayerCallbackData();
        if (isCloudButtonEnabled()) {
            VideoStatHelper.onTalvaLorShow(playerCallbackData, playerCallbackData.isLoadingScene() ? "loading" : "video", String.valueOf(this.entryStyle));
        }
        boolean cloudAiEnabled = false;
        // Uses the enabled flag of the first cloud AI item in rightItems; no item means no
        // exposure event.
        if (!CollectionUtils.isEmpty(this.rightItems)) {
            for (SideBarItem item : this.rightItems) {
                if (item.getId() == ViewId.FULL_CLOUD_AI_BTN.getId()) {
                    cloudAiEnabled = item.isEnabled();
                    break;
                }
            }
        }
        if (cloudAiEnabled) {
            StatAgent.onExposure(StatEventKeys.CLOUD_AI_ENTRY, VideoStatHelper.buildBaseParams(playerCallbackData));
        }
        return true;
    }

    @Override
    protected void collectStateClasses(List<Class<?>> list) {
        list.add(MediaPlayerStateData.HoverStatus.class);
        list.add(MediaPlayerStateData.LockStatus.class);
        list.add(MediaPlayerStateData.GestureStatus.class);
        list.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    protected void setupStateData(MediaPlayerStateData<Boolean> mediaPlayerStateData) {
        // Left side bar: hidden while hover is off or projecting, shown otherwise
        mediaPlayerStateData.addTarget(ViewId.LEFT_SIDE_BAR.getId());
        MediaPlayerStateData.HoverStatus hoverStatus = MediaPlayerStateData.HoverStatus.HoverOff;
        int lockAll = MediaPlayerStateData.LockStatus.ALL;
        int gestureAll = MediaPlayerStateData.GestureStatus.ALL;
        int projAll = MediaPlayerStateData.ProjStatus.ALL;
        // Hover off, with any lock, gesture or projection state, hides the bar.
        mediaPlayerStateData.addCondition(new int[]{hoverStatus.value(), lockAll, gestureAll, projAll});
        Boolean bool = Boolean.FALSE;
        mediaPlayerStateData.setResult(bool);
        MediaPlayerStateData.ProjStatus projIdle = MediaPlayerStateData.ProjStatus.Idle;
        // The bitwise complement of a value is passed for states other than that value; here hover
        // on with projection not idle also hides the bar.
        mediaPlayerStateData.addCondition(new int[]{~hoverStatus.value(), lockAll, gestureAll, ~projIdle.value()});
        mediaPlayerStateData.setResult(bool);
        // Hover on and projection idle is the only case that shows the bar.
        mediaPlayerStateData.addCondition(new int[]{~hoverStatus.value(), lockAll, gestureAll, projIdle.value()});
        Boolean bool2 = Boolean.TRUE;
        mediaPlayerStateData.setResult(bool2);
        // Lock view follows the lock status
        mediaPlayerStateData.addTarget(ViewId.FULL_LOCK_VIEW.getId());
        int hoverAll = MediaPlayerStateData.HoverStatus.ALL;
        MediaPlayerStateData.LockStatus lockStatus = MediaPlayerStateData.LockStatus.UnLock;
        // An unlocked state gives true for the lock view and any other lock state gives false; the
        // listener rebuilds the buttons on both.
        mediaPlayerStateData.addCondition(hoverAll, lockStatus.value(), gestureAll, projAll);
        mediaPlayerStateData.setResult(bool2);
        mediaPlayerStateData.addCondition(hoverAll, ~lockStatus.value(), gestureAll, projAll);
        mediaPlayerStateData.setResult(bool);
        mediaPlayerStateData.setStateChangeListener(new StateDispatcher.StateChangeListener() {
            @Override
            public void onStateChanged(int stateKey, Object state) {
                Boolean visible = (Boolean) state;
                // A null result is ignored, leaving the bar as it is.
                if (visible == null) {
                    return;
                }
                if (stateKey == ViewId.LEFT_SIDE_BAR.getId()) {
                    if (visible.booleanValue()) {
                        // Layout runs first because it makes the bar VISIBLE, and
                        // showWithAnimation's isShown checks depend on that.
                        FullSideBarPresennter.showSideBar(FullSideBarPresennter.this);
                        FullSideBarPresennter.this.showWithAnimation();
                        return;
                    } else {
                        FullSideBarPresennter.this.hideWithAnimation();
                        return;
                    }
                }
                if (stateKey == ViewId.FULL_LOCK_VIEW.getId()) {
                    // A lock change rebuilds the items, switching between the single unlock item
                    // and the full set.
                    FullSideBarPresennter.refreshButtons(FullSideBarPresennter.this);
                }
            }
        });
    }
}
