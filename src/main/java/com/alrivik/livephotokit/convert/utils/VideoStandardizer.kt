/*
 * remux opens the source with MediaExtractor, picks the first video and first audio track, and
 * writes an MPEG-4 file with MediaMuxer. The video keeps its source format, and AAC audio is added
 * with its own format. Other audio goes to QuickTimeAudioReader.extractPcm and, when that yields
 * PCM, encodePcm turns it into AAC samples held in memory. Every track is added before
 * muxer.start; copyTrack then writes the video, and the audio follows, either copied or from the
 * encoded list. standardizeToMp4Aac turns a false result or any throwable into the source path.
 */
package com.alrivik.livephotokit.convert.utils

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.nio.ByteBuffer

/**
 * Rewrites the video part of a motion photo as an MP4 whose audio is AAC, the form the target
 * formats expect. The video track is copied as it is; AAC audio is copied too, and linear PCM
 * audio of a QuickTime file is encoded to AAC. Other audio is left out.
 */
object VideoStandardizer {

    private const val TAG = "VideoStandardizer"
    private const val AAC_BIT_RATE = 128_000
    /**
     * How long each dequeue waits (10 ms); a timed-out dequeue just lets the encode loop go round
     * again.
     */
    private const val TIMEOUT_US = 10_000L

    /**
     * Writes the standardized video to outPath and returns that path; on any failure the
     * original videoPath is returned, so callers always get a playable file.
     */
    @JvmStatic
    fun standardizeToMp4Aac(videoPath: String, outPath: String): String {
        return try {
            // remux returns false only when the source has no video track, which happens before
            // the muxer creates outPath.
            if (remux(videoPath, outPath)) outPath else videoPath
        } catch (e: Throwable) {
            Log.e(TAG, "standardize failed", e)
            File(outPath).delete()
            videoPath
        }
    }

