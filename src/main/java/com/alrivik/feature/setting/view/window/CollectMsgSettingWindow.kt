/*
 * Shows a settings window of permission switches for location, storage, camera, microphone and
 * phone, and sends each tap to an in-app scene switch, an information dialog or a runtime
 * permission request. Construction creates a WipeCacheSettingView and calls refreshItems, which
 * builds a SettingItemListBuilder from the factory's permission items once. It then reports each
 * item's on/off state as page properties. onSettingItemClick picks the dialog text, permission
 * group and stat key for each setting id. requestPermissions and PermissionResultCallback finish
 * that path by flipping the switch only after the request is granted, since switch items are set
 * not to toggle themselves when tapped.
 */
package com.alrivik.feature.setting.view.window

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.setting.view.item.ArrowButtonDescWithTwoTitleSettingItemView
import com.alrivik.feature.setting.view.item.BooleanWithTwoTitleSettingItemView
import com.alrivik.feature.setting.view.item.SettingItemView2
import com.alrivik.feature.setting.view.settingview.WipeCacheSettingView
import com.alrivik.services.permission.PermissionCallback
import com.alrivik.services.permission.PermissionChecker
import com.alrivik.services.permission.PermissionGroups
import com.alrivik.services.permission.PermissionRequester
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.permission.scene.LocationScene
import com.ucweb.common.util.permission.scene.StorageScene
import app.settings.CollectSettingIds
import app.settings.SettingItemFactory
import app.settings.SettingItemListBuilder
import app.settings.SettingItemProvider
import app.camera.contract.PageInfo
import spm.ParamBuilder
import settings.stat.AccessManageStat
import privacy.PrivacyConfig
import privacy.PrivacyReporter
import java.util.HashMap

/**
 * The nullable context is handed to the superclass, and the permission code below casts it to
 * Activity. The window therefore has to be created with an Activity context, or those casts throw.
 */
