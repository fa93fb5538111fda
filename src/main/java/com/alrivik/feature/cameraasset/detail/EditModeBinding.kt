/*
 * Keeps the detail window's chrome in step with the store's edit-mode flag. A hand-written Flow
 * maps every state emission to showEditMode, and both it and the collector are handed to
 * FlowCollectHelper.collect. In edit mode the divider and tab row hide, the edit title shows, and
 * the status bar, its parameter view and the navigation bar all take one color. Leaving edit mode
 * reverses those visibilities and applies another color. Every state emission reapplies the whole
 * set, not only a change of the flag.
 */
package com.alrivik.feature.cameraasset.detail

import android.graphics.Color
import android.view.View
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.navigationbar.NaviBarIconMode
import com.alrivik.feature.navigationbar.NavigationBarManager
import kotlinx.coroutines.flow.Flow

internal suspend fun AssetDetailEditWindow.bindEditMode() {
    val upstream = store.state
    FlowCollectHelper.collect(
        // Maps each state to its edit-mode flag.
        object : Flow<Boolean> {
            override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
                upstream.collect { state -> collector.emit(state.showEditMode) }
            }
        },
        object : kotlinx.coroutines.flow.FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                val isEdit = value
                if (isEdit) {
                    dividerView.visibility = View.GONE
                    tabItemLayout?.visibility = View.GONE
                    editTitleLayout.visibility = View.VISIBLE
                    mStatusBarParam.setBackgroundColor(Color.parseColor("#F1F2F8"))
                    statusBarView.setBackgroundColor(Color.parseColor("#F1F2F8"))
                    NavigationBarManager
                        .getInstance()
                        .setNavigationBarColor(
                            activity,
                            Color.parseColor("#F1F2F8"),
                            NaviBarIconMode.DARK
                        )
                    editExportBtn?.let {
                        // The tab is read from the store's current value, not from the mapped
                        // flag, so export visibility is only rechecked when a state emission
                        // arrives; tab 2 shows the button, while tab 0 or 4 hides it.
                        val tab = store.state.value.tabIndex
                        it.apply {
                            visibility = if (tab == 1 || tab == 2 || tab == 3) View.VISIBLE else View.GONE
                        }
                    }
                } else {
                    dividerView.visibility = View.VISIBLE
                    tabItemLayout?.visibility = View.VISIBLE
                    editTitleLayout.visibility = View.GONE
                    mStatusBarParam.setBackgroundColor(Color.parseColor("#FFFFFF"))
                    statusBarView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                    NavigationBarManager.getInstance().setNavigationBarColor(
                        activity,
                        Color.parseColor("#FFFFFF"),
                        NaviBarIconMode.DARK
                    )
                }
            }
        }
    )
}
