/*
 * Builds an AlertDialog around one EditText created from AppContextHolder.context and reports the
 * outcome through a single callback. Confirm passes the field's text, which may be empty. The
 * cancel button and cancelling the dialog both pass null. Every path calls onResult first and
 * hides the keyboard for the field afterwards.
 */
package com.brarelor.utils

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import appcontext.AppContextHolder
import com.talvovex.input.InputUtils

/**
 * 输入对话框辅助类
 * 对话框关闭时自动隐藏键盘
 */
object InputDialogHelper {

    /**
     * 显示文本输入对话框
     * @param title 对话框标题
     * @param hint 输入框提示文字
     * @param defaultValue 默认值
     * @param onResult 结果回调，返回输入的文本或 null（取消）
     */
    fun showInputDialog(
        title: String = "请输入",
        hint: String = "请输入模版名称",
        defaultValue: String = "",
        onResult: (String?) -> Unit
    ) {
        val context = AppContextHolder.context
        val inputField = EditText(context).apply {
            this.hint = hint
            setText(defaultValue)
            selectAll() // 选中默认文本，方便直接修改
        }

        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(inputField)
            .setPositiveButton("确定") { _, _ ->
                onResult(inputField.text.toString())
                InputUtils.hideKeyboard(inputField) // 自动隐藏键盘
            }
            .setNegativeButton("取消") { _, _ ->
                onResult(null)
                InputUtils.hideKeyboard(inputField)
            }
            .setOnCancelListener {
                onResult(null)
                InputUtils.hideKeyboard(inputField)
            }
            .show()
    }
}
