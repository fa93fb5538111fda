package chat.card.generate

import cardaction.CardActionDelegate

class ZaoDianLoadingDelegate(
    private val card: ZaoDianGenVideoCard
) : CardActionDelegate {
    /**
     * Same click report as the video card, tagged as the loading variant.
     */
    override fun onItemClick(rowPos: Int, cardId: String, action: String) {
        with(card) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardClick(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "zaodian_generate_video_loading", action, cardId
            )
        }
    }
}
