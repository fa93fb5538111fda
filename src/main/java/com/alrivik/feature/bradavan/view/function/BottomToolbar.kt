/*
 * Builds a bottom bar of tool buttons from the functions listed in the context, binding each
 * button to a matching event stream of the view model. The buttons sit in an evenly spaced row 60
 * dp high. With no functions the row is hidden, and with fewer than five buttons it gets 5 dp side
 * margins.
 */
package com.alrivik.feature.bradavan.view.function

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.Func
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.ui.widget.HorizontalAverageLayout
import util.DimenUtil

@SuppressLint("ViewConstructor")
class BottomToolbar(
    context: Context,
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : FrameLayout(context), View.OnClickListener {

    /**
     * The row spaces its items evenly, and its max item count is set to the number of buttons
     * added.
     */
    private val container = HorizontalAverageLayout(context)

    init {

        addView(
            container,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(60f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )

        val funcs = bradaVanContext.funcs
        // For a null or empty list the row is hidden, with its max item count set to one.
        if (funcs.isNullOrEmpty()) {
            container.setMaxItemCount(1)
            container.setVisibility(GONE)
        } else {
            val funcList = bradaVanContext.funcs
            if (funcList != null) {
                var index = 0
                funcList.forEach {
                    // Each supported function maps to an icon asset, a label and the view model
                    // events its button feeds.
                    val item = when (it) {
                        Func.ALL_DOWNLOAD -> {
                            ItemInfo(
                                "download_pic_all.svg",
                                "全部保存",
                                bradaVanVModel.saveEvents
                            )
                        }

                        Func.EXTRACT -> {
                            ItemInfo(
                                "bradavan_extract.png",
                                "提取文字",
                                bradaVanVModel.extractTextEvents
                            )
                        }

                        Func.DOWNLOAD -> {
                            ItemInfo(
                                "bradavan_download.png",
                                "保存图片",
                                bradaVanVModel.downloadEvents
                            )
                        }

                        Func.CLOUD_COLLECT -> {
                            ItemInfo(
                                "bradavan_cloud.png",
                                "存网盘",
                                bradaVanVModel.cloudCollectEvents
                            )
                        }

                        Func.ERASER -> {
                            ItemInfo(
                                "bradavan_eraser.png",
                                "智能消除",
                                bradaVanVModel.removeWatermarkEvents
                            )
                        }

                        else -> {
                            // Functions without a mapping add no button and do not advance the
                            // index.
                            null
                        }
                    }
                    item?.run {
                        // index++ places items in order without gaps; for example, DOWNLOAD, an
                        // unmapped function, then ERASER yields positions 0 and 1.
                        container.addItem(ItemView(context, item, bradaVanVModel), index++)
                    }
                }
                // The final index equals the number of buttons added, which is zero if no function
                // matched.
                container.setMaxItemCount(index)
            }
            // The margins are set on the frame layout params given in addView above, which are
            // margin params, so the casts hold.
            if (container.getMaxItemCount() < 5) {
                (container.getLayoutParams() as MarginLayoutParams).leftMargin =
                    DimenUtil.dp2px(5f)
                (container.getLayoutParams() as MarginLayoutParams).rightMargin =
                    DimenUtil.dp2px(5f)
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
