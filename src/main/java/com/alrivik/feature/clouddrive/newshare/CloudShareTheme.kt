/*
 * Two lookup tables for the share panels' looks. SColor gives each colour role one ARGB value for
 * day and one for night. SDrawable gives each icon one image file name for day and one for night,
 * loaded through ResourceUtil.getDrawable. Both enums pick the night value only when the type is
 * NIGHT, so DAY and null fall through to the same branch.
 */
package com.alrivik.feature.clouddrive.newshare

import android.graphics.drawable.Drawable
import com.alrivik.ui.resource.ResourceUtil

/**
 * The colours and icons of the cloud share panels in their day and night looks. A panel opened
 * over a dark page (a video in full screen, say) uses NIGHT; elsewhere DAY. A null theme is DAY.
 */
class CloudShareTheme {

    enum class ThemeType {
        DAY,
        NIGHT
    }

    /**
     * Each value is packed as 0xAARRGGBB. Kotlin types a hex literal above Int.MAX_VALUE as Long,
     * so those entries need toInt() to fit the Int parameter.
     */
    enum class SColor(private val day: Int, private val night: Int) {
        TextBlack(0xFF222222.toInt(), 0xFFFFFFFF.toInt()),
        TextGrey1(0xFF666666.toInt(), 0xB3FFFFFF.toInt()),
        TextGrey2(0xFF999999.toInt(), 0x80FFFFFF.toInt()),
        DefaultMainTextGray(0xFF333333.toInt(), 0xE6FFFFFF.toInt()),
        DefaultPanelWhite(0xFFFFFFFF.toInt(), 0xFF1F1F1F.toInt()),
        OnPageBgGrey(0xFFF5F6F8.toInt(), 0xFF2A2A2A.toInt()),
        ButtonGrey(0xFFF2F3F5.toInt(), 0xFF333333.toInt()),
        ButtonYes(0xFF0D53FF.toInt(), 0xFF2E6BFF.toInt()),
        ButtonNo(0xFFF2F3F5.toInt(), 0xFF333333.toInt()),
        ButtonTextYes(0xFF0D53FF.toInt(), 0xFF5C8AFF.toInt()),
        ButtonTextNo(0xFF222222.toInt(), 0xFFFFFFFF.toInt()),
        IconWhite(0xFFFFFFFF.toInt(), 0xFF1F1F1F.toInt()),
        /**
         * Both literals already fit in an Int, so no toInt() is needed here.
         */
        Line(0x14000000, 0x1AFFFFFF),
        PrivateText(0xFFFF8A00.toInt(), 0xFFFFA033.toInt()),
        ShareText(0xFF0D53FF.toInt(), 0xFF5C8AFF.toInt());

        fun toColor(type: ThemeType?): Int = if (type == ThemeType.NIGHT) night else day
    }

    /**
     * Holds file names rather than resource ids; each icon is looked up by name each time
     * toDrawable is called.
     */
    enum class SDrawable(private val day: String, private val night: String) {
        CheckSelected("cloud_alvania_share_select_on.png", "cloud_alvania_share_select_on_night.png"),
        CheckUnSelected("cloud_alvania_share_select_off.png", "cloud_alvania_share_select_off_night.png"),
        EditIcon("cloud_alvania_share_edit.png", "cloud_alvania_share_edit_night.png"),
        EditClearIcon("cloud_alvania_share_edit_clear.png", "cloud_alvania_share_edit_clear_night.png"),
        PrivateIcon("cloud_alvania_share_private.png", "cloud_alvania_share_private_night.png"),
        RightArrowIcon("cloud_alvania_share_right_arrow.png", "cloud_alvania_share_right_arrow_night.png");

        /**
         * The result is nullable because ResourceUtil.getDrawable's return type is nullable;
         * callers must handle a missing image.
         */
        fun toDrawable(type: ThemeType?): Drawable? =
            ResourceUtil.getDrawable(if (type == ThemeType.NIGHT) night else day)
    }
}
