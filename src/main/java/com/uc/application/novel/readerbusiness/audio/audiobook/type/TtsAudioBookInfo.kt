/*
 * Builds the reader's book info for text-to-speech listening around a single chapter entry.
 * processReadBookInfo reuses the live TTS player's book info when it is already playing the same
 * book. Otherwise resolveReadingProgress reports the play start and settles chapterId from saved
 * progress. It then merges any web novel data, installs one chapter in both the id map and the
 * index map, and sets the cover.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import android.text.TextUtils
import com.norveza.android.reader.bean.AuthorChapterInfo
import com.norveza.android.reader.bean.ChapterInfo
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.novel.platform.reader.NovelScInfoParser
import com.norveza.platform.audio.commercialize.AudioCommercialManager
import com.norveza.platform.offline.TtsPlayerDataProvider
import com.norveza.support.audio.facade.AudioManager2
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline
import novel.download.QuavaNexUtils
import app.audio.player.BookInfoListener
import app.reader.webnovel.WebNovelDataParser
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

class TtsAudioBookInfo(audioBookPipeline: AudioBookPipeline) : AudioBookInfoAssembler(audioBookPipeline) {

    override fun processReadBookInfo(readBookInfo: ReadBookInfo): ReadBookInfo? {
        val ttsPlayer = AudioManager2.getInstance()
        // Both the bookId and the TtsPlayerDataProvider type must match; otherwise null is
        // returned.
        if (ttsPlayer.isPlaying() && TextUtils.equals(ttsPlayer.bookId, readBookInfo.bookId)
            && ttsPlayer.callback is TtsPlayerDataProvider) {
            val callback = ttsPlayer.callback
            return (callback as TtsPlayerDataProvider).bookInfo
        }
        return null
    }

    override fun resolveReadingProgress(
        callback: BookInfoListener,
        novelReadProgress: NovelReadingProgress?,
        novel: QuavaNex
    ): Pair<Int?, Boolean> {
        AudioCommercialManager.getInstance().onPlayStart(bookId, true)

        // This only fills a missing chapterId. Negative saved indexes clamp to 0, so an itemIndex
        // of -1 gives "0" and 7 gives "7".
        if (TextUtils.isEmpty(chapterId) && novelReadProgress != null) {
            chapterId = max(novelReadProgress.itemIndex, 0).toString()
        }

        readBookInfo?.setSourceId(bookId)

        readBookInfo?.addExtraInfo("webDalmeRiaId", "tts-null")

        readBookInfo?.addExtraInfo("webNovelDataInfo", webNovelDataInfo)
        // Any parse or fill error is swallowed, which leaves readBookInfo with only the fields set
        // above. The raw string is attached either way.
        if (!TextUtils.isEmpty(webNovelDataInfo)) {
            try {
                val proxyData = WebNovelDataParser.parseContent(JSONObject(webNovelDataInfo))
                NovelScInfoParser.fillNovelInfo(readBookInfo, proxyData)
            } catch (throwable: Throwable) {
            }
        }

        val chapterInfo = AuthorChapterInfo()
        chapterInfo.cid = chapterId
        // The chapter id doubles as its URL, and the single chapter always sits at index 0.
        chapterInfo.chapterUrl = chapterId
        chapterInfo.chapterIndex = 0

        val cache: ConcurrentHashMap<String?, ChapterInfo?> = ConcurrentHashMap<String?, ChapterInfo?>(1)
        // ConcurrentHashMap rejects null keys, so the id map stays empty when chapterId is null.
        // The index map below always gets entry 0.
        chapterId?.let {
            cache[it] = chapterInfo
        }
        readBookInfo?.setChapterListWidthId(cache)

        val otherCache: ConcurrentHashMap<Int?, ChapterInfo?> = ConcurrentHashMap<Int?, ChapterInfo?>(1)
        otherCache[0] = chapterInfo
        readBookInfo?.setChapterList(otherCache)

        // 设置封面图
        val novelUrl = if (!TextUtils.isEmpty(QuavaNexUtils.getCoverUrl(novel)))
            QuavaNexUtils.getCoverUrl(novel)
        else
            "https://cdn.example/file/1747017895924_3778834336_2606_audiobook_default_cover.png"
        // An empty cover URL from QuavaNexUtils falls back to the fixed default image.
        readBookInfo?.setImageUrl(novelUrl)

        // Unlike the album variant, this returns 0 rather than null as the first value.
        return Pair(0, true)
    }
}
