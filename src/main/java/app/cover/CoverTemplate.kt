/*
 * Turns a JSON cover-template configuration into an ordered list of CoverTemplate objects fitted
 * to the content described by a RenlaRiaOpenParams. parseTemplates first walks "fontList" and
 * calls ConfigService.save for fonts whose file is not yet in the configured font directory.
 * getFontPath builds those file paths and keeps them inside that directory. Next it filters
 * "coverTemplateList" against the book count, title, description, book name and tag limits. Each
 * match is filled from its "style", then its text and image children are built, and matches are
 * grouped by distance before a bucketed, partly shuffled ordering is produced.
 */
package app.cover

import android.text.SpannableString
import appcontext.AppContextHolder
import locator.ServiceLocator
import app.service.api.ConfigService
import com.norveza.platform.renlaria.CommunityRenlaRiaApi
import com.norveza.platform.framework.util.FeatureSwitch
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.widgets.emoji.EmojiSpanUtils
import java.io.File
import kotlin.math.max
import kotlin.random.Random
import org.json.JSONObject

/**
 * One parsed template: canvas size, background and decoration, plus the positioned child elements
 * drawn on it.
 */
open class CoverTemplate {
    var name: String? = null
    var previewUrl: String? = null
    /**
     * Set from style width/height, which parsing has already checked are both above zero.
     */
    var width: Int? = 0
    var height: Int? = 0
    var borderRadius = 0f
    var backgroundImage: String? = null
    var backgroundColor: String? = null
    /**
     * Pinned flag read from "isTop"; pinned templates go ahead of unpinned ones from their
     * distance bucket.
     */
    var top = false
    /**
     * Read from "recomCount"; minus the number of book names it gives the distance used to group
     * and order templates.
     */
    var recomCount = 0
    /**
     * Stays null when the render tree has no children, but the template is still kept in the
     * result.
     */
    var children: List<BaseElement>? = null
    var visible = false

    /**
     * Position and size shared by text and image elements; readBounds fills every field, with 0
     * for missing keys.
     */
    open class BaseElement {
        var left: kotlin.Float = 0f
        var top: kotlin.Float? = 0f
        var width: kotlin.Float? = 0f
        var height: kotlin.Float? = 0f
        /**
         * Null only until readBounds runs, which writes 0 when "rotate" is absent.
         */
        var rotate: kotlin.Float? = null
    }

    /**
     * Text layer; its text may come from "dynamicProps", evaluated with variables built from
     * "dynamicContext", or fall back to the static "props" text.
     */
    class TextElement : BaseElement() {
        var text: String? = null
        var color: String? = null
        var textAlign: String? = null
        var verticalAlign: String? = null
        var fontSize: Int? = 0
        var fontFamily: String? = null
        var lineHeight: Int? = 0
        var bold: Boolean? = false
        var italic: Boolean? = false
        var underline: Boolean? = false
        /**
         * The default of 1 is overwritten during parsing by optInt, which gives 0 when "lineClamp"
         * is missing.
         */
        var lineClamp: Int? = 1
        var textStrokeWidth: Int? = 0
        var textStrokeColor: String? = null
    }

    /**
     * Image layer with a uniform radius and four per-corner radii, all 0 when absent from the
     * style.
     */
    class ImageElement : BaseElement() {
        var src: String? = null
        var borderTopLeftRadius = 0f
        var borderBottomLeftRadius = 0f
        var borderBottomRightRadius = 0f
        var borderTopRightRadius = 0f
        /**
         * Nullable, but parsing always sets it, with 0 when "borderRadius" is missing.
         */
        var borderRadius: kotlin.Float? = null
    }

