/*
 * Turns a loaded album's track list into the reader's chapter maps. checkPrerequisites starts an
 * album load when none is held: it stores the listener as callback, then calls loadNovelInfo.
 * buildChapterList runs once an album is available. likeState is copied into every chapter it
 * builds, so likeState must be set before that call.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import audiolistener.IAudioBookListener
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.norveza.android.reader.bean.ChapterInfo
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline
import java.util.concurrent.ConcurrentHashMap

/**
 * Himalaya audio book assembler.
 */
open class HimalayaAudioBookAssembler(pipeline: AudioBookPipeline) : AudioBookInfoAssembler(pipeline) {

    var album: HimalayaAlbum? = null
    internal var likeState = 0

    /**
     * Returns true when the base check already settles the call or when a load was just started.
     * Returns false only when the base check passes and an album is already present.
     */
    override fun checkPrerequisites(s: String?, a: IAudioBookListener?, book: QuavaNex?): Boolean {
        if (super.checkPrerequisites(s, a, book)) {
            return true
        }
        if (album == null) {
            this.callback = a
            this.loadNovelInfo()
            return true
        }
        return false
    }

    fun buildChapterList(mHimalayaAlbum: HimalayaAlbum) {
        // Both fresh maps are installed on readBookInfo before they are filled. If readBookInfo is
        // null, they are still built but then discarded.
        val chapterListWidthId = ConcurrentHashMap<String, ChapterInfo>()
        this.readBookInfo?.setChapterListWidthId(chapterListWidthId)
        val chapterList = ConcurrentHashMap<Int, ChapterInfo>()
        this.readBookInfo?.setChapterList(chapterList)
        val tracks = mHimalayaAlbum.getTracks()
        val iterator = tracks.iterator()

        while (iterator.hasNext()) {
            val track = iterator.next()
            val chapterInfo = ChapterInfo()
            // For type 7 the track id is the chapter key and the local path stays empty. Otherwise
            // the position is the key, e.g. 3 becomes "3", and the track id is stored in the path.
            chapterInfo.setCid(if (this.type == 7) track.getTrackId() else track.getPosition().toString())
            chapterInfo.setChapterIndex(track.getPosition())
            chapterInfo.setChapterName(track.getName())
            chapterInfo.setContentLocalPath(if (this.type == 7) "" else track.getTrackId())
            chapterInfo.setEndIndex(track.getDuration())
            // The play count is truncated to Int and stored as the pay mode.
            chapterInfo.setPayMode(track.getPlayCount().toInt())
            chapterInfo.setLikeState(this.likeState)
            val readBookInfo = this.readBookInfo
            chapterInfo.setCoverUrl(if (readBookInfo != null) readBookInfo.getImageUrl() else null)
            chapterInfo.setUpdateAt(track.getSourceCreated())
            // Tracks that share a cid, or share a position, overwrite earlier entries in that map,
            // so each map holds one chapter per key.
            chapterListWidthId[chapterInfo.getCid()] = chapterInfo
            chapterList[chapterInfo.getChapterIndex()] = chapterInfo
        }
    }

}
