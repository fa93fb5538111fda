/*
 * Requests an embedded Flutter series panel and binds it to a SeriesWindowView. All the work
 * happens in the constructor, which builds a UTF-8 URL-encoded parameter string, appends it to a
 * deep link, and sends it through MessageCenter together with a callback. When the callback fires,
 * onFlutterViewCreated hands the wrapper to the view. The lifecycle methods then forward to the
 * view: resume runs start and then resume, pause runs pause and then stop, and destroy runs
 * onDestroy.
 */
package com.alrivik.feature.player.serieswindow

import android.webkit.ValueCallback
import com.bririlin.kmp.base.utils.JsonFieldUtils
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.ucweb.common.util.msg.MessageDef
import presenter.PresenterLifecycle
import kotlinx.serialization.json.jsonPrimitive
import messaging.MessageCenter
import java.net.URLEncoder
import org.json.JSONObject

class PelneDorFlutterPresenter(
    private val view: SeriesWindowView,
    initJsonData: String,
    params: CloudPlayerPageParams?,
) : SeriesWindowCallback, PresenterLifecycle {

    init {
        view.setPresenter(this)
        val deepLinkParam = HashMap<String, Any>()
        // A non-empty initJsonData wins, and params is then ignored. Otherwise JSON is built from
        // params, and with neither the parameter is empty.
        val params_encoded = if (initJsonData.isNotEmpty()) {
            URLEncoder.encode(initJsonData, "UTF-8")
        } else if (params != null) {
            val jo = JSONObject()
            jo.put("series_type", "tree")

            val seriesJO = JSONObject()
            // Missing sceneData values are written as empty strings rather than being left out.
            seriesJO.put("series_id", params.sceneData?.seriesId ?: "")
            seriesJO.put("series_name", params.sceneData?.seriesName ?: "")
            seriesJO.put("source", params.sceneData?.seriesSource ?: "")
            jo.put("series_info", seriesJO)

            val file = JSONObject()
            file.put("fid", params.fid)
            file.put("file_name", params.title)
            file.put("pdir_fid", params.sceneData?.scenePdirFid ?: "")
            file.put("file_source", params.fileSource)
            file.put("thumbnail", params.thumbnail)
            file.put("l_shot_at", params.sceneData?.fileLShotAt ?: "")

            file.put("video_max_resolution", params.videoMaxResolution)

            // Share fields are added only on guest pages that also carry shareFileData, and each
            // one is read with optString.
            if (params.isGuestPage()) {
                jo.put("cloud_guest", 1)

                val shareFileData = params.shareFileData
                if (shareFileData != null) {
                    jo.put("pwd_id", JsonFieldUtils.optString(shareFileData, "pwd_id"))
                    jo.put("stoken", JsonFieldUtils.optString(shareFileData, "stoken"))
                    jo.put("pdir_fid", JsonFieldUtils.optString(shareFileData, "pdir_fid"))
                    jo.put("passcode", JsonFieldUtils.optString(shareFileData, "passcode"))
                    jo.put("updated_at", JsonFieldUtils.optString(shareFileData, "updated_at"))
                    jo.put("pdir_name", JsonFieldUtils.optString(shareFileData, "pdir_name"))
                    jo.put("pdir_fid_token", JsonFieldUtils.optString(shareFileData, "pdir_fid_token"))
                    jo.put("scene", JsonFieldUtils.optString(shareFileData, "scene"))
                    jo.put("is_album", JsonFieldUtils.optString(shareFileData, "is_album"))

                    // Taken from the nested guest_file_model object, or an empty string when that
                    // object is absent.
                    file.put(
                        "share_fid_token", JsonFieldUtils.getJsonObject(shareFileData, "guest_file_model")?.let {
                            JsonFieldUtils.getString(it, "share_fid_token", "")
                        } ?: ""
                    )

                    // first_save_as_file is written only when save_as_file_model exists.
                    JsonFieldUtils.getJsonObject(shareFileData, "save_as_file_model")?.let { saveAsFile ->
                        val firstSaveAsFile = JSONObject()
                        firstSaveAsFile.put("fid", JsonFieldUtils.optString(saveAsFile, "fid"))
                        firstSaveAsFile.put("file_name", JsonFieldUtils.optString(saveAsFile, "file_name"))
                        firstSaveAsFile.put("pdir_fid", JsonFieldUtils.optString(saveAsFile, "pdir_fid"))
                        firstSaveAsFile.put("file_source", JsonFieldUtils.optString(saveAsFile, "file_source"))
                        firstSaveAsFile.put("thumbnail", JsonFieldUtils.optString(saveAsFile, "thumbnail"))
                        firstSaveAsFile.put("l_shot_at", JsonFieldUtils.optString(saveAsFile, "l_shot_at"))
                        file.put("first_save_as_file", firstSaveAsFile)
                    }
                }
            }

            // b_stype is written only when bSubType is non-null, and always as a string.
            params.bSubType?.let {
                jo.put("b_stype", it.toString())
            }

            jo.put("file", file)

            // Each entry is written at the top level after file, so a matching key replaces the
            // earlier value. A value that is not a JSON primitive makes jsonPrimitive throw.
            params.extData?.forEach { (k, v) ->
                jo.put(k, v.jsonPrimitive.content)
            }

            // Written after extData, so statParams replaces any extData entry with the same name.
            val statParams = JSONObject()
            statParams.put("pageentry", params.entry)
            jo.put("statParams", statParams)

            URLEncoder.encode(jo.toString(), "UTF-8")
        } else {
            ""
        }

        // The encoded parameters form the last query value of the deep link.
        deepLinkParam["deeplink"] =
            "http://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=" + "/clouddrive/video_series_player_new" + "&qk_params=" + params_encoded
        // Receives the created wrapper and passes it on to the view.
        deepLinkParam["callback"] = ValueCallback(::onFlutterViewCreated)

        // Both integer arguments are zero; the result comes back only through the callback in
        // deepLinkParam.
        MessageCenter.getInstance().sendMessage(
            MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW,
            0,
            0,
            deepLinkParam
        )
    }

    private fun onFlutterViewCreated(wrapper: NewFlutterViewWrapper) {
        view.attachFlutterView(wrapper)
    }

    override fun destroyView() {
        view.onDestroy()
    }

    override fun resumeView() {
        view.onStart()
        view.onResume()
    }

    override fun pauseView() {
        view.onPause()
        view.onStop()
    }

    /**
     * Left empty; nothing happens on attach.
     */
    override fun onAttached() {
    }
}
