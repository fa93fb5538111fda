/*
 * Inflates a card layout into itself and fills it with banner data: updateData sets the
 * description text and icon from a CMS item, while updateCapacity writes the formatted used and
 * total sizes. The two calls are independent and may come in either order.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.view.FontWeightTextView
import app.clouddrive3.loadImage
import logging.Logger2
import sizeformat.CapacityFormatter

class CustomCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val usedCapacityText: FontWeightTextView
    private val totalCapacityText: FontWeightTextView
    private val descText: FontWeightTextView
    private val iconView: ImageView


    init {
        // Passing this with true attaches the inflated layout as children of this FrameLayout, so
        // the findViewById lookups below must run after it.
        LayoutInflater.from(context).inflate(R.layout.view_head_custom_card, this, true)
        usedCapacityText=findViewById(R.id.tv_used_capacity)
        totalCapacityText=findViewById(R.id.tv_total_capacity)
        descText=findViewById(R.id.tvDesc)
        iconView=findViewById(R.id.ivIcon)
    }

    fun updateData(data: CDUserBannerCmsDataItem) {
        try {
            // A null, empty or whitespace-only message falls back to the fixed text, so the
            // description is never left blank.
            descText.text  = data.capacityMessage.takeIf { !it.isNullOrBlank() } ?: "空间已用尽 去扩容"
            // The same drawable serves as both the placeholder and the error image.
            iconView.loadImage(data.capacityIconUrl, placeholderRes = R.drawable.icon_lottie_custom_card, errorRes = R.drawable.icon_lottie_custom_card)
        }catch (e:Exception){
            Logger2.e(e.toString())

        }
    }

    fun updateCapacity(capacityTotal: Long, capacityUesd: Long) {
        usedCapacityText.text= CapacityFormatter.formatSize(capacityUesd, 1)
        totalCapacityText.text= CapacityFormatter.formatSize(capacityTotal, 1)
    }


}
