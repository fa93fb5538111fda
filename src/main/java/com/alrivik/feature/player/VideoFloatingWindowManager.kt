package com.alrivik.feature.player

import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import app.clouddrive.video.PlayerEvent

class VideoFloatingWindowManager {

    private suspend fun registerAction()  {
        // Suspends for as long as the calling coroutine stays active, handling each effect in
        // arrival order.
        model.store.effects().collect {
            if (it is PlayerEvent.OnGestureAction) {
                when (val action = it.action) {
                    is GestureAction.FloatDragAction -> {
                        onFloatDrag(
                            action.distanceX,
                            action.distanceY,
                            action.direction
                        )
                    }
                    is GestureAction.FloatDragEndAction -> {
                        onFloatDragEnd(
                            action.y,
                            action.yVelocity,
                            action.direction
                        )
                    }
                    is GestureAction.LittleScaleAction -> {
                        onLittleScale(action.distance, action.directionFactor)
                    }
                    is GestureAction.LittleScaleEndAction -> {
                        onLittleScaleEnd()
                    }
                    is GestureAction.LittleDoubleTouchScaleAction -> {
                        onDoubleTouchScale(action.scaleFactor)
                    }
                    else -> {
                        //ignore
                    }
                }
            } else if (it is PlayerEvent.PauseEvent) {
                hideWindow()
            } else if (it is PlayerEvent.NextEpisodeEvent) {
                // Position and size fall back to 0 when windowParams is null.
                val beforeX = windowParams?.x ?: 0
                val beforeY = windowParams?.y ?: 0
                setWindowWidth(windowParams?.width ?: 0)
                setWindowHeight(windowParams?.height ?: 0)
                // Animates from the current position with size 1 by 1, passing HideSurfaceTask.
                animateWindow(beforeX, beforeY, 1, 1, false, HideSurfaceTask(this@VideoFloatingWindowManager))
            } else if (it is PlayerEvent.ShowNetworkEvent) {
                val x = windowParams?.x ?: 0
                // Animates back to windowWidth and windowHeight at the current position, passing
                // ResumeSurfaceTask.
                animateWindow(x, windowParams?.y ?: 0, windowWidth, windowHeight, false,
                    ResumeSurfaceTask(this@VideoFloatingWindowManager))
            } else if (it is PlayerEvent.OnDisplayStatusChanged) {
                onDisplayStatusChanged(it.displayStatus)
            }
        }
    }
}
