/*
 * Backs a preview screen for one generated video. The constructor takes the play URL, a download
 * URL and the statistics parameters from the first result video of the SpaceItem, then starts a
 * metadata preload through the helper. A bound MivoViaPreviewPlayer sends playback events back
 * through the PlayerListener methods, which update playerState and report timings. Visibility,
 * foreground state and the user's pause together decide whether updatePlayback plays or pauses.
 * Saving submits a download of fallbackUrl; on success a SaveToGalleryTask runs on the work thread
 * and calls saveVideo or saveLivePhoto according to the mode captured when the save was submitted.
 */
package com.alrivik.feature.mivovia.player;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.downloader.AppContextHolder;


import com.talvovex.bundle.LivephotoLoader;
import com.bririlin.kmp_ai_studio.http.data.ResultVideo;
import com.bririlin.kmp_ai_studio.http.data.SpaceItem;
import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra;
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.download.DownloadManagerImpl;
import com.alrivik.feature.download.DownloadManagerHolder;
import com.alrivik.feature.searchpage.aistudio.video.AiTemplateMaterialModel;
import com.alrivik.feature.videotemplate.player.VideoFrameExtractor;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import codec.FileNameEncoder;

import app.html.HtmlUtil;

import publish.AiStudioPublisher;
import publish.ViewModelBase;

import video.stats.SaveStatsReporter;
import video.stats.VideoPlayerStats;

import util.StringUtils2;

import java.io.File;
import java.util.HashMap;

import kotlinx.coroutines.Deferred;

import org.json.JSONObject;
import org.libpag.PAGGallerySaver;

public class MivoViaPreviewViewModel implements PlayerListener, ViewModelBase {
    private boolean visible;
    MutableLiveData<Boolean> videoSaving = new MutableLiveData<>(); // 保存视频状态
    MutableLiveData<Boolean> livePhotoSaving = new MutableLiveData<>(); // 保存livephoto状态
    MutableLiveData<PlayerState> playerState = new MutableLiveData<>(); // 播放器状态
    /**
     * Set only by togglePlay when the user pauses, and cleared in onStart; while it is set,
     * updatePlayback does not resume playback even when the screen is visible and in the
     * foreground.
     */
    private boolean paused;
    private long prepareTime = -1; // 视频开始准备时间
    private long saveStartTime = -1; // 保存视频到相册开始时间
    /**
     * Set in startSave when the download is submitted, so the reported totals cover the download
     * plus the gallery write, while saveStartTime covers only the gallery write.
     */
    private long taskStartTime = -1; // 保存视频流程开始时间
    private final SpaceItem task;
    private final String enterFrom;
    /**
     * Filled once in the constructor; getParams and getStatParams both return this same map, so a
     * caller that changes it changes what every later report sends.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Chooses which LiveData postSaveResult updates; saveAsVideo or saveAsLivePhoto sets it just
     * before calling startSave.
     */
    private SaveMode saveMode = SaveMode.VIDEO;
    MivoViaPreviewPlayer player;
    public boolean ready;
    /**
     * Stays null when the task has no content, extra or result videos, and playResult then returns
     * without playing.
     */
    String url;
    /**
     * Source for saving: the download URL when it is non-empty, otherwise the playback URL.
     */
    private String fallbackUrl;
    private String materialId;
    private String templateId;
    private String templateTitle;
    private String reqId;
    private Deferred<String> job;
    private MivoViaPreviewViewModelKt helper;

