/*
 * Collects a name for a new group, checks it, and asks CloudGroupHelper to create the
 * conversation, then reports the outcome through the constructor callback. init builds a scroll
 * view that holds the name field with a clear icon, a checkbox row, and the cancel and confirm
 * buttons. It then focuses the field after a short delay and asks for a default name
 * asynchronously. Confirm leads through submitGroup to createConversation, and its result reaches
 * onCreateResult, which notifies the caller, reports stats and dismisses. The checkbox state is
 * read both as the auto-clone flag and for the stats report.
 */
package com.alrivik.feature.clouddrive.newshare

import account.AccountHolder
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.share.helper.CloudGroupHelper
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SDrawable
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.CheckBox
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.network.NetworkUtil
import dimen.DimenUtils
import functional.Callback2

class CreateGroupDialog(
    context: Context,
    themeType: ThemeType,
    private var createGroupResultFunction: Callback2<Boolean, Unit>
) : CloudShareDialogBase(context, themeType) {

    /**
     * Assigned in init before any listener or delayed task can read it. Every keyboard and submit
     * path reads the name from here.
     */
    private lateinit var editText: EditText
    /**
     * Holds the checkbox built in init. Its checked state sets allowAutoClone on create and is
     * also reported in stats.
     */
    private lateinit var checkBox: CheckBox

    init {
        setTitle("创建群组")
        val scrollView = ScrollView(this.context).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }
        val container = LinearLayout(this.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val groupNameLayout = LinearLayout(this.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val radius = DimenUtils.dpToPx(12.0f)
            background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, SColor.ButtonGrey.toColor(theme))
            setPadding(DimenUtils.dpToPx(16.0f), 0, DimenUtils.dpToPx(12.0f), 0)
            // Tapping anywhere in the rounded row, not only on the text, brings up the keyboard.
            setOnClickListener { onInputAreaClick(it) }
        }
        editText = EditText(this.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(14.0f).toFloat())
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            setTextColor(SColor.TextBlack.toColor(theme))
            gravity = Gravity.CENTER_VERTICAL
            imeOptions = EditorInfo.IME_ACTION_DONE
            isSingleLine = true
            // A plain drawable in the row's grey replaces the default EditText background, so the
            // field blends into the rounded row.
            background = GradientDrawable().apply {
                setColor(SColor.ButtonGrey.toColor(theme))
            }
            hint = "请输入群名称"
            // Default group name is derived from the user's nickname
            if (AccountHolder.currentAccount.getNickname().isNullOrEmpty().not()) {
                // The nickname plus a fixed suffix is only a first value. setDefaultGroupName
                // overwrites it if the helper later returns a non-null name.
                setText(AccountHolder.currentAccount.getNickname()!! + "的群组")
            }
            setPadding(DimenUtils.dpToPx(1.0f), 0, DimenUtils.dpToPx(1.0f), 0)
        }
        val nameEditParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            // Weight 1 lets the field take all the width left after the 24dp clear icon.
            weight = 1.0f
        }
        groupNameLayout.addView(editText, nameEditParams)
        val clearIcon = ImageView(groupNameLayout.context).apply {
            setImageDrawable(SDrawable.EditClearIcon.toDrawable(theme))
            setOnClickListener { onClearClicked(it) }
        }
        val clearIconParams = LinearLayout.LayoutParams(DimenUtils.dpToPx(24.0f), DimenUtils.dpToPx(24.0f)).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        groupNameLayout.addView(clearIcon, clearIconParams)
        val groupNameLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(48.0f))
        container.addView(groupNameLayout, groupNameLayoutParams)
        val checkBox2 = CheckBox(this.context).apply {
            // With the button drawable removed, the background image is the only visual.
            // onCheckedChanged swaps it between the on and off images.
            buttonDrawable = null
            background = ResourceUtil.getDrawable("cloud_alvania_share_checkbox_off.png")
        }
        checkBox = checkBox2
        val containerNew = LinearLayout(this.context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val containerNewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(24.0f)).apply {
            gravity = Gravity.CENTER_VERTICAL
            topMargin = DimenUtils.dpToPx(8.0f)
        }
        container.addView(containerNew, containerNewParams)
        containerNew.addView(checkBox, LinearLayout.LayoutParams(DimenUtils.dpToPx(24.0f), DimenUtils.dpToPx(24.0f)))
        checkBox.setOnCheckedChangeListener { checkBox, isChecked ->
            onCheckedChanged(checkBox, isChecked)
        }
        val groupMemberFullTip = TextView(this.context).apply {
            text = "群成员超过上限，将自动创建新群"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(11.0f).toFloat())
            setTextColor(SColor.TextGrey2.toColor(theme))
        }
        val containerNewParamsNew = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtils.dpToPx(5.0f)
        }
        containerNew.addView(groupMemberFullTip, containerNewParamsNew)
        val confirmBtnContainer = LinearLayout(this.context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val cancelButton = createNoButton("取消")
        val cancelButtonParams = LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f)
        confirmBtnContainer.addView(cancelButton, cancelButtonParams)
        val okButton = createYesButton("确认创建").apply {
            setOnClickListener { submitGroup() }
        }
        val okButtonParams = LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f).apply {
            leftMargin = DimenUtils.dpToPx(18.0f)
        }
        confirmBtnContainer.addView(okButton, okButtonParams)
        val confirmBtnContainerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50.0f)).apply {
            topMargin = DimenUtils.dpToPx(20.0f)
            bottomMargin = DimenUtils.dpToPx(30.0f)
        }
        container.addView(confirmBtnContainer, confirmBtnContainerParams)
        val scrollLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        scrollView.addView(container, scrollLayoutParams)
        val layout = addNewRow(8388611)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtils.dpToPx(20.0f)
            leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
            bottomMargin = 0
        }
        layout.addView(scrollView, layoutParams)
        // Focus and keyboard are requested 80ms later rather than during construction, before the
        // dialog is shown.
        editText.postDelayed({ onDelayedFocus() }, 80L)
        // The callback replaces the field's text whenever it delivers a non-null name, including
        // any text the user has typed by then.
        CloudGroupHelper.getConversationDefaultName {
            setDefaultGroupName(it)
        }
    }

    private fun onInputAreaClick(v: View?) {
        showKeyboard()
    }

    private fun setDefaultGroupName(name: String?) {
        if (name != null) {
            editText.setText(name)
        }
    }

    private fun onDelayedFocus() {
        showKeyboard()
    }

    private fun onClearClicked(v: View?) {
        editText.setText("")
        showKeyboard()
    }

    /**
     * Both branches clear the button drawable again before setting the background, so only the
     * image shows the state.
     */
    private fun onCheckedChanged(b: CompoundButton, checked: Boolean) {
        if (checked) {
            checkBox.buttonDrawable = null
            checkBox.background = ResourceUtil.getDrawable("cloud_alvania_share_checkbox_on.png")
        } else {
            checkBox.buttonDrawable = null
            checkBox.background = ResourceUtil.getDrawable("cloud_alvania_share_checkbox_off.png")
        }
    }

    /**
     * Runs for each createConversation result. The caller hears success or failure first, then
     * stats receive the checkbox state and the trimmed name, and the dialog closes in either case.
     */
    private fun onCreateResult(groupName: String, success: Boolean) {
        createGroupResultFunction.invoke(success)
        CloudShareStatsReporter.instance.reportGroupCreate(checkBox.isChecked, groupName.trim())
        dismiss()
    }

    /**
     * The checks run in order (network, then blank, then length), and each one shows a toast and
     * returns early, so at most one message appears per tap. The 20-character limit applies to the
     * untrimmed text: "  abc  " counts as 7 characters, while the name sent is "abc".
     */
    private fun submitGroup() {
        val channelName = editText.text.toString()
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("请检查网络", 0)
            return
        }
        if (channelName.isNullOrEmpty() || channelName.isBlank()) {
            ToastManager.getInstance().showToast("请输入群名称", 0)
            return
        }
        if (channelName.length > 20) {
            ToastManager.getInstance().showToast("最多输入20个字符", 0)
            return
        }
        CloudGroupHelper.createConversation(name = channelName.trim(), allowAutoClone = checkBox.isChecked) {
            onCreateResult(channelName, it)
        }
    }

    /**
     * Moves the cursor to the end so typing appends to the default name. Landscape calls
     * InputMethodManager with SHOW_FORCED directly, while portrait goes through SystemUtil.
     */
    private fun showKeyboard() {
        editText.requestFocus()
        editText.setSelection(editText.text.length)
        if (CloudShareHelper2.isLandscape()) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        } else {
            SystemUtil.showSoftKeyboard(context, editText)
        }
    }

    /**
     * Clears focus and hides the keyboard before the base class closes the dialog.
     */
    override fun dismiss() {
        editText.clearFocus()
        SystemUtil.hideSoftKeyboard(context, editText)
        super.dismiss()
    }
}
