/*
 * Wraps suspend network calls for notes, templates, assets, the template feed, device status and
 * credit balance in fire-and-forget coroutines on the main dispatcher. Each result is turned into
 * a RequestCallBack call: onSuccess when the response code is 0, otherwise onFailure with the
 * response's code and message. A null callback still lets the request run, but its result is
 * dropped. Most methods create a fresh CoroutineScope per call, so nothing cancels the work when a
 * screen closes. One method instead opens a photo viewer for an uploaded file, and no state is
 * kept between calls.
 */
package com.talvovex.home

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem
import com.talvovex.wellevex2.tab.common.upload.UploadManager
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import com.bririlin.kmp_ai_studio.credit.CreditBalance
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.deleteNoteRequest
import com.bririlin.kmp_ai_studio.http.getSpecialEffectConsume
import com.bririlin.kmp_ai_studio.http.getTemplateFeedBody
import com.bririlin.kmp_ai_studio.http.pushUpdateDeviceBody
import com.bririlin.kmp_ai_studio.http.queryMivoViaRemainRequest
import com.bririlin.kmp_ai_studio.http.data.DeleteNoteResponse
import com.bririlin.kmp_ai_studio.http.data.NoteListResponse
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeData
import com.bririlin.kmp_ai_studio.http.data.TemplateFeed
import com.alrivik.feature.quamera.bean.Image
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.quamera.photoviewer.h5.ImageSource
import com.alrivik.feature.quamera.photoviewer.h5.getViewCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewerUiHelper
import com.alrivik.feature.quamera.tools.func.UrlUtils
import app.account2.AccountServiceImpl
import license.PrivacyAgreementManager
import appcontext.AppContextHolder
import cms.CmsConfig
import org.json.JSONArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ASHomeModelAdapter {

    @JvmStatic
    fun deleteNote(noteIds: List<String>, requestCallBack: RequestCallBack<DeleteNoteResponse>?) {
        // A new scope per call is never cancelled, and the callback runs on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val q = deleteNoteRequest(noteIds)
            if (q.code == 0) {
                requestCallBack?.onSuccess(q)
            } else {
                requestCallBack?.onFailure(q.code, q.msg)
            }
        }
    }

    @JvmStatic
    fun pushUpdateDevice(status: Int, requestCallBack: RequestCallBack<Any>? = null) {
        // The request is sent only when this call returns true.
        val agree =
            PrivacyAgreementManager.ensureSettingsLoaded(AppContextHolder.getContext())
        if (agree) {
            // The CMS switch defaults to 0, which means off; when either check fails the coroutine
            // never starts and the callback is never called.
            if (CmsConfig.getInt("cms_as_update_device_env", 0) != 0) {
                CoroutineScope(Dispatchers.Main).launch {
                    val q = pushUpdateDeviceBody(status)
                    if (q.code == 0) {
                        requestCallBack?.onSuccess(q)
                    } else {
                        requestCallBack?.onFailure(q.code, q.msg)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun reqTemplateDetail(id: String?, requestCallBack: RequestCallBack<ASHomeGalbeTixData>?) {
        CoroutineScope(Dispatchers.Main).launch {
            // A null id is sent as an empty string and the count is 1. A null response is replaced
            // by a default NoteListResponse, whose own code then picks the branch.
            val r = AIStudioDataAPI.getNoteList("304", null, id ?: "", null, 0L, 1) ?: NoteListResponse()
            if (r.code == 0) {
                // When the item list is empty or missing, onSuccess receives null, so callers must
                // handle a null template.
                requestCallBack?.onSuccess(r.data?.items?.firstOrNull())
            } else {
                requestCallBack?.onFailure(r.code, r.msg)
            }
        }
    }

    /**
     * Returns false without opening anything when the item is null or its material id or url is
     * null or empty; returns true once the viewer is shown.
     */
    fun previewUploadImage(item: UploadFileItem?, uploadImageView: View): Boolean {
        if (item == null) return false
        val materialId = item.materialId
        val materialUrl = item.materialUrl
        if (materialId.isNullOrEmpty() || materialUrl.isNullOrEmpty()) {
            return false
        }
        // The one material url fills url, cdnUrl and downloadUrl, so the viewer can use whichever
        // field it reads.
        val image = Image()
        image.url = materialUrl
        image.cdnUrl = materialUrl
        image.downloadUrl = materialUrl
        image.materialId = materialId
        CommonPhotoViewer()
            .open(
                ImageSource.NativeImage(image),
                uploadImageView.getViewCoordinates()
            )
            .setPhotoInvoker { frameLayout: FrameLayout, commonPhotoViewer: CommonPhotoViewer ->
                with(PhotoViewerUiHelper) { frameLayout.addTopBar(commonPhotoViewer) }
            }
            .setImageViewInvoker { iv: ImageView, data: ImageSource ->
                if (data is ImageSource.NativeImage) {
                    // The detail image comes from UploadManager by material id, while the
                    // thumbnail and preview urls are both derived from the same cdn-or-plain url.
                    val sourceImage = data.image
                    // Prefer a non-empty CDN url, otherwise fall back to the plain url
                    WelleVexHelper.loadImageInto(
                        iv, Int.MIN_VALUE, Int.MIN_VALUE,
                        detailImageUrl = UploadManager.getInstance().getUrl(sourceImage?.materialId),
                        editConfigURL = (sourceImage?.cdnUrl?.takeIf { it.isNotEmpty() } ?: sourceImage?.url)?.let { url ->
                            UrlUtils.toThumbUrl(url)
                        },
                        recommendImageUrl = (sourceImage?.cdnUrl?.takeIf { it.isNotEmpty() } ?: sourceImage?.url)?.let { url ->
                            UrlUtils.toPreviewUrl(url)
                        }
                    )
                }
            }
            .show()
        return true
    }

    /**
     * Uses the caller's scope when given, so the work is cancelled with it; otherwise it falls
     * back to a new main-dispatcher scope.
     */
    fun queryRemain(
        scope: CoroutineScope?,
        templateData: ASHomeGalbeTixData?,
        originFunctionStr: String?,
        requestCallback: RequestCallBack<SpecialEffectConsumeData>?
    ) {
        (scope ?: CoroutineScope(Dispatchers.Main)).launch {
            // A null template ends silently, and the callback is not called at all.
            if (templateData == null) return@launch
            try {
                // PLAYFUL_VIDEO templates read the effect type from the first object of the JSON
                // array; any other type uses the generic remain query with no template data.
                val q = if (templateData.type == "PLAYFUL_VIDEO") {
                    val jsonArray = JSONArray(originFunctionStr ?: "[]")
                    val firstObj = jsonArray.optJSONObject(0)
                    val functionId = firstObj?.optString("effect_id")
                    // For example, [{"effect_id":"a","effect_type":3}] gives 3, while a null
                    // string parses as "[]", leaves no first object and gives 0.
                    val object_id = firstObj?.optInt("effect_type") ?: 0

                    getSpecialEffectConsume(
                        AccountServiceImpl.instance.uid,
                        effectType = object_id,
                        templateId = templateData.id ?: ""
                    )
                } else {
                    queryMivoViaRemainRequest()
                }
                if (q.code == 0) {
                    requestCallback?.onSuccess(q.data)
                } else {
                    requestCallback?.onFailure(q.code, q.msg)
                }
            } catch (e: Exception) {
                requestCallback?.onFailure(-1, e.message ?: "")
            }
        }
    }

    /**
     * Always uses the generic remain query; unlike the overload above, the failure message passed
     * on may be null.
     */
    fun queryRemain(requestCallback: RequestCallBack<SpecialEffectConsumeData>?) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val q = queryMivoViaRemainRequest()
                if (q.code == 0) {
                    requestCallback?.onSuccess(q.data)
                } else {
                    requestCallback?.onFailure(q.code, q.msg)
                }
            } catch (e: Exception) {
                requestCallback?.onFailure(-1, e.message)
            }
        }
    }

    /**
     * Null arguments are sent as empty strings.
     */
    fun getAssetsDetail(
        user_id: String?, work_division: String?, work_id: String?, requestCallBack: RequestCallBack<SpaceListResponse>?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val fetchAssetsDetail = AIStudioDataAPI.getAssetsDetail(
                user_id ?: "", work_division ?: "", work_id ?: ""
            ) ?: SpaceListResponse(-1, "")
            if (fetchAssetsDetail.code == 0) {
                requestCallBack?.onSuccess(fetchAssetsDetail)
            } else {
                requestCallBack?.onFailure(fetchAssetsDetail.code, fetchAssetsDetail.msg)
            }
        }
    }

    fun getTemplateDetailList(ids: List<String>?, requestCallBack: RequestCallBack<List<ASHomeGalbeTixData>>?) {
        CoroutineScope(Dispatchers.Main).launch {
            // Ids are joined with commas and their count is the requested size, e.g. ["a","b"]
            // sends "a,b" and 2, while null ids send null and 0.
            val r = AIStudioDataAPI.getNoteList("304", null, ids?.joinToString(","), null, 0L, ids?.size ?: 0) ?: NoteListResponse()
            if (r.code == 0) {
                // Missing items become an empty list, so onSuccess never gets null here.
                requestCallBack?.onSuccess(r.data?.items ?: mutableListOf())
            } else {
                requestCallBack?.onFailure(r.code, r.msg)
            }
        }
    }

    fun getTemplateFeed(
        enterFrom: String?,
        newest: Boolean,
        lastLocation: String?,
        templateId: String?,
        tabId: String?,
        tabName: String?,
        reqExtras: Map<String, Any>?,
        requestCallBack: RequestCallBack<TemplateFeed>?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Fetches 10 templates per page; newest asks for "ENTER", otherwise "DOWN", and paging
            // continues from lastLocation.
            val l0 = getTemplateFeedBody(
                platform = "mobile",
                enterFrom = enterFrom ?: "",
                direction = (if (newest) "ENTER" else "DOWN"),
                limit = 10,
                commentTime = null,
                articleId = null,
                lastLocation = lastLocation,
                templateId = templateId,
                tabId = tabId,
                tabName = tabName,
                reqExtras = reqExtras
            )
            if (l0.code == 0) {
                // The whole TemplateFeed response is passed on, not just its data.
                requestCallBack?.onSuccess(l0)
            } else {
                requestCallBack?.onFailure(l0.code, l0.msg)
            }
        }
    }

    fun queryCreditCheckBalance(createScene: String?, requestCallback: RequestCallBack<CreditBalance>?) {
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception from the balance check is reported as code -1 with its possibly null
            // message.
            try {
                val response = ASCreditModel.checkBalance(createScene = createScene)
                if (response.code == 0) {
                    requestCallback?.onSuccess(response.data)
                } else {
                    requestCallback?.onFailure(response.code, response.msg)
                }
            } catch (e: Exception) {
                requestCallback?.onFailure(-1, e.message)
            }
        }
    }

}
