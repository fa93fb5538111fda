package audiorecord

import com.alrivik.webcore.audio.recorder.entity.AudioRecordChannel
import com.alrivik.webcore.audio.recorder.entity.AudioRecordFormat

/** How a web page asks to record: length limit in ms, sample rate, channels, bit rate, format, frame size and target file. */
data class RecordOption(
    val duration: Int,
    val sampleRate: Int,
    val numberOfChannels: AudioRecordChannel,
    val encodeBitRate: Int,
    val format: AudioRecordFormat,
    val frameSize: Int,
    val filePath: String,
)
