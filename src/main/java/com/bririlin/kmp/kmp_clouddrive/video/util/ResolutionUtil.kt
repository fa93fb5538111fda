/*
 * Builds and orders the list of playable resolutions for a cloud video, mixing remote entries with
 * copies downloaded to the device. findLocalResolutionList turns the local raw file and the
 * download records into Resolution entries. mergeResolutions lays those over the remote list by
 * name, and findDownloadPlayVideoReplace points remote entries at matching downloads. Both of
 * those end in arrangePlayList, which sorts the list and puts the "ai" and Dolby Vision entries in
 * front. Flags read through CMSService gate the download replacement and the local Dolby path, and
 * the saved choice is read and written by resolutionSpKey, where an empty key turns each such call
 * into a no-op.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileInfoProvider
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileManager
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.ApolloParam
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.DolbyVision
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.convertDolbyVisionIfNeed
import com.bririlin.kmp.kmp_clouddrive.video.model.dolbyNames
import kotlin.math.max
import logging.Logger2
import urlutil.Url

object ResolutionUtil {

    /**
     * Returns the download records for dir keyed by resolution name; the callers here treat the
     * keys "raw" and "" as the original file, and null or empty means no records.
     */
    suspend fun fetchDownloadPlayModels(dir: String): Map<String, DownloadPlayModel>? {
        return FileInfoProvider.loadDownloadPlayModels(dir)
    }

    /**
     * Mutates the Resolution objects of playList in place and returns them sorted. With the
     * feature off the list comes back untouched and unsorted, and with no records it is only
     * sorted.
     */
    suspend fun findDownloadPlayVideoReplace(fileId: String, playList: List<Resolution>): List<Resolution> {
        if(isDownloadPlayReplaceEnabled().not()) return playList
        val downloadPlayModels = fetchDownloadPlayModels(fileId)
        if(downloadPlayModels.isNullOrEmpty()) return arrangePlayList(playList)
        // Each record upgrades a matching entry that is not a local file. One without an available
        // apolloParam is pointed at the download URL and given a new ApolloParam from the record's
        // recordIdMd5, while one already available is only marked accessible; either way "low"
        // gets right "normal" and every other name "svip".
        downloadPlayModels.forEach { entry ->
            if(entry.key == "" || entry.key == "raw") {
                // A "raw" or "" record is matched not by name but to the first entry that is
                // neither "ai" nor Dolby Vision.
                val rawResolution = playList.firstOrNull { it.name != "ai" && it.isDolbyVision.not() }
                playList.forEach { resolution ->
                    if(resolution.name == rawResolution?.name && resolution.isLocalVideo.not()) {
                        if((resolution.apolloParam?.isAvailable ?: false).not()) {
                            val url = resolution.videoInfo?.url ?: ""
                            // The download is swapped in only when both URLs normalize to the same
                            // address; otherwise the entry keeps its URL and the mismatch is
                            // logged.
                            if(Url.normalizeUrl(url) == Url.normalizeUrl(entry.value.downloadUrl)) {
                                resolution.videoInfo = resolution.videoInfo?.copy(url = entry.value.downloadUrl)
                                resolution.apolloParam = ApolloParam(entry.value.recordIdMd5, if (Url.isHighBitrateEnabled()) "20971520" else "512000", "1")
                                resolution.right = if(resolution.name == "low") "normal" else "svip"
                                resolution.accessAble = true
                            } else {
                                Logger2.d("findDownloadPlayVideoReplace", "downloadUrl: ${entry.value.downloadUrl}, url:${resolution.videoInfo?.url}")
                            }
                            // Inside forEach this moves on to the next resolution, so the name
                            // check below never runs on the entry just handled.
                            return@forEach
                        }
                    }
                    // Here the key is "raw" or "", so only an entry carrying that exact name is
                    // marked, and only when its apolloParam is already available.
                    if(resolution.name == entry.key && resolution.isLocalVideo.not()) {
                        if(resolution.apolloParam?.isAvailable ?: false) {
                            resolution.right = if(resolution.name == "low") "normal" else "svip"
                            resolution.accessAble = true
                        }
                    }
                }
            } else {
                playList.forEach { resolution ->
                    if(resolution.name == entry.key && resolution.isLocalVideo.not()) {
                        // An entry without a usable apolloParam takes the download URL
                        // unconditionally, unlike the raw case, which compares URLs first.
                        if((resolution.apolloParam?.isAvailable ?: false).not()) {
                            resolution.videoInfo = resolution.videoInfo?.copy(url = entry.value.downloadUrl)
                            resolution.apolloParam = ApolloParam(entry.value.recordIdMd5, if (Url.isHighBitrateEnabled()) "20971520" else "512000", "1")
                            resolution.right = if(resolution.name == "low") "normal" else "svip"
                            resolution.accessAble = true
                            return@forEach
                        }
                    }
                    // Reached for a name match only when the entry already has an available
                    // apolloParam, because the branch above returns in every other case.
                    if(resolution.name == entry.key && resolution.isLocalVideo.not()) {
                        if(resolution.apolloParam?.isAvailable ?: false) {
                            resolution.right = if(resolution.name == "low") "normal" else "svip"
                            resolution.accessAble = true
                        }
                    }
                }
            }
        }
        return arrangePlayList(playList)
    }

    /**
     * Returns an empty list when there is no raw local copy, otherwise a single accessible entry
     * for it.
     */
    suspend fun findLocalRawResolution(fsid: String, path: String?, md5: Long?): List<Resolution> {
        val resolutionList = mutableListOf<Resolution>()
        val rawLocalPath = FileManager.getRawLocalPath(fsid, path, md5, null)
        Logger2.warn("ResolutionUtil", "findLocalRawResolution rawLocalPath:$rawLocalPath")
        if(rawLocalPath.isNotEmpty() == true) {
            val activityVideoInfo = FileInfoProvider.loadRawVideoInfo(rawLocalPath)
            var width = Tools.parseInt(activityVideoInfo["width"])
            var heigth = Tools.parseInt(activityVideoInfo["height"])
            var rotate = Tools.parseInt(activityVideoInfo["rotate"])
            // Fall back to the downloaded resolution records when the file itself reports no size
            if(width == 0 && heigth == 0) {
                val downloadResolutionMap = FileInfoProvider.loadDownloadResolutionMap(fsid)
                if(downloadResolutionMap.isNotEmpty() && (downloadResolutionMap.containsKey("raw") || downloadResolutionMap.containsKey(""))) {
                    // "raw" wins over "" field by field, and a missing value becomes 0.
                    width = downloadResolutionMap["raw"]?.videoWidth ?: downloadResolutionMap[""]?.videoWidth ?: 0
                    heigth = downloadResolutionMap["raw"]?.videoHeight ?: downloadResolutionMap[""]?.videoHeight ?: 0
                    rotate = downloadResolutionMap["raw"]?.videoRotate ?: downloadResolutionMap[""]?.videoRotate ?: 0
                }
            }
            // A 0x0 size still yields the label "local", whose right is then "svip".
            val name = resolveResolutionLabel(width, heigth)
            val right = if(name == "low") "normal" else "svip"
            // Integer division, so a duration of 90500 becomes 90.
            val videoInfo = com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo(width = width, height = heigth, rotate = rotate, duration = (Tools.parseInt(activityVideoInfo["duration"]) / 1000), url = rawLocalPath)
            val resolution = Resolution(name = name, right = right, videoInfo = videoInfo, accessAble = true)
            resolutionList.add(resolution)
        }
        return resolutionList
    }
    /**
     * The raw entry, when present, is always at index 0, and each other download record adds one
     * entry after it in map order.
     */
    suspend fun findLocalResolutionList(fsId: String, path: String?, md5: Long?): List<Resolution>  {
        val resolutionList = mutableListOf<Resolution>()
        resolutionList.addAll(findLocalRawResolution(fsId, path, md5))
        val downloadResolutionMap = FileInfoProvider.loadDownloadResolutionMap(fsId)
        downloadResolutionMap.forEach { entry ->
            if((entry.key == "" || entry.key == "raw") && resolutionList.isNotEmpty()) {
                // Carries the raw record's dolbyProfile into the raw entry, keeping its other
                // Dolby fields or creating a DolbyVision when there is none.
                resolutionList[0].apply {
                    videoInfo = videoInfo?.copy(dolbyVision = videoInfo?.dolbyVision?.copy(profile = entry.value.dolbyProfile) ?: DolbyVision(profile = entry.value.dolbyProfile)) ?: VideoInfo(dolbyVision = DolbyVision(profile = entry.value.dolbyProfile))
                }
            }
            if(entry.key == "" || entry.key == "raw") return@forEach
            // A record whose key equals the raw entry's label is dropped so that label is not
            // listed twice; for example, a 1920x1080 raw file is labelled "super", so a "super"
            // download is skipped.
            if(resolutionList.isEmpty() || entry.key != resolutionList[0].name) {
                var width = entry.value.videoWidth
                var height = entry.value.videoHeight
                val rotate = entry.value.videoRotate
                val localVideoPath = entry.value.filePath
                val rawVideoInfo = FileInfoProvider.loadRawVideoInfo(localVideoPath)
                // A size missing from the record is read from the file itself, while rotation
                // always comes from the record.
                if(width == 0 && height == 0) {
                    width = Tools.parseInt(rawVideoInfo["width"])
                    height = Tools.parseInt(rawVideoInfo["height"])
                }
                val key = entry.key
                val right = if(key == "low") "normal" else "svip"
                val dolbyVisionInfo = DolbyVision(profile = entry.value.dolbyProfile)
                val videoInfo = com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo(
                    duration = Tools.parseInt(rawVideoInfo["duration"]) / 1000,
                    height = height,
                    width = width,
                    rotate = rotate,
                    url = localVideoPath,
                    dolbyVision = dolbyVisionInfo
                )
                resolutionList.add(Resolution(name = key, right = right, videoInfo = videoInfo, accessAble = true))
            }
        }
        return resolutionList
    }

    /**
     * An empty resolutionSpKey means nothing is stored, so "" is returned without a lookup.
     */
    fun getSavedResolution(params: CloudPlayerPageParams): String {
        if (params.resolutionSpKey.length == 0) return ""
        return ChatEntryManager.loadResolutionValue(params.resolutionSpKey)
    }
    /**
     * Same as getSavedResolution, but keyed by the item state's resolutionSpKey.
     */
    fun getSavedResolutionForItem(itemState: CloudPlayerItemState): String {
        if (itemState.resolutionSpKey.length == 0) return ""
        return ChatEntryManager.loadResolutionValue(itemState.resolutionSpKey)
    }
    /**
     * Returns 0L for an empty key, the same as when no time was saved.
     */
    fun getSavedResolutionTime(params: CloudPlayerPageParams): Long {
        if (params.resolutionSpKey.length == 0) return 0L
        return ChatEntryManager.loadResolutionTime(params.resolutionSpKey)
    }

    /**
     * Labels by the longer side, so orientation does not matter: 1080x1920 and 1920x1080 both give
     * "super", 720x1280 gives "high" and 0x0 gives "local".
     */
    fun resolveResolutionLabel(width: Int, height: Int): String {
        if(width == 0 && height == 0) return "local"
        val maxAxis = max(width, height)
        return when {
            maxAxis >= 3840 -> "4k"
            maxAxis >= 2048 -> "2k"
            maxAxis >= 1440 -> "super"
            maxAxis >= 960 -> "high"
            maxAxis >= 480 -> "normal"
            else -> "low"
        }
    }

    fun isDolbyLocalPlayEnabled(): Boolean = CMSService.getParamBoolean("cms_enable_dolby_local_play", true)

    fun isDolbyResolutionName(name: String): Boolean {
        return name in dolbyNames
    }

    fun isDolbyVisionCompatEnabled(): Boolean {
        return CMSService.getParamBoolean("cms_enable_dolby_vision_compat", false)
    }

    /**
     * Remote entries go in first, so a local entry with the same name replaces them; a null name
     * is keyed as "", so unnamed entries collapse into one.
     */
    fun mergeResolutions(localList: List<Resolution>, remoteList: List<Resolution>): List<Resolution> {
        val mixs = mutableMapOf<String, Resolution>()
        remoteList.forEach {
            mixs[it.name ?: ""] = it
        }
        localList.forEach {
            mixs[it.name ?: ""] = it
        }
        // The Dolby step only runs when the remote list has a Dolby Vision entry and the local
        // list has a Dolby file; otherwise the merged map is just sorted.
        if(isDolbyLocalPlayEnabled()) {
            if(remoteList.none { it.isDolbyVision }) return arrangePlayList(mixs.values.toList())
            if(localList.none { it.isLocalDolbyVideo }) return arrangePlayList(mixs.values.toList())
            val remoteDolby = remoteList.firstOrNull { it.isDolbyVision }
            // Picks the local Dolby file ranked highest in qualityOrder, with names not found
            // there ranked last.
            val localRaw = localList.filter { it.isLocalDolbyVideo }.minByOrNull { QualityLabels.INSTANCE.qualityOrder.indexOf(it.name).let { i -> if (i < 0) Int.MAX_VALUE else i } }
            // Play the remote Dolby Vision entry from the best local Dolby file
            if(remoteDolby != null && localRaw != null) {
                // Stored under the key "dolby_vision", replacing any merged entry with that key.
                mixs["dolby_vision"] = remoteDolby.copy(videoInfo = remoteDolby.videoInfo?.copy(url = localRaw.videoInfo?.url))
            }
        }
        return arrangePlayList(mixs.values.toList())
    }

    /**
     * The list to use for [fid] from here on: [resolutions] with the downloaded copies put in place
     * ([findDownloadPlayVideoReplace]); [tag] names the caller in the log.
     */
    suspend fun saveResolutions(fid: String, resolutions: List<Resolution>, tag: String): List<Resolution> {
        Logger2.d("ResolutionUtil", "saveResolutions tag:$tag, fid:$fid, count:${resolutions.size}")
        return findDownloadPlayVideoReplace(fid, resolutions)
    }

    /**
     * Both the remote flag and Url.isHighBitrateEnabled must be true.
     */
    fun isDownloadPlayReplaceEnabled(): Boolean = CMSService.getParamBoolean("cms_cloud_download_play_video_replace", true) && Url.isHighBitrateEnabled()

    /**
     * Does nothing for a null name or an empty resolutionSpKey; the key is read from the store's
     * current state.
     */
    fun saveResolution(itemStore: Store<CloudPlayerItemState>, name: String?) {
        if (name == null) return
        if (itemStore.state.value.resolutionSpKey.length == 0) return
        ChatEntryManager.saveResolutionValue(itemStore.state.value.resolutionSpKey, name)
    }

    /**
     * Orders by position in qualityOrder. A name that indexOf does not find gets a negative index
     * and so sorts ahead of every listed name.
     */
    class ResolutionOrderComparator : Comparator<Resolution> {
        override fun compare(a: Resolution, b: Resolution): Int {
            val orderA = QualityLabels.INSTANCE.qualityOrder.indexOf(a.name)
            val orderB = QualityLabels.INSTANCE.qualityOrder.indexOf(b.name)
            return compareValues(orderA, orderB)
        }
    }

    /**
     * Example: sorted [x, y] plus a Dolby entry d becomes [d, ai, x, y], where "ai" is a copy of
     * x, so x's video is listed twice.
     */
    fun arrangePlayList(playList: List<Resolution>): List<Resolution> {
        val sortList = playList.sortedWith(ResolutionOrderComparator()).toMutableList()
        // Only the first Dolby entry and the first "ai" entry are pulled out; any further ones
        // stay in their sorted place.
        var dolbyItem = sortList.find { it.isDolbyVision }
        var firstItem = sortList.find { it.name == "ai" }
        if (dolbyItem != null) {
            sortList.remove(dolbyItem)
        }
        if (firstItem != null) {
            sortList.remove(firstItem)
        }
        // The "ai" entry is rebuilt from the best remaining resolution and put in front, Dolby Vision before it
        if (sortList.isNotEmpty()) {
            // The old "ai" entry is discarded and rebuilt from the first sorted entry, with that
            // entry's name kept in originName; if nothing else is left, no "ai" is added.
            sortList.first().let { sortList.add(0, it.copy(name = "ai", originName = it.name, videoInfo = it.videoInfo, right = "svip", accessAble = true)) }
        }
        if (dolbyItem != null) {
            // The Dolby entry goes to the front even when no other entries remain.
            sortList.add(0, dolbyItem.convertDolbyVisionIfNeed())
        }
        return sortList
    }

}
