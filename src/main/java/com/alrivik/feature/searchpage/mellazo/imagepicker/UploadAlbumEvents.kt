/*
 * Defines the fixed set of StatEvent objects for the upload album page, built once and returned
 * through getters that ImagePickerStat calls before handing them to StatAgent. Each event is made
 * by buildEvent with the page name "Page_upload_album" and the stat type "search". Events differ
 * only in their event name and in a key made from "upload_album", a section ("sample_image" or
 * "local_album") and a control name.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

/**
 * The properties and the init block run in the order they are written, all at the first access to
 * this object, so every event exists before any getter returns.
 */
object UploadAlbumEvents {

    /**
     * Each getter returns the same instance on every call; no new event is created per report.
     */
    fun getSampleImageShowEvent(): StatEvent = sampleImageShowEvent

    fun getSampleImageButtonEvent(): StatEvent = sampleImageButtonClickEvent

    fun getSampleImagePictureEvent(): StatEvent = sampleImagePictureClickEvent

    fun getLocalAlbumShowEvent(): StatEvent = localAlbumShowEvent

    fun getAlbumButtonEvent(): StatEvent = localAlbumButtonClickEvent

    fun getLocalAlbumPictureEvent(): StatEvent = localAlbumPictureClickEvent

    fun getInputButtonEvent(): StatEvent = localAlbumInputButtonClickEvent

    fun getAlbumListEvent(): StatEvent = localAlbumAlbumListClickEvent

    fun getAllPictureButtonEvent(): StatEvent = localAlbumAllPictureButtonClickEvent

    fun getCloudButtonEvent(): StatEvent = localAlbumCloudButtonClickEvent

    fun getFileButtonEvent(): StatEvent = localAlbumFileButtonClickEvent

    fun getCameraButtonEvent(): StatEvent = localAlbumCameraButtonClickEvent

    /**
     * Show events use "0" as the third key part, where click events use the control name.
     */
    private val sampleImageShowEvent = buildEvent(
        eventName = "sample_image_show",
        firstEntry = "sample_image",
        secondEntry = "0"
    )

    private val sampleImageButtonClickEvent = buildEvent(
        eventName = "sample_image_button_click",
        firstEntry = "sample_image",
        secondEntry = "sample_image_button"
    )

    private val sampleImagePictureClickEvent = buildEvent(
        eventName = "sample_image_picture_click",
        firstEntry = "sample_image",
        secondEntry = "picture"
    )

    private val localAlbumShowEvent = buildEvent(
        eventName = "local_album_show",
        firstEntry = "local_album",
        secondEntry = "0"
    )

    private val localAlbumButtonClickEvent = buildEvent(
        eventName = "local_album_button_click",
        firstEntry = "local_album",
        secondEntry = "local_album_button"
    )

    private val localAlbumPictureClickEvent = buildEvent(
        eventName = "local_album_picture_click",
        firstEntry = "local_album",
        secondEntry = "picture"
    )

    private val localAlbumInputButtonClickEvent = buildEvent(
        eventName = "local_album_input_button_click",
        firstEntry = "local_album",
        secondEntry = "input_button"
    )

    private val localAlbumAlbumListClickEvent = buildEvent(
        eventName = "local_album_album_list_click",
        firstEntry = "local_album",
        secondEntry = "album_list"
    )

    private val localAlbumAllPictureButtonClickEvent = buildEvent(
        eventName = "local_album_all_picture_button_click",
        firstEntry = "local_album",
        secondEntry = "all_picture_button"
    )

    /**
     * ImagePickerStat.reportAlbumButtonClick uses the "local_album_button_click" event instead,
     * and no getter returns this one.
     */
    init {
        // Built but not kept
        buildEvent(
            eventName = "local_album_album_button_click",
            firstEntry = "local_album",
            secondEntry = "album_button"
        )
    }

    private val localAlbumCloudButtonClickEvent = buildEvent(
        eventName = "local_album_cloud_button_click",
        firstEntry = "local_album",
        secondEntry = "cloud_button"
    )

    private val localAlbumFileButtonClickEvent = buildEvent(
        eventName = "local_album_file_button_click",
        firstEntry = "local_album",
        secondEntry = "file_button"
    )

    private val localAlbumCameraButtonClickEvent = buildEvent(
        eventName = "local_album_camera_button_click",
        firstEntry = "local_album",
        secondEntry = "camera_button"
    )

    /**
     * statTypeName defaults to "search", and no call here overrides it. For the camera event, the
     * three parts passed to StrUtil.concat3 are "upload_album", "local_album" and "camera_button",
     * and the result goes to StatEvent.ofWithArg together with the page name, the event name and
     * the stat type.
     */
    private fun buildEvent(
        eventName: String,
        firstEntry: String,
        secondEntry: String,
        statTypeName: String = "search"
    ): StatEvent = StatEvent.ofWithArg(
        "Page_upload_album",
        eventName,
        StrUtil.concat3(
            "upload_album",
            firstEntry,
            secondEntry
        ),
        statTypeName
    )
}
