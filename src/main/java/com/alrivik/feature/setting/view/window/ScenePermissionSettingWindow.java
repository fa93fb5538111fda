/*
 * Shows the scene permissions of one ScenePermissionType (storage, location or installed packages)
 * as rows that each have a switch. The constructor sets the title and builds a vertical
 * RecyclerView whose PermissionAdapter is filled from getLocationSettingList. That list comes from
 * PrivacyConfig, and for LOCATION it also includes the per-site web location grants. For LOCATION
 * the list is filled inside a callback registered with WebLocationPermissionHelper rather than
 * right away, so it stays empty until that callback runs. Tapping a row's switch area flips the
 * item in place, redraws that row, writes the new state to the web geolocation store or to
 * PrivacyConfig and PermissionsUtil, and reports it.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weakref.CollectionUtils;

import com.bririlin.browser.R;
import com.uc.webview.export.GeolocationPermissions;
import com.alrivik.feature.setting.WebLocationPermissionHelper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.permission.scene.ScenePermissionType;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import privacy.PrivacyConfig;
import privacy.PrivacyItem;
import privacy.PrivacyReporter;

import app.settings.PermissionSceneItem;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;

public class ScenePermissionSettingWindow extends DefaultWindow implements WindowCallbacks, PageInfo {
    public static final int DEFAULT_INDEX = 0;

    private View rootView;

    private RecyclerView recyclerView;

    private PermissionAdapter adapter;

    /**
     * Set once in the constructor; it selects the title and which PrivacyConfig items are loaded.
     */
    private ScenePermissionType permissionType;

    public ScenePermissionSettingWindow(Context context,@NotNull ScenePermissionType scenePermissionType) {
        super(context);
        setWindowNickName("ScenePermissionSettingWindow");
        // Must be assigned before getScenePermissionTitle runs, because that method switches on
        // this field and would throw on null.
        permissionType = scenePermissionType;
        String title = getScenePermissionTitle();
        mTitleBar.setTitle(title);
        // Inflated without attaching, because setContentView adds the root view further down.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_location_setting_page, this, false);
        recyclerView = rootView.findViewById(R.id.listView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new PermissionAdapter(getContext());
        // onItemToggled persists a change only when a listener is set, so without this call
        // toggles would change the rows but save nothing.
        adapter.setListener(new BackupDevice(this));
        recyclerView.setAdapter(adapter);
        if (scenePermissionType == ScenePermissionType.LOCATION) {
            // The list is rebuilt each time the helper invokes this callback; the callback's value
            // is ignored.
            WebLocationPermissionHelper.addCallback(value -> PermissionAdapter.setItems(adapter, getLocationSettingList()));
        }
        else {
            PermissionAdapter.setItems(adapter, getLocationSettingList());
        }
        setContentView(rootView);
        // Applies the themed background and back icon once the content is in place.
        onThemeChanged();
    }

    @NonNull
    private List<PermissionSceneItem> getLocationSettingList() {
        // A fresh list is built on every call, so the adapter never shares rows between builds.
        List<PermissionSceneItem> permissionSceneItems = new ArrayList<>();
        ScenePermissionType permissionType = this.permissionType;
        final List<PrivacyItem> items = PrivacyConfig.getItems(permissionType);

        // A null item list from PrivacyConfig adds no scene rows, but web rows can still follow
        // for LOCATION.
        if (items != null) {
            for (PrivacyItem item : items) {
                //去掉相机和天气涂鸦的权限项
                if (item.getScene() == StorageScene.CAMERA || item.getScene() == LocationScene.WEATHER_DOODLE) {
                    continue;
                }
                // Each row's switch state is read from PrivacyConfig when the list is built, not
                // kept live.
                permissionSceneItems.add(new PermissionSceneItem(item.getScene(), item.getTitle(), item.getSummary(), PrivacyConfig.isEnabled(item.getScene())));
            }
        }
        if (permissionType == ScenePermissionType.LOCATION) {
            List<WebLocationPermissionHelper.WebPermissionItem> webItems = WebLocationPermissionHelper.getWebItems();
            if (!CollectionUtils.isEmpty(webItems)) {
                for (WebLocationPermissionHelper.WebPermissionItem item : webItems) {
                    // Only granted origins are listed. The origin becomes the row title, and
                    // onItemToggled later reads it back as the site key, so every web row starts
                    // switched on.
                    if (item.isEnabled()) {
                        permissionSceneItems.add(new PermissionSceneItem(com.ucweb.common.util.permission.scene.LocationScene.WEB, item.getOrigin(), ResourceUtil.getString(R.string.scene_desc_web), item.isEnabled()));
                    }
                }
            }
        }
        return permissionSceneItems;
    }

    /**
     * Types other than the three handled cases fall through with an empty title.
     */
    private String getScenePermissionTitle() {
        String title = "";
        switch (permissionType) {
            case STORAGE:
                title = ResourceUtil.getString(R.string.common_storage_permission_manage);
                break;
            case LOCATION:
                title = ResourceUtil.getString(R.string.common_location_permission_manage);
                break;
            case INSTALLED_PACKAGES:
                title = ResourceUtil.getString(R.string.common_installed_packages_permission_manage);
                break;
        }
        return title;
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {
        // The back arrow in the title bar asks the UI callbacks to exit this window.
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public String getPageName() {
        return "scene_perm_setting";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("scene_perm");
    }

    @Override
    public View onGetViewBehind(View view) {
        throw null;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Colours and icons are looked up by resource name, so calling this again picks up the
        // current theme.
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        throw null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        // back key released
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            throw null;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    /**
     * Caches the row's title, summary, clickable switch area and switch so binding does no
     * lookups.
     */
    private static class PermissionItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subTitleView;
        private View switchContainer;
        private BooleanSettingItemViewCheckBox switcher;

        PermissionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            subTitleView = itemView.findViewById(R.id.item_sub_title);
            switchContainer = itemView.findViewById(R.id.rel_switcher);
            switcher = itemView.findViewById(R.id.switcher);
        }
    }

    /**
     * Raw adapter over PermissionSceneItem rows; a null list reports zero rows.
     */
    private static class PermissionAdapter extends RecyclerView.Adapter {
        private List<PermissionSceneItem> items;
        private OnPermissionToggleListener listener;

        private Context context;

        public PermissionAdapter(Context context) {
            this.context = context;
        }

        public void setListener(OnPermissionToggleListener listener) {
            this.listener = listener;
        }

        /**
         * Replaces the whole list and redraws every row. The adapter keeps this same list object,
         * so later toggles change its items directly.
         */
        static void setItems(PermissionAdapter adapter, List<PermissionSceneItem> datas) {
            adapter.items = datas;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The bound position is captured so that the click can redraw exactly this row.
            int currentPosition = position;
            PermissionItemViewHolder viewHolder = (PermissionItemViewHolder) holder;
            PermissionSceneItem item = items.get(currentPosition);
            viewHolder.itemView.setBackgroundDrawable(ResourceUtil.getListItemBackground());
            viewHolder.titleView.setText(item.title);
            viewHolder.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            viewHolder.subTitleView.setText(item.summary);
            viewHolder.subTitleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            // The switch only shows item.enabled; clicks are handled on its container, and the
            // state changes in onItemToggled.
            viewHolder.switcher.setChecked(item.enabled);
            viewHolder.switchContainer.setOnClickListener(view -> onItemToggled(this, item, currentPosition, view));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_location_setting_item, parent, false);
            return new PermissionItemViewHolder(view);
        }

        /**
         * Flips the item's flag, redraws its row, and then, only if a listener is set, saves the
         * change. For example, a web row that is on (enabled true) becomes off and its origin is
         * cleared; a storage row that is off becomes on, and true is passed to PrivacyConfig and
         * PermissionsUtil.
         */
        public static void onItemToggled(PermissionAdapter adapter, PermissionSceneItem item, int position, View view) {
            final boolean enabled = item.enabled;
            final boolean newEnabled = !enabled;
            item.enabled = newEnabled;
            adapter.notifyItemChanged(position);
            if (adapter.listener != null) {
                IScene scene = item.scene;
                if (scene == LocationScene.WEB) {
                    // 网页定位权限按站点授权或清除
                    String origin = item.title;
                    // Tests the old value: a row that was off grants the origin, and a row that
                    // was on clears it.
                    if (!enabled) {
                        GeolocationPermissions.getInstance().allow(origin);
                    } else {
                        GeolocationPermissions.getInstance().clear(origin);
                    }
                } else {
                    PrivacyConfig.setEnabled(scene, newEnabled);
                    PermissionsUtil.updateScenePermission(scene, newEnabled);
                }
                // The report carries the new state together with the scene, for web rows as well
                // as others.
                PrivacyReporter.reportSwitch(newEnabled, scene);
            }
        }
    }

    /**
     * Empty marker type; the adapter only checks whether a listener is present.
     */
    public interface OnPermissionToggleListener {
    }
}
