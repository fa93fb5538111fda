/*
 * Builds a chat response that holds one image-generation card from the settings on a builder.
 * createBuilder returns a preset builder, and callers adjust it through chained setters that each
 * return the same builder. build reads the current state and turns every DisplayInfo into three
 * parallel per-image lists. It wraps those lists with status, ratio and times into one card, then
 * places that card in a single action whose text carries a placeholder keyed by card type and
 * count. The builder stays mutable, so build can run again after more setter calls.
 */
package ai.chat.card

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.agent.net.AccountExitAction
import com.bririlin.kmp_ai_studio.agent.net.AccountSwitchAction
import com.bririlin.kmp_ai_studio.agent.net.AgentMessageItem
import com.bririlin.kmp_ai_studio.agent.net.AgentResponseItem
import com.bririlin.kmp_ai_studio.agent.net.AssetBatchRunnable
import com.bririlin.kmp_ai_studio.agent.net.AudioBinderInterface
import com.bririlin.kmp_ai_studio.agent.net.BackupActionIconClickListener
import com.bririlin.kmp_ai_studio.agent.net.BookCaptureProcessor
import com.bririlin.kmp_ai_studio.agent.net.ZDChatResponse
import kotlinx.serialization.json.JsonElement

object ImageCardFactory {
    /**
     * Presets the card type, a count of 1 and a fixed default message, so the card key becomes
     * local_ai_generate_image_list_1.
     */
    fun createBuilder(): ImageCardBuilder {
        return ImageCardBuilder()
            .setCardType("local_ai_generate_image_list")
            .setCount(1)
            .setMsgContent("好的，将根据你的要求生成图片")
    }

    class ImageCardBuilder {
        private var cardType: String = "";
        private var cardStatus: String;
        private var displayList: List<DisplayInfo> = emptyList();
        private var width: Int;
        private var height: Int;
        private var count: Int;
        private var metaData: JsonElement? = null;
        /**
         * No setter changes this value, and build adds it to the current clock reading to get
         * finishTime.
         */
        private var timeoutMillis: Long;
        private var msgContent: String;
        private var errorMessage: String;

        /**
         * The size starts at zero, so build falls back to a 1:1 ratio until both width and height
         * are set.
         */
        init {
            this.cardStatus = "processing"
            this.msgContent = ""
            this.errorMessage = ""
            this.height = 0
            this.width = 0
            this.timeoutMillis = 3000L
            this.count = 1
        }

        fun setErrorMessage(cardErrMsg: String): ImageCardBuilder {
            this.errorMessage = cardErrMsg
            return this
        }

        fun setCardStatus(cardStatus: String): ImageCardBuilder {
            this.cardStatus = cardStatus
            return this
        }

        fun setCardType(cardType: String): ImageCardBuilder {
            this.cardType = cardType
            return this
        }

        fun setDisplayList(displayList: List<DisplayInfo>): ImageCardBuilder {
            this.displayList = displayList
            return this
        }

        fun setMetaData(metaData: JsonElement?): ImageCardBuilder {
            this.metaData = metaData
            return this
        }

        fun setHeight(height: Int): ImageCardBuilder {
            this.height = height
            return this
        }

        fun setCount(count: Int): ImageCardBuilder {
            // Negative counts become 1 but 0 is kept, so setCount(-3) gives 1 and setCount(0)
            // gives a key ending in _0.
            if (count < 0) {
                this.count = 1
            } else {
                this.count = count
            }
            return this
        }

        fun setWidth(width: Int): ImageCardBuilder {
            this.width = width
            return this
        }

        fun setMsgContent(msgContent: String): ImageCardBuilder {
            this.msgContent = msgContent
            return this
        }

