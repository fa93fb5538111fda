package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * One goods card of the shopping SKU list: the thumbnail, the name under it and the price row.
 * The last card of a cut list shows [maskView] over the thumbnail in place of name and price.
 */
class ShoppingSkuRecommendItemView(context: Context) : FrameLayout(context) {

    val thumbnailIv: ImageView = ImageView(context)
    val nameTv: TextView = TextView(context)
    val priceContainer: LinearLayout = LinearLayout(context)
    val priceTv: TextView = TextView(context)
    val maskView: TextView = TextView(context)

    init {
        layoutParams = RecyclerView.LayoutParams(DimenUtil.dpToPx(120f), RecyclerView.LayoutParams.MATCH_PARENT)
        val radius = DimenUtil.dpToPx(12f).toFloat()
        background = GradientDrawable().apply {
            cornerRadius = radius
            setColor(ResourceUtil.getColor("Button_Grey"))
        }
        clipToOutline = true

        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        thumbnailIv.scaleType = ImageView.ScaleType.CENTER_CROP
        column.addView(thumbnailIv, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(120f)))

        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        nameTv.maxLines = 2
        nameTv.ellipsize = TextUtils.TruncateAt.END
        nameTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        val nameLp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        nameLp.setMargins(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(6f), DimenUtil.dpToPx(8f), 0)
        column.addView(nameTv, nameLp)

        priceContainer.orientation = LinearLayout.HORIZONTAL
        priceContainer.gravity = Gravity.CENTER_VERTICAL
        priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        priceTv.setTextColor(ResourceUtil.getColor("default_red"))
        priceContainer.addView(priceTv)
        val priceLp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        priceLp.setMargins(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(8f), 0)
        column.addView(priceContainer, priceLp)

        // Covers the whole card; hidden until the adapter turns this card into the "more" entry.
        maskView.text = "查看更多"
        maskView.gravity = Gravity.CENTER
        maskView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        maskView.setTextColor(ResourceUtil.getColor("default_white"))
        maskView.setBackgroundColor(0x80000000.toInt())
        maskView.visibility = View.GONE
        addView(maskView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
