/*
 * Models the JSON payload of a cloud-drive search card with kotlinx.serialization: the result
 * list, image and face counts, follow-up questions and search parameters. @SerialName maps
 * snake_case keys to camelCase properties. Every property is nullable and has a default, so a
 * missing key decodes to that default. Answers go back out through QuestionSubmit.toMap, which
 * hands each item to SubmitItem.toMap and builds plain maps keyed by the same wire names. @Keep
 * stops code shrinkers from removing or renaming these classes.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.model

import androidx.annotation.Keep
import app.clouddrive.album.CloudDriveFileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults are not uniform: strings default to empty text, counts to 0 and lists to empty lists,
 * but nested objects and isExample default to null. Readers must therefore handle both null and
 * empty, since the server can also send explicit nulls.
 */
@Serializable
@Keep
data class CloudDriveSearchData(
    @SerialName("card_id")
    val cardId: String? = "",
    @SerialName("icon_type")
    val iconType: String? = "",
    @SerialName("image_total_count")
    val imageTotalCount: Int? = 0,
    val list: List<CloudDriveFileModel>? = emptyList(),
    val questions: Questions? = null,
    val status: String? = "",
    val title: String? = "",
    @SerialName("total_count")
    val totalCount: Int? = 0,
    val face: FaceData? = null,
    @SerialName("search_param")
    val searchParam: SearchParam? = null,
    /** The server's example-card flag (a boolean, number or text; CloudDriveUiHelper.isExampleCard reads it). */
    @SerialName("is_example")
    val isExample: String? = null
) {
    /**
     * includeCategory is null, not an empty list, when the key is absent.
     */
    @Serializable
    @Keep
    data class SearchParam(
        @SerialName("include_category")
        val includeCategory: List<String>? = null
    )

    /**
     * Holds two parts: questionDisplay describes what to show the user, and questionSubmit carries
     * the answers sent back.
     */
    @Serializable
    @Keep
    data class Questions(
        @SerialName("question_display")
        val questionDisplay: QuestionDisplay? = null,
        @SerialName("question_submit")
        val questionSubmit: QuestionSubmit? = null
    ) {
        @Serializable
        @Keep
        data class QuestionDisplay(
            @SerialName("next_query")
            val nextQuery: QuestionNextQuery? = null,
            val list: List<QuestionItem>? = emptyList()
        )

        @Serializable
        @Keep
        data class QuestionNextQuery(
            val content: String? = "",
            @SerialName("msg_req_type")
            val msgReqType: String? = ""
        )

        @Serializable
        @Keep
        data class QuestionItem(
            @SerialName("q_id")
            val qId: String? = "",
            @SerialName("q_options")
            val qOptions: List<OptionItem>? = emptyList(),
            @SerialName("question_title")
            val questionTitle: String? = "",
            @SerialName("question_type")
            val questionType: String? = ""
        )

        @Serializable
        @Keep
        data class OptionItem(
            @SerialName("icon_type")
            val iconType: String? = "",
            @SerialName("sub_title")
            val subTitle: String? = "",
            val title: String? = ""
        )

        @Serializable
        @Keep
        data class QuestionSubmit(
            val list: List<SubmitItem>? = emptyList()
        ) {
            /**
             * Produces a map with the single key "list". A null list stays a null entry rather
             * than becoming an empty list.
             */
            fun toMap(): Map<String, Any?> {
                val map = LinkedHashMap<String, Any?>()
                map["list"] = list?.map { it.toMap() }
                return map
            }
        }

        @Serializable
        @Keep
        data class SubmitItem(
            @SerialName("interrupt_id")
            val interruptId: String? = "",
            @SerialName("q_data")
            val qData: String? = "",
            @SerialName("q_id")
            val qId: String? = "",
            @SerialName("q_input")
            val qInput: List<String>? = emptyList(),
            @SerialName("task_id")
            val taskId: String? = ""
        ) {
            /**
             * Insertion order follows this sequence because the result is a LinkedHashMap. Null
             * fields are kept as null entries, not dropped, so the map always has these five keys.
             */
            fun toMap(): Map<String, Any?> {
                val map = LinkedHashMap<String, Any?>()
                map["interrupt_id"] = interruptId
                map["q_data"] = qData
                map["q_id"] = qId
                map["q_input"] = qInput
                map["task_id"] = taskId
                return map
            }
        }
    }

    /**
     * face_count appears at two levels: here as an overall count, and on each FaceGroup for that
     * group alone.
     */
    @Serializable
    @Keep
    data class FaceData(
        @SerialName("face_total")
        val faceTotal: Int? = 0,
        @SerialName("face_count")
        val faceCount: Int? = 0,
        @SerialName("face_list")
        val faceList: List<FaceGroup>? = emptyList()
    ) {
        @Serializable
        @Keep
        data class FaceGroup(
            @SerialName("group_id")
            val groupId: String? = "",
            @SerialName("face_url")
            val faceUrl: String? = "",
            @SerialName("face_count")
            val faceCount: Int? = 0,
            @SerialName("face_list")
            val faceList: List<FaceItem>? = emptyList()
        ) {
            /**
             * Repeats the group_id and face_url keys of its enclosing FaceGroup, but for one face
             * rather than the whole group.
             */
            @Serializable
            @Keep
            data class FaceItem(
                @SerialName("group_id")
                val groupId: String? = "",
                @SerialName("face_url")
                val faceUrl: String? = ""
            )
        }
    }
}
