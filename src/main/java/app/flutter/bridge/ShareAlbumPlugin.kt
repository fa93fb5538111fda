/*
 * Flutter plugin that exposes share-album publishing on a fixed method channel and forwards each
 * call to CDShareAlbumUploader. onAttachedToEngine creates the channel and registers this object
 * as its handler, and onDetachedFromEngine unregisters it and drops it. The activity hooks do
 * nothing. onMethodCall reads arguments by their Dart-side keys and checks the required ones. It
 * then either replies at once or hands the MethodChannel.Result to a callback object that replies
 * when the uploader finishes. Invalid input gets success(false), except in getLocalPublishState,
 * which answers with an error.
 */
package app.flutter.bridge

import android.content.Context
import android.text.TextUtils
import com.alrivik.feature.clouddrive.sharealbum.CDShareAlbumUploader
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ShareAlbumPlugin : MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
    private var context: Context? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        val methodChannel =
                MethodChannel(
                        binding.binaryMessenger,
                        "com.bririlin.flutter/method/clouddrive/share_album"
                )
        methodChannel.setMethodCallHandler(this)
        channel = methodChannel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is cleared before the reference is dropped, so the engine stops sending
        // calls to this instance.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivity() {}

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getLocalPublishState" -> {
                val albumId = call.argument<String>("album_id")
                // This is the only branch that rejects bad input with result.error. The error code
                // is the message text, and no message or details are sent.
                if (albumId == null || TextUtils.isEmpty(albumId)) {
                    result.error("album_id is null", null, null)
                    return
                }
                // The reply is deferred. ShareAlbumStatusCallback sends the album moment info as a
                // map when the uploader calls back.
                CDShareAlbumUploader.getLocalPublishState(albumId, ShareAlbumStatusCallback(result))
            }
            "publishLocalFiles" -> {
                val albumId = call.argument<String>("album_id")
                // is_owner is required: a missing value rejects the call. p_fid and dir_name are
                // optional. A missing p_fid is passed as an empty string, and dir_name can reach
                // the uploader as null.
                val isOwner = call.argument<Boolean>("is_owner")
                val fid = call.argument<String>("p_fid")
                val files = call.argument<List<Any>>("files")
                val dirName = call.argument<String>("dir_name")
                // A null or empty album_id, a null or empty files list, or a null is_owner returns
                // false without calling the uploader.
                if (albumId == null ||
                                TextUtils.isEmpty(albumId) ||
                                files == null ||
                                files.isEmpty() ||
                                isOwner == null
                ) {
                    result.success(false)
                    return
                }
                CDShareAlbumUploader.publishLocalFiles(
                        albumId,
                        files,
                        isOwner,
                        fid ?: "",
                        dirName,
                        IntResultCallback(result)
                )
            }
            "publishCloudFiles" -> {
                val albumId = call.argument<String>("album_id")
                val fids = call.argument<List<String>>("fids")
                // Both album_id and a non-empty fids list are required. The JSON reply comes later
                // through JsonResultCallback.
                if (albumId == null ||
                                TextUtils.isEmpty(albumId) ||
                                fids == null ||
                                fids.isEmpty()
                ) {
                    result.success(false)
                    return
                }
                CDShareAlbumUploader.publishCloudFiles(albumId, fids, JsonResultCallback(result))
            }
            "cancelPublish" -> {
                val albumId = call.argument<String>("album_id")
                // moment_id is optional and defaults to an empty string. Only album_id is checked
                // before cancelling.
                val momentId = call.argument<String>("moment_id") ?: ""
                if (albumId == null || TextUtils.isEmpty(albumId)) {
                    result.success(false)
                    return
                }
                CDShareAlbumUploader.cancelPublish(albumId, momentId, BooleanReplyCallback(result))
            }
            "resumePublish" -> {
                val albumId = call.argument<String>("album_id")
                // Same rules as cancelPublish: only album_id is required, and the reply comes from
                // the callback.
                val momentId = call.argument<String>("moment_id") ?: ""
                if (albumId == null || TextUtils.isEmpty(albumId)) {
                    result.success(false)
                    return
                }
                CDShareAlbumUploader.resumePublish(albumId, momentId, BooleanResponseCallback(result))
            }
            "logPublishTraceWithSpanName" -> {
                val spanName = call.argument<String>("span_name")
                val albumId = call.argument<String>("album_id")
                val momentId = call.argument<String>("moment_id") ?: ""
                // Every field except span_name and album_id has a default, so only those two can
                // reject the call. For example, a call with just span_name "a" and album_id "b" is
                // logged with owner, local, end and success all false, fail code 0 and an empty
                // attribute map.
                val albumName = call.argument<String>("album_name") ?: ""
                // The Dart key session_id feeds the uploader's sqUniqueId argument.
                val sqUniqueId = call.argument<String>("session_id") ?: ""
                val isOwner = call.argument<Boolean>("is_owner") ?: false
                val isLocal = call.argument<Boolean>("is_local") ?: false
                val isEnd = call.argument<Boolean>("is_end") ?: false
                val isSuccess = call.argument<Boolean>("is_success") ?: false
                val failCode = call.argument<Int>("fail_code") ?: 0
                val attributes = call.argument<Map<String, Any>>("att") ?: LinkedHashMap()
                if (spanName == null ||
                                TextUtils.isEmpty(spanName) ||
                                albumId == null ||
                                TextUtils.isEmpty(albumId)
                ) {
                    result.success(false)
                    return
                }
                CDShareAlbumUploader.logPublishTrace(
                        spanName,
                        albumId,
                        momentId,
                        albumName,
                        sqUniqueId,
                        isOwner,
                        isLocal,
                        isEnd,
                        isSuccess,
                        failCode,
                        attributes
                )
                // Tracing replies true straight after logging. The publish branches reply from
                // their callbacks instead.
                result.success(true)
            }
            else -> {
                // Unknown method names also get success(true). notImplemented is never sent from
                // this handler.
                result.success(true)
            }
        }
    }
}
