package com.talvovex.wellevex2.tab.common.template

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData

/**
 * Compares two lists of template cards for [WelleVex2TemplateImageAdapter.submitList]: a card is
 * the same template when its id is, and its contents are the same when the shown fields (title,
 * cover, tag icon, label, template resource and beautify flag) are.
 */
internal class TemplateDiffCallback(
    private val oldItems: List<WelleVex2TemplateData>,
    private val newItems: List<WelleVex2TemplateData>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        TextUtils.equals(oldItems[oldItemPosition].id, newItems[newItemPosition].id)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        return TextUtils.equals(old.title, new.title)
                && TextUtils.equals(old.coverImage, new.coverImage)
                && TextUtils.equals(old.tagIcon, new.tagIcon)
                && TextUtils.equals(old.labelInfo, new.labelInfo)
                && TextUtils.equals(old.resourceId, new.resourceId)
                && old.autoBeautify == new.autoBeautify
    }
}
