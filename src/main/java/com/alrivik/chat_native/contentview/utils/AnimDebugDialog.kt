/*
 * Shows a debug dialog where the user can view and edit the animation tuning values held in
 * DebugAnimConfig. showDebugDialog inflates the form and fills each field from the config's
 * current getters. It then wires the save button to saveSettings, which parses every field back
 * and writes it through the matching setter. Booleans are shown as "1" or "0" text, and a parse
 * failure keeps the dialog open with a toast.
 */
package com.alrivik.chat_native.contentview.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.DebugAnimConfig

object AnimDebugDialog {
    fun showDebugDialog(context: Context) {
        val mdConfigDialogView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.chat_markdown_anim_debug_dialog, null)
        val maxAnimTimeEditText = mdConfigDialogView.findViewById<EditText>(R.id.max_anim_time)
        maxAnimTimeEditText.setText(DebugAnimConfig.getMaxAnimTime().toString())
        // Puts the cursor after the prefilled value so typing appends to it instead of inserting
        // at the start; every field below repeats this pattern.
        maxAnimTimeEditText.setSelection(maxAnimTimeEditText.getText()?.length ?: 0)
        val minAnimTimeEditText = mdConfigDialogView.findViewById<EditText>(R.id.min_anim_time)
        minAnimTimeEditText.setText(DebugAnimConfig.getMinAnimTime().toString())
        minAnimTimeEditText.setSelection(minAnimTimeEditText.getText()?.length ?: 0)
        val groupItemCountText = mdConfigDialogView.findViewById<EditText>(R.id.group_item_count)
        groupItemCountText.setText(DebugAnimConfig.getGroupItemCount().toString())
        groupItemCountText.setSelection(groupItemCountText.getText()?.length ?: 0)
        val animDelayAlphaText = mdConfigDialogView.findViewById<EditText>(R.id.anim_delay_alpha)
        animDelayAlphaText.setText(DebugAnimConfig.getAnimDelayAlpha().toString())
        animDelayAlphaText.setSelection(animDelayAlphaText.getText()?.length ?: 0)
        val maxWaveDelayText = mdConfigDialogView.findViewById<EditText>(R.id.max_wave_delay)
        maxWaveDelayText.setText(DebugAnimConfig.getMaxWaveDelay().toString())
        maxWaveDelayText.setSelection(maxWaveDelayText.getText()?.length ?: 0)
        val minWaveDelayText = mdConfigDialogView.findViewById<EditText>(R.id.min_wave_delay)
        minWaveDelayText.setText(DebugAnimConfig.getMinWaveDelay().toString())
        minWaveDelayText.setSelection(minWaveDelayText.getText()?.length ?: 0)
        val enableAnimText = mdConfigDialogView.findViewById<EditText>(R.id.enable_anim)
        // Boolean flags are shown as "1" or "0"; on save, any text other than "0", including an
        // empty field, reads as true.
        enableAnimText.setText(if (DebugAnimConfig.isEnableAnim()) "1" else "0")
        enableAnimText.setSelection(enableAnimText.getText()?.length ?: 0)
        val enableMergeTextText = mdConfigDialogView.findViewById<EditText>(R.id.enable_merge_text)
        enableMergeTextText.setText(if (DebugAnimConfig.isEnableMergeText()) "1" else "0")
        enableMergeTextText.setSelection(enableMergeTextText.getText()?.length ?: 0)
        val enableMergeTextOnTypingText = mdConfigDialogView.findViewById<EditText>(R.id.enable_merge_text_on_typing)
        enableMergeTextOnTypingText.setText(if (DebugAnimConfig.isEnableMergeTextOnTyping()) "1" else "0")
        enableMergeTextOnTypingText.setSelection(enableMergeTextOnTypingText.getText()?.length ?: 0)
        val mdLimitHeightText = mdConfigDialogView.findViewById<EditText>(R.id.md_limit_height)
        mdLimitHeightText.setText(DebugAnimConfig.getMdLimitHeight().toString())
        mdLimitHeightText.setSelection(mdLimitHeightText.getText()?.length ?: 0)
        val debugDialog: AlertDialog =
            AlertDialog.Builder(context)
                .setTitle("动画调试")
                .setView(mdConfigDialogView)
                .setPositiveButton("保存", null)
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })
                .create()
        debugDialog.show()
        // getButton returns the button only after the dialog has been shown, so this must follow
        // show(). Setting the listener here keeps the dialog open when saveSettings rejects the
        // input.
        val button = debugDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        button.setOnClickListener(View.OnClickListener { view ->
            saveSettings(
                maxAnimTimeEditText,
                minAnimTimeEditText,
                groupItemCountText,
                animDelayAlphaText,
                maxWaveDelayText,
                minWaveDelayText,
                enableAnimText,
                enableMergeTextText,
                enableMergeTextOnTypingText,
                mdLimitHeightText,
                debugDialog,
                context,
                view
            )
        })
    }

    @JvmStatic
    fun saveSettings(
        maxAnimTimeEditText: EditText,
        minAnimTimeEditText: EditText,
        groupItemCountText: EditText,
        animDelayAlphaText: EditText,
        maxWaveDelayText: EditText,
        minWaveDelayText: EditText,
        enableAnimText: EditText,
        enableMergeTextText: EditText,
        enableMergeTextOnTypingText: EditText,
        mdLimitHeightText: EditText,
        debugDialog: AlertDialog,
        context: Context?,
        view: View?
    ) {
        // Fields are parsed and applied in order, so a bad value stops the save at that field. For
        // example, if group item count is "abc", the max and min animation times are already saved
        // and the later fields keep their old values.
        try {
            // trim() tolerates surrounding spaces, but an empty or non-numeric field makes toLong,
            // toInt or toFloat throw NumberFormatException, which the catch handles.
            DebugAnimConfig.setMaxAnimTime(maxAnimTimeEditText.getText().toString().trim().toLong())
            DebugAnimConfig.setMinAnimTime(minAnimTimeEditText.getText().toString().trim().toLong())
            DebugAnimConfig.setGroupItemCount(groupItemCountText.getText().toString().trim().toInt())
            DebugAnimConfig.setAnimDelayAlpha(animDelayAlphaText.getText().toString().trim().toFloat())
            DebugAnimConfig.setMaxWaveDelay(maxWaveDelayText.getText().toString().trim().toInt())
            DebugAnimConfig.setMinWaveDelay(minWaveDelayText.getText().toString().trim().toInt())
            DebugAnimConfig.setEnableAnim(enableAnimText.getText().toString().trim() != "0")
            DebugAnimConfig.setEnableMergeText(enableMergeTextText.getText().toString().trim() != "0")
            DebugAnimConfig.setEnableMergeTextOnTyping(enableMergeTextOnTypingText.getText().toString().trim() != "0")
            DebugAnimConfig.setMdLimitHeight(mdLimitHeightText.getText().toString().trim().toInt())
            // Reached only when every field parsed, so the dialog closes only after a complete
            // save.
            debugDialog.dismiss()
        } catch (e: Exception) {
            // Shows a short error toast and leaves the dialog open so the user can correct the
            // input.
            Toast.makeText(context, "数据有误", Toast.LENGTH_SHORT).show()
        }
    }
}
