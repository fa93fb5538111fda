/*
 * Controls one toolbar action icon whose content comes from the first entry of the
 * "cms_camera_membership_value" CMS config. bind hides the icon for incomplete config, compares
 * the persisted show and click counts with the config limits, and stores the result in fields. A
 * LiveData observer reads those fields and shows the icon only while the current sub tab id is in
 * the config's tab list. The show count is raised at most once per controller, and each click
 * sends the deeplink as a LOAD_URL message and raises the persisted click count.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import config.NovelConfigReader;

import com.bumptech.glide.Glide;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.List;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraSubTabVModel;

import message.MessageCenter;

import glide.GlideRequestBuilder;

import appcontext.AppContextHolder;

public class MembershipIconController {

    private final HomeCameraTopToolBar.ActionIcon actionIcon;
    private boolean iconShown;
    /**
     * The LiveData that already has an observer from this controller, so that calling bind again
     * does not add a second one.
     */
    private Object observedSubTabLiveData;
    private CmsMemberShipConfig boundData;
    private boolean boundShowFlag;
    private int boundShowCount;

    public MembershipIconController(Context context) {
        actionIcon = new HomeCameraTopToolBar.ActionIcon(context);
        // Stays hidden until bind and the sub tab decide otherwise.
        actionIcon.setVisibility(View.GONE);
    }

    /**
     * 更新 icon 展示隐藏的状态
     */
    private void updateVisibility(CmsMemberShipConfig data, boolean forceShow, int existShowCount, CameraSubTabID subTabID) {
        // A null sub tab id returns without touching visibility.
        if (subTabID == null) {
            return;
        }
        boolean isSpecialTab = false;
        List<String> tabIdList = data.tabList;
        if (tabIdList.contains(subTabID.getUniqueTabId())) {
            isSpecialTab = true;
        }
        // forceShow is false once a limit has been reached, so a listed tab still hides the icon.
        boolean shouldShow = isSpecialTab && forceShow;
        actionIcon.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        // 只在第一次展示时更新曝光次数
        if (!iconShown && shouldShow) {
            // Uses the count read at bind time; for example, a stored 2 becomes 3 on the first
            // show.
            setShowCount(existShowCount + 1);
        }
        if (shouldShow) {
            iconShown = true;
        }
    }

    private void onIconClick(CmsMemberShipConfig data, View view) {
        // 触发业务跳转行为
        WebWindowParams params = new WebWindowParams();
        params.url = data.deeplink;
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        // 记录点击次数
        int count = getClickCount();
        // Read, increment and write back the persisted counter.
        setClickCount(++count);
    }

    public HomeCameraTopToolBar.ActionIcon getActionIcon() {
        return actionIcon;
    }

    public void bind(ChatContext2 serviceContainer) {
        // Cleared first so that the existing observer stops updating when this bind returns early.
        boundData = null;
        CMSData dataConfig = CMSService.getInstance().getDataConfig("cms_camera_membership_value", CmsMemberShipConfig.class);
        if (dataConfig == null || dataConfig.getBizDataList() == null || dataConfig.getBizDataList().size() == 0) {
            return;
        }
        CmsMemberShipConfig data = (CmsMemberShipConfig) dataConfig.getBizDataList().get(0);
        if (data == null) {
            return;
        }

        if (TextUtils.isEmpty(data.iconUrl) || TextUtils.isEmpty(data.deeplink) || data.tabList == null || data.tabList.isEmpty()) {
            actionIcon.setVisibility(View.GONE);
            return;
        }

        // 当前展示次数
        int currentExistShowCount = getShowCount();
        int currentClickCount = getClickCount();
        boolean iconShowFlag = true;

        // 先检测展示次数有没有达标
        if (data.showCount > 0 && data.showCount <= currentExistShowCount) {
            iconShowFlag = false;
            actionIcon.setVisibility(View.GONE);
        }
        // 再判断点击次数是否达标
        if (data.clickDismissCount > 0 && data.clickDismissCount <= currentClickCount) {
            iconShowFlag = false;
            actionIcon.setVisibility(View.GONE);
        }

        final boolean showFlag = iconShowFlag;
        final int finalCurrentExistShowCount = currentExistShowCount;
        boundData = data;
        boundShowFlag = showFlag;
        boundShowCount = finalCurrentExistShowCount;
        // 监听当前子 tab，只有特定的 tab 可以显示 icon
        MutableLiveData<CameraSubTabID> subTabLiveData = serviceContainer.getViewModel(CameraSubTabVModel.class).getSubTabLiveData();
        // A new LiveData gets an observer, which LiveData calls at once if it already has a value;
        // for a LiveData that is already observed, the current value is applied directly instead.
        if (subTabLiveData != observedSubTabLiveData) {
            observedSubTabLiveData = subTabLiveData;
            subTabLiveData.observeForever(
                    (subTabId) -> {
                        if (boundData != null) {
                            updateVisibility(boundData, boundShowFlag, boundShowCount, subTabId);
                        }
                    });
        } else {
            updateVisibility(data, showFlag, finalCurrentExistShowCount, subTabLiveData.getValue());
        }
        if (!TextUtils.isEmpty(data.iconUrl)) {
            GlideRequestBuilder builder = (GlideRequestBuilder) Glide.with(AppContextHolder.getContext());
            builder.loadUrl(data.iconUrl).into(actionIcon.getIcon());
        }
        // The listener captures this bind's config, so a click uses the deeplink from the most
        // recent bind.
        actionIcon.setOnClickListener((v) -> onIconClick(data, v));
    }

    private int getClickCount() {
        return NovelConfigReader.getInt("key_camera_ship_click_count", 0);
    }

    private void setClickCount(int currentClickCount) {
        NovelConfigReader.putInt("key_camera_ship_click_count", currentClickCount);
    }

    private int getShowCount() {
        return NovelConfigReader.getInt("key_camera_ship_show_count", 0);
    }

    private void setShowCount(int existShowCount) {
        NovelConfigReader.putInt("key_camera_ship_show_count", existShowCount);
    }

}
