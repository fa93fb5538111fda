package com.talvovex.wellevex2.tab.common.template

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import kotlinx.coroutines.CoroutineScope

// Coroutine body run when a template image is clicked.
internal fun onBindClickAction(
    holder: WelleVex2TemplateImageAdapter.ImageViewHolder,
    data: WelleVex2TemplateData,
): suspend CoroutineScope.() -> Unit = {
    holder.itemCard.onTemplateClicked(data)
}
