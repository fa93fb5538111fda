/*
 * Dispatches Flutter method calls for the ASR note feature by method name. Every call must carry
 * its parameters under a "data" map, or it is answered with success 0 and nothing runs. Recording,
 * float-ball and upload-removal branches call the record client, message center or cloud upload
 * listener and reply at once through replyWithSuccess. Audio-track queries, extraction, app-state
 * updates and note uploads reply later from callbacks or a worker thread. Names not matched by the
 * switch get success 0.
 */
package com.alrivik.feature.asr;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JsEventDispatcher;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.asr.FlutterBoolResultCallback;
import app.asr.AsrNoteStats;
import app.asr.CloudUploadListener;

import mediatrack.AudioTrackExtractor;
import mediatrack.ExtractCallback;
import mediatrack.ExtractTask;
import mediatrack.MetaDataCallback;

import logutil.LogUtil;
import messagecenter.MessageCenter;
import arsstate.ArsStateReporter;
import fileutil.FileSizeFormatter;

public class AsrMethodChannelHandler implements MethodChannel.MethodCallHandler {
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        String method = call.method;
        Map<String, Object> arg = call.arguments();
        JSONObject argJson = new JSONObject(arg);
        JSONObject params = argJson.getJSONObject("data");
        Objects.toString(params);
        // Without a "data" object no branch is entered, and Flutter receives {"success":0}.
        if (params == null) {
            replyWithSuccess(result, false);
            return;
        }
        switch (method) {
            case "startRecord": {
                String noteId = params.getString("note_id");
                String lang = params.getString("lang");
                String recordFile = params.getString("record_file");
                // getLongValue yields 0 when the key is absent, and that 0 is passed to
                // startRecordTask as the duration.
                long duration = params.getLongValue("max_record_duration_ms");
                // The reply mirrors the boolean returned by startRecordTask.
                replyWithSuccess(result, ASRRecordClient.getInstance().startRecordTask(noteId, lang, recordFile, duration));
                break;
            }
            case "setASRLang": {
                String lang = params.getString("lang");
                ASRRecordClient.getInstance().setLang(lang);
                replyWithSuccess(result, true);
                break;
            }
            case "showRecordFloatBall": {
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_ASR_RECORED_SHOW_FLOAT_BALL);
                replyWithSuccess(result, true);
                break;
            }
            case "hideRecordFloatBall": {
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_ASR_RECORED_HIDE_FLOAT_BALL);
                replyWithSuccess(result, true);
                break;
            }
            case "finishRecord": {
                ASRRecordClient.getInstance().stopRecordTask();
                replyWithSuccess(result, true);
                break;
            }
            case "resumeRecord": {
                ASRRecordClient.getInstance().resumeRecordTask("flutter");
                replyWithSuccess(result, true);
                break;
            }
            case "pauseRecord": {
                ASRRecordClient.getInstance().pauseRecordTask("flutter");
                replyWithSuccess(result, true);
                break;
            }
            case "getRecordState": {
                ASRRecordClient.RecordState recordState = ASRRecordClient.getInstance().getRecordState();
                JSONObject response = new JSONObject();
                response.put("state", recordState.ordinal());
                // Replies with a bare {"state": ordinal} instead of the success envelope. The
                // numbering matches the updateRecordState events.
                result.success(response);
                break;
            }
            case "getAudioTrack": {
                // The switch breaks without replying. The answer comes only from onMetaData or
                // onError, and each path there replies exactly once.
                final List<Map<String, Object>> audioTracks = new ArrayList<>();
                final String filePath = params.getString("file_path");
                AudioTrackExtractor.loadMetaData(filePath, new MetaDataCallback() {
                    @Override
                    public void onMetaData(ApolloMetaData metaData) {
                        if (metaData != null) {
                            for (ApolloMetaData.TrackInfo next : metaData.trackList) {
                                if (next.isAudio()) {
                                    Map<String, Object> obj = new HashMap<>();
                                    // Every reported track is an audio track, so "type" is always
                                    // 1.
                                    obj.put("type", 1);
                                    obj.put("index", next.index);
                                    obj.put("language", next.language);
                                    obj.put("title", next.title);
                                    audioTracks.add(obj);
                                }
                            }
                        }
                        // Null metadata or metadata without audio tracks is reported as an import
                        // failure and answered with success 0.
                        if(audioTracks.isEmpty()) {
                            AsrNoteStats.reportImportResult("extract_audio", filePath, "Apollo Metadata Empty");
                            replyWithSuccess(result, false);
                            return;
                        }
                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put("audio_track_list", audioTracks);
                        result.success(resultMap);
                    }

                    @Override
                    public void onError(int i, int subCode, String error) {
                        replyWithSuccess(result, false);
                    }
                });
                break;
            }
            case "extractAudioTrack": {
                String filePath = params.getString("file_path");
                String outputDirPath = params.getString("output_dir_path");

                // A random UUID per task keeps output names distinct. An output dir "/out" gives
                // "/out/<uuid>_temp.mp4".
                String taskId = UUID.randomUUID().toString();
                String outputFilePath = outputDirPath + File.separator + taskId + "_temp.mp4";
                ExtractTask task = new ExtractTask(taskId, filePath, outputFilePath);
                AudioTrackExtractor.extractAudio(task, new ExtractCallback() {
                    @Override
                    public void onSuccess() {
                        JSONObject json = new JSONObject();
                        List<String> resultFilePath = new ArrayList<>();
                        try {
                            // Replaces everything after the last dot of task.getFilePath() with
                            // "mp3", so "x/abc_temp.mp4" becomes "x/abc_temp.mp3". A path with no
                            // dot makes substring throw, which the catch turns into success 0.
                            String mp3Path = task.getFilePath().substring(0, task.getFilePath().lastIndexOf(".")) + ".mp3";
                            FileSizeFormatter.renameFile(new File(task.getFilePath()), mp3Path);
                            resultFilePath.add(mp3Path);
                            json.put("success", 1);
                            json.put("audio_path_list", resultFilePath);
                            result.success(json);
                        } catch (Exception e) {
                            LogUtil.logError("ASR.MethodChannel", "extractAudioTrack onSuccess: ", e);
                            replyWithSuccess(result, false);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        // Extraction errors are still delivered through success(), with success 0
                        // plus the code and message, not through result.error.
                        JSONObject json = new JSONObject();
                        json.put("success", 0);
                        json.put("code", code);
                        json.put("msg", error);
                        result.success(json);
                    }
                });
                break;
            }
            case "updateAppState": {
                // The "ars_note" report runs before the path is checked, so it happens even when
                // the call later answers 0.
                ArsStateReporter.getInstance().report("ars_note");
                String rtASRResultPath = params.getString("rt_asr_result_path");
                ULog.i("ASR.MethodChannel","updateAppState: rtASRResultPath=" + rtASRResultPath);
                // An empty path or a file that does not exist is answered with 0 and starts no
                // background work.
                if(TextUtils.isEmpty(rtASRResultPath)) {
                    replyWithSuccess(result, false);
                    return;
                }
                try {
                    if (!new File(rtASRResultPath).exists()) {
                        replyWithSuccess(result, false);
                        return;
                    }
                    // The file is processed on a ThreadManager thread. The runnable receives the
                    // result object, so the reply comes from there and not from this branch.
                    ThreadManager.execute(new ASRMethodChannelHandler$3(this, rtASRResultPath, result));
                } catch (Exception e) {
                    LogUtil.logError("ASR.MethodChannel","updateAppState: ", e);
                    replyWithSuccess(result, false);
                }
                break;
            }
            case "uploadNoteFile": {
                try {
                    String recordId = params.getString("record_id");
                    String notePath = params.getString("file_path");
                    String fileInfo =  params.getString("meta_info");
                    // A missing or unparsable meta_info string throws here, and the outer catch
                    // answers 0 without creating a task.
                    org.json.JSONObject json = new org.json.JSONObject(fileInfo);
                    // getIntValue yields 0 when upload_mode is absent.
                    int uploadMode = params.getIntValue("upload_mode");
                    // The reply is deferred to FlutterBoolResultCallback, which wraps the Flutter
                    // result.
                    CloudUploadListener.getInstance().createTask(recordId, notePath, uploadMode, json, new FlutterBoolResultCallback(result));
                } catch (Exception e) {
                    replyWithSuccess(result, false);
                }
                break;
            }
            case "removeUploadTask": {
                try {
                    String recordId = params.getString("record_id");
                    CloudUploadListener.getInstance().removeNote(recordId);
                    replyWithSuccess(result, true);
                } catch (Exception e) {
                    replyWithSuccess(result, false);
                }
                break;
            }
            case "fireJsEvent": {
                try {
                    String event = params.getString("event");
                    String jsonString = params.getString("params");
                    org.json.JSONObject jsonParams = new org.json.JSONObject(jsonString);
                    try {
                        // Dispatcher failures are swallowed, so the call still answers 1. Only
                        // reading or parsing the params answers 0.
                        JsEventDispatcher.getInstance().fireEvent(event, jsonParams);
                    } catch (Exception e) {}
                    replyWithSuccess(result, true);
                } catch (Exception e) {
                    LogUtil.logError("ASR.MethodChannel", "FIRE_JS_EVENT onMethodCall: ", e);
                    replyWithSuccess(result, false);
                }
                break;
            }
            default:
                replyWithSuccess(result, false);
                break;
        }
    }

    /**
     * Encodes the boolean as 1 or 0 under "success". It is public and static so the asynchronous
     * callbacks can reply in the same shape.
     */
    public static void replyWithSuccess(MethodChannel.Result result, boolean success) {
        JSONObject replyJson = new JSONObject();
        replyJson.put("success", success ? 1 : 0);
        result.success(replyJson);
    }

}