        fun build(): ZDChatResponse {
            val cardType = this.cardType;
            // If either dimension is 0 the ratio is 1:1; otherwise the raw values are joined
            // without reducing them, so 1024 by 768 gives 1024:768.
            val ratio = if (width != 0 && height != 0) {
                "$width:$height"
            } else "1:1"
            // Each display item gets one entry, and that entry holds the same BookCaptureProcessor
            // values in all three lists. Every item uses the builder's width and height rather
            // than its own, and a missing material id becomes an empty string.
            val materialList = displayList.map {
                AccountSwitchAction(
                    EditActionType = "generate_image", EditVideoItem = listOf(
                        BookCaptureProcessor(
                            materialId = it.getMaterialId() ?: "",
                            url = it.getPreferredUrl(),
                            height = this.height,
                            width = this.width
                        )
                    ), EditMVItem = listOf(
                        BookCaptureProcessor(
                            materialId = it.getMaterialId() ?: "",
                            url = it.getPreferredUrl(),
                            height = this.height,
                            width = this.width
                        )
                    ), EditMusicItem = listOf(
                        BookCaptureProcessor(
                            materialId = it.getMaterialId() ?: "",
                            url = it.getPreferredUrl(),
                            height = this.height,
                            width = this.width
                        )
                    )
                )
            }
            // Only the index is used here, naming items image_0, image_1 and so on. These names
            // match the sourceName values in materialList3, so the i-th entries of both lists
            // refer to the same image.
            val materialList2 = displayList.mapIndexed { index, _ ->
                AccountExitAction(
                    EditActionType = "generate_image",
                    height = this.height,
                    width = this.width,
                    outLinkIndexName = listOf("image_$index"),
                    outLinkMaterialName = listOf("image_$index"),
                    Name = listOf("image_$index"),
                    Type = listOf(
                        "image", "watermark_image", "thumbnail"
                    )
                )
            }
            val materialList3 = displayList.mapIndexed { index, it ->
                BookCaptureProcessor(
                    materialId = it.getMaterialId() ?: "",
                    url = it.getPreferredUrl(),
                    height = this.height,
                    width = this.width,
                    sourceName = "image_$index"
                )
            }

            // A single clock reading serves both createTime and finishTime, so finishTime minus
            // createTime is exactly timeoutMillis (3000 by default).
            val currentTime = Clock2.instance().now()
            val generateImageAsset = AssetBatchRunnable(
                status = this.cardStatus,
                ratio = ratio,
                finishTime = currentTime + timeoutMillis,
                errorMsg = this.errorMessage,
                materialTypes = materialList,
                straightCutOutList = materialList2,
                materialList = materialList3,
                metaData = this.metaData,
                queuePosition = this.count,
                createTime = currentTime
            )
            // serverStatus uses the same key as the placeholder written into the text below, for
            // example local_ai_generate_image_list_1.
            val cardList = listOf(
                AgentMessageItem(
                    serverStatus = "${this.cardType}_${this.count}", createCardType = cardType, content = generateImageAsset
                )
            );
            var text = "";
            // A blank card type adds no placeholder, so the text is just the message. Otherwise
            // the default builder yields its message followed by
            // [(local_ai_generate_image_list_1)].
            if (this.cardType.isNotBlank()) {
                text = "${this.msgContent}[(${this.cardType}_${this.count})]"
            } else {
                text = this.msgContent
            }
            val unionCardsAsset = AudioBinderInterface(
                bizCategory = "complete",
                actionList = listOf(
                    AgentResponseItem(
                        originText = text,
                        searchQuery = "multi_load/iframe",
                        actReasoning = "complete",
                        assetBatchRunnable = BackupActionIconClickListener(cardList)
                    )
                )
            )
            return ZDChatResponse(
                msgContent = unionCardsAsset
            )
        }

    }

    /**
     * Holds one image's address, an optional CDN address and an optional material id.
     */
    class DisplayInfo(
        private val url: String, private val cdnUrl: String?, private val materialId: String?
    ) {
        // 优先使用 cdn url，如果为空则使用原始url
        fun getPreferredUrl(): String {
            return if (cdnUrl.isNullOrBlank()) url else cdnUrl
        }

        fun getMaterialId(): String? {
            return materialId
        }

        /**
         * Equality compares all three fields, and hashCode below combines the same fields, so
         * equal instances hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DisplayInfo) return false

            if (url != other.url) return false
            if (cdnUrl != other.cdnUrl) return false
            if (materialId != other.materialId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + (cdnUrl?.hashCode() ?: 0)
            result = 31 * result + (materialId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ZDDisplayInfo(url=$url, cdnUrl=$cdnUrl, materialId=$materialId)"
        }
    }
}
