/*
 * Drives the video settings screen. It builds the long-press speed popup and the play-style
 * dialog, writes each choice to AppConfig, refreshes the window and reports a stat. attachView
 * must be called first, because the dialogs and reloads cast the stored view to View and
 * VideoSettingWindow. showSpeedDialog fills speedOptions, which onItemSelected later indexes. The
 * toggle setters write their AppConfig key and send an open or close event.
 */
package com.alrivik.feature.setting.controller;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.setting.view.widget.SelectPopupWindow;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.feature.setting.view.window.VideoSettingWindow;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.web.WebPlayerManager;
import com.alrivik.ui.prodialog.SingleChoiceDialog;
import com.alrivik.ui.resource.ResourceUtil;

import stats.VideoSettingStat;

import webutil.UrlUtils;

import appconfig.AppConfig;

import webvideo.floating.VideoFloatingHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoSettingController implements SettingModelListener, SingleChoiceDialog.DialogActionListener {
    /**
     * Must be both a View and a VideoSettingWindow: later methods cast it to each.
     */
    private SettingViewHolder view;
    /**
     * Rebuilt on every showSpeedDialog call; popup indices map onto this array.
     */
    private PlaySpeedConfig[] speedOptions;

    public void attachView(SettingViewHolder viewHolder) {
        this.view = viewHolder;
        if (viewHolder != null) {
            // Links the view back to this controller as its presenter.
            viewHolder.setPresenter(this);
        }

        // Exposure stats are sent once per attach: the current long-press speed, then the
        // mini-pull flag with a default of true.
        PlaySpeedConfig config = UrlUtils.getLongPressSpeed();
        HashMap<String, String> params = new HashMap<>();
        params.put("speed", String.valueOf(config.getSpeed()));
        StatAgent.onExposure(VideoSettingStat.playSpeed, params);

        boolean enabled = AppConfig.getInstance().getBoolean("web_video_floating_mini_pull_to_little_win", true);
        params.clear();
        params.put("statue", enabled ? "yes" : "no");
        StatAgent.onExposure(VideoSettingStat.floatingMiniPull, params);
    }

    public void showSpeedDialog() {
        ArrayList<UI4ItemSelectListView.SelectItem> items = new ArrayList<>();
        PlaySpeedConfig current = UrlUtils.getLongPressSpeed();
        // Stays -1 when the stored speed equals no listed option, so the popup opens with nothing
        // preselected.
        int selectedIndex = -1;

        // The list length depends on the maximum speed. At least level 10 gives seven options, at
        // least level 8 gives five, and anything lower gives four. Every list runs from fastest to
        // slowest.
        float lq = UrlUtils.getMaxSpeed();
        if (lq >= PlaySpeedConfig.SPEED_LEVEL_10.getSpeed()) {
            speedOptions = new PlaySpeedConfig[]{
                    PlaySpeedConfig.SPEED_LEVEL_10, PlaySpeedConfig.SPEED_LEVEL_9, PlaySpeedConfig.SPEED_LEVEL_8, PlaySpeedConfig.SPEED_LEVEL_6, PlaySpeedConfig.SPEED_LEVEL_4, PlaySpeedConfig.SPEED_LEVEL_3, PlaySpeedConfig.SPEED_LEVEL_2
            };
        } else if (lq >= PlaySpeedConfig.SPEED_LEVEL_8.getSpeed()) {
            speedOptions = new PlaySpeedConfig[]{
                    PlaySpeedConfig.SPEED_LEVEL_8, PlaySpeedConfig.SPEED_LEVEL_6, PlaySpeedConfig.SPEED_LEVEL_4, PlaySpeedConfig.SPEED_LEVEL_3, PlaySpeedConfig.SPEED_LEVEL_2
            };
        } else {
            speedOptions = new PlaySpeedConfig[]{
                    PlaySpeedConfig.SPEED_LEVEL_6, PlaySpeedConfig.SPEED_LEVEL_4, PlaySpeedConfig.SPEED_LEVEL_3, PlaySpeedConfig.SPEED_LEVEL_2
            };
        }
        for (int i = 0; i < speedOptions.length; i++) {
            PlaySpeedConfig opt = speedOptions[i];
            // The item id is the array index i. The speed text loses ".0" before the suffix is
            // added, so "2.0" shows as "2" and "1.5" stays "1.5".
            UI4ItemSelectListView.SelectItem mi = new UI4ItemSelectListView.SelectItem(i, "", opt.getSpeedText().replace(".0", "") + ResourceUtil.getString(R.string.video_setting_itme_speed_fix));
            Drawable icon = opt.getIcon();
            // The icon is transformed before it is attached to the item.
            ResourceUtil.transformDrawable(icon);
            mi.setIcon(icon);
            mi.setTextColorName("default_maintext_gray");
            items.add(mi);
            // Floats are compared with ==, so only an exact match marks the current option.
            if (current.getSpeed() == speedOptions[i].getSpeed()) {
                selectedIndex = i;
            }
        }

        SelectPopupWindow popup = new SelectPopupWindow(((View) view).getContext(), false, UI4SmallSelectItemView.class);
        popup.setItemList(items, selectedIndex);
        popup.setCancelable(false);
        // Selections come back through onItemSelected.
        popup.setItemSelectListener(this);
        popup.show();
    }

    public void showPlayStyleDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add(ResourceUtil.getString(R.string.video_setting_itme_play_style_float));
        items.add(ResourceUtil.getString(R.string.video_setting_itme_play_style_inner));

        // Item 0 is floating and item 1 is in-page. Auto floating on preselects 0.
        int sel = !VideoFloatingHelper.isAutoFloatingEnabled() ? 1 : 0;
        SingleChoiceDialog dialog = new SingleChoiceDialog(((View) view).getContext(), false);
        dialog.setTitle(ResourceUtil.getString(R.string.video_setting_itme_play_style_setting));
        dialog.setItems(items, sel);
        dialog.setOnItemSelectListener((which) -> {
            applyPlayStyle(this, which);
        });
        dialog.show();
    }

    @Override
    public void onItemSelected(int which) {
        // Returns early when no speed list has been built yet.
        if (speedOptions == null || speedOptions.length < which) return;
        // The old speed is read before the new value is written, so the stat can report both.
        PlaySpeedConfig before = UrlUtils.getLongPressSpeed();
        PlaySpeedConfig after = speedOptions[which];
        float playSpeed = after.getSpeed();
        // The chosen speed is stored before the window reloads, so the reload shows the new value.
        AppConfig.getInstance().setFloat("video_long_press_play_speed", playSpeed);
        ((VideoSettingWindow) view).reloadData();
        HashMap<String, String> params = new HashMap<>();
        params.put("before", String.valueOf(before.getSpeed()));
        params.put("after", String.valueOf(after.getSpeed()));
        StatAgent.onEvent(VideoSettingStat.playSpeed, params);
    }

    /**
     * Only index 1 turns auto floating off, and every other index leaves it on. The player manager
     * is told after the flag is written, then the window reloads and the stat records "floating"
     * or "page".
     */
    public static void applyPlayStyle(VideoSettingController c, int which) {
        boolean autoFloating = true;
        if (which == 1) {
            autoFloating = false;
        }
        AppConfig.getInstance().setBoolean("web_video_play_style_auto_floating", autoFloating);
        WebPlayerManager.getInstance().onPlayStyleChanged();
        ((VideoSettingWindow) c.view).reloadData();

        HashMap<String, String> params = new HashMap<>();
        params.put("change", autoFloating ? "floating" : "page");
        StatAgent.onEvent(VideoSettingStat.playStyleChange, params);
    }

    public void onResume() {
        ((VideoSettingWindow) view).reloadData();
    }

    public void setWifiAutoPlayOnSearch(boolean enable) {
        // Each toggle setter writes its flag first and then reports "open" or "close".
        AppConfig.getInstance().setBoolean("video_wifi_auto_play_on_search_window", enable);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", enable ? "open" : "close");
        StatAgent.onEvent(VideoSettingStat.wifiAutoPlay, params);
    }

    public void setMobileAutoPlayOnSearch(boolean enable) {
        AppConfig.getInstance().setBoolean("video_mobile_auto_play_on_search_window", enable);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", enable ? "open" : "close");
        StatAgent.onEvent(VideoSettingStat.mobileAutoPlay, params);
    }

    public void setFloatingMiniPullToLittle(boolean enable) {
        // This is the same key attachView reads for its exposure stat, where a missing value
        // counts as true.
        AppConfig.getInstance().setBoolean("web_video_floating_mini_pull_to_little_win", enable);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", enable ? "open" : "close");
        StatAgent.onEvent(VideoSettingStat.floatingMiniPull, params);
    }
}
