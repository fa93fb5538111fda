package com.talvovex.home.tab.create_v2.task

import com.bririlin.kmp_ai_studio.http.data.SpaceItem

/**
 * A card of the create tab that shows one task's progress. TaskProgressController pushes the
 * task's progress text, polish state and error tips to the hosts bound to the same item, and asks
 * them to refresh when the task has finished.
 */
interface CreateTaskHost {

    /** The task item this host shows. */
    val taskSpaceItem: SpaceItem?

    fun updatePolishState(show: Boolean, status: Int, query: String?)

    fun updateErrorState(show: Boolean, errorMsg: String?)

    fun updateProgress(progress: String?)

    /** Rebinds the card after its task finished. */
    fun refreshCard()

    /** Opens the finished item's panel; false when the card is not ready for it. */
    fun removeCard(): Boolean
}
