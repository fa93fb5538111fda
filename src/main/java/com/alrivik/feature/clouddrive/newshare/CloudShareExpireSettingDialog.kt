/*
 * Shows a dialog of four share-expiry rows (one day, seven days, thirty days, forever), each with
 * a check icon, followed by a cancel button, all inside a scroll view. The init block builds each
 * row through addExpireItem, which records it in itemViews, then marks the caller's expireType
 * through updateSelection. A tap on any row goes to the companion onItemClick, which moves the
 * check, passes the chosen type to selectListener and dismisses the dialog. The title, row
 * container, cancel button and theme come from helpers of CloudShareDialogBase.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.alrivik.ui.resource.ResourceUtil
import dimenutil.DimenUtils

class CloudShareExpireSettingDialog(
    context: Context, expireType: ShareExpiredType,
    themeType: CloudShareTheme.ThemeType, private var selectListener: ((ShareExpiredType) -> Unit)?
) : CloudShareDialogBase(context, themeType) {

    /**
     * Holds the rows in display order; updateSelection walks this list, so every row must be added
     * here.
     */
    private val itemViews: MutableList<ShareExpireSettingItemView> = mutableListOf()
    private var selectedType: ShareExpiredType = ShareExpiredType.FOREVER

    init {
        addShareTitle("设置分享有效期")
        val scrollView = ScrollView(this.context)
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.isVerticalScrollBarEnabled = false
        val contentLayout: LinearLayout = LinearLayout(this.context)
        contentLayout.orientation = LinearLayout.VERTICAL

        // One listener serves all rows and passes the dialog in, so the companion function can
        // reach its private selection state.
        val onItemClick = View.OnClickListener { v: View -> onItemClick(this, v) }

        addExpireItem(ShareExpiredType.ONE_DAY, onItemClick, contentLayout)
        addExpireItem(ShareExpiredType.SEVEN_DAYS, onItemClick, contentLayout)
        addExpireItem(ShareExpiredType.THIRTY_DAYS,onItemClick, contentLayout)
        // FOREVER is assigned here only to build the fourth row; the real initial selection is set
        // by updateSelection(expireType) at the end of init.
        selectedType = ShareExpiredType.FOREVER
        addExpireItem(selectedType,onItemClick, contentLayout)
        val cancelButton = createNoButton("取消")
        val cancelLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp(50F))
        cancelLp.topMargin = DimenUtils.dp(20f)
        cancelLp.bottomMargin = DimenUtils.dp(30f)
        contentLayout.addView(cancelButton, cancelLp)

        scrollView.addView(contentLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val buttonLayout = addNewRow(Gravity.START)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        params.topMargin = DimenUtils.dp(20F)
        params.leftMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_left).toInt()
        params.rightMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_right).toInt()
        params.bottomMargin = 0


        buttonLayout.addView(scrollView, params)
        // Runs after every row is in itemViews, since rows are created unchecked and only rows
        // already in the list get updated.
        updateSelection(expireType)
    }

    private fun addExpireItem(type: ShareExpiredType, onItemClick: View.OnClickListener, contentLayout: LinearLayout) {
        val itemHeight = DimenUtils.dp(64F)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight)
        // Rows start unchecked; updateSelection later checks the matching one.
        val itemView = ShareExpireSettingItemView(getContext(), type, false, theme)
        itemView.setOnClickListener(onItemClick)
        contentLayout.addView(itemView, lp)
        itemViews.add(itemView)
    }

    private fun updateSelection(expireType: ShareExpiredType) {
        selectedType = expireType
        for (dateItemView in itemViews) {
            // Rows match on the type property, not object identity; for expireType SEVEN_DAYS only
            // the second row is checked and the other three are cleared.
            dateItemView.setSelected(selectedType.type == dateItemView.expireType.type)
        }
    }

    @SuppressLint("ViewConstructor")
    class ShareExpireSettingItemView(
        context: Context, val expireType: ShareExpiredType, isSelected: Boolean,
        private var themeType: CloudShareTheme.ThemeType
    ) :
        LinearLayout(context) {
        /**
         * Kept apart from View's own selected state: the overrides below never call super, so
         * framework selection and state-based drawables are not changed by them.
         */
        private var selected = false
        private var checkIcon: ImageView? = null

        init {
            this.orientation = HORIZONTAL
            this.gravity = Gravity.CENTER_VERTICAL

            selected = isSelected

            val textParent = LinearLayout(this.getContext())
            textParent.orientation = VERTICAL
            textParent.gravity = Gravity.START or Gravity.CENTER_VERTICAL

            val title = TextView(getContext())
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14F).toFloat())
            title.typeface = Typeface.DEFAULT_BOLD
            title.setTextColor(CloudShareTheme.SColor.TextBlack.toColor(themeType))
            title.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            title.text = expireType.title

            val titleLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            titleLp.bottomMargin = DimenUtils.dp(2f)
            textParent.addView(title, titleLp)

            val tips = TextView(getContext())
            tips.setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(themeType))
            tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(11F).toFloat())
            tips.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            tips.text = expireType.tips

            // -2 is WRAP_CONTENT for both width and height.
            textParent.addView(tips, -2, -2)

            // Zero width with weight 1 lets the text column take all space left after the
            // fixed-size check icon.
            addView(textParent, LayoutParams(0, LayoutParams.WRAP_CONTENT,1F))

            val checkIconSize: Int = DimenUtils.dp(20F)
            checkIcon = ImageView(getContext())
            if (selected) {
                checkIcon!!.setImageDrawable(CloudShareTheme.SDrawable.CheckSelected.toDrawable(themeType))
            } else {
                checkIcon!!.setImageDrawable(CloudShareTheme.SDrawable.CheckUnSelected.toDrawable(themeType))
            }
            addView(checkIcon, LayoutParams(checkIconSize, checkIconSize))
        }

        override fun isSelected(): Boolean {
            return this.selected
        }

        override fun setSelected(select: Boolean) {
            // Nothing is redrawn when the state does not change.
            if (this.selected != select) {
                this.selected = select
                // checkIcon is assigned in init; this check skips the icon swap if setSelected
                // runs before that.
                if (checkIcon != null) {
                    if (selected) {
                        checkIcon!!.setImageDrawable(CloudShareTheme.SDrawable.CheckSelected.toDrawable(themeType))
                    } else {
                        checkIcon!!.setImageDrawable(CloudShareTheme.SDrawable.CheckUnSelected.toDrawable(themeType))
                    }
                }
            }
        }
    }

    companion object {
        private fun onItemClick(dlg: CloudShareExpireSettingDialog, v: View) {
            // Clicks from any view other than a row are ignored.
            if (v is ShareExpireSettingItemView) {
                dlg.updateSelection(v.expireType)
                if (dlg.selectListener != null) {
                    // updateSelection has just set selectedType to the tapped row's type, so that
                    // is what the listener receives.
                    dlg.selectListener!!.invoke(dlg.selectedType)
                }
                // The dialog closes after the listener runs, whether or not a listener is set.
                dlg.dismiss()
            }
        }
    }
}
