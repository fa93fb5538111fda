/*
 * Abstract FrameLayout base that exposes its inner edit box through getEditableView and holds
 * three nullable callbacks (content change, create click, dismiss) that subclasses can fire; each
 * stays null until a caller assigns it.
 */
package com.brarelor.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import functions.Callback1

/**
 * 一个基础的可编辑内容视图的抽象类，用于承载编辑部分，由外部继承并扩展。
 */
abstract class EditableContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * In EditableInputContentView this receives the whole current text after every edit, with a
     * null Editable passed on as an empty string.
     */
    var onContentChangedListener: Callback1<String, Unit>? = null

    // 提供一个接口用于获取内部的可编辑 View，需要由子类实现
    abstract fun getEditableView(): AppCompatEditText

    /**
     * 添加创建（发送）按钮点击回调
     */
    var onCreateButtonClicked: Callback1<String, Unit>? = null

    /**
     * 添加退出回调
     */
    var onDismiss: (() -> Unit)? = null
}
