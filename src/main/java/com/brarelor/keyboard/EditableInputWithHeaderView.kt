/*
 * Adds a vertical RecyclerView of header items above the base class's edit box, inserted at index
 * 0 of the shared content container. The edit box and button are shifted down by the list's
 * 168-unit height. Tapping an item replaces the edit text through the adapter callback. That goes
 * through the base TextWatcher, so content listeners and the button state update as if the user
 * had typed. setHeaderItems hands the list data to the adapter.
 */
package com.brarelor.keyboard

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.cms.AERedrawItemData
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil

class EditableInputWithHeaderView @JvmOverloads constructor(
    context: Context,
    initialText: String = "",
    hint: String = "",
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditableInputContentView(context, initialText, hint, attrs, defStyleAttr) {

    private val headerAdapter: HeaderItemAdapter


    init {
        // 创建 RecyclerView 作为上方内容
        val recyclerViewHeader = RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.resolveValue(168)
            ).apply {
                gravity = Gravity.TOP
                topMargin = ResourceUtil.resolveValue(20)
                bottomMargin = ResourceUtil.resolveValue(4)
            }
            // 设置左右内边距
            setPadding(
                ResourceUtil.resolveValue(8),
                0,
                ResourceUtil.resolveValue(8),
                0
            )
            // With no orientation given, LinearLayoutManager lays the header items out vertically.
            layoutManager = LinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // 设置内容容器背景
        getContentContainer().background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ResourceUtil.resolveValue(12).toFloat()
            setColor(
                ColorResolver.resolveColor(
                    "OnPage_Bg_White"
                )
            )
        }
        // 初始化菜单适配器
        headerAdapter = HeaderItemAdapter { text ->
            getEditableView().setText(text)
        }
        // The callback uses setText, so each tapped item replaces the whole text instead of
        // appending to it.
        recyclerViewHeader.adapter = headerAdapter
        // 将 RecyclerView 添加到布局的最上方
        getContentContainer().addView(recyclerViewHeader, 0)

        // 修改输入框的布局参数
        val inputLayoutParams = getEditableView().layoutParams as FrameLayout.LayoutParams
        // The shared params object is changed in place during construction. The edit box's top
        // margin equals the list's height, and its height is set to the same 111 units the base
        // class uses.
        inputLayoutParams.topMargin = ResourceUtil.resolveValue(168)
        inputLayoutParams.height = ResourceUtil.resolveValue(111)

        // 调整第 3 个子 View 的边距
        getContentContainer().getChildAt(2)?.let {
            // With the list inserted at index 0, index 2 holds the create button. The cast
            // requires the button to keep FrameLayout.LayoutParams.
            val buttonLayoutParams = it.layoutParams as FrameLayout.LayoutParams
            buttonLayoutParams.apply {
                topMargin = ResourceUtil.resolveValue(168)
                bottomMargin = ResourceUtil.resolveValue(30)
            }
        }
    }

    // 设置 RecyclerView 中显示的数据
    fun setHeaderItems(items: List<AERedrawItemData>) {
        // Passes the items straight to headerAdapter. What gets displayed and when it refreshes
        // are decided by HeaderItemAdapter.setItems.
        headerAdapter.setItems(items)
    }


}