    public MivoViaPreviewViewModel(SpaceItem task, String enterFrom) {
        this.task = task;
        this.enterFrom = enterFrom;
        this.helper = new MivoViaPreviewViewModelKt(task);
        // The do/while(false) lets break leave the extraction early when there are no result
        // videos, while still reaching the preload call after the loop.
        do {
            if (!(task.getContent() == null || task.getContent().getExtra() == null)) {
                TextToImgExtra templateItem = task.getContent().getExtra();
                if (templateItem.getResultVideos() == null || templateItem.getResultVideos().isEmpty()) {
                    break;
                }
                this.reqId = templateItem.getReqId();
                // Only the first result video is used.
                ResultVideo resultVideo = templateItem.getResultVideos().get(0);
                this.materialId = resultVideo.getMaterialId();
                // Priority for playback is play URL, then video URL, then origin URL; the origin
                // URL is taken even when it is empty.
                if (StringUtils2.isNotEmpty(resultVideo.getPlayUrl())) {
                    url = resultVideo.getPlayUrl();
                } else if (StringUtils2.isNotEmpty(resultVideo.getVideoUrl())) {
                    url = resultVideo.getVideoUrl();
                } else {
                    url = resultVideo.getOriginUrl();
                }
                if (StringUtils2.isNotEmpty(resultVideo.getDownloadUrl())) {
                    fallbackUrl = resultVideo.getDownloadUrl();
                } else {
                    fallbackUrl = url;
                }
                params.put("url", url);
                params.put("material_id", this.materialId);
                params.put("root_model", templateItem.getRootModel());
                params.put("model_name", templateItem.getModelName());
                if (!TextUtils.isEmpty(reqId)) {
                    params.put("req_id", reqId);
                }
                params.put("enter_from", enterFrom);
                // The template id and name come from the params object first. Only when the id is
                // empty is the context converted to plain text and parsed as JSON. Its template_id
                // and template_name then replace the earlier values unless they are empty or the
                // literal text null. Any parse failure is swallowed and leaves the values already
                // set.
                try {
                    if (templateItem.getParams() != null) {
                        TextToImgParams textToImgParams = templateItem.getParams();
                        templateId = textToImgParams.getTemplateId();
                        templateTitle = textToImgParams.getTemplateName();
                        if (TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(textToImgParams.getContext())) {
                            String context = HtmlUtil.INSTANCE.toPlainText(templateItem.getParams().getContext());
                            if (!TextUtils.isEmpty(context)) {
                                // This local JSONObject shadows the params field only inside this
                                // block.
                                JSONObject params = new JSONObject(context);
                                String tmpId = params.optString("template_id");
                                String tmpName =params.optString("template_name");
                                if (TextUtils.isEmpty(tmpId) || "null".equals(tmpId)) {} else {
                                    templateId = tmpId;
                                }
                                if (TextUtils.isEmpty(tmpName) || "null".equals(tmpName)) {} else {
                                    templateTitle = tmpName;
                                }
                            }

                        }
                    }
                } catch (Throwable e) {}

                // create_way defaults to panel_ai_generate and becomes template when an id was
                // found; for example, a context with template_id 12 gives template_id 12 and
                // create_way template.
                params.put("create_way", "panel_ai_generate");
                if (!TextUtils.isEmpty(templateId)) {
                    params.put("template_id", templateId);
                    params.put("create_way", "template");
                }
                if (!TextUtils.isEmpty(templateTitle)) {
                    params.put("template_title", templateTitle);
                }
                params.put("result_type", "ai_video");
                params.put("panel_type", "ai_video");
            }
        } while (false);
        // Runs whether or not extraction found a result video; onDestroy calls helper.cancel.
        job = helper.preLoadImageMetadataAsync();
    }

    enum SaveMode {VIDEO, LIVEPHOTO}

    /**
     * postValue lets the download callback thread set the flag for the current saveMode.
     */
    private void postSaveResult(boolean saving) {
        if (saveMode == SaveMode.VIDEO) {
            videoSaving.postValue(saving);
        } else if (saveMode == SaveMode.LIVEPHOTO) {
            livePhotoSaving.postValue(saving);
        }
    }

    private void startSave() {
        // With no fallback URL, nothing is submitted and no saving flag is raised.
        if (TextUtils.isEmpty(fallbackUrl)) return;
        String[] array = fallbackUrl.split("\\.");
        String suffix = array[array.length - 1];
        String fileName = FileNameEncoder.encode(fallbackUrl);
        if (!TextUtils.isEmpty(suffix) && !suffix.contains("/")) {
            fileName += suffix;
        }
        // Captured so that a later saveAsVideo or saveAsLivePhoto call does not change which
        // gallery path this download's result takes.
        final SaveMode mode = saveMode;
        material = new AiTemplateMaterialModel.SaveTask(fileName, fallbackUrl, 6, new AiTemplateMaterialModel.SaveTaskListener() {

            @Override
            public void onProgress(AiTemplateMaterialModel.SaveTask saveTask, int progress) {}

            @Override
            public void onFailure(AiTemplateMaterialModel.SaveTask saveTask) {
                postSaveResult(false);
                ToastManager.getInstance().showToast("保存失败", Toast.LENGTH_SHORT);
                VideoPlayerStats.trackSaveFailure(task, enterFrom, saveTask.errorMsg, getParams());
                SaveStatsReporter.INSTANCE.reportDownloadFailure(saveTask.code, saveTask.errorMsg);
            }

            @Override
            public void onSuccess(AiTemplateMaterialModel.SaveTask saveTask) {
                // The gallery write runs as a separate posted task, in the save mode captured when
                // this save started.
                ThreadManager.post(ThreadManager.THREAD_WORK, new SaveToGalleryTask(MivoViaPreviewViewModel.this, saveTask, mode));
            }
        });
        postSaveResult(true);
        // Set before submit, so both save reports measure from the moment the download was queued.
        taskStartTime = System.currentTimeMillis();
        AiTemplateMaterialModel.getInstance().submit(material);
        HashMap<String,String> params = getParams();
        VideoPlayerStats.trackSaveLocalClick(task,enterFrom,params);
    }

