/*
 * Serves two page requests from the JS bridge and reports every outcome through the given
 * callback. saveRemoteFile reads options from the JSON, fixes a save folder inside the app's
 * private data, builds one RxJava source (network download, base64 decode or local copy), then
 * runs it through a media scan, a size check and a fallback download before reporting a code and
 * path. saveWebSnapshot asks for a bitmap of a page element, writes it as an image file or turns
 * it into a PDF, and reports a status object. fetchImage is the shared download step, also used by
 * loadOrDownloadImage.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import async.AsyncResult;

import app.files.FileUtils2;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jsapi辅助类：保存网络文件
 */
public class JSSaveFileHelper {

    /**
     * String constants for the request's type; image and video trigger the media scan in
     * saveRemoteFile, and pdf selects the PDF branch of saveWebSnapshot.
     */
    public @interface JsSaveFileType  {
        String IMAGE = "image";
        String VIDEO = "video";
        String FILE = "file";
        String PDF = "pdf";
    }

    /**
     * Result codes sent back in the code field; the error codes also travel as exception messages
     * through the Rx chains, which lets onError forward e.getMessage() as the code.
     */
    public @interface SaveResultCode {
        String SUCCESS = "0";
        String DOWNLOAD_ERROR = "1";
        String SAVE_ERROR = "2";
        String INVALID_PARAM = "3";
    }

