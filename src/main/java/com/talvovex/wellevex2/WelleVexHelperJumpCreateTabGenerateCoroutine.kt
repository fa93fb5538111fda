/*
 * Passes the given SpaceItem to ASHomeCreateTaskManager.startTaskObserver when invoked, and does
 * nothing else.
 */
package com.talvovex.wellevex2

import com.talvovex.home.tab.create_v2.task.ASHomeCreateTaskManager
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.CoroutineScope

class WelleVexHelperJumpCreateTabGenerateCoroutine(
    private val spaceItem: SpaceItem,
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        ASHomeCreateTaskManager.startTaskObserver(spaceItem)
    }
}
