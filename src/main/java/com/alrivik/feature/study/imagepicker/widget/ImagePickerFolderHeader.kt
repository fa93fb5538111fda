/*
 * Shows a folder header for the image picker: a 64dp-tall section title whose right button shows
 * the folder name and whose title shows the folder's item count. Tapping the title view first
 * calls the registered external listener, then flips an expanded flag that picks between two
 * filter icons. setFolder resets the flag to expanded, so each newly chosen folder starts with the
 * expanded icon. The icon is first set by setFolder or by a click, since init does not set it.
 */
package com.alrivik.feature.study.imagepicker.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.filepicker.model.FileFolder
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

@SuppressLint("ViewConstructor")
class ImagePickerFolderHeader (
    context: Context,
    private val darkTheme: Boolean
) : FrameLayout(context) {

    private val titleView: SectionTitleView = SectionTitleView(context, darkTheme)
    /**
     * True selects ic_image_picker_filter and false selects ic_image_picker_filter_up; each click
     * flips it.
     */
    private var filterExpanded = true
    private var rightBtnListener: SectionTitleView.OnSectionClickListener? = null

    init {
        titleView.showRightButton(true)
        addView(
            titleView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(64f)
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        // The external listener runs before the toggle, so it still sees the old state; with no
        // listener set, only the icon changes.
        titleView.setOnClickListener(SectionTitleView.OnSectionClickListener {
            rightBtnListener?.onClick()
            filterExpanded = !filterExpanded
            updateRightBtnIcon()
        })
    }

    private fun updateRightBtnIcon() {
        if (filterExpanded) {
            titleView.setRightBtnIconDrawable(
                context.getDrawable(R.drawable.ic_image_picker_filter)
            )
        } else {
            titleView.setRightBtnIconDrawable(
                context.getDrawable(R.drawable.ic_image_picker_filter_up)
            )
        }
    }

    fun refreshTheme() {
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
        titleView.updateTheme()
    }

    fun isDark(): Boolean {
        return darkTheme
    }

    fun setFolder(folder: FileFolder) {
        titleView.setRightBtnText(folder.name)
        // A null file list counts as 0 items, so the title still shows a count.
        titleView.setTitle("共 ${folder.files?.size ?: 0} 项")
        // Resets to expanded regardless of the prior toggle state, e.g. after two clicks and then
        // a new folder.
        filterExpanded = true
        updateRightBtnIcon()
    }

    fun setRightBtnClick(onClickListener: SectionTitleView.OnSectionClickListener) {
        rightBtnListener = onClickListener
    }
}
