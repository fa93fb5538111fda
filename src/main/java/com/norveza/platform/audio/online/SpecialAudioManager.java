/*
 * Keeps per-speaker special audio metadata in memory and answers lookups by speaker key plus
 * content type or URL. The data comes from the network through fetchSpecialData or from a
 * special_audio.json file through loadSpecialData. A fetch sends the stored md5 and expire time,
 * replaces the in-memory data on status "200", then saves the new md5, the expire time and the raw
 * "data" JSON, and notifies the listener about selected content types. Once data is held,
 * loadSpecialData returns it without reading the file. The single instance is created lazily by
 * getInstance.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import nw.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊角色音频管理类
 */
public final class SpecialAudioManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SpecialAudioManager instance;

    /**
     * Shared by every lookup; while it is null, getSpecialInfo returns null and getContentType
     * returns -999.
     */
    private AudioSpecialData audioSpecialData;

    /**
     * Calls the listener once per match of speaker, audio info and requested type, skipping
     * speakers without a key and null infos. Example: with list [4, 1] and a speaker whose infos
     * have types 1, 2 and 4, the listener fires twice, for the type-1 and type-4 infos; a type
     * listed twice fires twice.
     */
    private void notifyListeners(String specialVoiceDir, List<Integer> list, AudioSpecialData localSpecialData,
                                 SpecialAudioListener listener) {
        if (list == null || list.isEmpty() || localSpecialData == null) {
            return;
        }
        List<AudioSpecialData.SpecialData> dataList = localSpecialData.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (AudioSpecialData.SpecialData specialData : dataList) {
            if (specialData == null || TextUtils.isEmpty(specialData.getSpeakerKey())) {
                continue;
            }
            List<AudioSpecialData.SpecialDataInfo> audioInfoList = specialData.getAudioInfoList();
            if (audioInfoList == null || audioInfoList.isEmpty()) {
                continue;
            }
            for (AudioSpecialData.SpecialDataInfo info : audioInfoList) {
                if (info == null) {
                    continue;
                }
                for (Integer contentType : list) {
                    int infoContentType = info.getContentType();
                    if (contentType == infoContentType) {
                        if (listener != null) {
                            listener.onSpecialAudio(specialVoiceDir, specialData.getSpeakerKey(), infoContentType, info);
                        }
                    }
                }
            }
        }
    }

    public static SpecialAudioManager getInstance() {
        if (instance == null) {
            instance = new SpecialAudioManager();
        }
        return instance;
    }

    /**
     * 指定角色特殊音频存放地址
     *
     * @param speakerDir 角色目录
     * @return 路径
     */
    public static String getSpecialDir(String speakerDir) {
        // The result ends with a separator; "voices/a" gives "voices/a/special/".
        return speakerDir + File.separator + "special" + File.separator;
    }

    /**
     * Replaces special_audio.json under specialDir. Any existing file, or a directory with that
     * name, is removed first, so an empty json leaves no file at all.
     */
    private void saveSpecialJson(String specialDir, String json) {
        File jsonFile = new File(specialDir + File.separator + "special_audio.json");
        if (jsonFile.exists()) {
            try {
                //有历史的话删掉
                if (jsonFile.isDirectory()) {
                    FileUtils.deleteFile(jsonFile);
                }
                jsonFile.delete();
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (!jsonFile.exists()) {
            String absolutePath = jsonFile.getAbsolutePath();
            File file = new File(absolutePath);
            File dest = file.getParentFile();
            // If the parent directories can't be created, nothing is written.
            if (!dest.exists() && !dest.mkdirs()) {
                file = null;
            }
            if (file == null) {
                return;
            }
        }
        FileOutputStream targetOutStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // false opens the file for overwriting; the text is written as UTF-8 and write errors
            // are swallowed.
            targetOutStream = new FileOutputStream(jsonFile, false);
            bufferedOutputStream = new BufferedOutputStream(targetOutStream);
            bufferedOutputStream.write(json.getBytes("utf-8"));
            bufferedOutputStream.flush();
        } catch (Exception ignored) {

        } finally {
            try {
                if (targetOutStream != null) {
                    targetOutStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 获取特殊资源
     *
     * @param speakerKey 角色id
     * @param playerType 特殊类型
     * @return 特殊资源
     */
    public AudioSpecialData.SpecialDataInfo getSpecialInfo(String speakerKey, int playerType) {
        if (audioSpecialData == null) {
            return null;
        }

        List<AudioSpecialData.SpecialData> dataList = audioSpecialData.getDataList();
        if (dataList == null) {
            return null;
        }

        // Only the first speaker entry whose key equals speakerKey is consulted, and within it the
        // first info whose content type equals playerType is returned.
        AudioSpecialData.SpecialData thisSpecialData = null;
        for (AudioSpecialData.SpecialData data : dataList) {
            if (TextUtils.equals(speakerKey, data.getSpeakerKey())) {
                thisSpecialData = data;
                break;
            }
        }

        if (thisSpecialData == null) {
            return null;
        }

        if (thisSpecialData.getAudioInfoList() == null || thisSpecialData.getAudioInfoList().isEmpty()) {
            return null;
        }
        for (AudioSpecialData.SpecialDataInfo dataInfo : thisSpecialData.getAudioInfoList()) {
            if (dataInfo.getContentType() == playerType) {
                return dataInfo;
            }
        }
        return null;
    }

    /**
     * 加载指定地址的json
     *
     * @param specialDir 数据目录
     * @return 结果
     */
    public AudioSpecialData loadSpecialData(String specialDir) {
        // Data already in memory is returned without reading specialDir, even when specialDir
        // differs from the place it came from.
        if (audioSpecialData != null) {
            return audioSpecialData;
        }
        if (TextUtils.isEmpty(specialDir)) {
            return null;
        }
        String filePath = specialDir + File.separator + "special_audio.json";
        File file = new File(filePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            String json = FileUtils.readText(fis);
            if (!TextUtils.isEmpty(json)) {
                // A missing or unreadable file, empty text or bad JSON leaves the field as it was,
                // through the ignored exception or the empty check.
                audioSpecialData = new Gson().fromJson(json, AudioSpecialData.class);
            }
        } catch (Exception ignore) {
        } finally {
            FileUtils.closeQuietly(fis);
        }
        return audioSpecialData;
    }

    /**
     * 获取特殊音频属性
     *
     * @param speakerKey 角色id
     * @param audioUrl   音频完整地址
     * @return 特殊类型，找不到时返回 -999
     */
    public int getContentType(String speakerKey, String audioUrl) {
        if (audioSpecialData == null) {
            return -999;
        }
        List<AudioSpecialData.SpecialData> dataList = audioSpecialData.getDataList();
        if (dataList == null) {
            return -999;
        }
        AudioSpecialData.SpecialData thisSpecialData = null;
        for (AudioSpecialData.SpecialData data : dataList) {
            if (TextUtils.equals(speakerKey, data.getSpeakerKey())) {
                thisSpecialData = data;
                break;
            }
        }
        if (thisSpecialData == null) {
            return -999;
        }
        if (thisSpecialData.getAudioInfoList() == null || thisSpecialData.getAudioInfoList().isEmpty()) {
            return -999;
        }
        // Compares the exact URL string; the first info with that URL wins, and -999 signals no
        // match at every earlier step too.
        for (AudioSpecialData.SpecialDataInfo info : thisSpecialData.getAudioInfoList()) {
            if (TextUtils.equals(info.getUrl(), audioUrl)) {
                return info.getContentType();
            }
        }
        return -999;
    }

    @WorkerThread
    public void fetchSpecialData(String[] speakerList, String specialVoiceDir, SpecialAudioListener listener) {
        // Blocking network call, so it must stay off the main thread; a null or empty speaker list
        // sends nothing.
        if (speakerList == null || speakerList.length <= 0) {
            return;
        }
        HttpRequest2 httpRequest2 = NetworkUtils.buildPathRequest(speakerList);
        // Sends the md5 and expire time saved by the last stored fetch, which default to an empty
        // string and 0 the first time.
        httpRequest2.addParam("dataMd5", SharedPrefsUtil.getString3(null, "audio_special_data_md5", ""));
        httpRequest2.addParam("expireTime", String.valueOf(SharedPrefsUtil.getLong2(null, "audio_special_data_expire_time", 0L)));
        httpRequest2.setNeedOriginJson(true);
        HttpResult<AudioSpecialData> result = httpRequest2.executeSync(AudioSpecialData.class);
        // A failed call, empty data or a status other than "200" leaves memory, prefs and file
        // unchanged.
        if (!result.isSuccessCode()) {
            return;
        }
        AudioSpecialData localSpecialData = result.getData();
        if (localSpecialData == null) {
            return;
        }
        if (!TextUtils.equals("200", result.getStatus())) {
            return;
        }
        // Memory is updated before the raw JSON is checked, so lookups can see new data even when
        // the prefs and disk copy below are not written.
        audioSpecialData = localSpecialData;
        String originJson = result.getOriginJson();
        if (TextUtils.isEmpty(originJson)) {
            return;
        }
        // Malformed raw JSON ends the call after memory is updated, without writing prefs or the
        // file.
        try {
            JSONObject jsonObject = new JSONObject(originJson);
            // Only the "data" member of the raw response is stored, and that is what
            // loadSpecialData later parses as AudioSpecialData.
            String dataJson = jsonObject.optString("data");
            if (TextUtils.isEmpty(dataJson)) {
                return;
            }
            // Prefs are written only when a non-empty data payload exists, so the stored md5 and
            // expire time match the saved file.
            SharedPrefsUtil.putString(null, "audio_special_data_md5", localSpecialData.getDataMd5());
            SharedPrefsUtil.putLong(null, "audio_special_data_expire_time", localSpecialData.getExpireTime());
            saveSpecialJson(specialVoiceDir, dataJson);

            // 需要通知的特殊音频类型
            List<Integer> list = new ArrayList<>();
            // Only these two content types are announced to the listener.
            list.add(4);
            list.add(1);
            notifyListeners(specialVoiceDir, list, localSpecialData, listener);
        } catch (JSONException e) {

        }
    }

    public interface SpecialAudioListener {
        void onSpecialAudio(String specialVoiceDir, String playSpeaker, int audioType, @NonNull AudioSpecialData.SpecialDataInfo info);
    }
}
