package history

import java.util.UUID

/** Ids of drafts and of their commits. */
object DraftIds {

    /** A new, unique draft id. */
    fun newDraftId(): String = UUID.randomUUID().toString().replace("-", "")

    /** A new, unique commit id. */
    fun newCommitId(): String = UUID.randomUUID().toString().replace("-", "")
}