    private fun remux(videoPath: String, outPath: String): Boolean {
        val extractor = MediaExtractor()
        try {
            // Released here because the finally below only covers code after the muxer exists.
            extractor.setDataSource(videoPath)
        } catch (e: Throwable) {
            extractor.release()
            throw e
        }
        // -1 means not found; only the first track of each kind is used, and tracks without a MIME
        // type are skipped.
        var videoIndex = -1
        var audioIndex = -1
        var audioMime: String? = null
        for (i in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith("video/") && videoIndex < 0) videoIndex = i
            if (mime.startsWith("audio/") && audioIndex < 0) {
                audioIndex = i
                audioMime = mime
            }
        }
        if (videoIndex < 0) {
            extractor.release()
            return false
        }
        // If the muxer cannot be created, the call ends by rethrowing after the extractor is
        // released.
        val muxer = try {
            MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: Throwable) {
            extractor.release()
            throw e
        }
        try {
            val videoFormat = extractor.getTrackFormat(videoIndex)
            val muxVideo = muxer.addTrack(videoFormat)
            var muxAudio = -1
            var pcm: LpcmData? = null
            var aacFormat: MediaFormat? = null
            if (audioIndex >= 0 && audioMime == MediaFormat.MIMETYPE_AUDIO_AAC) {
                muxAudio = muxer.addTrack(extractor.getTrackFormat(audioIndex))
            } else if (audioIndex >= 0) {
                // Any non-AAC audio takes this path; when extractPcm gives null, no audio track is
                // written.
                pcm = QuickTimeAudioReader.extractPcm(videoPath)
            }
            var encoder: MediaCodec? = null
            if (pcm != null) {
                // The AAC track keeps the PCM's sample rate and channel count and uses the LC
                // profile at AAC_BIT_RATE.
                aacFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, pcm.sampleRate, pcm.channelCount)
                aacFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                aacFormat.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BIT_RATE)
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
                try {
                    encoder.configure(aacFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    encoder.start()
                } catch (e: Throwable) {
                    encoder.release()
                    throw e
                }
            }
            // An encoded track can only be added once the encoder reports its output format, so
            // the audio is encoded first into memory and the muxer started afterwards.
            val encoded = if (encoder != null && pcm != null) encodePcm(encoder, pcm) else null
            // encodePcm gives null when the encoder never reported an output format; the file is
            // then written without audio.
            if (encoded != null) {
                muxAudio = muxer.addTrack(encoded.first)
            }
            // MediaMuxer accepts no more tracks once started, so every addTrack call comes before
            // this.
            muxer.start()
            copyTrack(extractor, videoIndex, muxer, muxVideo)
            if (muxAudio >= 0 && encoded == null) {
                copyTrack(extractor, audioIndex, muxer, muxAudio)
            } else if (encoded != null) {
                for ((data, info) in encoded.second) {
                    muxer.writeSampleData(muxAudio, data, info)
                }
            }
            // stop finishes the file; a throw here reaches the catch in standardizeToMp4Aac, which
            // deletes outPath.
            muxer.stop()
            return true
        } finally {
            try {
                // A failing release is swallowed, so the extractor is still released and an
                // earlier exception is not replaced.
                muxer.release()
            } catch (ignored: Throwable) {
            }
            extractor.release()
        }
    }

    private fun copyTrack(extractor: MediaExtractor, track: Int, muxer: MediaMuxer, muxTrack: Int) {
        // Only this track is selected, so readSampleData returns its samples alone, starting from
        // the first sync sample.
        extractor.selectTrack(track)
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        val format = extractor.getTrackFormat(track)
        val size = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 1 shl 20
        // The track's max input size, or 1 MiB when none is given, but never under 64 KiB; e.g. a
        // max size of 30000 gives a 65536-byte buffer.
        val buffer = ByteBuffer.allocate(maxOf(size, 1 shl 16))
        val info = MediaCodec.BufferInfo()
        while (true) {
            buffer.clear()
            val read = extractor.readSampleData(buffer, 0)
            if (read < 0) break
            info.offset = 0
            info.size = read
            info.presentationTimeUs = extractor.sampleTime
            // The extractor's sync flag becomes the muxer's key-frame flag; other sample flags are
            // dropped.
            info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
            muxer.writeSampleData(muxTrack, buffer, info)
            extractor.advance()
        }
        // Unselected so that a later copyTrack for the audio track reads that track only.
        extractor.unselectTrack(track)
    }

    /** Encodes 16-bit PCM to AAC; returns the output format and the encoded samples. */
    private fun encodePcm(encoder: MediaCodec, pcm: LpcmData): Pair<MediaFormat, List<Pair<ByteBuffer, MediaCodec.BufferInfo>>>? {
        val samples = ArrayList<Pair<ByteBuffer, MediaCodec.BufferInfo>>()
        var outFormat: MediaFormat? = null
        val bytesPerFrame = 2 * pcm.channelCount
        var inputOffset = 0
        var inputDone = false
        val info = MediaCodec.BufferInfo()
        try {
            while (true) {
                if (!inputDone) {
                    val inIndex = encoder.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val inBuf = encoder.getInputBuffer(inIndex)!!
                        inBuf.clear()
                        val remaining = pcm.bytes.size - inputOffset
                        // Whole frames only, 2 bytes per 16-bit sample per channel: a capacity of
                        // 8193 bytes in stereo (4-byte frames) takes 8192, or whatever is left if
                        // less.
                        val chunk = minOf(inBuf.capacity() / bytesPerFrame * bytesPerFrame, remaining)
                        // Timestamp from the frames already fed; e.g. offset 176400 in stereo at
                        // 44100 Hz is 44100 frames, or 1,000,000 µs.
                        val ptsUs = inputOffset.toLong() / bytesPerFrame * 1_000_000L / pcm.sampleRate
                        // Once every byte is fed, an empty buffer carries the end-of-stream flag
                        // so the encoder flushes its last output.
                        if (chunk <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            inBuf.put(pcm.bytes, inputOffset, chunk)
                            encoder.queueInputBuffer(inIndex, 0, chunk, ptsUs, 0)
                            inputOffset += chunk
                        }
                    }
                }
                val outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outFormat = encoder.outputFormat
                } else if (outIndex >= 0) {
                    val outBuf = encoder.getOutputBuffer(outIndex)!!
                    // Codec-config buffers and empty buffers are not stored as samples.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                        // Copied because the codec reuses its output buffer after
                        // releaseOutputBuffer.
                        val copy = ByteBuffer.allocate(info.size)
                        outBuf.position(info.offset)
                        outBuf.limit(info.offset + info.size)
                        copy.put(outBuf)
                        copy.flip()
                        val copyInfo = MediaCodec.BufferInfo()
                        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags)
                        samples.add(copy to copyInfo)
                    }
                    encoder.releaseOutputBuffer(outIndex, false)
                    // The loop ends only after the end-of-stream output buffer arrives.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
        } finally {
            // The encoder is stopped and released here whether encoding finishes or throws.
            encoder.stop()
            encoder.release()
        }
        val format = outFormat ?: return null
        return format to samples
    }
}
