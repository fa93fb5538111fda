package chat.card.generate

import cardaction.CardActionDelegate

class VideoActionDelegate(
    val card: ZaoDianVideoCardHolder
) : CardActionDelegate {
    /**
     * Reports clicks on the generated video card, under the request the card belongs to.
     */
    override fun onItemClick(rowPos: Int, cardId: String, action: String) {
        with(card) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardClick(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "zaodian_generate_video", action, cardId
            )
        }
    }
}
