/*
 * Drives a video player's side bar of effect items, in a mini or full layout chosen by isMini.
 * populateSideBar rebuilds the item list and pushes it to the SideBar view. It runs on every
 * callback-data change, on several intercepted messages, and on hover/projection state changes.
 * showSideBar and hideSideBar either fade alpha over 180 ms or toggle visibility, and
 * hiddenWithoutAnimation stops a later rebuild from re-showing a bar hidden without animation.
 * Cloud-button tips come from showCloudTips and go away through the posted hideTipsTask or
 * dismissTips; cloud-button shows and clicks send statistics.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.sidebar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import message.MessageBundle;
import message.MessageDispatcher;

import control.PlayerController;
import control.PlayerState;

import com.bririlin.browser.R;
import com.alrivik.feature.video.cloudcms.entrytips.EntryTipsManager;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateHolder;
import com.alrivik.feature.video.player.state.QcWebServiceLazyImpl;
import com.alrivik.feature.video.player.view.SideBar;
import com.alrivik.feature.video.player.view.EffectItemBase;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.ui.resource.ResourceUtil;

import playerglobal.PlayerGlobalState;

import dimen.DimenUtils;

import fv2.KeyValueStore;

import collectionutils.CollectionUtil;

import sidebaritems.SideBarItemFilter;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Boolean state value set up in onStateDataReady is true only when the bar should be shown.
 */
