/*
 * Turns a post into detail-page blocks. Rich items of type 1 become line elements, which are
 * merged into the previous composite block. Each image in a type 2 item gets its own block, and
 * other types are dropped. Without rich content, the plain body fills one composite block, with
 * tags added unless the post is flagged as cached data. The base element and the related-book
 * sentence then go first, placed inside the first block if it is composite, or as a new leading
 * block otherwise.
 */
package com.norveza.platform.community.quark.post.content

import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo

fun createRichContent(postInfo: PostInfo): List<ContentBlock> {
    val topElements = mutableListOf<ContentElement>().apply {
        // 添加基础元素
        PostElementFactory.createElement(
            postInfo = postInfo,
            isExt = false,
            autoConvert = true
        )?.let(this::add)
        
        // 添加关联书籍
        buildRelatedBooks(postInfo, false)?.let(this::addAll)
    }

    // This is a factory, so every line gets its own parser chain and its own BookNameParser list.
    val parserCreator = { ContentLinkResolver(BookNameParser()) }

    val resultBlocks = mutableListOf<ContentBlock>()
    val richContent = postInfo.richContent
    val content = postInfo.content

    if (richContent != null) {
        // 处理图文混排
        val imgList = mutableListOf<ImageInfo>()
        richContent.forEach { richContent ->
            when (richContent?.type) {
                1 -> {
                    val textElements = createTextElements(richContent.text, parserCreator)
                    if (textElements.isNotEmpty()) {
                        // Consecutive text items share one block, joined by a newline. For
                        // example, text, text, image gives one composite block followed by one
                        // image block.
                        val lastBlock = resultBlocks.lastOrNull()
                        if (lastBlock is CompositeContent) {
                            // 如果上一个块是 CompositeContent，添加换行和新文本
                            lastBlock.addElement(TextSegment("\n", null))
                            lastBlock.addElements(textElements)
                        } else {
                            // 否则创建新的 CompositeContent
                            resultBlocks.add(CompositeContent(textElements))
                        }
                    }
                }
                2 -> {
                    richContent.images?.forEach { imageInfo ->
                        if (imageInfo != null) {
                            resultBlocks.add(ImageElement(imageInfo))
                            imgList.add(imageInfo)
                        }
                    }
                }
            }
        }
        // Only rich-text-type posts have their image list replaced, and the images are kept in the
        // order they appear.
        if (postInfo.isRichTextTypePost) {
            postInfo.imgList = imgList
        }
    } else {
        // 处理普通文本
        val contentElements = createTextElements(content, parserCreator)
        
        // 添加标签
        if (postInfo.getTmpParam("cacheData") != true) {
            // An empty or null tag list adds nothing, not even a newline.
            val tagElement = postInfo.tags?.takeIf { it.isNotEmpty() }?.let { TagElement(it) }
            tagElement?.let {
                if (contentElements.isNotEmpty()) {
                    contentElements.add(TextSegment("\n", null))
                }
                contentElements.add(it)
            }
        }

        resultBlocks.add(CompositeContent(contentElements))
    }

    // 将顶部元素添加到内容块中
    if (topElements.isNotEmpty()) {
        // Only the first block is checked. If it is an image, a new composite block is inserted at
        // index 0 so the top elements still come first.
        val lastBlock = resultBlocks.firstOrNull()
        if (lastBlock is CompositeContent) {
            // 将顶部元素添加到第一个块中（CompositeContent）
            lastBlock.addElementsFirst(topElements)
        } else {
            // 否则创建新的 CompositeContent 并添加顶部元素
            resultBlocks.add(0, CompositeContent(topElements))
        }
    }

    return resultBlocks
}

/**
 * 创建文本元素列表（处理换行符）
 */
private fun createTextElements(
    text: String?,
    parserFactory: () -> TextParser
): MutableList<ContentElement> {
    val elements = mutableListOf<ContentElement>()
    if (text != null) {
        // 按换行符分割文本
        val paragraphs = text.split("\n").filter { it.isNotEmpty() }
        paragraphs.forEachIndexed { index, paragraph ->
            if (index > 0) {
                // 在段落之间添加换行符
                elements.add(TextSegment("\n", null))
            }
            elements.add(LineElement(paragraph, parserFactory()))
        }
    }
    return elements
}
