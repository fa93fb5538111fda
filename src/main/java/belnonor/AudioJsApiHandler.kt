/*
 * Maps JavaScript audio calls to message bus messages: each audioContext or recorder method builds
 * an operation object that holds the parsed parameters and the caller's callback, sends it with
 * its own message code and returns an empty string at once. Results reach the page only through
 * that callback, wherever the message is handled. Unknown methods also return an empty string and
 * send nothing. Calls bound to a context name their target by the contextId that getContextId
 * reads.
 */
package belnonor

import android.text.TextUtils
import audiorecord.RecordOption
import audiorecord.RecorderCallback
import audiosource.Base64DataSource
import audiosource.FileDataSource
import audiosource.UrlDataSource
import com.alrivik.webcore.audio.player.internal.entity.JalnoTecDataSourceType
import com.alrivik.webcore.audio.recorder.entity.AudioRecordChannel
import com.alrivik.webcore.audio.recorder.entity.AudioRecordFormat
import com.uc.base.jssdk.JsSdkBridge
import com.ucweb.common.util.msg.MessageDef
import jsapi.JsApiHandler
import jsapi.JsApiCallback
import messaging.MessageBus
import org.json.JSONObject
import scene.CacheStatus
import jalnotec.JalnoTecCreateOption
import jalnotec.JalnoTecOperation

class AudioJsApiHandler : JsApiHandler {
    override fun execute(
        method: String?,
        params: JSONObject?,
        callId: Int,
        callbackInfo: String?,
        callback: JsApiCallback?
    ): String {
        return when (method) {
            "audioContext.create" -> {
                // The option is null when params is null or no data source could be built, so the
                // receiver then gets a Create with a null option.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_CREATE, 0, 0, JalnoTecOperation.Create(callback, params?.let { param ->
                    val inputType = param.optString("inputType")
                    val inputData = param.optString("inputData")
                    // A source exists only when inputData is non-empty and inputType matches the
                    // URL, BASE64 or FILE type string; a matching type with empty data yields
                    // null, as does any unmatched type.
                    val dataSource = when  {
                        !TextUtils.isEmpty(inputData) -> {
                            when {
                                TextUtils.equals(JalnoTecDataSourceType.URL.typeStr, inputType) -> {
                                    UrlDataSource(inputData)
                                }
                                TextUtils.equals(JalnoTecDataSourceType.BASE64.typeStr, inputType) -> {
                                    Base64DataSource(inputData)
                                }
                                TextUtils.equals(JalnoTecDataSourceType.FILE.typeStr, inputType) -> {
                                    FileDataSource(inputData)
                                }
                                else -> {
                                    null
                                }
                            }
                        }
                        else -> {
                            null
                        }
                    }
                    dataSource?.let {
                        val playbackRate = param.optDouble("playbackRate").toFloat()
                        val volume = param.optDouble("volume").toFloat()
                        // When sceneType is absent, it falls back to the default scene's value
                        // rendered as a string.
                        val sceneType = param.optString("sceneType", CacheStatus.DEFAULT_SCENE.getValue().toString())
                        JalnoTecCreateOption(it, playbackRate, volume, sceneType)
                    }
                }))
                ""
            }
            "audioContext.play" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_PLAY, 0, 0, JalnoTecOperation(getContextId(params), callback))
                ""
            }
            "audioContext.pause" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_PAUSE, 0, 0, JalnoTecOperation(getContextId(params), callback))
                ""
            }
            "audioContext.destroy" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_DESTROY, 0, 0, JalnoTecOperation(getContextId(params), callback))
                ""
            }
            "audioContext.setPlaybackRate" -> {
                // optString returns an empty string for a missing key, so null params or a missing
                // or empty playbackRate gives 1.0; otherwise the text is parsed as a float.
                val rate = if (params != null && !params.optString("playbackRate").isNullOrEmpty()) params.optString("playbackRate").toFloat() else 1.0f
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_PLAY_SPEED, 0, 0, JalnoTecOperation.SetPlaybackRate(getContextId(params), rate, callback))
                ""
            }
            "audioContext.setVolume" -> {
                // A missing volume and null params both give 0.5.
                val volume = params?.optDouble("volume", 0.5)?.toFloat() ?: 0.5f
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_PLAY_VOLUME, 0, 0, JalnoTecOperation.SetVolume(getContextId(params), volume, callback))
                ""
            }
            "audioContext.seek" -> {
                // time arrives in seconds and is sent as whole milliseconds with the fraction cut
                // off: 2.5 becomes 2500 and 0.0019 becomes 1; a missing time seeks to 0.
                val time = if (params != null && !params.optString("time").isNullOrEmpty()) params.optString("time").toFloat() else 0f
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_SEEK, 0, 0, JalnoTecOperation.Seek(getContextId(params),(time * 1000).toInt(), callback))
                ""
            }

            "recorder.start" -> {
                // A null RecordOption is sent when params is null; otherwise each field falls back
                // as below.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_RECORD_START, 0, 0, RecorderCallback.RecorderStartCallback(params?.let { param ->
                    val duration = param.optInt("duration", 60000)
                    val sampleRate = param.optInt("sampleRate", 22050)
                    val frameSize = param.optInt("frameSize")
                    val filePath = param.optString("filePath")
                    val encodeBitRate = param.optInt("encodeBitRate", 32000)
                    // Only the value 2 selects stereo; 1, any other number and a missing key all
                    // give mono.
                    val numberOfChannels = when(param.optInt("numberOfChannels")) {
                        2 -> AudioRecordChannel.STEREO
                        else -> AudioRecordChannel.MONO
                    }
                    // The format string is compared with each known format in turn; an absent or
                    // unrecognised value records as WAV, the same as an explicit WAV.
                    val format = when {
                        TextUtils.equals(param.optString("format"), AudioRecordFormat.MP3.formatStr) -> {
                            AudioRecordFormat.MP3
                        }

                        TextUtils.equals(param.optString("format"), AudioRecordFormat.PCM.formatStr) -> {
                            AudioRecordFormat.PCM
                        }

                        TextUtils.equals(param.optString("format"), AudioRecordFormat.AAC.formatStr) -> {
                            AudioRecordFormat.AAC
                        }

                        TextUtils.equals(param.optString("format"), AudioRecordFormat.WAV.formatStr) -> {
                            AudioRecordFormat.WAV
                        }

                        else -> {
                            AudioRecordFormat.WAV
                        }
                    }
                    RecordOption(duration, sampleRate, numberOfChannels, encodeBitRate, format, frameSize, filePath)
                }, callback))
                ""
            }
            "recorder.stop" -> {
                // Stop, pause and resume carry only the callback; they read no parameters.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_RECORD_STOP, 0, 0, RecorderCallback(callback))
                ""
            }
            "recorder.pause" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_RECORD_PAUSE, 0, 0, RecorderCallback(callback))
                ""
            }
            "recorder.resume" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_AUDIO_RECORD_RESUME, 0, 0, RecorderCallback(callback))
                ""
            }
            else -> ""
        }
    }

    /**
     * The JS SDK bridge alone decides authorisation for the given method and caller info.
     */
    override fun checkAuth(method: String?, callbackInfo: String?, callId: String?): Boolean {
        return JsSdkBridge.getInstance().checkAuth(method, callbackInfo, callId)
    }

    /**
     * Returns false for every method, so no call here has to run on the main thread.
     */
    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return false
    }

    /**
     * Gives null only when params is null; a params object without contextId gives an empty
     * string, which is passed on as is.
     */
    private fun getContextId(params: JSONObject?): String? {
        return params?.optString("contextId")
    }
}
