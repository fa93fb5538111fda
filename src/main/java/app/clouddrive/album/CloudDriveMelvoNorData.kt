/*
 * Models a cloud-drive question card decoded with kotlinx.serialization, with every field nullable
 * and defaulted so that absent JSON keys still decode. Questions holds two parallel lists: the
 * display half carries titles and types, and the submit half carries task, interrupt, data and
 * input ids. The two halves share only qId. toQuestionList flattens them into
 * CloudDriveMelvoNorQuestion values.
 */
package app.clouddrive.album

import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorQuestion
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed to a fully qualified name under another package, so the descriptor
 * keeps that name whichever package the Kotlin class sits in.
 */
@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData")
internal data class CloudDriveMelvoNorData(
    @SerialName("card_id") val cardId: String? = "",
    @SerialName("title") val title: String? = "",
    @SerialName("icon_type") val iconType: String? = "",
    @SerialName("questions") val questions: Questions? = null,
    @SerialName("status") val status: String? = "",
    @SerialName("type") val type: String? = "",
    @SerialName("source_seq") val sourceSeq: String? = ""
) {

    /**
     * Neither half is required; when one is null, toQuestionList treats its list as empty.
     */
    @Serializable
    @SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData.Questions")
    data class Questions(
        @SerialName("question_display") val questionDisplay: QuestionDisplay? = null,
        @SerialName("question_submit") val questionSubmit: QuestionSubmit? = null
    ) {

        @Serializable
        @SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData.Questions.QuestionDisplay")
        data class QuestionDisplay(
            @SerialName("next_query") val nextQuery: NextQuery? = null,
            @SerialName("list") val list: List<QuestionItem>? = emptyList()
        ) {

            @Serializable
            @SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData.Questions.QuestionDisplay.NextQuery")
            data class NextQuery(
                @SerialName("content") val content: String? = "",
                @SerialName("msg_req_type") val msgReqType: String? = ""
            )

            /**
             * qId here is the key that finds the matching SubmitItem.
             */
            @Serializable
            @SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData.Questions.QuestionDisplay.QuestionItem")
            data class QuestionItem(
                @SerialName("question_type") val questionType: String? = "",
                @SerialName("question_title") val questionTitle: String? = "",
                @SerialName("q_id") val qId: String? = ""
            )
        }

        @Serializable
        @SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData.Questions.QuestionSubmit")
        data class QuestionSubmit(
            @SerialName("list") val list: List<SubmitItem>? = emptyList()
        ) {

            /**
             * qId links this item back to a QuestionItem; the other fields only reach the result
             * through that match.
             */
            @Serializable
            @SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData.Questions.QuestionSubmit.SubmitItem")
            data class SubmitItem(
                @SerialName("task_id") val taskId: String? = "",
                @SerialName("interrupt_id") val interruptId: String? = "",
                @SerialName("q_id") val qId: String? = "",
                @SerialName("q_data") val qData: String? = "",
                @SerialName("q_input") val qInput: List<QInput>? = emptyList()
            )

            /**
             * Only the first entry's gid is read by toQuestionList.
             */
            @Serializable
            @SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorData.Questions.QuestionSubmit.QInput")
            data class QInput(
                @SerialName("gid") val gid: String? = "",
            )
        }
    }

    // Joins each displayed question with the submit item of the same qId; items without a qId are skipped.
    fun toQuestionList(): List<CloudDriveMelvoNorQuestion> {
        // orEmpty turns a null at any level of the chain into an empty list, so a card without
        // questions yields an empty result instead of failing.
        val displayList = questions?.questionDisplay?.list.orEmpty()
        val submitList = questions?.questionSubmit?.list.orEmpty()
        // associateBy keeps the last item for each key, so with duplicate qIds the later submit
        // item wins.
        val submitMap = submitList.associateBy { it.qId }
        return displayList.mapNotNull { displayItem ->
            val qId = displayItem.qId ?: return@mapNotNull null
            // A display item with no matching submit item still produces a question, with all
            // submit-derived fields null.
            val submitItem = submitMap[qId]
            // Example: display item qId "a" plus submit item qId "a" with qInput [gid "g1", gid
            // "g2"] gives qInputGid "g1"; the other entries are dropped.
            CloudDriveMelvoNorQuestion(
                qId = qId,
                questionType = displayItem.questionType,
                questionTitle = displayItem.questionTitle,
                taskId = submitItem?.taskId,
                interruptId = submitItem?.interruptId,
                qData = submitItem?.qData,
                qInputGid = submitItem?.qInput?.firstOrNull()?.gid
            )
        }
    }
}
