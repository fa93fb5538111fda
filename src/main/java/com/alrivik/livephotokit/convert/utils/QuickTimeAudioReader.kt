/*
 * Reads the first sound track of a QuickTime or MP4 file and returns its 16-bit integer PCM as
 * little-endian bytes, together with the sample rate and channel count. extractPcm finds moov and
 * walks its trak boxes. findAudioStbl follows mdia, hdlr and minf to the sample table of a track
 * whose handler is soun. readPcmFromStbl then parses the sample description, sample sizes,
 * sample-to-chunk runs and chunk offsets, works out each chunk's byte length, and appends the
 * chunks in table order to one buffer. Every box read goes through readBoxHeader, which keeps each
 * child inside its parent's end.
 */
package com.alrivik.livephotokit.convert.utils

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.RandomAccessFile
import kotlin.io.use

/**
 * 直接从 QuickTime / MP4 的 box 结构里读出第一条音轨的未压缩 16bit 整型 PCM，
 * 大端数据会转换成 little-endian，结果以 LpcmData 返回。
 *
 * 支持的格式：
 *  - sample entry：SoundDescription v0 / v1 / v2（v2 的 lpcm 从 flags 中读取 float / bigEndian 标志）
 *  - 采样：16bit 非浮点，1~2 声道，采样率不低于 8000Hz
 *
 * 其他情况直接返回 null。
 *
 * 所有读取都基于 RandomAccessFile seek，不会整文件加载。
 */
object QuickTimeAudioReader {

    private const val TAG = "VideoStandardizer"
    // 防御性上限：PCM 总量不超过 64MB，避免异常样本表吃爆内存
    private const val MAX_PCM_BYTES = 64 * 1024 * 1024

    /**
     * 如果能识别并线性读出 PCM，返回 LpcmData；否则返回 null（上游调用方必须能处理 null 兜底）
     */
    fun extractPcm(path: String): LpcmData? {
        // Any Throwable, such as an EOFException from readFully on a truncated table, is logged
        // and turned into null. Because use is inline, the early returns inside the lambda still
        // close the file.
        return try {
            RandomAccessFile(path, "r").use { raf ->
                val fileLen = raf.length()
                // Only top-level boxes are searched, and a header that cannot be parsed ends the
                // search with null.
                val moov = findBox(raf, 0, fileLen, "moov") ?: return null
                val trakList = listBoxes(raf, moov.contentStart, moov.end)
                for (trak in trakList) {
                    if (trak.type != "trak") continue
                    // Tracks that are not sound give null here and are skipped. The first sound
                    // track's result is returned even when it is null, so later sound tracks are
                    // never tried.
                    val stbl = findAudioStbl(raf, trak) ?: continue
                    // 只处理找到的第一条音轨
                    return readPcmFromStbl(raf, stbl, fileLen)
                }
                null
            }
        } catch (e: Throwable) {
            Log.e(TAG, "QuickTimeAudioReader exception", e)
            null
        }
    }

    // ---------- 业务逻辑 ----------

    private fun findAudioStbl(raf: RandomAccessFile, trak: Box): Box? {
        val mdia = findBox(raf, trak.contentStart, trak.end, "mdia") ?: return null
        val hdlr = findBox(raf, mdia.contentStart, mdia.end, "hdlr") ?: return null
        // hdlr content: version(1)+flags(3)+pre_defined(4)+handler_type(4)
        raf.seek(hdlr.contentStart + 8)
        val handlerType = readType(raf)
        if (handlerType != "soun") return null
        // minf is looked up among the children of mdia, as a sibling of hdlr.
        val minf = findBox(raf, mdia.contentStart, mdia.end, "minf") ?: return null
        return findBox(raf, minf.contentStart, minf.end, "stbl")
    }

