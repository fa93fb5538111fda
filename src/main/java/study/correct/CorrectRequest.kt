/*
 * Uploads a homework photo for correction and turns the server's reply into result data held by
 * resultHolder. requestCorrect runs one RxJava chain on a ThreadManager worker: compress the photo
 * to a temporary JPEG, read its bytes and delete it, post them as multipart, cut the JSON out of
 * the framed reply, then parse it into homework and kousuan coordinate lists that are posted to
 * resultHolder. While the request runs, a 500 ms main-thread timer keeps trying to load the
 * corrected image by the generated image id, and the first bitmap that arrives stops it. Timings
 * and flags collect in statParams and are reported when the chain succeeds or fails. Most methods
 * first ask InstrumentAPI whether surgeonFlag supports their key, and if so hand the call to
 * surgeon$dispatch and return its result instead of running the body.
 */
package study.correct

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.base.net.unet.upload.MultipartBody
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.PathConfig
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState
import com.alrivik.brivanix.utils.BitmapLoader
import com.ucweb.common.util.thread.ThreadManager
import homework.correct.result.CorrectResultCoordinate.AnswerResultCoordinate
import homework.correct.result.CorrectResultCoordinate.CalculationResultCoordinate
import homework.correct.result.CorrectResultCoordinate.HomeworkResultCoordinate
import camera.trace.StudyStatHelper
import app.log.FallbackDelegatingLogger
import app.files.FileUtils
import cms.CmsConfig
import urlsign.UrlSigner
import app.camera.contract.StrUtil
import app.camera.contract.StatEvent
import appcontext.AppContextHolder
import app.rx.RxHelper
import app.util.HexUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.reactivestreams.Publisher
import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets

/**
 * 封装批改数据请求
 */
class CorrectRequest(private val sessionId: String) {

    /** 批改请求的订阅 */
    private var requestDisposable: Disposable? = null

    /** 轮询加载批改图片的定时器 */
    private var progressDisposable: Disposable? = null

    /** 批改第一次页面展示时请求接口时间 */
    private var confirmTimestamp: Long = 0

    /** 用于取消批改请求 */
    private var httpRequest: HttpRequest? = null