    /**
     * 将url中的数据保存到手机
     */
    public static void saveRemoteFile(final JSONObject data, int useType,
                                      final String serverUrl, final jsapi.JsApiCallback callback) {
        // Without a callback nothing can be reported, so the request is dropped silently.
        if (callback == null) {
            return;
        }
        if (data == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        String url = data.optString("url");
        // The URL is rewritten before the cloud-drive check and the download, so both see the
        // expanded form.
        if(data.optBoolean("expandParam")) {
            url = urlsign.UrlSigner.expandParams(url, false, false);
        }
        // Defaults are type file (no media scan) and false for fromLocal, saveToTemp and
        // quarkDownload; optString gives an empty string for absent keys, which is how the empty
        // tests below detect a missing url, base64 or name.
        String type = data.optString("type", JsSaveFileType.FILE);
        String saveName = data.optString("saveName");
        String base64Str = data.optString("base64");
        boolean addUUSCookies = data.optBoolean("addUUSCookie");
        String cookie = null;
        boolean isDownloadFileFromLocal = data.optBoolean("fromLocal", false);
        String savePath = data.optString("savePath");
        boolean saveToTempFileCache = data.optBoolean("saveToTemp", false);
        boolean quarkDownload = data.optBoolean("quarkDownload", false);
        JSONObject customHeaders = data.optJSONObject("headers");
        Map<String, String> headers = null;
        // Custom headers become a string map; every value is read with optString, so a number 5
        // becomes "5". An absent headers object leaves the map null, while an empty one gives an
        // empty map.
        if (customHeaders != null) {
            headers = new HashMap<>();
            Iterator<String> iterator = customHeaders.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = customHeaders.optString(key);
                headers.put(key, value);
            }
        }
        // The cookie is looked up only when the page asks for it and the URL is recognised as a
        // cloud-drive URL; it then goes to the download as its extraParam.
        if (addUUSCookies && URLUtil.isCloudDriveUrl(url)) {
            cookie = CloudDriveCookieModel.getInstance().getCookie(String.valueOf(account.UserIdProvider.getUserId()), true);
        }
        // optInt yields 0 when rename is absent, which keeps the given name in every branch below.
        int rename = data.optInt("rename");
        // With no savePath the folder is the temp save path plus "/evmeza"; saveToTemp then
        // replaces either choice with tmp_cache under the cache directory.
        String saveDir = TextUtils.isEmpty(savePath) ? com.alrivik.config.PrivatePathConfig.getTmpFileSavePath() + "/evmeza" : savePath;
        if (saveToTempFileCache) {
            File tmpDir = new File(appcontext.AppContextHolder.getContext().getCacheDir().getAbsolutePath(), "tmp_cache");
            saveDir = tmpDir.getAbsolutePath();
        }
        // The page's folder and name stay inside the app's own data.
        File dataDir = new File(com.alrivik.config.PrivatePathConfig.getPrivateDataPath());
        // Either failed test answers INVALID_PARAM before any folder is created; the name test
        // runs only for a non-empty saveName.
        if (!FileUtils2.isChildOf(new File(saveDir), dataDir)
                || !TextUtils.isEmpty(saveName) && !FileUtils2.isChildOf(new File(saveDir, saveName), new File(saveDir))) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        FileUtils2.makeDirs(saveDir);
        io.reactivex.Observable<AsyncResult<File>> saveSingle = null;
        // A local copy runs when fromLocal is set, and url then names a local path; otherwise a
        // non-empty url is downloaded, else the base64 text is decoded. When none applies,
        // saveSingle stays null and the request fails below.
        if (!isDownloadFileFromLocal) {
            if (!TextUtils.isEmpty(url)) {
                saveSingle = fetchImage(url, rename, saveDir, saveName, cookie, true, headers);
            } else if (!TextUtils.isEmpty(base64Str)) {
                // The single empty string only drives the chain on the background executor; the
                // validator passes it through, and the renamer and writer work from their own
                // fields.
                saveSingle = io.reactivex.Observable.fromArray(new String[]{""})
                                       .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                                       .map(new DownloadParamValidator(base64Str, saveDir, saveName))
                                       .map(new DownloadFileRenamer(rename, saveDir, saveName))
                                       .map(new Base64FileWriter(base64Str));
            }
        } else {
            // No scheduler is set here, so the file is read and written on the thread that calls
            // saveRemoteFile once subscribe runs below.
            saveSingle = io.reactivex.Observable.just(url)
                                   .map(new DownloadBytesWriter(rename, saveDir, saveName));
        }
        if (saveSingle == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        // The media scan and size check run on the main thread. Any error before
        // onErrorResumeNext, including bad base64 or an unreadable local file, switches to a plain
        // download of url, and the second observeOn keeps that fallback's result on the main
        // thread too.
        saveSingle.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .map(new MediaScanFilter(type))
                  .map(new DownloadedFileVerifier(quarkDownload))
                  .onErrorResumeNext(new FallbackDownloadOnError(url, saveDir, saveName))
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(new io.reactivex.Observer() {
                      @Override
                      public void onSubscribe(io.reactivex.disposables.Disposable d) {

                      }

                      @Override
                      public void onNext(Object o) {
                          File file;
                          // A success reports code "0" with the absolute path; a failed result is
                          // routed to onError with the SAVE_ERROR code.
                          AsyncResult<File> result = (AsyncResult<File>) o;
                          if (result.isSuccess()) {
                              file = result.getData();
                              JSApiResult finalResult = new JSApiResult(JSApiResult.JsResultStatus.OK,
                                      buildResultJson(SaveResultCode.SUCCESS, file.getAbsolutePath()));
                              callback.onResult(finalResult);
                          } else {
                              onError(new Throwable(SaveResultCode.SAVE_ERROR));
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                          // The exception message becomes the code field, so the SaveResultCode
                          // thrown by the helpers reaches the page; savePath is null and is
                          // dropped from the JSON.
                          String msg = e.getMessage();
                          JSApiResult finalResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                  buildResultJson(msg, null));
                          callback.onResult(finalResult);
                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    /**
     * Downloads url into saveDir/saveName through DownloadRequestFunction, then checks on the
     * background executor that the download succeeded and the file exists. keepLongPress selects
     * downloadWithRename, where rename 1 is passed on as true; both callers in this class pass
     * true.
     */
    public static io.reactivex.Observable<AsyncResult<File>> fetchImage(String url, int rename, String saveDir, String saveName,
                                                                String cookie, boolean keepLongPress,
                                                                Map<String, String> customHeaders) {
        return io.reactivex.Observable.fromArray(new String[]{url})
                           .concatMap(new DownloadRequestFunction(keepLongPress, rename, saveDir, saveName, cookie, customHeaders))
                           .observeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                           .map(new FileExistsVerifier());
    }

    /**
     * Gives other classes in this package access to buildStatusJson.
     */
    static JSONObject buildStatusObject(int statusCode, String savePath, String errorMsg) {
        return buildStatusJson(statusCode, savePath, errorMsg);
    }

    /**
     * Builds {status, error_msg, save_path}; org.json drops a key whose value is null, so a
     * success has no error_msg and an error has no save_path.
     */
    private static JSONObject buildStatusJson(int statusCode, String savePath, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", statusCode);
            jsonObject.put("error_msg", errorMsg);
            jsonObject.put("save_path", savePath);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * create jsresult json to callback js
     */
    static String buildResultJson(String resultCode, String savePath){
        // An empty string is returned if building the JSON fails. Example: ("0", "/d/a.jpg") gives
        // {"code":"0","savePath":"/d/a.jpg"}, and with a null path only the code key remains.
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("code", resultCode);
            jo.put("savePath", savePath);
            json = jo.toString();
        } catch (Exception e) {
            util.Logger2.error("", e);
        }
        return json;
    }

    /**
     * 保存网页截图
     */
    public static void saveWebSnapshot(final JSONObject data, final int mode, final jsapi.JsApiCallback callback, String saveType) {
        // As in saveRemoteFile, no callback means no report, and a missing JSON or dom_id gets
        // INVALID_PARAM.
        if (callback == null) {
            return;
        }
        if (data == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        String saveName = data.optString("save_name");
        String id = data.optString("dom_id");
        String autoOpen = data.optString("autoOpen");
        // Image snapshots always go to the temp save path plus "/evmeza"; the page cannot choose
        // the folder here.
        String saveDir = com.alrivik.config.PrivatePathConfig.getTmpFileSavePath() + "/evmeza";
        FileUtils2.makeDirs(saveDir);

        final String finalSaveName;
        if (TextUtils.isEmpty(id)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        // A missing save_name becomes a nanoTime-based name such as 123456789.jpg. For PDF, the
        // image path comes from the license_photo TempImageSaver instead, and save_name names the
        // PDF.
        if (TextUtils.isEmpty(saveName)) {
            String suffix = util.StringUtils2.isEqual(saveType, JsSaveFileType.PDF) ? ".pdf" : ".jpg";
            finalSaveName = System.nanoTime() + suffix;
        } else {
            finalSaveName = saveName;
        }
        String saveAbsolutePath;
        if (util.StringUtils2.isEqual(saveType, JsSaveFileType.PDF)) {
            saveAbsolutePath = TempImageSaver.getInstance("license_photo").generateSavePath();
        } else {
            saveAbsolutePath = saveDir + "/" + finalSaveName;
        }
        // The bitmap arrives through the message bus and is written on the background looper;
        // BitmapFileSaver's -1 and -2 codes reach onError as the status.
        io.reactivex.Observable single = io.reactivex.Observable.create(new WebSnapshotSource(id, mode))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(ThreadManager.getBackgroundLooper()))
                .map(new BitmapFileSaver(saveAbsolutePath));
        if (util.StringUtils2.isEqual(saveType, JsSaveFileType.PDF)) {
            // Marks that an export step has already sent an error to the page, so onError does not
            // send a second one when the map then throws.
            final AtomicBoolean pdfErrorReported = new AtomicBoolean(false);
            single
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(ThreadManager.getBackgroundLooper()))
                .map(snapshotResult -> {
                    AsyncResult<File> fileAsyncResult = (AsyncResult<File>) snapshotResult;
                    // Holds the PDF file set by the export callback; the map only sees it if
                    // handleExportPdf calls back before returning, otherwise it throws -1 "export
                    // pdf exception".
                    AtomicReference<AsyncResult<File>> result = new AtomicReference<>();
                    if (fileAsyncResult.isSuccess()) {
                        JSONObject object = new JSONObject();
                        JSONArray pictureArray = new JSONArray();
                        pictureArray.put(fileAsyncResult.getData().getAbsolutePath());
                        {
                            // The PDF is named save_name or a nanoTime plus "_print"; the request
                            // to PDFExportProcessor lists the one snapshot image, the name and
                            // autoOpen.
                            final String finalPdfName = util.StringUtils2.isEmpty(data.optString("save_name"))
                                    ? System.nanoTime() + "_print" : data.optString("save_name");
                            try {
                                object.put("picturePaths", pictureArray);
                                object.put("name", finalPdfName);
                                object.put("autoOpen", autoOpen);
                            } catch (Throwable e) {
                                pdfErrorReported.set(true);
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                        buildStatusJson(1, fileAsyncResult.getData().getAbsolutePath(), e.toString())));
                            }
                            PDFExportProcessor.handleExportPdf(object, result1 -> {
                                // Statuses 2, 3 and 4 tell which export step failed: a success
                                // value other than 1, an unreadable reply, or a non-OK status.
                                // Each carries the snapshot image path.
                                if (result1.getStatus() == JSApiResult.JsResultStatus.OK) {
                                    try {
                                        JSONObject retObj = new JSONObject(result1.getResult());
                                        if (retObj.optInt("success") == 1) {
                                            String filePath = retObj.getString("savePath");
                                            result.set(AsyncResult.success(new File(filePath)));
                                        } else {
                                            pdfErrorReported.set(true);
                                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                                    buildStatusJson(2, fileAsyncResult.getData().getAbsolutePath(), "save pdf failed")));
                                        }
                                    } catch (Exception exp) {
                                        pdfErrorReported.set(true);
                                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                                buildStatusJson(3, fileAsyncResult.getData().getAbsolutePath(), exp.toString())));
                                    }
                                } else {
                                    pdfErrorReported.set(true);
                                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                            buildStatusJson(4, fileAsyncResult.getData().getAbsolutePath(), "export pdf failed")));
                                }
                            });
                        }
                    }
                    if (result.get() == null) {
                        throw new RxCustomException(-1, "export pdf exception");
                    }
                    return result.get();
                }).subscribe(new io.reactivex.Observer() {
                @Override
                public void onSubscribe(@NotNull io.reactivex.disposables.Disposable d) {

                }

                @Override
                public void onNext(@NotNull Object o) {
                    // A success reports status 1 with the PDF's absolute path.
                    AsyncResult<File> fileAsyncResult = (AsyncResult<File>) o;
                    if (fileAsyncResult.isSuccess()) {
                        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK,
                                buildStatusJson(1, fileAsyncResult.getData().getAbsolutePath(), null));
                        callback.onResult(result);
                    } else {
                        onError(new Throwable("unknown error"));
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    // Returns early when an export step has already answered the page.
                    if (pdfErrorReported.get()) {
                        return;
                    }
                    // -999 marks errors that carry no RxCustomException code.
                    int status = -999;
                    if (e instanceof RxCustomException) {
                        status = ((RxCustomException) e).getCode();
                    }
                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                            buildStatusJson(status, null, e.getMessage()));
                    callback.onResult(result);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Image branch: the scan broadcast runs on the main thread, then the page gets status
            // 1 with the image path, or an error status derived as in the PDF branch.
            single.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .map(new MediaScanNotifier())
                    .subscribe(new io.reactivex.Observer() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull Object o) {
                            AsyncResult<File> fileAsyncResult = (AsyncResult<File>) o;
                            if (fileAsyncResult.isSuccess()) {
                                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK,
                                        buildStatusJson(1, fileAsyncResult.getData().getAbsolutePath(), null));
                                callback.onResult(result);
                            } else {
                                onError(new Throwable("unknown error"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            int status = -999;
                            if (e instanceof RxCustomException) {
                                status = ((RxCustomException) e).getCode();
                            }
                            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                    buildStatusJson(status, null, e.getMessage()));
                            callback.onResult(result);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Returns the cached file for saveName when it exists and is non-empty, with no download.
     * Otherwise it downloads url into the common TempImageSaver folder under a millisecond-time
     * .jpg name, with rename 1.
     */
    public static io.reactivex.Observable<AsyncResult<File>> loadOrDownloadImage(String url, String saveName) {
        String saveFilePath = CyleRioHelper.getCacheFilePath(saveName);
        File file = new File(saveFilePath);
        if (file.exists() && file.length() > 0) {
            return io.reactivex.Observable.just(AsyncResult.success(file));
        }
        final String dir = TempImageSaver.getInstance("common").getSaveDir();
        final String name = System.currentTimeMillis() + ".jpg";
        return fetchImage(url, 1, dir, name, null, true, null);
    }
}
