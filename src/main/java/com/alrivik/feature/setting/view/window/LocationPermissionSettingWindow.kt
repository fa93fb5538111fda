/*
 * Builds the location permission settings window. The constructor wraps a WipeCacheSettingView
 * around a SettingItemListBuilder filled with the factory's scene items, puts that view in the
 * content layer, and sends toggles back to onSettingItemClick. That method writes the new enabled
 * state for the weather doodle or nearby location scene to SceneStateSetter. Theme changes go to
 * both the window and the item adapter.
 */
package com.alrivik.feature.setting.view.window

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import com.bririlin.browser.R
import com.alrivik.feature.setting.view.item.BooleanWithTwoTitleSettingItemView
import com.alrivik.feature.setting.view.item.SettingItemView2
import com.alrivik.feature.setting.view.settingview.WipeCacheSettingView
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.permission.scene.LocationScene
import stat.PageHost
import spm.ParamBuilder
import scenestate.SceneStateSetter
import app.settings.CollectSettingIds
import app.settings.SettingItemFactory
import app.settings.SettingItemListBuilder

@SuppressLint("ViewConstructor")
class LocationPermissionSettingWindow(
    context: Context?,
    windowCallback: SettingWindowCallback?
) :
    DefaultSettingWindow(context, windowCallback), PageHost {
    /**
     * Holds the constructor's callback so it can be handed to the item list builder.
     */
    private var callback: SettingWindowCallback? = null
    override fun getPageName(): String {
        return "page_a2s0k_location_permission_manage"
    }

    override fun getSpm(): String {
        return ParamBuilder.of("location_permission_manage")
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.title_location_permission_manage)
    }

    private var wipeCacheView: WipeCacheSettingView? = null
    private var adapter: SettingItemListBuilder? = null
    /**
     * Runs after the field initializers above, so adapter is always null here and the scene items
     * are built exactly once.
     */
    init {
        callback = windowCallback
        setupWindow()
        wipeCacheView = WipeCacheSettingView(
            getContext()
        )
        wipeCacheView?.setSettingViewCallback(this)
        if (wipeCacheView != null) {
            if (adapter == null) {
                adapter =
                    SettingItemListBuilder(getContext(), callback)
                adapter!!.buildItems(
                    SettingItemFactory.getInstance().sceneItems
                )
                wipeCacheView?.setAdapter(adapter)
            }
            // Loads the current stored values into the new items before they are shown.
            adapter?.refreshValues()
            // Every item view is cast to BooleanWithTwoTitleSettingItemView, so an item of any
            // other type throws here. Each subtitle is made multi-line so long text wraps.
            var ks = wipeCacheView?.iSettingItemViews
            if (ks != null) {
                for (k in ks) {
                    (k as BooleanWithTwoTitleSettingItemView).getSubTitleView()
                        .setSingleLine(false)
                }
            }
        }
        contentLayer?.addView(
            wipeCacheView?.settingView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setWindowNickName("LocationPermissionSettingWindow")
    }

    override fun onSettingItemClick(item: SettingItemView2?, id: Int, value: Any?) {
        try {
            // The item's current value is parsed as a boolean. A null item or any other exception
            // is swallowed, leaving scene state unchanged, and ids other than the two scenes are
            // ignored.
            val isEnabled = item!!.value.toBoolean()
            when(id) {
                CollectSettingIds.SCENE_WEATHER_DOODLE -> SceneStateSetter.setEnabled(LocationScene.WEATHER_DOODLE, isEnabled)
                CollectSettingIds.SCENE_NEAR_BY -> SceneStateSetter.setEnabled(LocationScene.NEAR_BY, isEnabled)
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        updateTheme()
        adapter?.notifyThemeChanged()
    }
}
