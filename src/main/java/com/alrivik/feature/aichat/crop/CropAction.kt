package com.alrivik.feature.aichat.crop

import android.graphics.Rect

/** What the user does on the AI camera crop page ([AICameraCropViewModel.dispatchAction]). */
sealed class CropAction {
    /** The confirm button was tapped (the crop follows as [Listener]). */
    object Confirm : CropAction()

    /** The crop went back to the whole picture. */
    object Reset : CropAction()

    /** The picture was turned by another 90 degrees. */
    class Rotate(val rotation: Int) : CropAction()

    /** The crop the user confirmed: [rect] in the rotated picture's pixels, [rotation] in degrees. */
    class Listener(val rect: Rect, val rotation: Int) : CropAction()

    /** The page was left without cropping. */
    class Cancel(val fromBack: Boolean = false) : CropAction()
}
