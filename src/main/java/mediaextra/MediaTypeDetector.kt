/*
 * Guesses a numeric media type for a local mp4, mov, jpg or jpeg file by matching configured
 * keywords, then reports how long that took and the file size. detectType loads rules through
 * RuleLoader and builds or reuses a first-byte index of metadata keywords. It then checks filename
 * rules first, scans the children of the moov box for videos, and finally scans a head window and
 * a tail window of the file. The first matching rule in list order decides the type, and any other
 * outcome, including a thrown error, yields 1. The index is kept in a companion field and reused
 * while RuleLoader keeps handing back the same list instance.
 */
package mediaextra

import android.os.SystemClock
import com.alrivik.feature.clouddrive.mediaextra.MatchTarget
import com.alrivik.feature.clouddrive.mediaextra.Zone
import java.io.File
import java.io.RandomAccessFile

/**
 * 媒体文件类型检测器
 */
class MediaTypeDetector {

    companion object {
        /**
         * Holds the last index built. It is reused only when the next call passes the identical
         * list object, and it is volatile so other threads see a newly built index.
         */
        @Volatile
        private var cachedIndex: RuleIndex? = null

        /**
         * Shared instance whose private helpers detectType calls; the helpers keep no per-call
         * state in the instance.
         */
        val instance: MediaTypeDetector = MediaTypeDetector()

        private val videoExtensions = setOf("mp4", "mov")

        private val imageExtensions = setOf("jpg", "jpeg")

        @JvmStatic
        fun detectType(localPath: String?): Int {
            val startTime = SystemClock.elapsedRealtime()
            // Stays 1 when no rule hits, when the extension is not listed, when the file is
            // missing, or when anything throws.
            var type = 1
            // -1 means the file was never opened here; the fallback after detection then asks File
            // for the length instead.
            var fileSize = -1L
            try {
                if (!localPath.isNullOrEmpty()) {
                    val file = File(localPath)
                    if (file.exists() && file.isFile) {
                        val fileName = file.name
                        // Takes the text after the last dot and lower-cases it, so a name with no
                        // dot matches neither set below. Keyword matching against the name is
                        // still case-sensitive.
                        val ext = fileName.substringAfterLast('.', "").lowercase()
                        val isVideo = ext in videoExtensions
                        val isImage = ext in imageExtensions
                        if (isVideo || isImage) {
                            // The index is built before the filename check, even when a filename
                            // rule later ends the search.
                            val index = instance.buildIndex(RuleLoader.loadRules())
                            val rules = index.rules
                            val patternsByFirstByte = index.patternsByFirstByte
                            var fileNameMatched = false

                            // Filename rules are tried first, as plain substrings of the name. The
                            // first hit in list order wins, and no file bytes are read at all.
                            for (rule in rules) {
                                if (rule.target == MatchTarget.FILENAME) {
                                    if (fileName.contains(rule.keyword)) {
                                        type = rule.type
                                        fileNameMatched = true
                                        break
                                    }
                                }
                            }

                            if (!fileNameMatched) {
                                // Opens the file read-only; use closes it even when a read throws,
                                // and the outer catch then yields type 1.
                                RandomAccessFile(file, "r").use { raf ->
                                    val fileLen = raf.length()
                                    fileSize = fileLen
                                    var metadataIdentified = false

                                    if (isVideo) {
                                        // Holds one flag per rule, in the same order as rules.
                                        // scanTracks sets a flag for any keyword found in moov
                                        // children, whatever zone the rule names.
                                        val matches = BooleanArray(rules.size)
                                        val scanResult =
                                            instance.scanTracks(raf, fileLen, matches, patternsByFirstByte)
                                        // found is false when no top-level moov box was reached or
                                        // the scan threw. In that case no flags were used and the
                                        // window scan below runs.
                                        if (scanResult.found) {
                                            for ((i, rule) in rules.withIndex()) {
                                                if (rule.target == MatchTarget.METADATA) {
                                                    if (matches[i]) {
                                                        type = rule.type
                                                        metadataIdentified = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Runs for every image, and for videos whose moov scan did not
                                    // identify a metadata rule.
                                    if (!metadataIdentified) {
                                        // 头部固定读取 8KB；尾部视频读取 512KB，图片读取 16KB
                                        val headLimit = 8192
                                        val tailLimit = if (isVideo) 524288 else 16384

                                        // A 5000-byte file gives a 5000-byte head; any file of at
                                        // least 8192 bytes gives exactly 8192. An empty file gives
                                        // an empty buffer, which markMatches skips.
                                        val headCaptureSize = minOf(headLimit.toLong(), fileLen).toInt()
                                        val headBuf = ByteArray(headCaptureSize)
                                        raf.seek(0)
                                        raf.readFully(headBuf)

                                        val tailBuf: ByteArray
                                        // A file no larger than the head window is already fully
                                        // in headBuf, so the tail reuses it. For example, a
                                        // 20000-byte image reads a 16384-byte tail from offset
                                        // 3616, overlapping the head, while a 10000-byte video
                                        // reads the whole file again as its tail.
                                        if (fileLen <= headLimit.toLong()) {
                                            tailBuf = headBuf
                                        } else {
                                            val tailCaptureSize =
                                                minOf(tailLimit.toLong(), fileLen).toInt()
                                            tailBuf = ByteArray(tailCaptureSize)
                                            raf.seek(fileLen - tailCaptureSize)
                                            raf.readFully(tailBuf)
                                        }

                                        val hitHead = BooleanArray(rules.size)
                                        instance.markMatches(headBuf, hitHead, patternsByFirstByte)
                                        // The identity check makes a small file scan only once, so
                                        // TAIL and BOTH rules read the same flags as HEAD rules.
                                        val hitTail = if (tailBuf === headBuf) {
                                            hitHead
                                        } else {
                                            BooleanArray(rules.size).also {
                                                instance.markMatches(
                                                    tailBuf,
                                                    it,
                                                    patternsByFirstByte
                                                )
                                            }
                                        }

                                        // Rules are checked in list order, and the first metadata
                                        // rule that hit inside its own zone wins.
                                        for ((i, rule) in rules.withIndex()) {
                                            if (rule.target == MatchTarget.METADATA) {
                                                val hit = when (rule.zone) {
                                                    Zone.HEAD -> hitHead[i]
                                                    Zone.TAIL -> hitTail[i]
                                                    Zone.BOTH -> hitHead[i] || hitTail[i]
                                                }
                                                if (hit) {
                                                    type = rule.type
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (_: Throwable) {
                type = 1
            }

            val endTime = SystemClock.elapsedRealtime()
            // The cost covers rule loading, index building and every read, not only the matching.
            val cost = endTime - startTime
            // Covers the paths that never opened the file: a filename hit, an unlisted extension,
            // or a failure before the length was read.
            if (fileSize < 0 && !localPath.isNullOrEmpty()) {
                try {
                    fileSize = File(localPath).length()
                } catch (_: Throwable) {
                }
            }
            val sizeMb = fileSize / 1024 / 1024

            try {
                // Reporting runs whatever the outcome. Its errors are swallowed, so they never
                // change the returned type.
                val model = RecognizeTraceModel(cost, type, fileSize)
                RecognizeTracer.reportResult(model)
                RecognizeTracer.reportTraceEnd(model)
            } catch (_: Throwable) {
            }

            return type
        }
    }

    /**
     * Puts every non-empty METADATA keyword into one of 256 buckets keyed by its first byte,
     * leaving FILENAME rules out. Each entry keeps the rule's position in rules, so hits can be
     * written into per-rule flag arrays. For example, a keyword starting with byte 0xA9, which is
     * -87 as a signed byte, lands in bucket 169 after masking with 0xFF. The new index replaces
     * the cached one.
     */
    private fun buildIndex(rules: List<MediaTypeRule>): RuleIndex {
        cachedIndex?.let { cached ->
            if (cached.rules === rules) {
                return cached
            }
        }

        val buckets = Array(256) { mutableListOf<PatternEntry>() }
        rules.forEachIndexed { index, rule ->
            if (rule.target == MatchTarget.METADATA) {
                val bytes = rule.keywordBytes
                if (bytes.isNotEmpty()) {
                    buckets[bytes[0].toInt() and 0xFF].add(PatternEntry(bytes, index))
                }
            }
        }

        // Each bucket becomes a read-only list; empty buckets stay empty lists so markMatches can
        // skip them cheaply.
        val patterns = buckets.map { it.toList() }.toTypedArray()
        return RuleIndex(rules, patterns).also { cachedIndex = it }
    }

    /**
     * Compares bytes 4 to 7 of a box header, which is the type field after the 4-byte size, with
     * four ASCII characters.
     */
    private fun matchFourCc(buffer: ByteArray, a: Char, b: Char, c: Char, d: Char): Boolean {
        return buffer[4] == a.code.toByte() && buffer[5] == b.code.toByte()
            && buffer[6] == c.code.toByte() && buffer[7] == d.code.toByte()
    }

    /**
     * 定位顶层 moov box，并对其中除 trak 以外的子 box 做关键字匹配，累计读取量超过 8MB 时停止。
     */
    private fun scanTracks(
        raf: RandomAccessFile,
        fileLen: Long,
        matches: BooleanArray,
        patternsByFirstByte: Array<List<PatternEntry>>
    ): ScanResult {
        // Any read failure, such as readFully reaching the end of the file, returns found=false so
        // the caller falls back to the window scan.
        return try {
            var boxCount = 0
            var scannedBytes = 0L
            val hdrBuf = ByteArray(16)

            var moovDataStart = -1L
            var moovDataEnd = -1L
            var pos = 0L
            // Walks top-level boxes from offset 0, jumping by each box's size; for example, a box
            // at 32 of size 1000 moves pos to 1032.
            while (pos + 8 <= fileLen) {
                raf.seek(pos)
                raf.readFully(hdrBuf, 0, 8)
                var size = readUint32BE(hdrBuf, 0)
                var headerLen = 8L
                // A size of 1 means a 64-bit size follows the type, which makes the header 16
                // bytes. A size of 0 means the box runs to the end of the file.
                if (size == 1L) {
                    raf.readFully(hdrBuf, 8, 8)
                    size = 0L
                    for (i in 8..15) {
                        size = (size shl 8) or (hdrBuf[i].toLong() and 0xFF)
                    }
                    headerLen = 16L
                } else if (size == 0L) {
                    size = fileLen - pos
                }
                // Stops on a size smaller than its header, which would loop or move backwards, and
                // on a box that runs past the file end.
                if (size < headerLen || pos + size > fileLen) break
                if (matchFourCc(hdrBuf, 'm', 'o', 'o', 'v')) {
                    moovDataStart = pos + headerLen
                    moovDataEnd = pos + size
                    break
                }
                pos += size
            }
            if (moovDataStart < 0) return ScanResult(false, 0, 0L)

            pos = moovDataStart
            // Uses the same box walk as above, bounded by the end of the moov payload instead of
            // the file.
            while (pos + 8 <= moovDataEnd) {
                raf.seek(pos)
                raf.readFully(hdrBuf, 0, 8)
                var size = readUint32BE(hdrBuf, 0)
                var headerLen = 8L
                if (size == 1L) {
                    raf.readFully(hdrBuf, 8, 8)
                    size = 0L
                    for (i in 8..15) {
                        size = (size shl 8) or (hdrBuf[i].toLong() and 0xFF)
                    }
                    headerLen = 16L
                } else if (size == 0L) {
                    size = moovDataEnd - pos
                }
                if (size < headerLen || pos + size > moovDataEnd) break
                // trak children are skipped without being read and do not count toward the byte
                // budget.
                if (!matchFourCc(hdrBuf, 't', 'r', 'a', 'k')) {
                    val newScannedBytes = scannedBytes + size
                    // A box that would push the total above 8388608 bytes ends the scan before it
                    // is read. This also keeps size well inside Int range for the array below.
                    if (newScannedBytes > 8388608L) break
                    scannedBytes = newScannedBytes
                    val boxData = ByteArray(size.toInt())
                    // The header bytes are copied in front of the payload, so a keyword can also
                    // match the box's size or type bytes.
                    System.arraycopy(hdrBuf, 0, boxData, 0, headerLen.toInt())
                    if (size > headerLen) {
                        raf.readFully(boxData, headerLen.toInt(), (size - headerLen).toInt())
                    }
                    markMatches(boxData, matches, patternsByFirstByte)
                    boxCount++
                }
                pos += size
            }

            ScanResult(true, boxCount, scannedBytes)
        } catch (_: Throwable) {
            return ScanResult(false, 0, 0L)
        }
    }

    /**
     * Sets matches[ruleIndex] for every keyword found anywhere in bytes, overlapping hits
     * included. Flags that are already true stay true, so several buffers can add into one array.
     * At each position only keywords with the same first byte are compared, from their second byte
     * on, and keywords that would run past the end are skipped.
     */
    private fun markMatches(
        bytes: ByteArray,
        matches: BooleanArray,
        patternsByFirstByte: Array<List<PatternEntry>>
    ) {
        val len = bytes.size
        if (len == 0) return

        for (i in 0 until len) {
            val candidates = patternsByFirstByte[bytes[i].toInt() and 0xFF]
            if (candidates.isEmpty()) continue

            for (candidate in candidates) {
                val keyword = candidate.bytes
                val keywordLen = keyword.size
                if (i + keywordLen > len) continue

                var matched = true
                for (j in 1 until keywordLen) {
                    if (bytes[i + j] != keyword[j]) {
                        matched = false
                        break
                    }
                }
                if (matched) {
                    matches[candidate.ruleIndex] = true
                }
            }
        }
    }

    /**
     * Reads four bytes as an unsigned big-endian number in a Long, so 0xFFFFFFFF stays 4294967295
     * instead of turning negative.
     */
    private fun readUint32BE(buf: ByteArray, offset: Int): Long {
        return ((buf[offset].toLong() and 0xFF) shl 24) or
                ((buf[offset + 1].toLong() and 0xFF) shl 16) or
                ((buf[offset + 2].toLong() and 0xFF) shl 8) or
                (buf[offset + 3].toLong() and 0xFF)
    }

    /**
     * ruleIndex points into RuleIndex.rules, and it is also the slot in each per-call flag array.
     */
    private class PatternEntry(val bytes: ByteArray, val ruleIndex: Int)

    /**
     * The rules list is kept so buildIndex can check by identity whether the cached index still
     * fits.
     */
    private class RuleIndex(
        val rules: List<MediaTypeRule>,
        val patternsByFirstByte: Array<List<PatternEntry>>
    )

    private class ScanResult(val found: Boolean, boxCount: Int, scannedBytes: Long)
}