    /**
     * Plays only when the screen is visible, the app is in the foreground and the user has not
     * paused, and pauses otherwise. If visible and foreground are both true but paused is true,
     * the player is left as it is, with neither play nor pause called.
     */
    private void updatePlayback() {
        if (visible && RuntimeSettings.sIsForeground) {
            if (!paused) {player.play();}
        } else {
            player.pause();
        }
    }

    /**
     * Runs on the work thread from SaveToGalleryTask. Each failing step reports through
     * reportLivePhotoError and returns. The steps are: missing file (reported with the download's
     * code), first-frame extraction 1, metadata write 2, module availability 3, live photo
     * creation 4, and any exception 5. The finally block deletes both the downloaded video and the
     * extracted image on every path, including success.
     */
    void saveLivePhoto(AiTemplateMaterialModel.SaveTask task) {
        // The image goes under the app's external files directory, with a millisecond timestamp in
        // its name.
        String imageOutPutPath = AppContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath() + "/Quark_" + System.currentTimeMillis() + ".jpg";
        try {
            File file = new File(task.filePath);
            // 校验文件
            if (!file.exists()) {
                reportLivePhotoError("VIDEO_FILE_NOT_FOUND", task.code, "视频文件不存在");
                return;
            }
            saveStartTime = System.currentTimeMillis();
            // 提取首帧并写入图片元数据
            if (!VideoFrameExtractor.INSTANCE.extractFirstFrame(file.getAbsolutePath(), imageOutPutPath)) {
                reportLivePhotoError("EXTRACT_FRAME_FAIL", 1, "提取首帧失败");
                return;
            }
            if (!helper.addMetaDataWithImageBlocking(imageOutPutPath)) {
                reportLivePhotoError("METADATA_FAIL", 2, "Metadata写入失败");
                return;
            }
            if (!LivephotoLoader.Companion.getInstance().isModuleInstalled()) {
                reportLivePhotoError("MODULE_LOAD_FAIL", 3, "LivePhoto模块加载失败");
                return;
            }
            boolean success = LivephotoLoader.Companion.getInstance().createLivePhoto(AppContextHolder.getContext(), imageOutPutPath, file.getAbsolutePath());
            if (!success) {
                reportLivePhotoError("CREATE_LIVEPHOTO_FAIL", 4, "合成LivePhoto失败");
                return;
            }
            // The flag, the toast and the timing report run on the UI thread, so both durations
            // are measured after that hop.
            ThreadManager.runOnUiThread(() -> {
                livePhotoSaving.setValue(false);
                ToastManager.getInstance().showToast("已保存至相册", Toast.LENGTH_SHORT);
                SaveStatsReporter.INSTANCE.reportLivePhotoSave(success,System.currentTimeMillis() - saveStartTime,System.currentTimeMillis() - taskStartTime,0,"");
            });
        } catch (Exception e) {
            reportLivePhotoError("EXCEPTION", 5, Log.getStackTraceString(e));
        } finally {
            deleteFile(task.filePath);
            deleteFile(imageOutPutPath);
        }
    }

    /**
     * Runs on the work thread from SaveToGalleryTask. When the downloaded file exists, it is
     * written to the gallery and success is tracked before the UI thread clears the flag. A
     * missing file only clears the flag.
     */
    void saveVideo(AiTemplateMaterialModel.SaveTask task) {
        try {
            File file = new File(task.filePath);
            if (file.exists()) {
                saveStartTime = System.currentTimeMillis();
                PAGGallerySaver.saveVideoToGallery(AppContextHolder.getContext(), file);
                VideoPlayerStats.trackSaveSuccess(this.task, this.enterFrom, getParams());
                ThreadManager.runOnUiThread(() -> {
                    videoSaving.setValue(false);
                    ToastManager.getInstance().showToast("已保存至相册", Toast.LENGTH_SHORT);
                    SaveStatsReporter.INSTANCE.reportVideoSaved(System.currentTimeMillis() - saveStartTime,System.currentTimeMillis() - taskStartTime);
                });
            } else {
                videoSaving.postValue(false);
            }
            // Called with an empty callback after both the success branch and the missing-file
            // branch.
            AiTemplateMaterialModel.getInstance().notifyChange(() -> { });
        } catch (Throwable e) {
            Log.e("MivoViaPreviewViewModel", "saveVideo error", e);
            videoSaving.postValue(false);
            // The error report uses the download task's code and message, not the caught
            // exception.
            SaveStatsReporter.INSTANCE.reportVideoSaveError(task.code, task.errorMsg);
        }
    }

