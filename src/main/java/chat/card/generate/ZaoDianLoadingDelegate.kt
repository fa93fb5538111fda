package chat.card.generate

import cardaction.CardActionDelegate

class ZaoDianLoadingDelegate(
    private val card: ZaoDianGenVideoCard
) : CardActionDelegate {
    /**
     * Same click report as the video card, tagged as the loading variant; skipped without a biz
     * type.
     */
    override fun onItemClick(rowPos: Int, cardId: String, action: String) {
        with(card) {
            val bizType = blockHandler.messageViewModel.getChatInfo().getBizType() ?: return
            blockHandler.messageViewModel.getReportHelper().getCardReporter().reportCardClick(
                bizType,
                "zaodian_generate_video_loading", action, cardId
            )
        }
    }
}
