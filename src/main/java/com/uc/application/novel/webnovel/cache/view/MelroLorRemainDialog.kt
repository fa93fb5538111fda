/*
 * Shows a dialog asking whether to start caching the open web novel, with a checkbox beside a
 * disable label. The inflated layout goes into a row of BaseProDialog. Both buttons route through
 * onClick, which dismisses, stores the inverted checkbox state, notifies the ActionListener and
 * reports a click. show reports an exposure. Colors come from ResourceUtil, are applied in
 * onThemeChange, and are refreshed through a skin listener registered while attached.
 */
package com.uc.application.novel.webnovel.cache.view

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import fv2.KeyValueStore
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import novel.reader.report.DalmeRiaReporter
import reader.business.ReaderBusinessController
import util.DimenUtil
import java.util.HashMap

/**
 * <pre>
 * 网文缓存弹框
 * 包括标题
 * 一个checkBox
 * 两个按钮
 * </pre>
 */
class MelroLorRemainDialog(
    context: Context,
    private val mReaderApp: ReaderBusinessController,
) :
    BaseProDialog(context),
    SkinAware {
    /**
     * These are assigned in init before onThemeChange runs. onThemeChange reads them, so calling
     * it earlier would throw on uninitialized access.
     */
    private lateinit var mTvTitle: TextView

    private lateinit var mTvSubTitle: TextView
    private lateinit var mDisableDialogCheckbox: CheckBox
    private lateinit var mTvDisableDialog: TextView

    private lateinit var mTvStartCache: TextView

    private lateinit var mTvCancel: TextView

    /**
     * When no listener is set, clicks still dismiss, store the flag and report.
     */
    private var listener: ActionListener? = null

    enum class Action {
        StartCache,
        Cancel,
    }

    init {

        // With a null parent, the root's own layout attributes are not applied until it is added
        // to the new row.
        val root = layoutInflater.inflate(R.layout.layout_web_novel_cache_remain_dialog, null)
        addNewRow().addView(root)

        mTvTitle = root.findViewById(R.id.tv_title)
        mTvSubTitle = root.findViewById(R.id.tv_sub_title)
        mDisableDialogCheckbox = root.findViewById(R.id.checkbox)
        mTvDisableDialog = root.findViewById(R.id.tv_disable_dialog)
        mTvStartCache = root.findViewById(R.id.tv_start_cache)
        // The dialog itself handles both clicks through its onClick override.
        mTvStartCache.setOnClickListener(this)
        mTvCancel = root.findViewById(R.id.tv_cancel)
        mTvCancel.setOnClickListener(this)
        // Applies the theme once at construction; later changes arrive through the skin listener.
        onThemeChange()
    }

    interface ActionListener {
        fun onAction(action: Action?)
    }

    private fun reportClick(
        checkState: Boolean,
        action: Action,
    ) {
        // Book info is read at click time, so the report carries whatever book the controller
        // holds then.
        val book: ReadBookInfo = mReaderApp.readBookInfo
        val startAction = action == Action.StartCache
        val map = HashMap<String, String>()
        // StartCache maps to "1" and any other action to "0". The checkbox maps the same way, so a
        // ticked cancel gives action "0", check_state "1".
        map["action"] = if (startAction) "1" else "0"
        map["check_state"] = if (checkState) "1" else "0"
        // SPM params are added to the map before it is passed to the report.
        DalmeRiaReporter.addSpmParams(map, "web_novel_cache_dialog", "clk")
        DalmeRiaReporter.reportReadEventWithClick(book, "web_novel_cache_dialog_clk", map)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_start_cache) {
            // Dismisses first, then saves the flag, notifies and reports. The stored flag is the
            // inverse of the checkbox, so a ticked box writes false under this key.
            dismiss()
            val isCheck: Boolean = mDisableDialogCheckbox.isChecked
            KeyValueStore.putBoolean("show_web_novel_cache_remain_dialog", !isCheck)
            listener?.onAction(Action.StartCache)
            reportClick(isCheck, Action.StartCache)
        } else if (v.id == R.id.tv_cancel) {
            // Cancel writes the same flag as StartCache, so a ticked box with cancel also stores
            // false.
            dismiss()
            val isCheck: Boolean = mDisableDialogCheckbox.isChecked
            KeyValueStore.putBoolean("show_web_novel_cache_remain_dialog", !isCheck)
            listener?.onAction(Action.Cancel)
            reportClick(isCheck, Action.Cancel)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshTheme() {
        super<BaseProDialog>.refreshTheme()
    }

    override fun onThemeChange() {
        super<BaseProDialog>.onThemeChange()
        mTvTitle.setTextColor(ResourceUtil.getColor("Text_Black"))
        mTvSubTitle.setTextColor(ResourceUtil.getColor("Text_Black"))

        mTvDisableDialog.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        mTvStartCache.setTextColor(ResourceUtil.getColor("Icon_White"))

        mTvStartCache.setBackground(
            ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f),
                ResourceUtil.getColor("Icon_Black")
            )
        )
        mTvCancel.setTextColor(ResourceUtil.getColor("Text_Grey1"))

        // Picks the night or day checkbox drawable on every theme change.
        if (ResourceUtil.isNightMode()) {
            mDisableDialogCheckbox.setButtonDrawable(R.drawable.novel_common_checkbox_btn_selector_night)
        } else {
            mDisableDialogCheckbox.setButtonDrawable(R.drawable.novel_common_checkbox_btn_selector_day)
        }

        // Each theme change installs a fresh listener, replacing the previous one.
        mDisableDialogCheckbox.setOnCheckedChangeListener(CheckedChangeListener())

        // mRoot comes from BaseProDialog. Its background rounds two corners by 24dp and leaves the
        // other two square.
        mRoot.setBackground(
            ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPx(24f),
                DimenUtil.dpToPx(24f),
                0,
                0,
                ResourceUtil.getColor("OnPage_Bg_White")
            )
        )
    }

    override fun show() {
        // The exposure is reported only after super.show, with a map holding just the SPM params.
        super.show()
        val book: ReadBookInfo = mReaderApp.readBookInfo
        val map = HashMap<String, String>()
        DalmeRiaReporter.addSpmParams(map, "web_novel_cache_dialog", "show")
        DalmeRiaReporter.reportReadEventExpose(book, "web_novel_cache_dialog_show", map)
    }

    /**
     * Listens to the disable box; the choice itself is saved only when a button is clicked, and the
     * tree names no stat event for the switch, so a switch reports nothing.
     */
    inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        }
    }

    /**
     * Passing null removes the listener; clicks then only dismiss, save and report.
     */
    fun setActionListener(actionListener: ActionListener?) {
        listener = actionListener
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
