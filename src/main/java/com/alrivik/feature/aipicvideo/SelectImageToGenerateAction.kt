/*
 * Picks an image through the view model, then generates from the given template with that image's
 * path and a true flag; the path is null if the pick returns null.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.searchpage.cms.MivoViaTemplateData

/**
 * AI视频功能操作 - 选择图片后生成视频
 */
class SelectImageToGenerateAction(
    private val viewModel: MivoViaPanelViewModel,
    private val data: MivoViaTemplateData
) {
    suspend operator fun invoke() {
        val imagePickItem = viewModel.pickImage()
        viewModel.generateFromTemplate(data, imagePickItem?.imagePath, true)
    }
}
