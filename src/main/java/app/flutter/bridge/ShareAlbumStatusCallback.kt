/*
 * Replies to a pending getLocalPublishState call with the album moment info turned into a map by
 * its toMap.
 */
package app.flutter.bridge

import com.alrivik.feature.clouddrive.sharealbum.AlbumMomentInfo
import functional.Callback2
import io.flutter.plugin.common.MethodChannel

class ShareAlbumStatusCallback(
        private val result: MethodChannel.Result
) : Callback2<AlbumMomentInfo, Unit> {
    override fun invoke(obj: AlbumMomentInfo) {
        val albumMap = obj.toMap()
        result.success(albumMap)
    }
}
