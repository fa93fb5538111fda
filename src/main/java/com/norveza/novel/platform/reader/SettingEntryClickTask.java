/*
 * This Runnable finds the common-settings section in the reader's setting panel and passes it on.
 * run walks the setting page's button items and their header groups, looking for the entry key.
 * When it finds one, it posts a TraditionalSimplifiedHandler$1$1 carrying the listener, the
 * setting view and the section through the tracker service with a 200 delay.
 */
package com.norveza.novel.platform.reader;

import android.text.TextUtils;
import android.view.View;

import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.setting.IGarreMexView;

import java.util.List;

import app.reader.layout.ReaderButtonItem;
import app.reader.layout.ReaderHeaderList;
import app.reader.layout.ReaderSection;
import app.reader.layout.ReaderSectionItem;
import locator.ServiceLocator;
import app.service.api.TrackerService;

/**
 * 点击设置面板相关
 */
public final class SettingEntryClickTask implements Runnable {
    /**
     * Passed unchanged to the posted task; when TraditionalSimplifiedTip creates this task, it is
     * the tip's click listener.
     */
    public final View.OnClickListener listener;
    public final NovelReadPresenter presenter;

    public SettingEntryClickTask(View.OnClickListener listener, NovelReadPresenter presenter) {
        this.listener = listener;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        View.OnClickListener listener = this.listener;
        NovelReadPresenter presenter = this.presenter;
        // getReaderViewHost() must not be null. Only the setting view and its config chain are checked
        // below.
        IGarreMexView settingView = presenter.getReaderViewHost().getSettingView();
        // Returning here drops the request silently, because the section lookup needs the whole
        // config-to-page chain.
        if (settingView == null || settingView.getSettingConfig() == null || settingView.getSettingConfig().getPage() == null) { // 防空
            return;
        }
        List<ReaderButtonItem> buttonItem = settingView.getSettingConfig().getPage().getItems();
        ReaderSection one = null;
        if (buttonItem != null) {
            for (ReaderButtonItem item : buttonItem) {
                // Both the button item and the header inside its group must carry this same key.
                if (TextUtils.equals(item.getKey(), "setting_ability_common_setting_entrance")) {
                    ReaderHeaderList rhl = item.getGroup();
                    if (rhl != null && rhl.getHeaders() != null) {
                        for (ReaderSectionItem item2 : rhl.getHeaders()) {
                            if (TextUtils.equals(item2.getKey(), "setting_ability_common_setting_entrance")) {
                                // There is no break, so if several headers match, the last one's
                                // section is used.
                                one = item2.getSection();
                            }
                        }
                    }
                }
            }
        }
        // Nothing is posted when no matching header was found, so the tap leaves the panel
        // unchanged.
        if (one != null) {
            ServiceLocator.getService(TrackerService.class).postAfter(new TraditionalSimplifiedHandler$1$1(listener, settingView, one), 200L);
        }
    }
}
