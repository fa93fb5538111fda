/*
 * Builds one toolbar item from an ItemInfo by showing its icon and label. Each click emits null on
 * the item's action flow, so listeners learn only that the item was tapped.
 */
package com.alrivik.feature.bradavan.view.function

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
internal class ItemView(
    context: Context, val itemInfo: ItemInfo,
    private val bradaVanVModel: BradaVanVModel
) : FrameLayout(context) {


    private lateinit var iconView: ImageView
    private lateinit var textView: TextView

    init {
        // Inflated without attaching, so it can be added below with wrap-content size and centered
        // inside this frame.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.bradavan_bottom_toolbar_item, this, false)
        addView(layoutView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
        iconView = findViewById(R.id.icon)
        textView = findViewById(R.id.text)
        iconView.setImageDrawable(ResourceUtil.getDrawable(itemInfo.iconName, 320))
        textView.text = itemInfo.text
        setOnClickListener {
            // emit is a suspend call, so it runs in the view model's scope instead of inside the
            // click callback.
            bradaVanVModel.scope.launch {
                itemInfo.action.emit(null)
            }
        }
    }

}
