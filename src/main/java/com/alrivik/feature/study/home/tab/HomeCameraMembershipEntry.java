/*
 * Shows a membership action icon in the home camera toolbar, driven by the CMS config
 * "cms_camera_membership_value". bind reads the first config entry, requires an icon URL, a
 * deeplink and a non-empty tab list, and reads the stored show and click counters to decide
 * whether the icon may appear at all. It then observes the selected sub-tab, so the icon is
 * visible only on tabs named in the config, and wires the click handler. A click sends a LOAD_URL
 * message carrying the deeplink and increments the stored click counter. The show counter is
 * incremented once per entry instance, on its first visible exposure.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import fv2.PreferenceStore;

import java.util.List;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;

import messaging.MessageBus;

import glide.GlideRequestManager;
import appcontext.AppContextHolder;

public class HomeCameraMembershipEntry {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once the icon has been made visible on any sub-tab, so that later tab changes do not
     * increment the stored show counter again for this instance.
     */
    private boolean exposed;
    private final HomeCameraTopToolBar.ActionIcon icon;

    /**
     * The icon starts hidden. Only bind and the sub-tab callback can show it.
     */
    public HomeCameraMembershipEntry(Context context) {
        HomeCameraTopToolBar.ActionIcon actionIcon = new HomeCameraTopToolBar.ActionIcon(context);
        this.icon = actionIcon;
        actionIcon.setVisibility(View.GONE);
    }

    /**
     * Called by the sub-tab observer registered in bind. allowed is bind's verdict from the CMS
     * limits, and showCount is the counter read at bind time, so the stored value becomes
     * showCount + 1 however often the tab changes. A null tab leaves the visibility unchanged.
     */
    public static void onSubTabChanged(HomeCameraMembershipEntry entry, CmsMemberShipConfig cmsMemberShipConfig, boolean allowed, int showCount, CameraSubTabID cameraSubTabID) {
        if (cameraSubTabID != null) {
            boolean show;
            // For example, with allowed true and tabList ["a"], the icon is shown on tab a and
            // hidden on every other tab; with allowed false it is hidden everywhere.
            if (cmsMemberShipConfig.tabList.contains(cameraSubTabID.getUniqueTabId()) && allowed) {
                show = true;
            } else {
                show = false;
            }
            entry.icon.setVisibility(show ? View.VISIBLE : View.GONE);
            // count only the first exposure of this entry
            if (!entry.exposed && show) {
                int newShowCount = showCount + 1;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{entry, newShowCount});
                } else {
                    // The written value is derived from the count captured at bind time; e.g. 2
                    // stored before bind becomes 3 after the first exposure.
                    PreferenceStore.putInt("key_camera_ship_show_count", newShowCount);
                }
            }
            // The flag is set after the counter write, so the first visible call still counts and
            // later calls are skipped.
            if (show) {
                entry.exposed = true;
            }
        }
    }

    /**
     * Installed as the icon's click listener by bind, which captures the config used here.
     */
    public static void onIconClick(HomeCameraMembershipEntry entry, CmsMemberShipConfig cmsMemberShipConfig, View view) {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = cmsMemberShipConfig.deeplink;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        ISurgeon surgeon = $surgeonFlag;
        // The stored click count defaults to 0 and is written back incremented, e.g. 1 becomes 2;
        // bind compares it with clickDismissCount the next time it runs.
        int newClickCount = (InstrumentAPI.support(surgeon, "5")
                ? ((Integer) surgeon.surgeon$dispatch("5", new Object[]{entry})).intValue()
                : PreferenceStore.getInt("key_camera_ship_click_count", 0)) + 1;
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "6")) {
            surgeon1.surgeon$dispatch("6", new Object[]{entry, newClickCount});
        } else {
            PreferenceStore.putInt("key_camera_ship_click_count", newClickCount);
        }
    }

    /**
     * When the hook supports id 2, its result is returned instead of the field.
     */
    public HomeCameraTopToolBar.ActionIcon getIcon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (HomeCameraTopToolBar.ActionIcon) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return icon;
    }

    /**
     * Exits without registering an observer or a click listener when the CMS data, its first
     * entry, the icon URL, the deeplink or the tab list is missing. In those cases the icon keeps
     * its current visibility or is hidden by the last statement. Each full run registers a new
     * forever observer on the selected tab.
     */
    public void bind(ChatContext2 chatContext) {
        boolean allowed = true;
        boolean visible = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, chatContext});
            return;
        }
        // Only the first element of the biz data list is used.
        CMSData dataConfig = CMSService.getInstance().getDataConfig("cms_camera_membership_value", CmsMemberShipConfig.class);
        if (dataConfig != null && dataConfig.getBizDataList() != null && dataConfig.getBizDataList().size() != 0) {
            CmsMemberShipConfig cmsMemberShipConfig = (CmsMemberShipConfig) dataConfig.getBizDataList().get(0);
            if (cmsMemberShipConfig == null) {
                return;
            }
            boolean iconUrlEmpty = TextUtils.isEmpty(cmsMemberShipConfig.iconUrl);
            HomeCameraTopToolBar.ActionIcon actionIcon = this.icon;
            if (!iconUrlEmpty && !TextUtils.isEmpty(cmsMemberShipConfig.deeplink)) {
                List<String> tabList = cmsMemberShipConfig.tabList;
                if (tabList != null && !tabList.isEmpty()) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    int showCount;
                    if (InstrumentAPI.support(surgeon1, "3")) {
                        showCount = (Integer) surgeon1.surgeon$dispatch("3", new Object[]{this});
                    } else {
                        showCount = PreferenceStore.getInt("key_camera_ship_show_count", 0);
                    }
                    ISurgeon surgeon2 = $surgeonFlag;
                    int clickCount = InstrumentAPI.support(surgeon2, "5")
                            ? ((Integer) surgeon2.surgeon$dispatch("5", new Object[]{this})).intValue()
                            : PreferenceStore.getInt("key_camera_ship_click_count", 0);
                    // hide once the show or click limit from CMS is reached
                    int maxShowCount = cmsMemberShipConfig.showCount;
                    // A limit of zero or less disables this check; e.g. a limit of 3 with 3 stored
                    // exposures hides the icon and clears allowed.
                    if (maxShowCount > 0 && maxShowCount <= showCount) {
                        actionIcon.setVisibility(View.GONE);
                        allowed = false;
                    }
                    int clickDismissCount = cmsMemberShipConfig.clickDismissCount;
                    // visible becomes true only when neither limit is reached; e.g.
                    // clickDismissCount 1 after one recorded click leaves visible false, so the
                    // observer will keep the icon hidden on every tab.
                    if (clickDismissCount > 0 && clickDismissCount <= clickCount) {
                        actionIcon.setVisibility(View.GONE);
                    } else {
                        visible = allowed;
                    }
                    boolean finalVisible = visible;
                    int finalShowCount = showCount;
                    // The observer receives the bind-time verdict and show count, and runs on each
                    // selected-tab change, so from here on the visibility follows the current tab.
                    chatContext.getViewModel(CameraSubTabVModel.class).getSelectedTab().observeForever(
                            cameraSubTabID -> onSubTabChanged(this, cmsMemberShipConfig, finalVisible, finalShowCount, cameraSubTabID));
                    // The image request is made with the application context from AppContextHolder
                    // rather than with the icon's own context.
                    if (!TextUtils.isEmpty(cmsMemberShipConfig.iconUrl)) {
                        ((GlideRequestManager) Glide.with(AppContextHolder.getAppContext())).load(cmsMemberShipConfig.iconUrl).into(actionIcon.getIcon());
                    }
                    actionIcon.setOnClickListener(view -> onIconClick(this, cmsMemberShipConfig, view));
                    return;
                }
            }
            // Reached when the icon URL or deeplink is empty or the tab list is null or empty.
            actionIcon.setVisibility(View.GONE);
        }
    }
}
