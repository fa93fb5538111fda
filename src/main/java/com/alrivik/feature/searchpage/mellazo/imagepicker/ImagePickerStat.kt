/*
 * Sends image-picker analytics through StatAgent: each report method takes a prebuilt StatEvent
 * from UploadAlbumEvents and sends it as an exposure, a click, or a logClick with an argument map.
 * One shared enabled flag gates every report, and it starts false. Nothing is recorded until
 * setEnabled(true) is called, and calls made before that are dropped, not queued.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import com.alrivik.business.stat.StatAgent
import com.alrivik.filepicker.model.ImageSearchSampleConfig.SampleItem

import java.io.File

object ImagePickerStat {

    /**
     * Shared by every caller because this is an object, so one setEnabled call switches reporting
     * for the whole process.
     */
    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun reportSampleShow() {
        if (!enabled) {
            return
        }
        StatAgent.exposure(UploadAlbumEvents.getSampleImageShowEvent())
    }

    fun reportSamplePictureClick(item: SampleItem) {
        if (!enabled) {
            return
        }
        val args: MutableMap<String, String?> = mutableMapOf()
        // File(...).name keeps only the last path segment, so "a/b/cat.jpg" is logged as
        // "cat.jpg"; if building the File throws, the raw image value is recorded unchanged.
        try {
            args["picture_name"] = File(item.image)?.name
        } catch (e: Exception) {
            args["picture_name"] = item.image
        }
        args["query"] = item.query
        StatAgent.logClick(UploadAlbumEvents.getSampleImagePictureEvent(), args)
    }

    fun reportSampleButtonClick() {
        if (!enabled) {
            return
        }
        StatAgent.click(UploadAlbumEvents.getSampleImageButtonEvent())
    }

    fun reportLocalAlbumShow() {
        if (!enabled) {
            return
        }
        StatAgent.exposure(UploadAlbumEvents.getLocalAlbumShowEvent())
    }

    fun reportAlbumButtonClick() {
        if (!enabled) {
            return
        }
        StatAgent.click(UploadAlbumEvents.getAlbumButtonEvent())
    }

    fun reportLocalPictureClick(pictureSize: Long) {
        if (!enabled) {
            return
        }
        val args: MutableMap<String, String?> = mutableMapOf()
        // Sent as a decimal string, so 2048L becomes "2048".
        args["picture_size"] = pictureSize.toString()
        StatAgent.logClick(UploadAlbumEvents.getLocalAlbumPictureEvent(), args)
    }

    /**
     * Although named as a click, this goes through StatAgent.exposure, as do the album list, file,
     * camera and all-picture reports below.
     */
    fun reportInputButtonClick() {
        if (!enabled) {
            return
        }
        StatAgent.exposure(UploadAlbumEvents.getInputButtonEvent())
    }

    fun reportAlbumListClick() {
        if (!enabled) {
            return
        }
        StatAgent.exposure(UploadAlbumEvents.getAlbumListEvent())
    }

    fun reportCloudButtonClick() {
        if (!enabled) {
            return
        }
        // An empty map is passed, so this click is logged with no extra arguments.
        val args: HashMap<String, String?> = HashMap()
        StatAgent.logClick(UploadAlbumEvents.getCloudButtonEvent(), args)
    }

    fun reportFileButtonClick() {
        if (!enabled) {
            return
        }
        StatAgent.exposure(UploadAlbumEvents.getFileButtonEvent())
    }

    fun reportCameraButtonClick() {
        if (!enabled) {
            return
        }
        StatAgent.exposure(UploadAlbumEvents.getCameraButtonEvent())
    }

    fun reportAllPictureButtonClick() {
        if (!enabled) {
            return
        }
        StatAgent.exposure(UploadAlbumEvents.getAllPictureButtonEvent())
    }
}
