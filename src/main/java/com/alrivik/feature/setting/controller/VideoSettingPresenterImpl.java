/*
 * Drives the video settings screen by writing each chosen value to PreferenceStore, logging one
 * stat per change and asking the window to refresh. attachView must run first, because every
 * refresh casts the stored view to VideoSettingWindow and every dialog casts it to View for its
 * context. showSpeedDialog fills speedOptions, and onItemSelected, which is the speed dialog's
 * listener, reads that array by the picked index. The play-style dialog goes through a lambda into
 * applyPlayStyle instead. The three switch setters only write a preference and log a click,
 * without refreshing.
 */
package com.alrivik.feature.setting.controller;

import android.graphics.drawable.Drawable;
import android.view.View;

import deviceconfig.ColorResources;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.setting.view.widget.SelectDialog;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.feature.setting.view.window.VideoSettingWindow;
import com.alrivik.feature.video.player.PlaybackSpeed;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils;
import com.alrivik.feature.video.web.BackupStats;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import fv2.PreferenceStore;
import statdef.VideoSettingStats;
import videofloat.AiFullscreenDetectedResult;

public class VideoSettingPresenterImpl implements VideoSettingPresenter, ProDialog2.DialogSelectListener {
    /**
     * The array is null until showSpeedDialog runs and is ordered fastest to slowest. It matches
     * the dialog items one to one, so an item index is an array index.
     */
    private PlaybackSpeed[] speedOptions;
    /**
     * The declared type is VideoSettingViewBase, but the code casts this field to
     * VideoSettingWindow and to View, so the object given to attachView must be both or those
     * casts throw ClassCastException.
     */
    private VideoSettingViewBase view;

    /**
     * The presenter is passed in explicitly. Index 1 selects in-page play and turns auto-floating
     * off; index 0, and any other index, leaves auto-floating true.
     */
    public static void applyPlayStyle(VideoSettingPresenterImpl presenter, int which) {
        boolean autoFloating = true;
        if (which == 1) {
            autoFloating = false;
        }
        PreferenceStore.getInstance().putBoolean("web_video_play_style_auto_floating", autoFloating);
        BackupStats.getInstance().onPlayStyleChanged();
        ((VideoSettingWindow) presenter.view).refreshSettings();
        HashMap<String, String> hashMap = new HashMap<>();
        // The stat value follows the stored flag, for example index 0 gives "floating" and index 1
        // gives "page".
        hashMap.put("change", autoFloating ? "floating" : "page");
        StatAgent.logClick(VideoSettingStats.PLAY_STYLE, hashMap);
    }

    /**
     * A null view is accepted here, but the later casts in this class do not check for null.
     */
    public void attachView(VideoSettingViewBase videoSettingViewBase) {
        this.view = videoSettingViewBase;
        VideoSettingViewBase attachedView = this.view;
        if (attachedView != null) {
            attachedView.setPresenter(this);
        }
        // Two exposure stats are logged on every attach: the current long-press speed, and whether
        // pull-to-little-window is on.
        PlaybackSpeed current = ColorResources.getLongPressPlaySpeed();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("speed", String.valueOf(current.getSpeed()));
        StatAgent.logExposure(VideoSettingStats.PLAY_SPEED, hashMap);
        // The default is true when the key was never written; this is the same key that
        // setFloatingMiniPullToLittleWin writes.
        boolean pullToLittleWin = PreferenceStore.getInstance().getBoolean("web_video_floating_mini_pull_to_little_win", true);
        // The map is reused, so clearing it keeps "speed" out of the second event, which then
        // carries only "statue".
        hashMap.clear();
        hashMap.put("statue", pullToLittleWin ? "yes" : "no");
        StatAgent.logExposure(VideoSettingStats.FLOATING_MINI_PULL, hashMap);
    }

    /**
     * Only redraws; no preference is written and no stat is logged.
     */
    public void onResume() {
        ((VideoSettingWindow) this.view).refreshSettings();
    }

    public void setFloatingMiniPullToLittleWin(boolean enable) {
        PreferenceStore.getInstance().putBoolean("web_video_floating_mini_pull_to_little_win", enable);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", enable ? "open" : "close");
        StatAgent.logClick(VideoSettingStats.FLOATING_MINI_PULL, hashMap);
    }

    /**
     * Mobile and Wi-Fi auto-play use separate keys and stats, and neither setter refreshes the
     * window.
     */
    public void setMobileAutoPlayOnSearch(boolean enable) {
        PreferenceStore.getInstance().putBoolean("video_mobile_auto_play_on_search_window", enable);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", enable ? "open" : "close");
        StatAgent.logClick(VideoSettingStats.MOBILE_AUTO_PLAY, hashMap);
    }

    public void setWifiAutoPlayOnSearch(boolean enable) {
        PreferenceStore.getInstance().putBoolean("video_wifi_auto_play_on_search_window", enable);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", enable ? "open" : "close");
        StatAgent.logClick(VideoSettingStats.WIFI_AUTO_PLAY, hashMap);
    }