    /**
     * Ignores empty paths and files that no longer exist; the result of delete is not checked.
     */
    private void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) file.delete();
        }
    }

    /**
     * LivePhoto保存失败统一处理
     * @param reason 失败原因标识
     * @param step 失败步骤编号
     * @param message 详细错误信息
     */
    private void reportLivePhotoError(String reason, int step, String message) {
        Log.e("MivoViaPreviewViewModel", "LivePhoto保存失败 [" + reason + "] " + message);
        livePhotoSaving.postValue(false);
        // One clock reading ends both durations.
        long endTime = System.currentTimeMillis();
        SaveStatsReporter.INSTANCE.reportLivePhotoSave(
                false,
                endTime - saveStartTime,
                endTime - taskStartTime,
                step,
                reason + ":" + message
        );
    }

    public void saveAsVideo() {
        saveMode = SaveMode.VIDEO;
        startSave();
    }

    /**
     * Needs bindPlayer first, and returns at once when the constructor found no URL.
     */
    public void playResult() {
        if (TextUtils.isEmpty(url)) return;
        SaveStatsReporter.INSTANCE.reportPlayStart(enterFrom,materialId,url);
        player.setUrl(url);
        player.play();
    }

    @Override
    public void onPlayStop() {
        // Measured from the latest onPrepare call.
        SaveStatsReporter.INSTANCE.reportPlayDuration(System.currentTimeMillis() - prepareTime);
    }

    @NonNull
    @Override
    public HashMap<String, String> getStatParams() {
        return params;
    }

    /**
     * Looks up the download by the hashCode of material.url and casts the download manager to
     * DownloadManagerImpl; the toast shows only when cancelTask returns true.
     */
    public void cancelSave() {
        if (material != null) {
            int id = material.url.hashCode();
            if (((DownloadManagerImpl) DownloadManagerHolder.getInstance().getDownloadManager()).cancelTask(id)) {
                ToastManager.getInstance().showToast("取消保存到本地", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Only a user pause sets paused; resuming leaves it set until onStart clears it when playback
     * actually starts.
     */
    public void togglePlay() {
        boolean playing = player.isPlaying();
        String enterFrom = this.enterFrom;
        if (playing) {
            player.pause();
            paused = true;
            VideoPlayerStats.trackPlayToggle(enterFrom, false, getParams());
        } else {
            player.play();
            VideoPlayerStats.trackPlayToggle(enterFrom, true, getParams());
        }
    }

    public LiveData<Boolean> getSaveVideoState() {
        return videoSaving;
    }

    public LiveData<Boolean> getSaveLivePhotoState() {
        return livePhotoSaving;
    }

    @Override
    public void onBufferEnd() {}

    @Override
    public void onBufferStart() {}

    @Override
    public void onBuffering(int percent) {}

    @Override
    public void onComplete() {}

    @Override
    public void onError(Integer errorCode, String detailMessage) {
        SaveStatsReporter.INSTANCE.reportPlayError(errorCode,detailMessage);
    }

    /**
     * These callbacks use setValue, so the player must deliver them on the main thread.
     */
    @Override
    public void onPause() {
        playerState.setValue(PlayerState.OnPause);
    }

    @Override
    public void onPrepare() {
        // Start point for the duration reported in onPlayStop.
        prepareTime = System.currentTimeMillis();
        playerState.setValue(PlayerState.OnPrepare);
    }

    @Override
    public void onProgress(int percent, long timeInMills) {
        playerState.setValue(PlayerState.OnProgress);
    }

    @Override
    public void onStart() {
        // Clears the user pause, so later visibility changes resume playback again.
        paused = false;
        playerState.setValue(PlayerState.OnPlay);
    }

    public LiveData<PlayerState> getPlayerState() {
        return playerState;
    }

    public SpaceItem getTask() {
        return task;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public MivoViaPreviewViewModelKt getHelper() {
        return helper;
    }

    public void reportExpose() {
        AiStudioPublisher.INSTANCE.publishRecord(task, "ai_video_player");
        VideoPlayerStats.trackPublishClick(task, enterFrom, getParams());
    }

    /**
     * Must run before playResult, togglePlay, onResume or setForeground, all of which dereference
     * player.
     */
    public void bindPlayer(MivoViaPreviewPlayer player) {
        this.player = player;
        player.addPlaybackCallback(this);
    }

    public void onResume() {
        updatePlayback();
    }

    /**
     * False pauses playback; true resumes it unless the user has paused.
     */
    public void setForeground(boolean visible) {
        this.visible = visible;
        updatePlayback();
    }

    /**
     * Only the helper's work is cancelled here.
     */
    public void onDestroy() {
        helper.cancel();
    }

    MivoViaPreviewViewModel.SaveMode getSaveMode() {
        return saveMode;
    }

    /**
     * The most recent save submitted by startSave; cancelSave reads it, and it stays set after
     * that save ends.
     */
    AiTemplateMaterialModel.SaveTask material;

    public void saveAsLivePhoto() {
        saveMode = SaveMode.LIVEPHOTO;
        startSave();
    }

}
