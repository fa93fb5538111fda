/*
 * Applies a user-picked bitmap as the page's custom cover: it switches the custom item views to
 * their selected look, clears template selection and enables the done button. On back, it
 * reattaches the card bottom view to the previewer.
 */
package com.norveza.platform.renlaria

import android.graphics.Bitmap
import android.view.View
import com.bririlin.browser.R
import app.renlaria.CoverCallback

/**
 * 封面图片选择回调
 */
class RenlaRiaPageListener(
    private val page: CommunityRenlaRiaPage
) : CoverCallback {

    override fun onBitmapSelected(bitmap: Bitmap) {
        // 更新封面显示状态（图片选择结果）
        page.customBitmap = bitmap
        page.coverCardPreviewerView?.showBitmap(bitmap)
        page.addCoverItemView?.visibility = View.GONE
        page.customItemViewWithClose?.visibility = View.VISIBLE
        page.customItemView?.setImageBitmap(bitmap)
        page.customItemViewBg?.visibility = View.VISIBLE
        page.customItemText?.setTextColor(
            page.context.resources.getColor(R.color.CO10)
        )

        // 清理选中状态
        page.clearSelection()
        // The preview list is rebound only when a template list exists, so its items redraw
        // without the cleared selection.
        page.bottomCoverTemplateList?.let { list ->
            page.bottomCoverPreviewList?.apply {
                setData(list)
                adapter?.notifyDataSetChanged()
            }
        }

        // 更新完成按钮（图片选择后开放生成按钮）
        page.hasSelectedCover = true
        page.remoteCoverUrl = null
        page.setDoneButtonState(true)
    }

    override fun onBackPressed() {
        page.coverCardPreviewerView?.addCardView(page.renlaRiaOpenParams?.cardBottomView)
    }
}