    /**
     * Stateless parsing helpers; each call reads ConfigService and FeatureSwitch afresh.
     */
    companion object CoverTemplateParser {

        /**
         * Copies the element box from a style object; org.json optDouble returns the 0.0 default
         * for missing or non-numeric keys.
         */
        private fun readBounds(json: JSONObject, element: BaseElement) {
            element.left = json.optDouble("left", 0.0).toFloat()
            element.top = json.optDouble("top", 0.0).toFloat()
            element.width = json.optDouble("width", 0.0).toFloat()
            element.height = json.optDouble("height", 0.0).toFloat()
            element.rotate = json.optDouble("rotate", 0.0).toFloat()
        }

        /**
         * Returns the file path for a font name inside the configured "cover_template_font"
         * directory, or "" when no directory is set or the name would point outside it.
         */
        fun getFontPath(fontName: String): String {
            val configService = ServiceLocator.getService(ConfigService::class.java)
            val fontDir = configService.load("cover_template_font")
            if (fontDir == null || fontDir.isEmpty()) {
                return ""
            }
            // Both paths are canonicalized so "..", "." and symbolic links are resolved before the
            // containment check.
            val baseDir = File(fontDir).canonicalFile
            val target = File(baseDir, fontName).canonicalFile
            // Example: with directory /data/fonts, "a.ttf" passes, "../x.ttf" resolves outside and
            // gives "", and an empty name resolves to the directory itself and also gives "".
            if (target == baseDir || !target.toPath().startsWith(baseDir.toPath())) {
                return ""
            }
            // The returned path joins the configured, non-canonical directory string with the
            // name, not the canonical target.
            return fontDir + File.separator + fontName
        }

        /**
         * Returns null when "coverTemplateList" is missing or empty, otherwise a list that is
         * empty if no template matches; the JSONObject constructor throws JSONException on
         * malformed input.
         */
        fun parseTemplates(jsonString: String, params: CommunityRenlaRiaApi.RenlaRiaOpenParams): List<CoverTemplate>? {
            val bookNames = params.bookNames
            // Book names count toward the distance of each template, while the matching checks
            // count params.books.
            val bookNameSize = if (bookNames != null) bookNames.size else 0
            val json = JSONObject(jsonString)
            val fontList = json.optJSONArray("fontList")
            // A missing "fontList" counts as length 0, so the font step is skipped.
            val fontLen = if (fontList?.length() != null) fontList.length() else 0
            if (fontLen > 0) {
                val fontMap = HashMap<String, String>()
                for (i in 0..<fontLen) {
                    val jsonObject = fontList?.optJSONObject(i)
                    val name = jsonObject?.optString("name") ?: ""
                    val fontUrl = jsonObject?.optString("fontUrl") ?: ""
                    if (name.isNotEmpty() && fontUrl.isNotEmpty()) {
                        // Only entries with both a non-empty name and URL are looked at;
                        // getFontPath returns "" for names it rejects, which skips the save.
                        val path = getFontPath(name)
                        // 已经存在，就不下载了
                        if (path.isNotEmpty() && !File(path).exists()) {
                            // The directory is read again so save is called only with a non-empty
                            // directory.
                            val configService = ServiceLocator.getService(ConfigService::class.java)
                            val fontDir = configService.load("cover_template_font")
                            if (fontDir != null && fontDir.isNotEmpty()) {
                                configService.save(fontUrl, fontDir, name)
                            }
                        }
                        fontMap.put(name, fontUrl)
                    }
                }
            }
            val coverTemplateList = json.optJSONArray("coverTemplateList")
            // A missing or empty template array returns null from the end of this method.
            if ((if (coverTemplateList?.length() != null) coverTemplateList.length() else 0) > 0) {
                // Buckets matched templates by distance, in first-seen order; the order used later
                // comes from sorting the keys.
                val distanceMap = LinkedHashMap<Int, MutableList<CoverTemplate>>()
                // Starts at 0, so the value handed to DistanceComparator is never negative even if
                // every distance is.
                var maxDistance = 0
                for (i in 0..<coverTemplateList!!.length()) {
                    val jsonObject = coverTemplateList.optJSONObject(i)
                    if (jsonObject == null) {
                        continue
                    }

                    val template = CoverTemplate()
                    // 解析 renderTree
                    val renderTree = jsonObject.optJSONObject("renderTree")
                    // Templates with no render tree, no style, or a non-positive width or height
                    // are dropped before any matching.
                    if (renderTree == null) {
                        continue
                    }
                    val style = renderTree.optJSONObject("style")
                    if (style == null) {
                        continue
                    }
                    val width = style.optInt("width")
                    val height = style.optInt("height")
                    if (width <= 0 || height <= 0) {
                        continue
                    }
                    // 判断是否匹配
                    val books = params.books
                    val bookCount = if (books != null) books.size else 0
                    var isMatchTemplate: Boolean
                    // The minimum book count is always enforced; missing "minCount" reads as 0 and
                    // passes any count.
                    if (bookCount < jsonObject.optInt("minCount")) {
                        Logger.debug("CoverTempleParser", "matchTemple fail at minCount", true)
                        isMatchTemplate = false
                    } else {
                        // When FeatureSwitch.isTemplateLimitIgnored() is true only minCount
                        // applies; otherwise each limit below is checked in turn and the first
                        // failure is logged.
                        isMatchTemplate = true
                        // 开关打开时跳过其余限制的校验
                        if (!FeatureSwitch.isTemplateLimitIgnored()) {
                            // optInt returns 0 for a missing key, so a template without "maxCount"
                            // only matches when there are no books; the other maximums behave the
                            // same way.
                            if (bookCount > jsonObject.optInt("maxCount")) {
                                Logger.debug("CoverTempleParser", "matchTemple fail at maxCount", true)
                                isMatchTemplate = false
                            } else {
                                // Title and description lengths are measured by EmojiSpanUtils,
                                // not by String.length.
                                val titleLen = EmojiSpanUtils.measureLength(params.title)
                                if (titleLen < jsonObject.optInt("titleMinLength") || titleLen > jsonObject.optInt("titleMaxLength")) {
                                    Logger.debug("CoverTempleParser", "matchTemple fail at titleLen", true)
                                    isMatchTemplate = false
                                } else {
                                    val contentLen = EmojiSpanUtils.measureLength(params.desc)
                                    if (contentLen < jsonObject.optInt("contentMinLength") || contentLen > jsonObject.optInt("contentMaxLength")) {
                                        Logger.debug("CoverTempleParser", "matchTemple fail at contentLen", true)
                                        isMatchTemplate = false
                                    } else {
                                        // Book names and tags are counted as 0 when their lists
                                        // are null.
                                        val bookNameCount = params.bookNames?.size ?: 0
                                        if (bookNameCount < jsonObject.optInt("minBookNameCount") || bookNameCount > jsonObject.optInt("maxBookNameCount")) {
                                            Logger.debug("CoverTempleParser", "matchTemple fail at bookNameCount", true)
                                            isMatchTemplate = false
                                        } else {
                                            val tagCount = params.tags?.size ?: 0
                                            if (tagCount < jsonObject.optInt("minTagCount") || tagCount > jsonObject.optInt("maxTagCount")) {
                                                Logger.debug("CoverTempleParser", "matchTemple fail at tagCount", true)
                                                isMatchTemplate = false
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only templates that passed every applicable check go on to be filled and
                    // bucketed.
                    if (!isMatchTemplate) {
                        continue
                    }
                    Logger.debug("CoverTempleParser", "matchTemple " + jsonObject.optString("name") + " success", true)
                    template.name = jsonObject.optString("name")
                    template.previewUrl = jsonObject.optString("previewUrl")
                    template.width = width
                    template.height = height
                    // 解析模板样式
                    template.borderRadius = style.optDouble("borderRadius", 0.0).toFloat()
                    style.optDouble("borderBottomLeftRadius", 0.0)
                    style.optDouble("borderTopLeftRadius", 0.0)
                    style.optDouble("borderBottomRightRadius", 0.0)
                    style.optDouble("borderTopRightRadius", 0.0)
                    val backgroundImageArray = style.optJSONArray("backgroundImageArray")
                    // When an array of background images or colors is given, one entry is picked
                    // at random, so repeated parses can give different backgrounds.
                    val backgroundImage =
                        if (backgroundImageArray != null) backgroundImageArray.optString(Random.nextInt(backgroundImageArray.length())) else style.optString("backgroundImage")
                    template.backgroundImage = backgroundImage
                    val backgroundColorArray = style.optJSONArray("backgroundColorArray")
                    val backgroundColor =
                        if (backgroundColorArray != null) backgroundColorArray.optString(Random.nextInt(backgroundColorArray.length())) else style.optString("backgroundColor")
                    template.backgroundColor = backgroundColor
                    // "isTop" missing reads as false, so the template is unpinned.
                    template.top = jsonObject.optBoolean("isTop")
                    template.recomCount = jsonObject.optInt("recomCount")
                    // Example: recomCount 3 with two book names gives distance 1; with no book
                    // names it gives 3.
                    val distance = template.recomCount - bookNameSize
                    Logger.debug(
                        "CoverTempleParser",
                        "CoverModule " + i + " " + template.name + " isTop:" + template.top + " recomCount:" + template.recomCount,
                        true
                    )

                    // The template is bucketed before its children are parsed, so later skips
                    // inside the child loop never remove it.
                    maxDistance = max(maxDistance, distance)
                    // Templates that share a distance stay in the order they were parsed.
                    if (distanceMap.containsKey(distance)) {
                        val list = distanceMap[distance]
                        list?.add(template)
                    } else {
                        distanceMap.put(distance, mutableListOf(template))
                    }

                    // 解析子元素
                    val childrenArray = renderTree.optJSONArray("children")
                    // No children means the template is kept with null children.
                    if ((if (childrenArray?.length() != null) childrenArray.length() else 0) <= 0) {
                        continue
                    }

                    val elements = ArrayList<BaseElement>()
                    // The list is attached first and filled as children are read; skipped children
                    // leave no entry.
                    template.children = elements
                    for (j in 0..<childrenArray!!.length()) {
                        val childObject = childrenArray.optJSONObject(j)
                        if (childObject == null) {
                            continue
                        }
                        // 如果元素配置了 condition 就需要判断
                        val condition = childObject.optString("condition")
                        // A non-empty "condition" is evaluated against the params, and the child
                        // is dropped when it is false.
                        if (!condition.isNullOrEmpty()) {
                            val isMatched = evaluateAsBoolean(condition, params)
                            if (!isMatched) {
                                continue
                            }
                        }
                        // Children without a style object are ignored, whatever their type.
                        val childStyle = childObject.optJSONObject("style")
                        if (childStyle == null) {
                            continue
                        }
                        val childType = childObject.optString("type")
                        // Only the types "text" and "image" produce elements; any other type is
                        // skipped.
                        if ("text" == childType) {
                            // Added to the list before its fields are filled; the same object is
                            // updated in place below.
                            val element = TextElement()
                            elements.add(element)
                            readBounds(childStyle, element)
                            val colorArray = childStyle.optJSONArray("colorArray")
                            // A random entry of "colorArray" wins over the single "color" value.
                            element.color = colorArray?.optString(Random.nextInt(colorArray.length())) ?: childStyle.optString("color")

                            element.fontSize = childStyle.optInt("fontSize")
                            element.lineHeight = childStyle.optInt("lineHeight")
                            element.bold = "bold" == childStyle.optString("fontWeight")
                            element.italic = "italic" == childStyle.optString("fontStyle")
                            element.underline = "underline" == childStyle.optString("textDecoration")
                            element.fontFamily = childStyle.optString("fontFamily")
                            childStyle.optString("backgroundColor")
                            // Missing "lineClamp" gives 0 here, not the field's default of 1.
                            element.lineClamp = childStyle.optInt("lineClamp")
                            element.textAlign = childStyle.optString("textAlign")
                            element.verticalAlign = childStyle.optString("verticalAlign")
                            element.textStrokeWidth = childStyle.optInt("textStrokeWidth")
                            element.textStrokeColor = childStyle.optString("textStrokeColor")
                            // Variables shared by the dynamicContext and dynamicProps steps of
                            // this text element.
                            val variablesMap = LinkedHashMap<String, Any?>()
                            val dynamicContext = childObject.optJSONObject("dynamicContext")
                            if (dynamicContext != null) {
                                // Each context entry is evaluated with the variables gathered so
                                // far, so an entry can use values evaluated before it.
                                val iterator = dynamicContext.keys()
                                while (iterator.hasNext()) {
                                    val key = iterator.next()
                                    val dynamic = dynamicContext.optJSONObject(key)
                                    if (dynamic != null) {
                                        val valueOfDynamic = dynamic.optString("value")
                                        // A null evaluation result is stored as "".
                                        var value = evaluateToString(valueOfDynamic, params, variablesMap) ?: ""
                                        // "sliceTextContent" cuts the value to extraParams[0]
                                        // emoji-aware units and appends "..."; with a limit of 5,
                                        // a value of 7 units keeps its first 5 plus "...". Without
                                        // extraParams the value is left unchanged.
                                        if ("sliceTextContent" == dynamic.optString("operation")) {
                                            val extraParams = dynamic.optJSONArray("extraParams")
                                            if (extraParams != null) {
                                                // A missing or non-numeric first parameter reads as
                                                // 0.
                                                val maxLen = extraParams.optInt(0)
                                                val spannableContent = SpannableString(value)
                                                EmojiSpanUtils.applySpans(AppContextHolder.getContext(), spannableContent, 0, 0, spannableContent.length)
                                                val emojiLen: Int = EmojiSpanUtils.getEmojiAwareLength(spannableContent)
                                                // Values at or under the limit are left as they are,
                                                // with no suffix.
                                                if (emojiLen > maxLen) {
                                                    value = EmojiSpanUtils.subSequenceSafe(spannableContent, 0, maxLen).toString() + "..."
                                                }
                                            }
                                        }
                                        // A key seen again replaces its earlier value.
                                        variablesMap.put(key, value)
                                    }
                                }
                            }
                            val dynamicProps = childObject.optJSONObject("dynamicProps")
                            if (dynamicProps != null) {
                                // Every dynamic prop other than "text" becomes a plain string
                                // variable, replacing any context value with the same key.
                                val iterator = dynamicProps.keys()
                                while (iterator.hasNext()) {
                                    val key = iterator.next()
                                    if ("text" == key) {
                                        continue
                                    }
                                    val value = dynamicProps.optString(key)
                                    variablesMap.put(key, value)
                                }
                                // Text holding a "${" placeholder is filled from the variables;
                                // any other text goes through the expression evaluator.
                                val colorValue = dynamicProps.optString("text")
                                if (colorValue.contains("\${")) {
                                    element.text = replacePlaceholders(colorValue, variablesMap)
                                } else {
                                    element.text = evaluateToString(colorValue, params, variablesMap)
                                }
                            }
                            // Falls back to the static "props" text when the dynamic path left the
                            // text null or empty, or there were no dynamic props.
                            if (element.text.isNullOrEmpty()) {
                                val props = childObject.optJSONObject("props")
                                element.text = props?.optString("text")
                            }
                        } else if ("image" == childType) {
                            // Unlike text elements, an image is added to the list only after all
                            // its fields are set.
                            val element = ImageElement()
                            readBounds(childStyle, element)

                            element.borderRadius = childStyle.optDouble("borderRadius", 0.0).toFloat()
                            element.borderBottomLeftRadius = childStyle.optDouble("borderBottomLeftRadius", 0.0).toFloat()
                            element.borderTopLeftRadius = childStyle.optDouble("borderTopLeftRadius", 0.0).toFloat()
                            element.borderBottomRightRadius = childStyle.optDouble("borderBottomRightRadius", 0.0).toFloat()
                            element.borderTopRightRadius = childStyle.optDouble("borderTopRightRadius", 0.0).toFloat()
                            // Every key except "text" becomes a variable, including "src" itself.
                            val dynamicProps = childObject.optJSONObject("dynamicProps")
                            if (dynamicProps != null) {
                                val variablesMap = LinkedHashMap<String, Any?>()
                                val iterator = dynamicProps.keys()
                                while (iterator.hasNext()) {
                                    val key = iterator.next()
                                    if ("text" == key) {
                                        continue
                                    }
                                    val value = dynamicProps.optString(key)
                                    variablesMap.put(key, value)
                                }
                                // A missing "src" key gives "" to the evaluator.
                                val srcValue = dynamicProps.optString("src")
                                element.src = evaluateToString(srcValue, params, variablesMap)
                            }
                            // Falls back to the static "props" source when no usable dynamic
                            // source was produced.
                            if (element.src.isNullOrEmpty()) {
                                val props = childObject.optJSONObject("props")
                                element.src = props?.optString("src")
                            }
                            // Elements keep the order of the children array, minus any skipped
                            // entries.
                            elements.add(element)
                        }
                    }
                }
                // 默认书籍数的 模板
                val templates = ArrayList<CoverTemplate>()
                // With shuffling on, the distance-0 bucket is removed and put first: its pinned
                // templates shuffled, then its unpinned ones shuffled.
                if (FeatureSwitch.isShuffleEnabled()) {
                    // With shuffling off, distance 0 stays in the map and is ordered with the
                    // other buckets below.
                    val defaultCoverTemplates = distanceMap.remove(0)
                    if (defaultCoverTemplates != null) {
                        val topTemplates = ArrayList<CoverTemplate>()
                        for (template in defaultCoverTemplates) {
                            if (template.top) {
                                topTemplates.add(template)
                            }
                        }
                        val shuffledTopDefaultTemplates = topTemplates.shuffled()
                        templates.addAll(shuffledTopDefaultTemplates)

                        // Removal is by identity, since CoverTemplate does not override equals, so
                        // exactly the pinned templates are taken out.
                        val other = defaultCoverTemplates.toMutableList()
                        other.removeAll(topTemplates)
                        val shuffledOtherDefaultTemplates = other.shuffled()
                        templates.addAll(shuffledOtherDefaultTemplates)
                    }
                }

                // Three output groups filled across all remaining buckets: pinned, one random pick
                // per bucket, and the rest.
                val randomTemplates = ArrayList<CoverTemplate>()
                val defaultOtherTemplates = ArrayList<CoverTemplate>()
                val topTemplates = ArrayList<CoverTemplate>()
                val distanceList: MutableList<Int> = ArrayList<Int>(distanceMap.keys)
                // Bucket keys are visited in the order DistanceComparator gives for the largest
                // distance seen.
                distanceList.sortWith(DistanceComparator(maxDistance))
                for (dif in distanceList) {
                    val listCoverTemplate = distanceMap.get(dif)
                    if (listCoverTemplate != null) {
                        // Pinned templates are taken out of the bucket so they are not also put in
                        // the random or remaining groups.
                        val currentTopTemplates = ArrayList<CoverTemplate>()
                        for (template in listCoverTemplate) {
                            if (template.top) {
                                currentTopTemplates.add(template)
                            }
                        }
                        listCoverTemplate.removeAll(currentTopTemplates)
                        topTemplates.addAll(currentTopTemplates.shuffled())
                        // With shuffling on, one unpinned template is picked at random from each
                        // non-empty bucket into the random group.
                        if (FeatureSwitch.isShuffleEnabled()) {
                            if (listCoverTemplate.size > 0) {
                                val pos: Int = Random.nextInt(listCoverTemplate.size)
                                val element: CoverTemplate = listCoverTemplate.removeAt(pos)
                                randomTemplates.add(element)
                            }
                        }
                        // What is left in each bucket is shuffled on its own and added in bucket
                        // order, so bucket order holds across this group.
                        defaultOtherTemplates.addAll(listCoverTemplate.shuffled())
                    }
                }

                // 合并数据
                templates.addAll(topTemplates)
                // Final order: the distance-0 group when present, then every pinned template, then
                // the random picks, then the rest.
                templates.addAll(randomTemplates)
                templates.addAll(defaultOtherTemplates)
                return templates
            }
            // Reached only when the template array is missing or empty.
            return null
        }
    }

}