public class MiniSideBarPresenter extends BasePlayerUINode<Boolean> {
    private View.OnClickListener clickListener;
    private boolean isMini;
    private SideBar sideBar;
    /**
     * Owned list reused across rebuilds: populateSideBar clears and refills it, then hands it to
     * the SideBar.
     */
    private List<EffectItemBase> items = new ArrayList<>();
    /**
     * Set only on the message 22/92 path and never reset in this class, so that path sends the
     * cloud-button show statistic at most once per presenter.
     */
    private boolean cloudStatReported = false;
    /**
     * Set by hideSideBar(false) and cleared by showSideBar; while set, populateSideBar keeps the
     * bar GONE even when items exist.
     */
    private boolean hiddenWithoutAnimation = false;
    /**
     * Posted by showCloudTips after the tip duration. Unlike dismissTips, it hides the tips view
     * without clearing the tips.
     */
    private final Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            MiniSideBarPresenter.this.controller.getCallBackData().setSideBarTipsShowing(false);
            MiniSideBarPresenter.sideBarOf(MiniSideBarPresenter.this).hideTipsView();
        }
    };

    /**
     * Static accessors like this one let the anonymous listeners below reach private members.
     */
    static SideBar sideBarOf(MiniSideBarPresenter miniSideBarPresenter) {
        return miniSideBarPresenter.sideBar;
    }

    public MiniSideBarPresenter(Context context, MessageDispatcher messageDispatcher, PlayerController controller, IManipulatorUINode iManipulatorUINode, SideBar sideBar, boolean isMini) {
        super(context, messageDispatcher, controller, iManipulatorUINode);
        this.sideBar = sideBar;
        this.isMini = isMini;
        // Any change to the callback data rebuilds the items, in both modes.
        this.controller.getCallBackData().addDataChangeListener(changed -> populateSideBar());
        // The full layout fills at once. The mini layout fills through refreshOnSetup, and only
        // when a current name exists and the side bar is enabled for it.
        if (!isMini) {
            populateSideBar();
        }
        sideBar.setOnClickListener(this.clickListener);
        if (isMini) {
            refreshOnSetup();
        }
    }

    static boolean isMiniOf(MiniSideBarPresenter miniSideBarPresenter) {
        return miniSideBarPresenter.isMini;
    }

    /**
     * The only path here that null-checks the callback data. It also clears the tips, not just
     * hides them.
     */
    static void dismissTips(MiniSideBarPresenter miniSideBarPresenter) {
        PlayerCallBackData data = miniSideBarPresenter.controller.getCallBackData();
        if (data != null) {
            data.setSideBarTipsShowing(false);
        }
        miniSideBarPresenter.sideBar.clearTips();
        miniSideBarPresenter.sideBar.hideTipsView();
    }

    static void refreshItems(MiniSideBarPresenter miniSideBarPresenter) {
        miniSideBarPresenter.populateSideBar();
    }

    /**
     * Linear scan: the first item whose id is MIN_CLOUD_BTN decides the result. An empty list or a
     * missing button gives false.
     */
    private boolean isCloudBtnActive() {
        if (CollectionUtil.isEmpty(this.items)) {
            return false;
        }
        Iterator<EffectItemBase> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            EffectItemBase next = iterator.next();
            if (next.getId() == ViewId.MIN_CLOUD_BTN.getId()) {
                return next.isActive();
            }
        }
        return false;
    }

    private void populateSideBar() {
        this.items.clear();
        PlayerCallBackData data = this.controller.getCallBackData();
        // In mini mode with the mini side bar switched off, an empty list is pushed and the bar
        // hidden. The early return also skips the name update.
        if (isMini) {
            if (!FunctionSwitch.isMiniSideBarEnabled(data)) {
                this.sideBar.setDatas(this.items);
                this.sideBar.setVisibility(View.GONE);
                return;
            }
        } else {
            PlayerGlobalState.getInstance();
        }
        // A fresh SideBarItemFilter on each rebuild decides which items enter the list.
        filterVisibleItems(this.items, new SideBarItemFilter());
        String currentName = getCurrentName();
        // An empty name leaves the name the bar already shows unchanged.
        if (!TextUtils.isEmpty(currentName)) {
            this.sideBar.updateName(currentName);
        }
        this.sideBar.setDatas(this.items);
        // The bar is removed from layout when no item passes the filter, or while it is hidden
        // without animation.
        this.sideBar.setVisibility(this.items.isEmpty() || this.hiddenWithoutAnimation ? View.GONE : View.VISIBLE);
        int baseDimension = ResourceUtil.baseDimension;
        // The horizontal offset is reset to 8 dp, converted to pixels, on every rebuild.
        this.sideBar.setTranslationX(DimenUtils.dpToPx(8.0f));
    }

    private void showCloudTips(String tips, int duration) {
        this.controller.getCallBackData().setSideBarTipsShowing(true);
        this.sideBar.showTipsView(tips, ViewId.MIN_CLOUD_BTN.getId(), false);
        // Removing the pending hide first restarts the timer, so an earlier tip's hide cannot cut
        // a newer tip short; the duration is in milliseconds.
        this.sideBar.removeCallbacks(this.hideTipsTask);
        this.sideBar.postDelayed(this.hideTipsTask, duration);
    }

    /**
     * The animated path only fades alpha to 0 and leaves the bar in layout; the other path removes
     * it from layout. Tips are hidden either way.
     */
    public void hideSideBar(boolean animated) {
        if (animated) {
            this.sideBar.animate().cancel();
            this.sideBar.animate().alpha(0.0f).setDuration(180L).start();
        } else {
            this.hiddenWithoutAnimation = true;
            this.sideBar.setVisibility(View.GONE);
        }
        this.sideBar.hideTipsView();
    }

    public void showSideBar(boolean animated) {
        // Statistics are sent only when the cloud button is active and the bar is shown but not
        // fully opaque, as when it is being re-shown after a fade.
        if (isCloudBtnActive() && this.sideBar.isShown() && this.sideBar.getAlpha() < 1.0f) {
            PlayerCallBackData data = this.controller.getCallBackData();
            VideoStatHelper2.statCloudBtnShow(data, data.isLoading() ? "loading" : "video", String.valueOf(0));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("topspeed_style", "0");
            hashMap.put("entry_style", String.valueOf(0));
            hashMap.put("layout", "normal");
            VideoStatHelper2.statEntryShow(data, "button", hashMap);
        }
        // Cleared before showing, so later rebuilds set visibility from the item list again.
        this.hiddenWithoutAnimation = false;
        if (animated) {
            this.sideBar.animate().cancel();
            this.sideBar.animate().alpha(1.0f).setDuration(180L).start();
        } else {
            this.sideBar.setVisibility(View.VISIBLE);
        }
        // The entry-tips check runs 50 ms after the show starts, and only for the mini or
        // floating-mini display states.
        this.sideBar.postDelayed(() -> checkTalvaLorTips(this), 50L);
    }

    /**
     * Returns early if the tips view is already up, or the cloud button is not shown. It also
     * returns if entry tips are disallowed, save-to status is not IDLE, or EntryTipsManager
     * declines or is disabled.
     */
    public static void checkTalvaLorTips(MiniSideBarPresenter miniSideBarPresenter) {
        PlayerController playerController = miniSideBarPresenter.controller;
        PlayerCallBackData data = playerController.getCallBackData();
        PlayerState displayStatus = ((PlayerStateHolder) playerController.getStateHolder()).getState(MediaPlayerStateData.DisplayStatus.class);
        if (displayStatus != MediaPlayerStateData.DisplayStatus.MiniScreen && displayStatus != MediaPlayerStateData.DisplayStatus.FloatingMini) {
            return;
        }
        SideBar sideBar = miniSideBarPresenter.sideBar;
        if (sideBar.isTipsViewShown() || !sideBar.isItemShown(ViewId.MIN_CLOUD_BTN.getId()) || !data.canShowEntryTips() || data.getSaveToStatus() != PlayerCallBackData.SaveToStatus.IDLE || !EntryTipsManager.getInstance().shouldShow(data) || !EntryTipsManager.getInstance().isEnabled()) {
            return;
        }
        // Cleared before showing, so these tips cannot be triggered again until something sets the
        // flag back.
        data.setCanShowEntryTips(false);
        miniSideBarPresenter.showCloudTips(EntryTipsManager.getInstance().getTipsText(), EntryTipsManager.getInstance().getTipsDuration());
        EntryTipsManager.getInstance().onTipsShown(data);
    }

    @Override
    public IManipulatorUINode.NodeInfo getDefaultNodeInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "sidebar");
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * Returns true only for ids 22, 92 and 126. Ids 35, 38, 80, 93 and 130 are acted on but still
     * return false.
     */
    @Override
    public boolean onInterceptMessage(int messageId, MessageBundle params, MessageBundle result) {
        PlayerController playerController = this.controller;
        SideBar sideBar = this.sideBar;
        if (messageId == 22 || messageId == 92) {
            populateSideBar();
            // This check accepts any non-zero alpha, where showSideBar requires alpha below 1.
            if (isCloudBtnActive() && sideBar.isShown() && sideBar.getAlpha() != 0.0f && !this.cloudStatReported) {
                PlayerCallBackData data = playerController.getCallBackData();
                VideoStatHelper2.statCloudBtnShow(data, data.isLoading() ? "loading" : "video", String.valueOf(0));
                this.cloudStatReported = true;
            }
            return true;
        } else if (messageId == 35) {
            populateSideBar();
            if (this.isMini) {
                refreshOnSetup();
            }
        } else if (messageId == 38) {
            populateSideBar();
        } else if (messageId == 80) {
            if (this.isMini) {
                refreshOnSetup();
            }
        } else if (messageId == 93) {
            sideBar.hideTipsView();
        } else if (messageId == 126) {
            // The name under key 18 is applied only when it equals the current name, so updates
            // meant for another item are ignored.
            String name = (String) params.get(18);
            String currentName = getCurrentName();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(currentName) && sideBar != null && name.equals(currentName)) {
                sideBar.updateName(name);
            }
            return true;
        } else if (messageId == 130) {
            String tips = MessageBundle.getValue(params, 6, String.class, null);
            // A missing duration defaults to -1, so a message without a positive duration shows no
            // tip.
            int intValue = MessageBundle.getValue(params, 9, Integer.class, -1).intValue();
            if (StringUtils2.isNotEmpty(tips) && intValue > 0) {
                PlayerState displayStatus = ((PlayerStateHolder) playerController.getStateHolder()).getState(MediaPlayerStateData.DisplayStatus.class);
                if ((displayStatus == MediaPlayerStateData.DisplayStatus.MiniScreen || displayStatus == MediaPlayerStateData.DisplayStatus.FloatingMini) && !sideBar.isTipsViewShown() && sideBar.isItemShown(ViewId.MIN_CLOUD_BTN.getId())) {
                    showCloudTips(tips, intValue);
                    // The stored counter goes up only when the tip text equals the
                    // save-to-complete string, not for other tips.
                    if (ResourceUtil.getString(R.string.save_to_complete_tips).equals(tips)) {
                        KeyValueStore.putInt("show_save_to_side_bar_tips_count", KeyValueStore.getInt("show_save_to_side_bar_tips_count", 0) + 1);
                    }
                }
            }
        }
        return false;
    }

    public void refreshOnSetup() {
        String currentName = getCurrentName();
        // Both repopulate paths in mini mode pass through this gate.
        if (StringUtils2.isNotEmpty(currentName) && FunctionSwitch.isSideBarEnabled(currentName)) {
            populateSideBar();
        }
    }

    @Override
    protected void registerStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.HoverStatus.class);
        list.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    protected void onPostInit() {
        // Clicks count only while the bar is VISIBLE (0) with non-zero alpha, so a bar faded out
        // by hideSideBar(true) ignores them.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiniSideBarPresenter miniSideBarPresenter = MiniSideBarPresenter.this;
                if (MiniSideBarPresenter.sideBarOf(miniSideBarPresenter).getVisibility() == 0 && MiniSideBarPresenter.sideBarOf(miniSideBarPresenter).getAlpha() != 0.0f) {
                    switch (ViewId.valueOf(view.getId())) {
                        case MIN_CLOUD_BTN: {
                            MessageBundle bundle = MessageBundle.obtain();
                            // Message 10101 carries the mini flag under key 68 and the source
                            // "sidebar" under key 46.
                            bundle.put(68, MiniSideBarPresenter.isMiniOf(miniSideBarPresenter));
                            bundle.put(46, "sidebar");
                            miniSideBarPresenter.messenger.handleMessage(10101, bundle, null);
                            // Only the full layout dismisses tips on click; in mini mode they stay
                            // until hideTipsTask or another hide.
                            if (!MiniSideBarPresenter.isMiniOf(miniSideBarPresenter)) {
                                MiniSideBarPresenter.dismissTips(miniSideBarPresenter);
                            }
                            PlayerCallBackData data = miniSideBarPresenter.controller.getCallBackData();
                            VideoStatHelper2.statCloudBtnClick(data, data.isLoading() ? "loading" : "video", String.valueOf(0), MiniSideBarPresenter.isMiniOf(miniSideBarPresenter), data.getSaveToStatus());
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("topspeed_style", "0");
                            VideoStatHelper2.statEntryClick(data, "button", hashMap);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Falls back to the alternate name only in mini mode. For example, an empty name returns the
     * alternate name in mini mode and the empty name in full mode.
     */
    public String getCurrentName() {
        PlayerCallBackData data = this.controller.getCallBackData();
        String name = data.getName();
        return (StringUtils2.isEmpty(name) && this.isMini) ? data.getAlternateName() : name;
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> mediaPlayerStateData) {
        mediaPlayerStateData.setViewId(ViewId.RIGHT_SIDE_BAR.getId());
        // Conditions are {hover, projection}; ~value matches any other state. Only hovered and not projecting shows the bar.
        mediaPlayerStateData.addCondition(new int[]{MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.ProjStatus.Idle.value()});
        mediaPlayerStateData.setValue(Boolean.FALSE);
        mediaPlayerStateData.addCondition(new int[]{MediaPlayerStateData.HoverStatus.HoverOff.value(), ~MediaPlayerStateData.ProjStatus.Idle.value()});
        mediaPlayerStateData.setValue(Boolean.FALSE);
        mediaPlayerStateData.addCondition(new int[]{~MediaPlayerStateData.HoverStatus.HoverOff.value(), ~MediaPlayerStateData.ProjStatus.Idle.value()});
        mediaPlayerStateData.setValue(Boolean.FALSE);
        mediaPlayerStateData.addCondition(new int[]{~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.ProjStatus.Idle.value()});
        mediaPlayerStateData.setValue(Boolean.TRUE);
        // Ignored in mini mode, for null values and for other view ids. Otherwise the items are
        // rebuilt before the hover strategy decides visibility.
        mediaPlayerStateData.setStateChangeListener(new QcWebServiceLazyImpl.StateChangeListener() {
            @Override
            public void onStateChanged(int viewId, Object obj) {
                Boolean bool = (Boolean) obj;
                if (bool != null && !MiniSideBarPresenter.isMiniOf(MiniSideBarPresenter.this) && viewId == ViewId.RIGHT_SIDE_BAR.getId()) {
                    MiniSideBarPresenter.refreshItems(MiniSideBarPresenter.this);
                    IPlayerConfig.ManipulatorHoverStrategy strategy = MiniSideBarPresenter.this.controller.getPlayerConfig().getHoverStrategy(MiniSideBarPresenter.this);
                    switch (strategy) {
                        // Fixed strategies act without animation, ignoring the state value.
                        case ALWAYS_SHOW:
                            MiniSideBarPresenter.this.showSideBar(false);
                            break;
                        case ALWAYS_HIDE:
                            MiniSideBarPresenter.this.hideSideBar(false);
                            MiniSideBarPresenter.dismissTips(MiniSideBarPresenter.this);
                            break;
                        // A true value fades the bar in. A false value fades it out and dismisses
                        // tips, unless the side bar is pinned.
                        default:
                            if (bool) {
                                MiniSideBarPresenter.this.showSideBar(true);
                                break;
                            }
                            if (FunctionSwitch.isSideBarPinned(MiniSideBarPresenter.this.controller.getCallBackData())) {
                                break;
                            }
                            MiniSideBarPresenter.this.hideSideBar(true);
                            MiniSideBarPresenter.dismissTips(MiniSideBarPresenter.this);
                            break;
                    }
                }
            }
        });
    }
}
