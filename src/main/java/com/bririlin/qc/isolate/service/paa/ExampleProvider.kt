/*
 * Turns a scene string into clickable example prompts and a default title. examplesFor matches the
 * scene against the four QcPaaScene string values. The greeting scene returns every greeting
 * question as an item without an id. The photo, document and cloud-drive scenes go through pick,
 * which draws a fresh random light and complex entry on each call. Any other scene returns an
 * empty list. isKnownScene and sceneTitles cover the same four scenes, and resolveTitle uses
 * sceneTitles only when no usable headline is given.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.isolate.service.QcPaaScene

/**
 * 示例问题库：按场景提供示例问题。
 *
 * 搜照片、搜资料、网盘问答场景分两档（light / complex），每档随机取一条。
 */
object ExampleProvider {
    /**
     * The greeting scene maps this whole list, not a random pick, so adding entries adds more
     * greeting items.
     */
    private val greetingQuestions = listOf(
        "你是谁？",
    )

    private val photoSimple = listOf(
        "学习一下搜照片的小技巧",
        "什么是一句话搜照片？",
        "快速找图小技巧",
        "搜照片的隐藏玩法",
        "怎么搜图更快？",
        "了解一下一句话搜照片",
    )
    private val photoComplex = listOf(
        "查看示例：去年在三亚的合影",
    )
    private val docSimple = listOf(
        "怎么搜资料最快",
        "学习搜资料的正确姿势",
        "试试这样描述，搜资料更准确",
        "教我高效找文件",
        "找文件有什么小技巧？",
    )
    private val docComplex = listOf(
        "查看示例：关于金字塔原理的文件",
    )
    private val driveSimple = listOf(
        "网盘知识库的正确打开方式",
        "如何让网盘升级为你的专属知识库",
        "怎么使用网盘知识问答",
        "如何让网盘为我解答问题？",
    )
    private val driveComplex = listOf(
        "查看示例：唯物主义的发展阶段？",
    )

    /**
     * The same text is both shown and sent on click. Callers that omit itemId get items with a
     * null id, as the greeting examples do.
     */
    private fun createItem(text: String, itemId: String? = null): PaaItem2 {
        return PaaItem2(
            itemId = itemId,
            showType = "TEXT",
            showText = text,
            sendText = text,
            clickAction = "EXAMPLE",
        )
    }

    /**
     * Yields at most two items, with light first and then complex. An empty list is skipped
     * because randomOrNull returns null. For example, the prefix "example_search_photos" gives the
     * ids "example_search_photos_light" and "example_search_photos_complex".
     */
    private fun pick(simple: List<String>, complex: List<String>, prefix: String): List<PaaItem2> {
        return buildList {
            simple.randomOrNull()?.let { add(createItem(it, "${prefix}_light")) }
            complex.randomOrNull()?.let { add(createItem(it, "${prefix}_complex")) }
        }
    }

    /**
     * Scenes are compared by their string value, so an unmatched or mistyped scene silently yields
     * no examples.
     */
    fun examplesFor(scene: String): List<PaaItem2> {
        return when (scene) {
            QcPaaScene.GREETING.stringValue ->
                greetingQuestions.map { createItem(it) }

            QcPaaScene.SEARCH_PHOTOS.stringValue ->
                pick(photoSimple, photoComplex, "example_search_photos")

            QcPaaScene.SEARCH_DOCUMENTS.stringValue ->
                pick(docSimple, docComplex, "example_search_documents")

            QcPaaScene.ASK_CLOUDDRIVE.stringValue ->
                pick(driveSimple, driveComplex, "example_ask_clouddrive")

            else -> emptyList()
        }
    }

    /**
     * Lists the same four scenes as examplesFor and sceneTitles, so a new scene must be added in
     * all three places.
     */
    fun isKnownScene(scene: String): Boolean {
        return scene == QcPaaScene.GREETING.stringValue ||
            scene == QcPaaScene.SEARCH_PHOTOS.stringValue ||
            scene == QcPaaScene.SEARCH_DOCUMENTS.stringValue ||
            scene == QcPaaScene.ASK_CLOUDDRIVE.stringValue
    }

    /**
     * Returns [headline] when it is not blank, otherwise the default title for [scene].
     */
    fun resolveTitle(scene: String, headline: String?): String? {
        // A null or blank headline falls through to the scene default. For an unknown scene the
        // original headline is returned unchanged, so a headline of "  " comes back as "  ".
        if (!headline.isNullOrBlank()) return headline
        return sceneTitles[scene] ?: headline
    }

    /**
     * 各场景的默认标题。
     */
    private val sceneTitles: Map<String, String> = mapOf(
        QcPaaScene.GREETING.stringValue to "你是谁",
        QcPaaScene.SEARCH_PHOTOS.stringValue to "一句话搜索网盘照片",
        QcPaaScene.SEARCH_DOCUMENTS.stringValue to "试试这样搜资料",
        QcPaaScene.ASK_CLOUDDRIVE.stringValue to "向网盘发起提问",
    )
}
