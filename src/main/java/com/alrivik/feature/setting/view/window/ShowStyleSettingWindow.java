/*
 * Settings page for display style, filled with the items SettingItemFactory returns for (byte) 16
 * and shown through the inherited mCommonView. The other overrides supply the title, the page
 * name, the spm and fixed tracking extras.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.CollectSettingIds;
import app.settings.SettingItemData;
import app.settings.SettingItemFactory;

import app.camera.contract.StrUtil;

/**
 * 显示风格设置窗口
 */
public class ShowStyleSettingWindow extends CommonSettingWindow {

    public ShowStyleSettingWindow(Context context, SettingWindowCallback callback) {
        super(context, callback);
        setWindowNickName("ShowStyleSettingWindow");
    }

    @Override
    public String getPageName() {
        return "Page_set_display_style";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("28526088");
    }

    @Override
    public Map<String, String> getExtras() {
        // A new map is built on each call, holding only ev_ct set to "setting".
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "setting");
        return statParams;
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.main_setting_item_show_style);
    }

    @Override
    public void reloadData() {
        // Returns without loading anything when the common view has not been created yet.
        if (mCommonView == null) {
            return;
        }
        final List<SettingItemData> data = SettingItemFactory.getInstance().getItems(getContext(), (byte) 16);
        if (data != null) {
            // Each item keyed CollectSettingIds.SCENE_ITEM receives this window through setScene,
            // and all other items pass through unchanged.
            for (SettingItemData datum : data) {
                if (datum.getKey() == CollectSettingIds.SCENE_ITEM) {
                    datum.setScene(this);
                }
            }
        }
        // The list goes to the view as returned, which includes the case where the factory returns
        // null.
        mCommonView.setData(data);
        mCommonView.refresh();
    }
}
