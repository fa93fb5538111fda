/*
 * Supplies the barrage chips by folding an endless item count back onto a finite list of
 * BarrageTextInfo. Each bind turns a plain EmojiTextView into a rounded, bordered chip with a
 * tinted trailing icon. Because all styling is redone on every bind, theme colours are read again
 * whenever BarrageCardView.refreshTheme triggers a rebind.
 */
package com.norveza.platform.community.quark.publish.guide.pre

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.emoji.EmojiTextView
import com.norveza.platform.widgets.recycler.BaseDataAdapter
import com.norveza.platform.widgets.recycler.SimpleViewHolder

class BarrageTagAdapter<T>(
    private val context2: Context,
    private val items: List<T>?
) : BaseDataAdapter<T, RecyclerView.ViewHolder>(context2) {

    // Effectively endless so the barrage keeps looping over the items
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        items?.let {
            // Wraps the position onto the real list: with 5 items, position 12 binds item 2. Items
            // must be BarrageTextInfo. BarrageCardView attaches this adapter only when the list is
            // non-empty, so the size used here is nonzero.
            val item = it[position % it.size] as BarrageTextInfo?
            if (item != null) {
                val barrageTextView = (holder.itemView as EmojiTextView)
                barrageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                barrageTextView.setTextColor(context2.resources.getColor(R.color.CO2_2))
                barrageTextView.setPadding(
                    DensityUtils.dpToPx(context2, 16f),
                    DensityUtils.dpToPx(context2, 6f),
                    DensityUtils.dpToPx(context2, 16f),
                    DensityUtils.dpToPx(context2, 6f)
                )
                barrageTextView.gravity = Gravity.CENTER

                // Margins are 8dp on each side horizontally, so neighbouring chips in a row sit
                // 16dp apart. Rows are separated by 6dp above and below each chip.
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = DensityUtils.dpToPx(context2, 8f)
                    topMargin = DensityUtils.dpToPx(context2, 6f)
                    rightMargin = DensityUtils.dpToPx(context2, 8f)
                    bottomMargin =  DensityUtils.dpToPx(context2, 6f)
                }
                barrageTextView.setLayoutParams(params)

                // setCompoundDrawables uses the drawable's own bounds, so the 14dp bounds set here
                // fix the icon size. The lighting filter tints the icon with the same colour as
                // the text.
                val drawable = context2.resources.getDrawable(R.drawable.publish_post_barrage_tips).also {
                    it.colorFilter = SkinHelper.createLightingFilter(context2.resources.getColor(R.color.CO2_2))
                    it.setBounds(0, 0, DensityUtils.dpToPx(context2, 14f), DensityUtils.dpToPx(context2, 14f))
                }
                barrageTextView.setCompoundDrawables(null, null, drawable, null)
                barrageTextView.compoundDrawablePadding = DensityUtils.dpToPx(context2, 4f)

                // The background is built from two theme colours, a 0.5dp width and a 16dp corner
                // radius.
                barrageTextView.setBackgroundDrawable(SkinHelper.createStrokedDrawable(
                    context2.resources.getColor(R.color.CO5),
                    DensityUtils.dpToPx(context2, 0.5f),
                    context2.resources.getColor(R.color.CO30_1),
                    DensityUtils.dpToPx(context2, 16f).toFloat()
                ))
                barrageTextView.setText(item.text)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Holders start as bare text views; all sizing, colours and drawables are applied in
        // onBindViewHolder.
        return SimpleViewHolder(EmojiTextView(context2))
    }

}
