/*
 * Holds the views of one POI card in a RecyclerView row and repaints them from named theme colors.
 * The constructor looks up the logo, name, rating/time, address and the taxi and map buttons by
 * id, and gives the logo's container 8dp rounded corners. The root view must be a
 * ConstraintLayout, or the cast in init throws. applyTheme reads every color again from
 * ResourceUtil on each call and sets the card's stroked background, the text colors, the tag
 * backgrounds and the button styles. Calling it again after the theme changes repaints the card
 * with the current colors.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.rounded.RoundedFrameLayout

import util.DimenUtil

/**
 * POI 卡片 holder，负责绑定 logo、名称、评分、地址及打车/地图按钮
 */
@SuppressLint("ClickableViewAccessibility")
class PoiCardHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    /**
     * The root view cast to ConstraintLayout; applyTheme puts the card's bordered background on
     * it.
     */
    private val container: ConstraintLayout
    internal val logoView: ImageView
    internal val nameView: TextView
    internal val ratingTimeView: TextView
    internal val addressView: TextView
    internal val taxiButton: TextView
    internal val mapButton: TextView
    /**
     * Tag labels; applyTheme gives each one grey text and a 4dp rounded Default_Black10 fill.
     */
    private val tagViews = mutableListOf<TextView>()

    init {
        // Throws ClassCastException if the inflated root is any other view type.
        container = itemView as ConstraintLayout
        logoView = itemView.findViewById(R.id.iv_poi_logo)
        // Kept only as a local because it is needed just once, to set the corner radius that clips
        // the logo.
        val roundedFrameLayout = itemView.findViewById<RoundedFrameLayout>(R.id.iv_poi_logo_container)
        nameView = itemView.findViewById(R.id.tv_poi_name)
        ratingTimeView = itemView.findViewById(R.id.tv_rating_time)
        addressView = itemView.findViewById(R.id.tv_address)
        taxiButton = itemView.findViewById(R.id.btn_amap_poi_taxi)
        mapButton = itemView.findViewById(R.id.btn_amap_poi_map)
        roundedFrameLayout.setRadius(DimenUtil.dpToPx(8).toFloat())
    }

    /**
     * The getters return the same views as the internal fields, for callers that prefer method
     * access.
     */
    fun getMapButton(): TextView = mapButton
    fun getTaxiButton(): TextView = taxiButton
    fun getLogoView(): ImageView = logoView
    fun getAddressView(): TextView = addressView
    fun getNameView(): TextView = nameView
    fun getRatingTimeView(): TextView = ratingTimeView

    fun applyTheme() {
        val bgColor = ResourceUtil.getColor("PageBg_White")
        val border = ResourceUtil.getColor("Line")
        // The card background has 12dp corners and a 1dp border in the "Line" color over a
        // PageBg_White fill.
        val bg = ResourceUtil.getStrokeRoundRectDrawable(DimenUtil.dpToPx(12), bgColor, border, DimenUtil.dpToPx(1))
        container.background = bg
        nameView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        ratingTimeView.setTextColor(ResourceUtil.getColor("Default_Grey80"))
        addressView.setTextColor(ResourceUtil.getColor("Default_Grey80"))
        tagViews.forEach { tv ->
            tv.setTextColor(ResourceUtil.getColor("Default_Grey80"))
            // All four corner radii are 4dp, so each tag is a uniformly rounded pill.
            val tagBg = ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPx(4f),
                DimenUtil.dpToPx(4f),
                DimenUtil.dpToPx(4f),
                DimenUtil.dpToPx(4f),
                ResourceUtil.getColor("Default_Black10")
            )
            tv.background = tagBg
        }
        styleButton(taxiButton)
        styleButton(mapButton)
    }

    /**
     * Both action buttons share this style: Default_Black100 text on a Panel_Bg_Grey fill with
     * 10dp corners.
     */
    private fun styleButton(button: TextView) {
        button.setTextColor(ResourceUtil.getColor("Default_Black100"))
        button.background = ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(10), ResourceUtil.getColor("Panel_Bg_Grey"))
    }
}
