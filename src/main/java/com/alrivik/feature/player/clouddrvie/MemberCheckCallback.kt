/*
 * Turns an AudioBinderInterface result into player item work. On success it reads membership,
 * dispatches the stored action to the item store only for members, and posts the runnable onto the
 * layout wrapped in MarkdownConfig.
 */
package com.alrivik.feature.player.clouddrvie

import callback.AudioBinderInterface
import com.bririlin.kmp.base.kmp_base.mvi.Action2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class MemberCheckCallback(
    private val action: Action2<CloudPlayerItemState>?,
    private val layout: MediaPlayerItemLayout,
    private val runnable: Runnable
) : AudioBinderInterface {
    /**
     * On failure nothing happens: neither the action nor the runnable runs.
     */
    override fun onFail() {

    }

    // Dispatches the pending action only for members; the runnable is posted either way.
    override fun onSuccess() {
        val iM = MemberModel.getInstance().isMember()
        if (iM) {
            action?.let {
                layout.itemStore.dispatch(it)
            }
        }
        layout.post(MarkdownConfig(runnable = runnable))
    }
}