@SuppressLint("ViewConstructor")
class CollectMsgSettingWindow(
        context: Context?,
        windowCallback: SettingWindowCallback?
) : DefaultSettingWindow(context, windowCallback), PageInfo {
    companion object {
        const val START_INDEX = 0
    }

    /**
     * Holds the constructor's callback so that refreshItems can pass it to SettingItemListBuilder
     * as the item provider.
     */
    private var windowCallback: SettingItemProvider? = null
    /**
     * Created by the first refreshItems call and reused after that; later calls only refresh its
     * values.
     */
    private var adapter: SettingItemListBuilder? = null
    private var wipeCacheView: WipeCacheSettingView? = null
    /**
     * Each key is paired with the item at the same position in wipeCacheView's item list. The
     * order here must match the order in which the adapter builds the permission items.
     */
    private val stateKeys = arrayOf("location_state", "storage_state", "camera_state", "micro_state", "phone_state")

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.title_collect_message)
    }

    override fun getSpm(): String {
        return ParamBuilder.of("access_manage")
    }

    override fun getPageName(): String {
        return "page_a2s0k_access_manage"
    }

    /**
     * Updates this window's theme first, then lets the adapter restyle the items it built.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        updateTheme()
        adapter?.notifyThemeChanged()
    }

    /**
     * The order matters: wipeCacheView must exist before refreshItems runs, because refreshItems
     * returns early when it is null and attaches the adapter there. The view is added to the
     * content layer only after its items are built.
     */
    init {
        this.windowCallback = windowCallback
        setupWindow()
        wipeCacheView = WipeCacheSettingView(getContext())
        wipeCacheView?.let {
            it.setSettingViewCallback(this)
        }
        refreshItems()
        getContentLayer()?.addView(
                wipeCacheView?.settingView,
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        )
        // Collects one "0"/"1" state per item plus fixed event fields, and sets them as this
        // page's stat properties. Nothing is set if the item list is null.
        val map = HashMap<String, String>()
        wipeCacheView?.iSettingItemViews?.let {
            for ((index, itemView) in it.withIndex()) {
                // Repeats the switch setup that refreshItems applies: a multi-line subtitle and no
                // immediate toggle on tap.
                if (itemView is BooleanWithTwoTitleSettingItemView) {
                    itemView.subTitleView.apply {
                        isSingleLine = false
                    }
                    itemView.apply {
                        setProhibitToggleNowWhenClick(true)
                    }
                    // Example: a switch at index 1 whose value is "true" gives storage_state =
                    // "1". Any other value, including null, gives "0".
                    map[stateKeys[index]] = if (itemView.value == "true") "1" else "0"
                } else {
                    map[stateKeys[index]] = if (itemView.value == "true") "1" else "0"
                }
            }
            map["ev_ct"] = "access"
            // Builds the spm value from the page part, the area part and the switch part.
            map["spm"] = ParamBuilder.buildSpm("access_manage", "top", "switch")
            StatAgent.setPageProperties(this, map)
        }
        setWindowNickName("CollectMsgSettingWindow")
    }

    /**
     * Works on a whole permission group, and the system request is asked for if any single
     * permission in it still allows one. The PermissionResultCallback is bound to the tapped item,
     * so a grant flips exactly that switch.
     */
    private fun requestPermissions(
            itemView: SettingItemView2?,
            permissions: Array<String>
    ) {
        // The system dialog can still be shown for at least one permission; otherwise open the settings page
        val shouldRequest = permissions.any { it ->
            PermissionChecker.shouldShowRationale(context as Activity, it) || PermissionsUtil.isFirstRequest(it)
        }
        if (shouldRequest) {
            PermissionRequester.getInstance().requestPermissions(
                    context as Activity,
                    permissions,
                    PermissionResultCallback(itemView),
                    "PrivacyCollect_Setting"
            )
        } else {
            PermissionsUtil.openAppSettings(context)
        }
    }

    /**
     * Flips the tapped switch only when the request is granted. A denial leaves it unchanged,
     * since switch items do not toggle on tap. itemView is cast to
     * BooleanWithTwoTitleSettingItemView, so only switch items may be passed in.
     */
    class PermissionResultCallback(
            private val itemView: SettingItemView2?
    ) : PermissionCallback {
        override fun onGranted() {
            (itemView as BooleanWithTwoTitleSettingItemView).toggle()
        }

        override fun onDenied(permissions: Array<String>?) {
        }
    }

    /**
     * Safe to call more than once. The adapter is built and attached only on the first call, while
     * every call reloads the item values and reapplies the per-item view settings.
     */
    fun refreshItems() {
        if (wipeCacheView == null) {
            return
        }
        if (adapter == null) {
            adapter = SettingItemListBuilder(getContext(), windowCallback)
            adapter!!.buildItems(SettingItemFactory.getInstance().permissionItems)
            wipeCacheView?.setAdapter(adapter)
        }
        // Reloads each item's value, so the switches reflect the current state each time this
        // runs.
        adapter?.refreshValues()
        val iSettingItemViews = wipeCacheView?.iSettingItemViews
        if (iSettingItemViews != null) {
            for (itemView in iSettingItemViews) {
                if (itemView is BooleanWithTwoTitleSettingItemView) {
                    itemView.subTitleView.apply {
                        isSingleLine = false
                    }
                    itemView.apply {
                        // Stops a tap from flipping the switch at once. The switch changes only
                        // when onSettingItemClick or PermissionResultCallback calls toggle().
                        setProhibitToggleNowWhenClick(true)
                    }
                } else if (itemView is ArrowButtonDescWithTwoTitleSettingItemView) {
                    // Arrow items show no description text in this window.
                    itemView.setDescText("")
                }
            }
        }
    }

    /**
     * Ids other than the five permission ids leave permissions null, so nothing happens and no
     * click is logged. Any exception raised inside, including a failed cast of itemView, is caught
     * and dropped.
     */
    override fun onSettingItemClick(itemView: SettingItemView2?, settingId: Int, value: Any?) {
        val map = HashMap<String, String>()
        try {
            var title = ""
            var msg = ""
            var permissions: Array<String>? = null
            var statKey = ""
            when (settingId) {
                CollectSettingIds.LOCATION_PERMISSION -> {
                    // The shared title_close_permission format string is filled with the name of
                    // the permission being handled; the other four cases follow the same pattern.
                    title = String.format(
                            ResourceUtil.getString(R.string.title_close_permission),
                            ResourceUtil.getString(R.string.title_location_message)
                    )
                    msg = ResourceUtil.getString(R.string.toast_location_message)
                    permissions = PermissionGroups.LOCATION
                    statKey = "location_click"
                }
                CollectSettingIds.STORAGE_PERMISSION -> {
                    title = String.format(
                            ResourceUtil.getString(R.string.title_close_permission),
                            ResourceUtil.getString(R.string.title_storage)
                    )
                    msg = ResourceUtil.getString(R.string.toast_subtitle_storage)
                    permissions = PermissionGroups.STORAGE
                    statKey = "storage_click"
                }
                CollectSettingIds.CAMERA_PERMISSION -> {
                    title = String.format(
                            ResourceUtil.getString(R.string.title_close_permission),
                            ResourceUtil.getString(R.string.title_camera_permissions)
                    )
                    msg = ResourceUtil.getString(R.string.toast_camera_permissions)
                    permissions = PermissionGroups.CAMERA
                    statKey = "camera_click"
                }
                CollectSettingIds.MICROPHONE_PERMISSION -> {
                    title = String.format(
                            ResourceUtil.getString(R.string.title_close_permission),
                            ResourceUtil.getString(R.string.title_microphone_permissions)
                    )
                    msg = ResourceUtil.getString(R.string.toast_subtitle_microphone_permissions)
                    permissions = PermissionGroups.MICROPHONE
                    statKey = "micro_click"
                }
                CollectSettingIds.PHONE_PERMISSION -> {
                    title = String.format(
                            ResourceUtil.getString(R.string.title_close_permission),
                            ResourceUtil.getString(R.string.title_phone_permissions)
                    )
                    msg = ResourceUtil.getString(R.string.toast_subtitle_phone_permissions)
                    permissions = PermissionGroups.PHONE
                    statKey = "phone_click"
                }
            }
            permissions?.let {
                // With scene switches enabled, location and storage taps change an in-app scene
                // flag instead of a system permission. value is the switch's current state, so
                // "false" means it is being turned on. Example: tapping an off location switch
                // sets NEAR_BY to true in both PrivacyConfig and PermissionsUtil, reports the
                // change, toggles the switch and returns before the click stat is logged.
                if (PrivacyConfig.isSceneSwitchEnabled() &&
                        (settingId == CollectSettingIds.LOCATION_PERMISSION || settingId == CollectSettingIds.STORAGE_PERMISSION)) {
                    val switchStatus = value == "false"
                    when (settingId) {
                        CollectSettingIds.LOCATION_PERMISSION -> {
                            if (switchStatus) {
                                PrivacyConfig.setSceneSwitch(LocationScene.NEAR_BY, true)
                                PermissionsUtil.setSceneAuthorized(LocationScene.NEAR_BY, true)

                                PrivacyReporter.statSceneSwitch(
                                        true,
                                        LocationScene.NEAR_BY
                                )
                            } else {
                                PrivacyConfig.setSceneSwitch(LocationScene.NEAR_BY, false)
                                PermissionsUtil.setSceneAuthorized(LocationScene.NEAR_BY, false)

                                PrivacyReporter.statSceneSwitch(
                                        false,
                                        LocationScene.NEAR_BY
                                )
                            }
                        }
                        CollectSettingIds.STORAGE_PERMISSION -> {
                            if (switchStatus) {
                                PrivacyConfig.setSceneSwitch(StorageScene.CLOUD_DRIVE, true)
                                PermissionsUtil.setSceneAuthorized(StorageScene.CLOUD_DRIVE, true)

                                PrivacyReporter.statSceneSwitch(
                                        true,
                                        StorageScene.CLOUD_DRIVE
                                )
                            } else {
                                PrivacyConfig.setSceneSwitch(StorageScene.CLOUD_DRIVE, false)
                                PermissionsUtil.setSceneAuthorized(StorageScene.CLOUD_DRIVE, false)

                                PrivacyReporter.statSceneSwitch(
                                        false,
                                        StorageScene.CLOUD_DRIVE
                                )
                            }
                        }
                    }
                    (itemView as BooleanWithTwoTitleSettingItemView).toggle()
                    return
                }

                // If the app already holds every permission in the group, a ProDialog2 shows the
                // chosen title and message, and the stat records "0". Otherwise the group is
                // requested, and the stat records "1".
                val isAllPermissionGranted = PermissionChecker.hasPermissions(context, it)
                if (isAllPermissionGranted) {
                    val proDialog = ProDialog2(context, false, false)
                    proDialog.setDialogTitle(title)
                    proDialog.setDialogContent(msg)
                    // AddMorePageData receives both the dialog and this window as its click
                    // handler.
                    proDialog.setOnClickListener(
                            AddMorePageData(proDialog, this)
                    )
                    proDialog.show()
                    map[statKey] = "0"
                } else {
                    requestPermissions(itemView, it)
                    map[statKey] = "1"
                }
                // Logs the handled tap under the single statKey chosen above. The scene-switch
                // branch returns before reaching this line.
                StatAgent.logClick(AccessManageStat.accessManageSwitch, map)
            }
        } catch (error: Exception) {
        }
    }
}
