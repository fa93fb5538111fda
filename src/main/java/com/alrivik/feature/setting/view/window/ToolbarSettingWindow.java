/*
 * Toolbar settings page built on CommonView. The constructor stores the caller's params map, fills
 * the view with the items for (byte) 9 through reloadData, and adds it to the content layer. After
 * each reload, a task on the UI thread restyles the last child of the grid, taken to be the cloud
 * sync row, from the AppConfig flag setting_home_toolbar_quantum_mode. Item clicks are forwarded
 * to the SettingWindowCallback, and setPresenter stores a VideoSettingPresenter.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.controller.SettingTargetListener;
import com.alrivik.feature.setting.controller.VideoSettingPresenter;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.settingview.common.CommonView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.ucweb.common.util.thread.ThreadManager;

import appconfig.AppConfig;

import java.util.Map;

import mvp.Presenter;

import app.settings.SettingItemFactory;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;

public class ToolbarSettingWindow extends DefaultSettingWindow implements SettingTargetListener, PageInfo {
    private CommonView commonView;

    private VideoSettingPresenter presenter;
    private Map<String, Object> params;

    public ToolbarSettingWindow(@NonNull Context context, @NonNull SettingWindowCallback callback, Map<String, Object> map) {
        super(context, callback);
        // Kept as given and returned by getParams; it may be null.
        params = map;
        setupWindow();
        commonView = new CommonView(getContext(), callback);
        // The view must exist before reloadData, because reloadData does nothing while commonView
        // is null.
        commonView.setSettingViewCallback(this);
        reloadData();
        getContentLayer().addView(commonView.getSettingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowNickName("ToolbarSettingWindow");
    }

    public void reloadData() {
        if (null != commonView) {
            commonView.setData(SettingItemFactory.getInstance().getItems(getContext(), (byte) 9));
            commonView.refresh();
            // Posted rather than called directly, so the grid's children are read after this
            // reload has returned.
            ThreadManager.post(ThreadManager.THREAD_UI, this::refreshCloudSyncItem);
        }
    }

    @Override
    public void onSettingItemViewClick(SettingItemView2 view, int id, Object data) {
        SettingWindowCallback callback = getSettingWindowCallback();
        if (null != callback) {
            callback.onSettingItemClick(this, view, id, data);
        }
    }

    @Override
    public String getPageName() {
        return "Page_toolbar_setting";
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("12525681");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_toolbar_text);
    }

    /**
     * Takes the layout manager's last child as the cloud sync container. When quantum mode is on,
     * the title uses cloud_sync_item_desc_text_color and the description is hidden. When it is
     * off, the title goes back to default_maintext_gray and the description is shown.
     */
    public void refreshCloudSyncItem() {
        try {
            boolean quantumMode = AppConfig.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false);
            RecyclerView.LayoutManager gridLayoutManager = commonView.getAbsAdapterItemView().getGridLayoutManager();
            final RelativeLayout cloudSyncContainer = (RelativeLayout) gridLayoutManager.getChildAt(gridLayoutManager.getChildCount() - 1);
            // With no child at that index there is nothing to restyle.
            if (cloudSyncContainer == null) {
                return;
            }
            TextView cloudSyncTitle = (ATTextView) cloudSyncContainer.findViewById(R.id.cloud_sync_tv_content);
            View cloudSyncDesc = (ATTextView) cloudSyncContainer.findViewById(R.id.cloud_sync_tv_desc);
            if (quantumMode) {
                cloudSyncTitle.setTextColor(ResourceUtil.getColor("cloud_sync_item_desc_text_color"));
                cloudSyncDesc.setVisibility(View.GONE);
            } else {
                cloudSyncTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                cloudSyncDesc.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateTheme();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The argument must be a VideoSettingPresenter, otherwise the cast throws
        // ClassCastException.
        this.presenter = (VideoSettingPresenter) presenter;
    }
}
