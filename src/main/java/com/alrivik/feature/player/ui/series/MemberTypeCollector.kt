/*
 * Unwraps each page state into its memberType and emits that string downstream, in order;
 * MemberTypeFlow wraps its collectors with this class.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.FlowCollector

internal class MemberTypeCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        downstream.emit(value.memberType)
    }
}