    /**
     * Each table is the first child of its type, and whichever of stco or co64 comes first is
     * used. The format is checked before any sample table is parsed, so unsupported streams never
     * reach the large reads.
     */
    private fun readPcmFromStbl(raf: RandomAccessFile, stbl: Box, fileLen: Long): LpcmData? {
        val children = listBoxes(raf, stbl.contentStart, stbl.end)
        val stsd = children.firstOrNull { it.type == "stsd" } ?: return null
        val stsc = children.firstOrNull { it.type == "stsc" } ?: return null
        val stsz = children.firstOrNull { it.type == "stsz" } ?: return null
        val stco = children.firstOrNull { it.type == "stco" || it.type == "co64" } ?: return null

        val soundDesc = parseSoundDesc(raf, stsd) ?: return null
        if (soundDesc.isFloat || soundDesc.bitsPerChannel != 16) {
            return null
        }
        if (soundDesc.channelCount !in 1..2 || soundDesc.sampleRate < 8000) {
            return null
        }

        val sampleSizes = parseStsz(raf, stsz) ?: return null
        val chunkMap = parseStsc(raf, stsc) ?: return null
        // This parser signals a bad count with an empty array rather than null, which is why
        // emptiness is checked next.
        val chunkOffsets = parseChunkOffsets(raf, stco)
        if (chunkOffsets.isEmpty()) return null

        // 只用 fileLen（文件实际字节数）做边界检查，
        // ByteArrayOutputStream 的增长由 MAX_PCM_BYTES 兜底防止异常样本表吃爆内存。
        val buffer = ByteArrayOutputStream()
        // Index into the stsz table of the current chunk's first sample. It advances even for
        // skipped chunks, so later chunks stay aligned with their sizes.
        var sampleIdx = 0
        for (chunkIndex in chunkOffsets.indices) {
            val samplesPerChunk = chunkSampleCount(chunkMap, chunkIndex, chunkOffsets.size)
            var chunkSize = 0L
            // A constant size above 1 applies to every sample, so chunk size is constant times
            // count; for example 4 bytes times 1024 samples is 4096 bytes. A constant size of 1
            // marks legacy PCM whose stsc counts are whole frames of 16-bit samples.
            if (sampleSizes.constant == 1) {
                // Example: stereo with 1024 frames in the chunk gives 2 * 2 * 1024 = 4096 bytes.
                chunkSize = soundDesc.channelCount * 2L * samplesPerChunk
            } else if (sampleSizes.constant > 0) {
                chunkSize = sampleSizes.constant.toLong() * samplesPerChunk
            } else {
                for (i in 0 until samplesPerChunk) {
                    val idx = sampleIdx + i
                    // A size table shorter than the sample counts claimed through stsc rejects the
                    // whole track.
                    if (idx >= sampleSizes.table!!.size) return null
                    chunkSize += sampleSizes.table[idx].toLong()
                }
            }
            sampleIdx += samplesPerChunk
            // Chunks whose stsc count is zero or negative give a size of zero or below and are
            // skipped without touching their offset.
            if (chunkSize <= 0) continue
            val offset = chunkOffsets[chunkIndex]
            // A negative offset can come from a co64 value read as a signed long.
            if (offset < 0 || offset + chunkSize > fileLen) return null
            // This check runs before allocation and keeps chunkSize at or below 64MB, so the toInt
            // conversion below cannot overflow.
            if (buffer.size() + chunkSize > MAX_PCM_BYTES) {
                return null
            }
            val chunkBytes = ByteArray(chunkSize.toInt())
            raf.seek(offset)
            raf.readFully(chunkBytes)
            buffer.write(chunkBytes)
        }

        val pcm = buffer.toByteArray()
        // Empty only when every chunk was skipped.
        if (pcm.isEmpty()) return null

        // big-endian 16bit PCM → 转 little-endian（交换字节）
        if (soundDesc.bigEndian) {
            swap16(pcm)
        }

        return LpcmData(pcm, soundDesc.sampleRate, soundDesc.channelCount)
    }

    /**
     * Keeps the last run whose 1-based firstChunk is at or below the target, relying on runs being
     * in ascending order. Example: runs (1, 1024) and (5, 512) give 1024 for chunkIndex 3 (target
     * 4) and 512 for chunkIndex 4 (target 5). The runs are never empty because parseStsc rejects a
     * count of zero.
     */
    private fun chunkSampleCount(runs: StscRuns, chunkIndex: Int, chunkCount: Int): Int {
        // stsc 的 firstChunk 是 1-based；找到覆盖 chunkIndex+1 的 run
        val targetChunk = chunkIndex + 1
        var samples = runs.samplesPerChunk[0]
        for (i in runs.firstChunk.indices) {
            if (runs.firstChunk[i] <= targetChunk) {
                samples = runs.samplesPerChunk[i]
            } else {
                break
            }
        }
        return samples
    }

