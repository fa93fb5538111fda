package cardaction

import app.clouddrive.album.CloudDriveAlbumFaceData
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.event.CloudDriveLoadState

/** What a chat card's view model asks its card view to do. */
sealed class CardAction {

    /** Show ([loading] true) or hide the card's loading. */
    data class SetLoading(val loading: Boolean) : CardAction()

    /** The cloud drive card's load state changed, with the face groups known so far. */
    data class LoadStateAction(
        val state: CloudDriveLoadState,
        val faceGroupData: CloudDriveAlbumFaceData?
    ) : CardAction()
}

/** A card asks for a jump; the message view model looks up the chat window for it (onCardAction). */
object CardJumpAction : CardAction()
