package quality

import app.video.effect.VideoEffectController

/**
 * The quality switches the player reads. AI resolution is offered when the video effect
 * controller finds all its conditions met (cms switch, filter support, guide images).
 */
object QualityConfigService {

    @JvmStatic
    fun isAiResolutionEnabled(): Boolean = VideoEffectController.getShared().isAiConditionMet()
}
