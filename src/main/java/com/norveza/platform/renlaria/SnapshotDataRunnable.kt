package com.norveza.platform.renlaria

/**
 * Posted after a snapshot's template selection is restored: scrolls the template list to the
 * selected template and loads that template into the preview.
 */
class SnapshotDataRunnable(private val page: CommunityRenlaRiaPage) : Runnable {
    override fun run() {
        val templates = page.bottomCoverTemplateList ?: return
        val index = templates.indexOfFirst { it.visible }
        if (index < 0) {
            return
        }
        page.bottomCoverPreviewList?.scrollToPosition(index)
        page.prepareTemplateCover(templates[index])
    }
}