    public void showPlayStyleDialog() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(ResourceUtil.getString(R.string.video_setting_itme_play_style_float));
        arrayList.add(ResourceUtil.getString(R.string.video_setting_itme_play_style_inner));
        // The preselection matches the list order, so 0 is float when floating play is enabled and
        // 1 is in-page otherwise.
        int selected = !AiFullscreenDetectedResult.isFloatingPlayEnabled() ? 1 : 0;
        ProDialog2 proDialog2 = new ProDialog2(((View) this.view).getContext(), false);
        proDialog2.setDialogTitle(ResourceUtil.getString(R.string.video_setting_itme_play_style_setting));
        proDialog2.setItems(arrayList, selected);
        // The pick goes to applyPlayStyle, because this presenter's own onItemSelected handles
        // speed picks.
        proDialog2.setSelectListener(which -> applyPlayStyle(this, which));
        proDialog2.show();
    }

    @Override
    public void onItemSelected(int i) {
        PlaybackSpeed[] playbackSpeedArr = this.speedOptions;
        // Nothing happens while speedOptions is null, which means showSpeedDialog has not built it
        // yet.
        if (playbackSpeedArr != null && playbackSpeedArr.length >= i) {
            // The speed is read before the new value is written, so "before" in the stat holds the
            // old speed.
            PlaybackSpeed current = ColorResources.getLongPressPlaySpeed();
            PlaybackSpeed playbackSpeed = this.speedOptions[i];
            float speed = playbackSpeed.getSpeed();
            PreferenceStore.getInstance().putFloat("video_long_press_play_speed", speed);
            ((VideoSettingWindow) this.view).refreshSettings();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("before", String.valueOf(current.getSpeed()));
            hashMap.put("after", String.valueOf(playbackSpeed.getSpeed()));
            StatAgent.logClick(VideoSettingStats.PLAY_SPEED, hashMap);
        }
    }

    public void showSpeedDialog() {
        ArrayList<UI4ItemSelectListView.Item> arrayList = new ArrayList<>();
        PlaybackSpeed current = ColorResources.getLongPressPlaySpeed();
        int defaultIndex = PlaySpeedUtils.defaultIndex;
        float maxSpeed = ColorResources.getMaxPlaySpeed();
        // SPEED_5 and SPEED_3 act as thresholds. A maximum of at least SPEED_5 gives seven
        // options, at least SPEED_3 gives five, and anything lower gives four, starting at
        // SPEED_2.
        PlaybackSpeed playbackSpeed = PlaybackSpeed.SPEED_5;
        // offer only the speeds up to the supported maximum
        if (maxSpeed >= playbackSpeed.getSpeed()) {
            this.speedOptions = new PlaybackSpeed[]{playbackSpeed, PlaybackSpeed.SPEED_4, PlaybackSpeed.SPEED_3, PlaybackSpeed.SPEED_2, PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1, PlaybackSpeed.SPEED_0_8};
        } else if (maxSpeed >= PlaybackSpeed.SPEED_3.getSpeed()) {
            this.speedOptions = new PlaybackSpeed[]{PlaybackSpeed.SPEED_3, PlaybackSpeed.SPEED_2, PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1, PlaybackSpeed.SPEED_0_8};
        } else {
            this.speedOptions = new PlaybackSpeed[]{PlaybackSpeed.SPEED_2, PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1, PlaybackSpeed.SPEED_0_8};
        }
        // The index stays -1 when the stored speed equals no option's speed.
        int selectedIndex = -1;
        for (int index = 0; index < this.speedOptions.length; index++) {
            PlaybackSpeed option = this.speedOptions[index];
            // The item id is the array index. The label is the speed text with ".0" removed plus a
            // suffix, so "2.0" becomes "2" and "0.8" is unchanged.
            UI4ItemSelectListView.Item item = new UI4ItemSelectListView.Item(index, "", option.getSpeedText().replace(".0", "") + ResourceUtil.getString(R.string.video_setting_itme_speed_fix));
            Drawable createIconDrawable = option.createIconDrawable();
            ResourceUtil.tintDrawable(createIconDrawable);
            item.setIcon(createIconDrawable);
            item.setColorKey("default_maintext_gray");
            arrayList.add(item);
            // The floats are compared exactly, so a stored speed matches only an option with the
            // identical value.
            if (current.getSpeed() == this.speedOptions[index].getSpeed()) {
                selectedIndex = index;
            }
        }
        SelectDialog selectDialog = new SelectDialog(((View) this.view).getContext(), false, UI4SmallSelectItemView.class, 0);
        selectDialog.setItems(arrayList, selectedIndex);
        selectDialog.setTitleVisible(false);
        // This presenter is the listener, so a pick reaches onItemSelected and indexes the
        // speedOptions array built just above.
        selectDialog.setSelectListener(this);
        selectDialog.show();
    }
}