    /** 批改结果回调 */
    private val resultHolder = BookInfoTask()
    /**
     * Callers read results through this getter. Unless key "1" is dispatched, it returns the same
     * resultHolder instance that parseCorrectResult, loadCorrectImage and onRequestError write
     * into.
     */
    val correctResultHolder: BookInfoTask
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1")) {
                return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as BookInfoTask
            }
            return resultHolder
        }

    /** 上传图片的id，也用于拉取批改后的图片 */
    private var correctImageId: String? = null

    /** 用于判断是重试还是首次 */
    private var retryCount = 0

    /** 用于上报id */
    private var diagnosisId: String? = null
    /**
     * Stays null until a response carrying a data object has been parsed. It then holds
     * data.diagnosis_id, which optString turns into an empty string when the field is absent.
     */
    fun getDiagnosisId(): String? {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as String?
        }
        return diagnosisId
    }

    /** 用于上报主tab */
    private var tab: String? = null

    /** 用于上报子tab */
    private var subTab: String? = null

    /** 埋点参数 */
    private var statParams: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * 设置点击确认时时间
     * @param confirmTimestamp
     */
    fun setConfirmTimestamp(confirmTimestamp: Long) {
        // This value is the base for camera_first_result_cost and interface_time. If it is never
        // set it stays 0, so both differences become the current epoch milliseconds.
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, confirmTimestamp))
            return
        }
        this.confirmTimestamp = confirmTimestamp
    }

    /**
     * reportTrace compares subTab with the homework-correct tab id to choose the trace event name.
     * reportCorrectResult sends tab and subTab as attributes.
     */
    fun setTabInfo(tab: String, subTab: String) {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, tab, subTab))
            return
        }
        this.tab = tab
        this.subTab = subTab
        // statParams is a ConcurrentHashMap because it is written from the worker thread
        // (compression, request, parsing) and from main-thread Glide callbacks (statImageSize). It
        // rejects null values, which is why only non-null strings are stored.
        statParams["dim_0"] = subTab
    }

    /**
     * Returns immediately. cancelRequest later runs on a worker thread, cancels the stored
     * HttpRequest and clears it.
     */
    fun cancelRequestAsync() {
        if (InstrumentAPI.support(surgeonFlag, "12")) {
            surgeonFlag!!.`surgeon$dispatch`("12", arrayOf<Any?>(this))
            return
        }
        Schedulers.from(ThreadManager.getWorker())
            .scheduleDirect { cancelRequest(this) }
    }

    /**
     * Throws JSONException when question_pos is missing, or when the service type is empty or fast
     * and the "right" boolean is absent. The coordinate is always built with flag = false.
     */
    @Throws(JSONException::class)
    fun parseHomeworkItem(obj: JSONObject): HomeworkResultCoordinate {
        if (InstrumentAPI.support(surgeonFlag, "20")) {
            return surgeonFlag!!.`surgeon$dispatch`("20", arrayOf<Any?>(this, obj)) as HomeworkResultCoordinate
        }
        // getJSONArray throws if the key is absent. parseCorrectResult calls this only after
        // checking that question_pos has exactly four entries.
        val questionArr = obj.getJSONArray("question_pos")
        val uniqId = obj.optString("uniq_id")
        val sequence = obj.optInt("sequence")
        val itemViewState: CorrectItemViewState
        itemViewState = if (InstrumentAPI.support(surgeonFlag, "23")) {
            surgeonFlag!!.`surgeon$dispatch`("23", arrayOf<Any?>(this, obj)) as CorrectItemViewState
        } else {
            val serviceType: String? = obj.optString("service_type")
            // An empty or "fast" service type means the verdict is final and the "right" boolean
            // decides it. Any other type has no verdict yet. For example,
            // {"service_type":"fast","right":false} gives CORRECT_WRONG, and {"service_type":"x"}
            // gives CORRECTING.
            if (serviceType == null || serviceType.isEmpty() || "fast" == serviceType) {
                if (obj.getBoolean("right")) CorrectItemViewState.CORRECT_RIGHT else CorrectItemViewState.CORRECT_WRONG
            } else {
                CorrectItemViewState.CORRECTING
            }
        }
        val questionRect = parseRect(questionArr)
        val answerResults: MutableList<AnswerResultCoordinate>? =
            if (InstrumentAPI.support(surgeonFlag, "21")) {
                surgeonFlag!!.`surgeon$dispatch`("21", arrayOf<Any?>(this, obj)) as MutableList<AnswerResultCoordinate>?
            } else {
                // The sub_part_results of every sub_results entry are flattened into one list.
                // Entries without that array are skipped, and parts whose ans_pos is not exactly
                // four points are dropped. A missing or empty sub_results gives null rather than
                // an empty list. The list can still come out empty if every part is filtered.
                val fillArray = obj.optJSONArray("sub_results")
                if (null != fillArray && fillArray.length() != 0) {
                    val answerCoordinates2: MutableList<AnswerResultCoordinate> = ArrayList()
                    val count = fillArray.length()
                    for (i in 0 until count) {
                        val subPartResults = fillArray.getJSONObject(i)
                            .optJSONArray("sub_part_results") ?: continue
                        if (subPartResults.length() != 0) {
                            val subPartCount = subPartResults.length()
                            for (j in 0 until subPartCount) {
                                val subPartResult = subPartResults.getJSONObject(j)
                                val ansPosArr = subPartResult.optJSONArray("ans_pos")
                                if (null != ansPosArr && ansPosArr.length() == 4) {
                                    val answerRect = parseRect(ansPosArr)
                                    val pointJson = subPartResult.optJSONObject("check_pos")
                                    // check_pos is optional; parsePoint yields null when it is
                                    // missing or has no fields.
                                    val point = parsePoint(pointJson)
                                    val checkResult = subPartResult.optString("check_result")
                                    val answerViewState: CorrectItemViewState = if (InstrumentAPI.support(surgeonFlag, "22")) {
                                        surgeonFlag!!.`surgeon$dispatch`("22", arrayOf<Any?>(this, checkResult)) as CorrectItemViewState
                                    } else if (TextUtils.equals("true", checkResult)) {
                                        CorrectItemViewState.CORRECT_RIGHT
                                    } else {
                                        CorrectItemViewState.CORRECT_WRONG
                                    }
                                    answerCoordinates2.add(AnswerResultCoordinate(answerViewState, point, answerRect))
                                }
                            }
                        }
                    }
                    answerCoordinates2
                } else null
            }
        return HomeworkResultCoordinate(uniqId, itemViewState, questionRect, sequence, answerResults, flag = false)
    }

    /**
     * A retry increments retryCount and a fresh start resets it to 0. The count is later sent as
     * camera_correct_retry_count and as retry_state.
     */
    fun requestCorrect(imgPath: String, isRetry: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "13")) {
            surgeonFlag!!.`surgeon$dispatch`("13", arrayOf<Any?>(this, imgPath, isRetry))
            return
        }
        FallbackDelegatingLogger.debug(TAG, "requestCorrect called,start")
        if (isRetry) {
            retryCount++
        } else {
            retryCount = 0
        }
        val startTime = System.currentTimeMillis()
        // Disposing the previous chain means only the newest call delivers results or errors.
        requestDisposable?.dispose()
        // subscribeOn moves compression, file reading and the blocking HTTP call onto the worker.
        // There is no observeOn, so the map and subscribe callbacks also run there, which is why
        // results are posted with postValue.
        requestDisposable = (if (InstrumentAPI.support(surgeonFlag, "7")) {
            surgeonFlag!!.`surgeon$dispatch`("7", arrayOf<Any?>(this, imgPath)) as Flowable<File>
        } else {
            // fromCallable delays compression until subscription, so it runs on the worker and any
            // exception becomes an error in the chain.
            Flowable.fromCallable { compressImage(imgPath) }
        }).flatMap<ByteArray> { file: File ->
            if (InstrumentAPI.support(surgeonFlag, "31")) {
                surgeonFlag!!.`surgeon$dispatch`("31", arrayOf<Any?>(this, file)) as Publisher<ByteArray>
            } else if (InstrumentAPI.support(surgeonFlag, "8")) {
                surgeonFlag!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, file)) as Flowable<ByteArray>
            } else {
                Flowable.fromCallable { readFileBytes(file) }
            }
        }.flatMap<String> { bytes: ByteArray ->
            if (InstrumentAPI.support(surgeonFlag, "33")) {
                surgeonFlag!!.`surgeon$dispatch`("33", arrayOf<Any?>(this, bytes)) as Publisher<String>
            } else {
                // requestCorrectInternal performs the HTTP call synchronously when flatMap invokes
                // it. It returns an already-completed Flowable of the JSON text, or an error.
                requestCorrectInternal(bytes)
            }
        }
            .subscribeOn(Schedulers.from(ThreadManager.getWorker()), true)
            .map { str: String ->
                if (InstrumentAPI.support(surgeonFlag, "35")) {
                    surgeonFlag!!.`surgeon$dispatch`("35", arrayOf<Any?>(this, startTime, str)) as JSONObject
                } else {
                    // startTime was taken before compression, so the total cost computed in
                    // parseCorrectResult covers compression, reading, upload, response handling
                    // and parsing.
                    parseCorrectResult(startTime, str)
                }
            }
            .subscribe({ jsonObject: JSONObject ->
                onRequestSuccess(jsonObject)
            }, { throwable: Throwable ->
                onRequestError(throwable)
            })
    }

    /**
     * Writes a compressed copy under homework_compress in the main directory. The file name is the
     * SHA-1 hex of a random UUID plus the current time, so concurrent runs don't collide. Elapsed
     * time goes to indavg_6 and the output size to indavg_0.
     */
    private fun compressImage(imgPath: String): File {
        if (InstrumentAPI.support(surgeonFlag, "28")) {
            return surgeonFlag!!.`surgeon$dispatch`("28", arrayOf<Any?>(imgPath, this)) as File
        }
        val start = System.currentTimeMillis()
        val imgDir = File(PathConfig.getMainDirectoryPath(), "homework_compress")
        if (!imgDir.exists()) {
            imgDir.mkdirs()
        }
        val key = sha1Hex("${UUID.randomUUID()}${System.currentTimeMillis()}")
        val compressedImgPath = File(imgDir, "$key.jpg").absolutePath
        val compressRatio: Float =
            if (InstrumentAPI.support(surgeonFlag, "6")) {
                surgeonFlag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this)) as Float
            } else {
                // The ratio comes from CmsConfig and falls back to 0.4 when the key is not
                // configured.
                CmsConfig.getFloat("study_client_correct_compress_config", 0.4f)
            }
        val compressedImgFile = BitmapLoader.compress(imgPath, compressedImgPath, compressRatio)
        val cost = System.currentTimeMillis() - start
        FallbackDelegatingLogger.debug(TAG, "compressImg called,cost=$cost")
        statParams["indavg_6"] = cost.toString()
        statParams["indavg_0"] = compressedImgFile.length().toString()
        return compressedImgFile
    }

    /**
     * The finally block deletes the temporary compressed file even when reading throws, so each
     * run leaves no copy behind. The read time goes to indavg_1.
     */
    private fun readFileBytes(file: File): ByteArray {
        if (InstrumentAPI.support(surgeonFlag, "29")) {
            return surgeonFlag!!.`surgeon$dispatch`("29", arrayOf<Any?>(file, this)) as ByteArray
        }
        val start = System.currentTimeMillis()
        val imgBytes: ByteArray = try {
            FileUtils.readBytes(file)
        } finally {
            file.delete()
        }
        val cost = System.currentTimeMillis() - start
        statParams["indavg_1"] = cost.toString()
        return imgBytes
    }

    // 批改
    private fun requestCorrectInternal(imgBytes: ByteArray): Flowable<String> {
        // Cancels any earlier HTTP request, signs the upload URL and creates a new image id. It
        // then restarts the image-polling timer and posts the bytes. The call blocks until the
        // response arrives.
        if (InstrumentAPI.support(surgeonFlag, "9")) {
            return surgeonFlag!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, imgBytes)) as Flowable<String>
        }
        if (httpRequest != null) {
            httpRequest!!.cancel()
        }
        val startTime = System.currentTimeMillis()
        var uri = Uri.parse(
            CmsConfig.getString("cms_study_client_correct_url",
                "https://diagnosis.example/api/client/homework/diagnosis/bytes?uc_param_str=utkp"))
            .buildUpon()
            .appendQueryParameter("fetch_image_byte", "0")
            .toString()
        // Signing is applied to the complete URL, after fetch_image_byte has been appended.
        uri = UrlSigner.sign(uri, false, false)
        // 计算图片名称
        correctImageId = if (InstrumentAPI.support(surgeonFlag, "5")) {
            surgeonFlag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this)) as String
        } else {
            // The id is sent both as the upload part's file name and as correct_image_id.
            // loadCorrectImage later builds the corrected image's URL from it.
            sha1Hex("${UUID.randomUUID()}-${System.currentTimeMillis()}")
        }
        val imageId = correctImageId!!
        // 开启定时回调获取图片
        if (InstrumentAPI.support(surgeonFlag, "26")) {
            surgeonFlag!!.`surgeon$dispatch`("26", arrayOf<Any?>(this, imageId))
        } else {
            // The old timer is disposed first so only one poller exists, and it targets the
            // current id.
            RxHelper.dispose(progressDisposable)
            // Polls every 500 ms, starting after 500 ms. Each tick starts a new image load.
            // Polling stops when an image arrives (onResourceReady), when the request fails, or
            // when the next request replaces it.
            progressDisposable =
                Flowable.interval(500, 500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe({ tick: Long ->
                        onProgressTick(imageId, tick)
                    }, RxHelper.errorConsumer(TAG))
        }
        // 开启请求
        val request =
            Http.post(uri, MultipartBody.Builder()
                .addPart(MultipartBody.Part.createFormData("image_file", correctImageId, imgBytes))
                .addFormDataPart("correct_image_id", correctImageId!!)
                .build())
                .addHeader("x-wpk-reqid", UUID.randomUUID().toString().replace("-", ""))
                .addHeader("x-wpk-traceid", sessionId)
                .addHeader("x-wpk-bid", "YOUR_WPK_BID")
                .build()
        // Keeping the request lets cancelRequest, or the next call of this method, cancel it while
        // execute is blocking.
        httpRequest = request

        // execute blocks the worker thread until the server answers.
        val response = request.execute()
        val requestCost = System.currentTimeMillis() - startTime
        FallbackDelegatingLogger.debug(TAG, "requestCorrectInternal called,requestCost=$requestCost")
        statParams["indavg_2"] = requestCost.toString()
        // A non-success HTTP status and a missing or different quark-ret-type header are handled
        // alike: dim_1 becomes "1" and an error is emitted that reaches onRequestError.
        return if (!response.isSuccessful) {
            statParams["dim_1"] = "1"
            Flowable.error<String>(Exception("response not successful"))
        } else {
            val parseStartTime = System.currentTimeMillis()
            val responseType = response.headers().find("quark-ret-type")?.value
            if (TextUtils.equals("FileAndJson", responseType)) {
                val responseBytes = response.data()
                val jsonString = if (InstrumentAPI.support(surgeonFlag, "11")) {
                    surgeonFlag!!.`surgeon$dispatch`("11", arrayOf<Any?>(this, responseBytes)) as String
                } else {
                    // 第 2~5 字节为 JSON 长度，JSON 内容从第 6 字节开始
                    if (responseBytes.size < 6) {
                        throw Exception("response too short")
                    }
                    // ByteBuffer reads big-endian by default. If bytes 2 to 5 are 00 00 01 2C, the
                    // length is 300, the JSON occupies bytes 6 to 305, and the response must be at
                    // least 306 bytes. Bytes 0 and 1, and anything after the JSON, are not read
                    // here.
                    val mapImageLength = ByteBuffer.wrap(responseBytes, 2, 4).int
                    // A negative value (high bit set) or a length reaching past the end is
                    // rejected before copying.
                    if (mapImageLength < 0 || mapImageLength > responseBytes.size - 6) {
                        throw Exception("invalid json length: $mapImageLength")
                    }
                    val subBytes = ByteArray(mapImageLength)
                    // copyInto's end index is exclusive, so exactly mapImageLength bytes are
                    // copied starting at offset 6.
                    responseBytes.copyInto(subBytes, 0, 6, mapImageLength + 6)
                    String(subBytes, Charsets.UTF_8)
                }
                val parseCost = System.currentTimeMillis() - parseStartTime
                FallbackDelegatingLogger.debug(TAG, "requestCorrectInternal called,parseResponseCost=$parseCost")
                statParams["indavg_7"] = parseCost.toString()
                Flowable.just(jsonString)
            } else {
                statParams["dim_1"] = "1"
                Flowable.error<String>(Exception("response is empty"))
            }
        }
    }


    /**
     * The tick number is unused. Every tick starts a fresh Glide load, so several loads can be in
     * flight at once; onResourceReady keeps only the first bitmap.
     */
    private fun onProgressTick(correctImageId: String, tick: Long) {
        if (InstrumentAPI.support(surgeonFlag, "41")) {
            surgeonFlag!!.`surgeon$dispatch`("41", arrayOf<Any?>(this, correctImageId, tick))
            return
        }
        loadCorrectImage(correctImageId)
    }


    @Throws(JSONException::class)
    private fun parseCorrectResult(requestTime: Long, jsonString: String): JSONObject {
        val parseJsonStartTime = System.currentTimeMillis()
        val obj = JSONObject(jsonString)
        val code = obj.optString("code")
        val msg = obj.optString("msg")
        if ("0" != code) {
            throw Exception("requestCorrect fail,code: $code, msg: $msg")
        }

        val data = obj.optJSONObject("data")
        if (null != data) {
            statParams["dim_1"] = "0"
            diagnosisId = data.optString("diagnosis_id")
            val homeworkResultArr = data.optJSONArray("diagnosis_result")
            // When key "19" is supported, the dispatched handler receives the raw diagnosis_result
            // array in place of the parsing below.
            if (InstrumentAPI.support(surgeonFlag, "19")) {
                surgeonFlag!!.`surgeon$dispatch`("19", arrayOf<Any?>(this, homeworkResultArr))
            } else if (null != homeworkResultArr && homeworkResultArr.length() != 0) {
                val homeworkResultCount = homeworkResultArr.length()
                val resultList: MutableList<HomeworkResultCoordinate?> = ArrayList(homeworkResultCount)
                // Items whose question_pos is not four points are skipped. Items that throw while
                // parsing are logged and skipped, so one bad item doesn't lose the rest. For
                // example, three items, one of them with two points, post a list of two. The list
                // is posted even if it ends up empty.
                for (idx in 0 until homeworkResultCount) {
                    val homeworkItem = homeworkResultArr.optJSONObject(idx)
                    val questionArr = homeworkItem.optJSONArray("question_pos")
                    if (null == questionArr || questionArr.length() != 4) {
                        continue
                    }
                    try {
                        val result = parseHomeworkItem(homeworkItem)
                        resultList.add(result)
                    } catch (tr: Exception) {
                        FallbackDelegatingLogger.info(TAG, "parseHomeworkCorrectResult error", tr)
                    }
                }
                // postValue is used because this code runs on the worker thread.
                resultHolder.getHomeworkResults().postValue(resultList)
            }

            val calculationItem = data.optJSONObject("kousuan_result")
            if (InstrumentAPI.support(surgeonFlag, "16")) {
                surgeonFlag!!.`surgeon$dispatch`("16", arrayOf<Any?>(this, calculationItem))
            } else if (null != calculationItem && calculationItem.length() != 0) {
                // Calculation entries sit in kousuan_result.maths_info. They pass through the same
                // four-point filter on pos and the same per-item try/catch as homework items.
                val calculationItemArr = calculationItem.optJSONArray("maths_info")
                if (calculationItemArr != null && calculationItemArr.length() != 0) {
                    val calculationItemCount = calculationItemArr.length()
                    val resultList: MutableList<CalculationResultCoordinate?> = ArrayList(calculationItemCount)
                    for (idx in 0 until calculationItemCount) {
                        val kousuanItem = calculationItemArr.optJSONObject(idx)
                        val positions = kousuanItem.optJSONArray("pos")
                        if (positions == null || positions.length() != 4) {
                            continue
                        }
                        try {
                            val id = kousuanItem.optString("uniq_id")
                            val viewState: CorrectItemViewState = if (InstrumentAPI.support(surgeonFlag, "18")) {
                                surgeonFlag!!.`surgeon$dispatch`("18", arrayOf<Any?>(this, kousuanItem)) as CorrectItemViewState
                            } else if (TextUtils.equals("right",
                                    kousuanItem.optString("result"))
                            ) {
                                CorrectItemViewState.CORRECT_RIGHT
                            } else {
                                CorrectItemViewState.CORRECT_WRONG
                            }
                            val questionPosition = parseRect(positions)
                            // correction_pos is optional and becomes a null point when missing or
                            // empty.
                            val correctionPoint = parsePoint(kousuanItem.optJSONObject("correction_pos"))
                            resultList.add(CalculationResultCoordinate(id, viewState, questionPosition, correctionPoint))
                        } catch (e: Exception) {
                            FallbackDelegatingLogger.info(TAG, "parseKousuanCorrectResult error", e)
                        }
                    }
                    resultHolder.getKousuanResults().postValue(resultList)
                }
            }

            val parseJsonCost = System.currentTimeMillis() - parseJsonStartTime
            FallbackDelegatingLogger.debug(TAG, "requestCorrect called,parseJsonCost=$parseJsonCost")
            statParams["indavg_3"] = parseJsonCost.toString()

            // 兜底加载图片
            val bitmap: Bitmap? = resultHolder.getCorrectImage().value
            if (null == bitmap) {
                loadCorrectImage(correctImageId!!)
            }

            val totalRequestCost = System.currentTimeMillis() - requestTime
            FallbackDelegatingLogger.debug(TAG, "requestCorrect called,完整耗时=$totalRequestCost")
            if (InstrumentAPI.support(surgeonFlag, "15")) {
                surgeonFlag!!.`surgeon$dispatch`("15", arrayOf<Any?>(this, totalRequestCost, data))
            } else {

                // The timing fields are added to data before it is posted, so its consumer
                // receives them. For example, confirmTimestamp 1000 and a current time of 4500
                // give camera_first_result_cost 3500.
                data.put("camera_confirm_timestamp", confirmTimestamp)
                data.put("camera_correct_retry_count", retryCount)
                data.put("camera_native_request_cost", totalRequestCost)
                val firstResultCost = System.currentTimeMillis() - confirmTimestamp
                data.put("camera_first_result_cost", firstResultCost)
            }
            // Result data is posted after the homework and calculation lists from the same
            // response.
            resultHolder.getResultData().postValue(data)
            statParams["indavg_4"] = totalRequestCost.toString()
        }
        // The whole response object is passed on to onRequestSuccess, which does not read it.
        return obj
    }



    /**
     * Loads the corrected image from a CDN path built from the id, using Glide with the
     * application context, so the load is not tied to any screen. A failed load does nothing, and
     * the next timer tick simply tries again. runCatching swallows exceptions thrown while
     * starting the load.
     */
    private fun loadCorrectImage(correctImageId: String) {
        if (InstrumentAPI.support(surgeonFlag, "27")) {
            surgeonFlag!!.`surgeon$dispatch`("27", arrayOf<Any?>(this, correctImageId))
            return
        }
        runCatching {
            val mapImageUrl = "https://cdn.example/image/course/img/rectify_image/$correctImageId.jpg;,20"
            val target = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Polling stops at the first delivered bitmap. Loads already in flight can
                    // still reach this callback, so only the first one is stored.
                    RxHelper.dispose(progressDisposable)
                    if (null == resultHolder.getCorrectImage().value) {
                        // Glide delivers to targets on the main thread, so value is set directly
                        // instead of with postValue.
                        resultHolder.getCorrectImage().value = resource
                        statImageSize(resource)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // 无需处理
                }
            }
            Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(mapImageUrl)
                .into(target)
        }
    }

    /**
     * Re-saves the bitmap through BitmapLoader.saveBitmap at 1.0f and records the saved file's
     * size in indavg_5. Any failure is only logged.
     */
    private fun statImageSize(resource: Bitmap) {
        if (InstrumentAPI.support(surgeonFlag, "10")) {
            surgeonFlag!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, resource))
            return
        }
        try {
            val filePath = BitmapLoader.saveBitmap(resource, 1.0f).getPath()
            val fileSize: String = File(filePath).length().toString()
            FallbackDelegatingLogger.debug(TAG,
                "statBaizhengImgSize called,fileSize=$fileSize"
            )
            statParams["indavg_5"] = fileSize
        } catch (e: Exception) {
            FallbackDelegatingLogger.info(TAG, "statBaizhengImgSize error", e)
        }
    }

    /**
     * Reports success and sends the trace. The polling timer is left running and ends when the
     * image arrives.
     */
    private fun onRequestSuccess(jsonObject: JSONObject?) {
        if (InstrumentAPI.support(surgeonFlag, "37")) {
            surgeonFlag!!.`surgeon$dispatch`("37", arrayOf<Any?>(this, jsonObject))
            return
        }
        reportCorrectResult(true)
        reportTrace()
    }


    /**
     * Marks dim_1 as failed and stops polling before reporting. It then posts the throwable's
     * message, which can be null.
     */
    private fun onRequestError(throwable: Throwable) {
        if (InstrumentAPI.support(surgeonFlag, "39")) {
            surgeonFlag!!.`surgeon$dispatch`("39", arrayOf<Any?>(this, throwable))
            return
        }
        statParams["dim_1"] = "1"
        RxHelper.dispose(progressDisposable)
        reportCorrectResult(false)
        reportTrace()
        FallbackDelegatingLogger.error(TAG, "requestCorrect error", throwable)
        resultHolder.getErrorMessage().postValue(throwable.message)

    }

    // 上报结果
    private fun reportCorrectResult(isSuccess: Boolean) {
        // Sends event 19999 with attributes. interface_time is measured from confirmTimestamp.
        // retry_state is "1" when retryCount > 0, so two retries still give "1". A null diagnosis
        // id, tab or subTab is sent as an empty string.
        if (InstrumentAPI.support(surgeonFlag, "25")) {
            surgeonFlag!!.`surgeon$dispatch`("25", arrayOf<Any?>(this, isSuccess))
            return
        }
        val stateElementId = StrUtil.concat4(
            "YOUR_SPM_A",
            "YOUR_SPM_B",
            "correct_result_first_time_received",
            "0"
        )
        val event = StatEvent.ofWithArg("page_correct_result_details",
            "correct_result_first_time_received",
            stateElementId,
            "visual")
        val attr: MutableMap<String?, String?> = HashMap()
        attr["diagnosis_id"] = if (null == diagnosisId) "" else diagnosisId
        val requestCost = System.currentTimeMillis() - confirmTimestamp
        attr["interface_time"] = requestCost.toString()
        attr["retry_state"] = if (retryCount > 0) "1" else "0"
        attr["sub_tab"] = if (null == subTab) "" else subTab
        attr["tab_type"] = if (null == tab) "" else tab
        attr["success_state"] = if (isSuccess) "1" else "0"
        // 上报主码
        StatAgent.onEvent(19999, event, attr)
    }

    // 上报结果
    private fun reportTrace() {
        if (InstrumentAPI.support(surgeonFlag, "14")) {
            surgeonFlag!!.`surgeon$dispatch`("14", arrayOf<Any?>(this))
            return
        }
        // Any subTab other than the homework-correct tab id, including null, selects the kousuan
        // trace name. The whole statParams map is sent with the trace.
        val event =
            if (TextUtils.equals(subTab, CameraSubTabID.HOMEWORK_CORRECT.getUniqueTabId())) "homework_correct_trace" else "kousuan_correct_trace"
        StudyStatHelper.track("DataRequest", sessionId, event, statParams)
    }

    //解析
    @Throws(JSONException::class)
    private fun parseRect(questionArr: JSONArray): Rect {
        // Uses points 0 and 2 as the left-top and right-bottom corners; points 1 and 3 are
        // ignored. For example, [{x:10,y:20}, _, {x:110,y:80}, _] gives Rect(10, 20, 110, 80).
        // Fewer than three points, or a missing x or y, throws JSONException.
        if (InstrumentAPI.support(surgeonFlag, "24")) {
            return surgeonFlag!!.`surgeon$dispatch`("24", arrayOf<Any?>(this, questionArr)) as Rect
        }
        val pointLT = questionArr.getJSONObject(0)
        val pointRB = questionArr.getJSONObject(2)
        return Rect(pointLT.getInt("x"),
            pointLT.getInt("y"),
            pointRB.getInt("x"),
            pointRB.getInt("y"))
    }

    @Throws(JSONException::class)
    private fun parsePoint(pointJson: JSONObject?): Point? {
        // Returns null for a null or empty object. Otherwise both x and y must be present, or
        // getInt throws.
        if (InstrumentAPI.support(surgeonFlag, "17")) {
            return surgeonFlag!!.`surgeon$dispatch`("17", arrayOf<Any?>(this, pointJson)) as Point?
        }
        return if (null == pointJson || pointJson.length() == 0) {
            null
        } else {
            Point(pointJson.getInt("x"), pointJson.getInt("y"))
        }
    }

    /**
     * surgeonFlag is held in the companion, so every instance checks the same value.
     */
    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
        private const val TAG = "CorrectRequest"
        /**
         * Clearing the field after cancel prevents a second cancel of the same request from this
         * path. requestCorrectInternal also cancels any stored request before starting a new one.
         */
        private fun cancelRequest(correctRequest: CorrectRequest) {
            if (InstrumentAPI.support(surgeonFlag, "30")) {
                surgeonFlag!!.`surgeon$dispatch`("30", arrayOf<Any?>(correctRequest))
                return
            }
            if (correctRequest.httpRequest != null) {
                correctRequest.httpRequest!!.cancel()
                correctRequest.httpRequest = null
            }
        }

        /** 计算字符串的 SHA1 十六进制值 */
        private fun sha1Hex(text: String): String {
            // Encodes the text as UTF-8 and falls back to the platform default charset if UTF-8 is
            // reported unsupported.
            val bytes = try {
                text.toByteArray(charset("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                text.toByteArray()
            }
            // A missing SHA1 provider is rethrown as an unchecked IllegalArgumentException. In
            // compressImage and requestCorrectInternal, this surfaces as an error of the request
            // chain.
            val digest = try {
                MessageDigest.getInstance("SHA1")
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalArgumentException(e)
            }
            return HexUtil.toHexString(digest.digest(bytes))
        }
    }
}
