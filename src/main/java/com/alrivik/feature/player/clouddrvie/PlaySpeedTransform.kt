/*
 * Returns a nullable speed and a pair of flags as one pair, unchanged, in the shape a two-flow
 * combine transform takes.
 */
package com.alrivik.feature.player.clouddrvie

internal class PlaySpeedTransform :
    suspend (Float?, Pair<Boolean, Boolean>) -> Pair<Float?, Pair<Boolean, Boolean>> {
    override suspend operator fun invoke(
        speed: Float?,
        status: Pair<Boolean, Boolean>,
    ): Pair<Float?, Pair<Boolean, Boolean>> = speed to status
}