    /**
     * Swaps each byte pair in place, so 0x12 0x34 becomes 0x34 0x12. A trailing odd byte is left
     * unchanged.
     */
    private fun swap16(data: ByteArray) {
        var i = 0
        while (i + 1 < data.size) {
            val tmp = data[i]
            data[i] = data[i + 1]
            data[i + 1] = tmp
            i += 2
        }
    }

    // ---------- 底层解析 ----------

    private class Box(val type: String, val contentStart: Long, val end: Long)

    /**
     * Returns the first sibling of the given type. A malformed header ends the search with null,
     * and the end check guards against a box that would not advance the position.
     */
    private fun findBox(raf: RandomAccessFile, start: Long, end: Long, type: String): Box? {
        var pos = start
        while (pos + 8 <= end) {
            val box = readBoxHeader(raf, pos, end) ?: return null
            if (box.type == type) return box
            if (box.end <= pos) return null
            pos = box.end
        }
        return null
    }

    /**
     * Unlike findBox, an unreadable header stops the scan but keeps the boxes already collected.
     */
    private fun listBoxes(raf: RandomAccessFile, start: Long, end: Long): List<Box> {
        val result = ArrayList<Box>()
        var pos = start
        while (pos + 8 <= end) {
            val box = readBoxHeader(raf, pos, end) ?: break
            result.add(box)
            if (box.end <= pos) break
            pos = box.end
        }
        return result
    }

    /**
     * A size of 1 means a 64-bit size follows the type, giving a 16-byte header; a size of 0 means
     * the box runs to limit. Example: size 0x10 at pos 100 gives content from 108 to end 116. A
     * size smaller than its header, or an end past limit, gives null.
     */
    private fun readBoxHeader(raf: RandomAccessFile, pos: Long, limit: Long): Box? {
        if (pos + 8 > limit) return null
        raf.seek(pos)
        // The mask reads the size as unsigned, so values of 2^31 and above stay positive.
        val size32 = readU32(raf).toLong() and 0xFFFFFFFFL
        val type = readType(raf)
        var headerSize = 8L
        var size = size32
        if (size32 == 1L) {
            size = raf.readLong()
            headerSize = 16L
        } else if (size32 == 0L) {
            size = limit - pos
        }
        val end = pos + size
        if (size < headerSize || end > limit) return null
        return Box(type, pos + headerSize, end)
    }

    private fun readType(raf: RandomAccessFile): String {
        val b = ByteArray(4)
        raf.readFully(b)
        return String(b, Charsets.US_ASCII)
    }

    private fun readU32(raf: RandomAccessFile): Int {
        return raf.readInt()
    }

    private class SoundDesc(
        val sampleRate: Int,
        val channelCount: Int,
        val bitsPerChannel: Int,
        val bigEndian: Boolean,
        val isFloat: Boolean
    )

    /**
     * Only the first sample entry is read. Its size field is ignored, and every field is found by
     * a fixed offset from the start of the entry.
     */
    private fun parseSoundDesc(raf: RandomAccessFile, stsd: Box): SoundDesc? {
        raf.seek(stsd.contentStart + 8) // version+flags + entry_count
        readU32(raf) // entry size
        val dataFormat = readType(raf)
        // Only uncompressed PCM formats are read; compressed entries give null.
        if (dataFormat !in setOf("twos", "sowt", "lpcm", "in24", "in32", "fl32", "fl64", "raw ")) {
            return null
        }
        // 6 bytes reserved + 2 bytes data_ref_index
        raf.skipBytes(6 + 2)

        // SoundSampleDescr v0/v1/v2
        val version = raf.readUnsignedShort()
        /**
         * The defaults are little-endian integer. sowt, raw and lpcm keep these defaults unless
         * version 2 flags change lpcm.
         */
        var bigEndian = false
        var isFloat = false
        if (dataFormat == "twos" || dataFormat == "in24" || dataFormat == "in32") {
            // twos / in24 / in32 为大端整型 PCM -> 我们只吃 16bit，不够就在下面拒；但先解析
            bigEndian = true
        }
        if (dataFormat == "fl32" || dataFormat == "fl64") {
            isFloat = true
        }
        if (version == 0 || version == 1) {
            // v0/v1 结构一致：revLevel(2)+vendor(4)+numChannels(2)+sampleSize(2)+compID(2)+pktSize(2)+sampleRate(Q16.16: 4)
            raf.skipBytes(6)
            val channelCount = raf.readUnsignedShort()
            val sampleSize = raf.readUnsignedShort()
            raf.skipBytes(4) // compID + packetSize
            // Q16.16 fixed point: 0xAC440000 ushr 16 is 0xAC44, which is 44100 Hz.
            val sampleRateFixed = readU32(raf)
            return SoundDesc(
                sampleRate = sampleRateFixed ushr 16,
                channelCount = channelCount,
                bitsPerChannel = sampleSize,
                bigEndian = bigEndian,
                isFloat = isFloat
            )
        } else if (version == 2) {
            // SoundDescription v2:
            //   6 + 16 bytes of fixed fields +
            //   sampleRate(8 big-endian IEEE-754 double)+
            //   numChannels(4)+reserved(4)+bitsPerChannel(4)+formatFlags(4)
            raf.skipBytes(6)
            raf.skipBytes(16)
            // The double is truncated by toInt, so 44100.0 becomes 44100.
            val sampleRateDouble = java.lang.Double.longBitsToDouble(raf.readLong())
            val numChannels = readU32(raf)
            raf.skipBytes(4)
            val bitsPerChannel = readU32(raf)
            val flags = readU32(raf)
            // Only lpcm takes its float and endianness from bit 0x1 and bit 0x2 of the flags.
            // Other formats keep what their four-character code set.
            if (dataFormat == "lpcm") {
                isFloat = (flags and 0x1) != 0
                bigEndian = (flags and 0x2) != 0
            }
            return SoundDesc(
                sampleRate = sampleRateDouble.toInt(),
                channelCount = numChannels,
                bitsPerChannel = bitsPerChannel,
                bigEndian = bigEndian,
                isFloat = isFloat
            )
        }
        /**
         * Any other version is unsupported.
         */
        return null
    }

    private class StscRuns(val firstChunk: IntArray, val samplesPerChunk: IntArray)

    /**
     * Each entry is 12 bytes, and a count outside 1 to 1,000,000 is rejected.
     */
    private fun parseStsc(raf: RandomAccessFile, stsc: Box): StscRuns? {
        raf.seek(stsc.contentStart)
        raf.skipBytes(4) // version+flags
        val count = readU32(raf)
        if (count <= 0 || count > 1_000_000) return null
        val firstChunk = IntArray(count)
        val samplesPerChunk = IntArray(count)
        for (i in 0 until count) {
            firstChunk[i] = readU32(raf)
            samplesPerChunk[i] = readU32(raf)
            raf.skipBytes(4) // sample_description_index
        }
        return StscRuns(firstChunk, samplesPerChunk)
    }

    private class SampleSizes(val constant: Int, val table: IntArray?)

    /**
     * A non-zero sample_size means every sample has that size and no table follows; sampleCount is
     * then not checked. Otherwise a per-sample table of up to 1,000,000 entries is read. An empty
     * table makes any chunk that claims samples reject the track.
     */
    private fun parseStsz(raf: RandomAccessFile, stsz: Box): SampleSizes? {
        raf.seek(stsz.contentStart)
        raf.skipBytes(4) // version+flags
        val sampleSize = readU32(raf)
        val sampleCount = readU32(raf)
        if (sampleSize != 0) return SampleSizes(constant = sampleSize, table = null)
        if (sampleCount < 0 || sampleCount > 1_000_000) return null
        val table = IntArray(sampleCount)
        for (i in 0 until sampleCount) {
            table[i] = readU32(raf)
        }
        return SampleSizes(constant = 0, table = table)
    }

    /**
     * stco entries are 4-byte unsigned offsets and co64 entries are 8-byte offsets. A count
     * outside 1 to 10,000,000 gives an empty array.
     */
    private fun parseChunkOffsets(raf: RandomAccessFile, stco: Box): LongArray {
        raf.seek(stco.contentStart)
        raf.skipBytes(4) // version+flags
        val count = readU32(raf)
        if (count <= 0 || count > 10_000_000) return LongArray(0)
        val offsets = LongArray(count)
        val isCo64 = stco.type == "co64"
        for (i in 0 until count) {
            offsets[i] = if (isCo64) {
                raf.readLong()
            } else {
                readU32(raf).toLong() and 0xFFFFFFFFL
            }
        }
        return offsets
    }
}
