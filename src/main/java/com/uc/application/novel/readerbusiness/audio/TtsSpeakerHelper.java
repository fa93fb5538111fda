/*
 * Decides which text-to-speech mode and speaker the reader plays, and prepares offline speaker
 * data. Speaker lists come from three sources, matched by id or name: a bundled asset cached in a
 * static field, TtsConfigManager's online and offline configuration, and SpeakerPanels. Per-user
 * choices live in PreferenceStore under keys suffixed with the session user id. saveAudioSelection
 * writes them, and resolvePlayMode, getOnlineSpeaker and getOfflineSpeaker read them back.
 * resolvePlayMode picks a pair and, except for the featured speaker, passes it through
 * resolveModeFallback, which may switch to mode "3" once per configured value. Offline resources
 * are described as segment lists and downloaded through TtsResourceManager.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.platform.audio.VoiceConfig;
import com.norveza.platform.audio.cms.SpeakerConfigHelper;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.support.audio.facade.AudioManager2;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.tts.Speaker;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tts.TtsInfo;
import tts.TtsSegment;

import tts.audio.SpeakerPanels;

import model.SpeakerInfo;

import resource.ResourceConfig;
import resource.ResourceDownloadListener;
import resource.TtsResourceManager;
import config.TtsConfigManager;
import prefs.PrefUtils;
import fv2.PreferenceStore;
import session.ReaderSession;
import appcontext.AppContextHolder;
import assets.AssetFileReader;
import app.AppContext;

public class TtsSpeakerHelper {
    /**
     * Native library file names attached to the engine ResourceConfig in buildEngineResources.
     */
    public static final String[] nativeLibs = {"libAIKIT.so", "libebd1bade4_v1025_aee.so"};
    /**
     * Asset speaker list cached by loadSpeakers; it stays null until an asset read yields
     * non-empty text.
     */
    private static List<Speaker> speakers;

    /**
     * Starts a resource download for the first listed offline speaker when it is neither
     * downloaded nor downloading. buildSpeakerList builds new SpeakerInfo objects on each call, so
     * the downloading and downloaded flags set here live only on this instance. A later call
     * re-derives downloaded from the feed service. Returns quietly when the list is empty, the
     * first entry is null, or no segment list exists for its id.
     */
    public static void refreshOfflineSpeakerState() {
        List<SpeakerInfo> speakerInfos = buildSpeakerList();
        if (speakerInfos.isEmpty()) {
            return;
        }
        SpeakerInfo firstSpeaker = speakerInfos.get(0);
        if (firstSpeaker == null) {
            return;
        }
        final String speakerId = firstSpeaker.getId();
        firstSpeaker.setMode("2");
        final String modeTemp = firstSpeaker.getMode();
        final SpeakerInfo speakerInfoTemp = firstSpeaker;
        if (TextUtils.equals(modeTemp, "2") && !speakerInfoTemp.isDownloaded() && !speakerInfoTemp.isDownloading()) {
            Map<String, List<TtsSegment>> resources = buildSpeakerResourceMap();
            if (resources.containsKey(speakerId)) {
                List<TtsSegment> ttsSegments = resources.get(speakerId);
                // Marked before the request so the object reads as downloading while its resources
                // are fetched.
                speakerInfoTemp.setDownloading(true);
                TtsResourceManager.getInstance().downloadSpeakerResources(null, ttsSegments, new ResourceDownloadListener() {
                    @Override
                    public void onProgress(String downloadingResId, int progress) {
                    }

                    @Override
                    public void onSuccess(String successResId) {
                        speakerInfoTemp.setDownloaded(true);
                    }

                    @Override
                    public void onFailed(String failedResId, String failedUrl) {
                    }
                });
            }
        }
    }

    /**
     * Copies resource path, nickname and the current trial flag from the online configuration onto
     * the entries of speakerInfos with a matching id. The result follows the configuration's order
     * and drops input entries absent from it. It holds the input objects themselves, changed in
     * place. Returns null rather than an empty list when no online speakers are configured.
     */
    public static List<SpeakerInfo> mergeSpeakerStates(List<SpeakerInfo> speakerInfos) {
        List<SpeakerInfo> configSpeakers = TtsConfigManager.getInstance().getOnlineSpeakers();
        if (configSpeakers == null || configSpeakers.isEmpty()) {
            return null;
        }
        boolean isTrial = TtsConfigManager.getInstance().isTrialMode();
        List<SpeakerInfo> list = new ArrayList<>();
        for (SpeakerInfo configSpeaker : configSpeakers) {
            for (SpeakerInfo speakerInfo : speakerInfos) {
                if (TextUtils.equals(configSpeaker.getId(), speakerInfo.getId())) {
                    speakerInfo.setResourcePath(configSpeaker.getResourcePath());
                    speakerInfo.setNickname(configSpeaker.getNickname());
                    speakerInfo.setTrial(isTrial);
                    list.add(speakerInfo);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Applies one-time forced switches to mode "3". Each switch compares a stored preference with
     * a value from SpeakerConfigHelper. It happens only when they differ and the session's current
     * speaker is in SpeakerPanels, and the config value is then stored, so it recurs only after
     * that value changes. For example, stored "" and config "5" switches and stores "5"; the next
     * call finds them equal and returns the input pair. On a switch the session speaker is saved
     * as the mode "3" selection.
     */
    private static Pair<String, String> resolveModeFallback(String audioMode, String speakerKey) {
        ArrayList<SpeakerInfo> panelList;
        if (TextUtils.equals(audioMode, "3") && !(panelList = (ArrayList) SpeakerPanels.getSpeakerPanels()).isEmpty()) {
            Iterator<SpeakerInfo> it = panelList.iterator();
            while (it.hasNext()) {
                SpeakerInfo xFSpeakerInfo = it.next();
                // Only the panel entry for the requested speaker with this vendor tag is checked;
                // after that entry the loop ends whether or not a switch occurred.
                if (xFSpeakerInfo != null && xFSpeakerInfo.getId().equals(speakerKey) && "XUNFEI".equals(xFSpeakerInfo.getVendor())) {
                    String prefKey = PrefUtils.resolveKey("cms_novel_tts_force_change_xf_to_default_version_code");
                    String prefValue = PrefUtils.getString(prefKey, "");
                    if (!prefValue.equals(SpeakerConfigHelper.getSwitchXFToDefault()) && containsSpeaker(ReaderSession.getCurrentSpeakerId())) {
                        String speakerKey2 = SpeakerConfigHelper.getSwitchXFToDefault();
                        PrefUtils.putString(PrefUtils.resolveKey("cms_novel_tts_force_change_xf_to_default_version_code"), speakerKey2);
                        saveAudioSelection("3", ReaderSession.getCurrentSpeakerId(), true);
                        return new Pair<>("3", ReaderSession.getCurrentSpeakerId());
                    }
                    break;
                }
            }
        }
        // Modes other than "2" that did not switch above come back unchanged.
        if (!TextUtils.equals(audioMode, "2")) {
            return new Pair<>(audioMode, speakerKey);
        }
        String key3 = PrefUtils.resolveKey("cms_novel_tts_force_change_offline_default_version_code");
        String prefValue = PrefUtils.getString(key3, "");
        if (prefValue.equals(SpeakerConfigHelper.getSwitchOfflineToDefault()) || !containsSpeaker(ReaderSession.getCurrentSpeakerId())) {
            return new Pair<>(audioMode, speakerKey);
        }
        String speakerKey4 = SpeakerConfigHelper.getSwitchOfflineToDefault();
        PrefUtils.putString(PrefUtils.resolveKey("cms_novel_tts_force_change_offline_default_version_code"), speakerKey4);
        saveAudioSelection("3", ReaderSession.getCurrentSpeakerId(), true);
        return new Pair<>("3", ReaderSession.getCurrentSpeakerId());
    }

    /**
     * Returns 1.0 when the feed service reports -1 or 0, treating both as unset; any other value
     * is returned as is.
     */
    public static float getPlaySpeed() {
        float voiceSpeed = NovelSDKEngine.getInstance().getFeedService().getFontSize();
        if (voiceSpeed == -1.0f || voiceSpeed == 0.0f) {
            return 1.0f;
        }
        return voiceSpeed;
    }

    /**
     * Returns the stored last offline speaker id while buildSpeakerList still lists it; otherwise
     * defers to getOfflineSpeaker.
     */
    public static String getLastOfflineSpeaker() {
        String speakerId = PreferenceStore.getString(userScopedKey("listen_offline_speaker_last_"), null);
        if (!TextUtils.isEmpty(speakerId)) {
            List<SpeakerInfo> speakerList = buildSpeakerList();
            if (speakerList.size() > 0) {
                for (SpeakerInfo speaker : speakerList) {
                    if (TextUtils.equals(speaker.getId(), speakerId)) {
                        return speakerId;
                    }
                }
            }
        }
        return getOfflineSpeaker();
    }

    /**
     * Takes the offline speaker id from the stored preference, falling back to the speakerId field
     * of a stored JSON record, then checks it against buildSpeakerList. An id that is not listed
     * yields the first listed speaker, and an empty list yields a fixed default id.
     */
    public static String getOfflineSpeaker() {
        String speakerId = PreferenceStore.getString(userScopedKey("listen_offline_speaker_"), null);
        if (TextUtils.isEmpty(speakerId)) {
            String json = PreferenceStore.getString(userScopedKey("listen_book_data_info_"), null);
            if (!TextUtils.isEmpty(json)) {
                // The JSON record is cleared before parsing, so this migration runs at most once
                // even if the JSON is malformed.
                PreferenceStore.putString(userScopedKey("listen_book_data_info_"), null);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    speakerId = jsonObject.optString("speakerId");
                    if (!TextUtils.isEmpty(speakerId)) {
                        PreferenceStore.putString(userScopedKey("listen_offline_speaker_"), speakerId);
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        List<SpeakerInfo> speakerList = buildSpeakerList();
        if (speakerList.size() > 0) {
            for (SpeakerInfo speaker : speakerList) {
                if (TextUtils.equals(speaker.getId(), speakerId)) {
                    return speakerId;
                }
            }
            return speakerList.get(0).getId();
        }
        return "gangge";
    }

    /**
     * Keeps the configured online speakers whose id appears as a speaker key in featureList, in
     * configuration order, and prefers the stored online speaker when it is among them. For
     * example, configured [a, b, c] with features [c, b] and stored "c" gives "c"; stored "x"
     * gives "b". Returns null when either list is null or empty or nothing matches.
     */
    public static String getOnlineSpeaker(List<AudioSpeakerInfo> featureList) {
        List<SpeakerInfo> speakerList;
        if (featureList == null || featureList.isEmpty() || (speakerList = TtsConfigManager.getInstance().getOnlineSpeakers()) == null || speakerList.isEmpty()) {
            return null;
        }
        List<SpeakerInfo> matchedSpeakers = new ArrayList<>();
        for (SpeakerInfo speaker : speakerList) {
            for (AudioSpeakerInfo feature : featureList) {
                if (TextUtils.equals(speaker.getId(), feature.getSpeakerKey())) {
                    matchedSpeakers.add(speaker);
                    break;
                }
            }
        }
        if (matchedSpeakers.isEmpty()) {
            return null;
        }
        String speakerId = PreferenceStore.getString(userScopedKey("listen_online_speaker_"), "");
        for (SpeakerInfo speaker2 : matchedSpeakers) {
            if (TextUtils.equals(speaker2.getId(), speakerId)) {
                return speakerId;
            }
        }
        return matchedSpeakers.get(0).getId();
    }

    /**
     * Builds a one-element list describing the engine resource package. The values set on TtsInfo
     * are read back into ResourceConfig's constructor in the order book id, author, chapter id,
     * cover, title. Which setter holds a value therefore decides which constructor argument
     * receives it. The voice field is filled from the feed service using that ResourceConfig.
     */
    public static List<TtsInfo> buildEngineResources() {
        List<TtsInfo> ttsInfos = new ArrayList<>();
        TtsInfo info = new TtsInfo();
        info.setTitle("msc1");
        info.setAuthor("ef49d42dbc119d1d0e213dd007225d92");
        info.setBookId("88d85d27bf361293298773094ed26c09");
        info.setCover("https://downloads.example/download/stfile/ddjggijjgdehdffkc/iflytek-armeabi-v7a-20240202191119.zip");
        info.setChapterId("https://downloads.example/download/stfile/cciffhiiecdgceejn/iflytek-arm64-v8a-20240202191119.zip");
        ResourceConfig resourceConfig = new ResourceConfig(info.getBookId(), info.getAuthor(), info.getChapterId(), info.getCover(), info.getTitle());
        resourceConfig.libraries = Arrays.asList(nativeLibs);
        info.setVoice(NovelSDKEngine.getInstance().getFeedService().getChapterContent(resourceConfig));
        ttsInfos.add(info);
        return ttsInfos;
    }

    /**
     * Maps each asset speaker's name to two segments: a shared common segment first, then the
     * speaker's own segment. The same commonSegment instance appears in every list, and both
     * segments carry the current book id from the feed service.
     */
    public static Map<String, List<TtsSegment>> buildSpeakerResourceMap() {
        Map<String, List<TtsSegment>> map = new HashMap<>();
        TtsSegment commonSegment = new TtsSegment("common", "97df73faa1d1819a257f7fb882e3f838", "https://downloads.example/download/stfile/eekhhjkkiefieggll/common.zip", NovelSDKEngine.getInstance().getFeedService().getCurrentBookId(), 15079456L, new String[]{"e4caee636_1.0.2_xTTS_CnCn_front_Emb_arm_2017.irf"});
        List<Speaker> loadSpeakers = loadSpeakers();
        for (Speaker speaker : loadSpeakers) {
            List<TtsSegment> segmentList = new ArrayList<>();
            segmentList.add(commonSegment);
            segmentList.add(new TtsSegment(speaker.getName(), speaker.getResourceMd5(), speaker.getDownloadUrl(), NovelSDKEngine.getInstance().getFeedService().getCurrentBookId(), speaker.getResourceSize(), speaker.getResourceFileList()));
            map.put(speaker.getName(), segmentList);
        }
        return map;
    }

    /**
     * Reads and parses the bundled speaker JSON once and caches the result. Empty asset text
     * leaves the cache null, so the method returns null and retries the read on the next call;
     * read or parse errors are rethrown unchecked.
     */
    public static List<Speaker> loadSpeakers() {
        if (speakers == null) {
            try {
                String jsonStr = AssetFileReader.readAsset(AppContextHolder.getContext().getAssets(), "audio_tts_speaker_qk.json");
                if (!TextUtils.isEmpty(jsonStr)) {
                    speakers = new Gson().fromJson(jsonStr, new TypeToken<List<Speaker>>() {
                    }.getType());
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return speakers;
    }

    /**
     * Chooses the mode and speaker pair to play. A qualifying featured speaker returns ("1", that
     * id) directly, skipping resolveModeFallback. Otherwise mode "1" is used only when
     * getOnlineSpeaker finds a speaker. A "1" without one, a "2", and any mode other than "3" all
     * end as mode "2" with getOfflineSpeaker. Mode "3" uses the stored speaker key if
     * SpeakerPanels has it. Otherwise it drops to mode "2" with the session speaker when the
     * panels list it, or else with getOfflineSpeaker.
     */
    public static android.util.Pair<String, String> resolvePlayMode(FeatureInfo featureInfo) {
        boolean useFeaturedSpeaker;
        String audioMode = PreferenceStore.getString(userScopedKey("listen_audio_mode_"), null);
        List<AudioSpeakerInfo> featureList = featureInfo.getSpeakerInfoList();
        if (featureList == null || featureList.isEmpty()) {
            useFeaturedSpeaker = false;
        } else {
            List<SpeakerInfo> speakerList = TtsConfigManager.getInstance().getOnlineSpeakers();
            if (speakerList != null && !speakerList.isEmpty()) {
                // The featured speaker is preferred until the user has switched speakers once
                Iterator<SpeakerInfo> it = speakerList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        useFeaturedSpeaker = false;
                        break;
                    }
                    SpeakerInfo speaker = it.next();
                    boolean matched = false;
                    Iterator<AudioSpeakerInfo> it2 = featureList.iterator();
                    while (it2.hasNext()) {
                        AudioSpeakerInfo feature = it2.next();
                        // Only the one fixed speaker id counts, and only when it is both
                        // configured online and present in the feature list.
                        if (TextUtils.equals(speaker.getId(), feature.getSpeakerKey()) && TextUtils.equals("SQ_M03_PB_1218_01", speaker.getId())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        continue;
                    }
                    String resolveKey = PrefUtils.resolveKey("user_has_changed_speaker");
                    boolean isHasChanged = AppContext.getContext().getSharedPreferences("audio_player_sp", Context.MODE_PRIVATE).getBoolean(resolveKey, false);
                    useFeaturedSpeaker = !isHasChanged;
                    break;
                }
            } else {
                useFeaturedSpeaker = false;
            }
        }
        // Null and any other unknown value are replaced by the configured default. A stored "3"
        // is kept and reaches the "3" branch below.
        if (!TextUtils.equals(audioMode, "2") && !TextUtils.equals(audioMode, "1") && !TextUtils.equals(audioMode, "3")) {
            int xunfeiMode2 = SpeakerPanels.TYPE_NONE;
            audioMode = TtsConfigManager.getInstance().getDefaultMode();
        }
        if (useFeaturedSpeaker) {
            return new Pair<>("1", "SQ_M03_PB_1218_01");
        }
        if (TextUtils.equals(audioMode, "1")) {
            String speakerKey = getOnlineSpeaker(featureInfo.getSpeakerInfoList());
            if (!TextUtils.isEmpty(speakerKey)) {
                // The mobile-data toast appears only when the configuration asks for it and the
                // connected network is mobile.
                if (TtsConfigManager.getInstance().shouldWarnMobileData() && NetworkUtil.isNetworkConnected() && NetworkUtil.isMobileNetwork()) {
                    ToastManager.getInstance().showCommonToast("当前为非wifi环境，请注意流量消耗", 0);
                }
                return resolveModeFallback("1", speakerKey);
            }
        }
        if (!TextUtils.equals(audioMode, "3")) {
            return resolveModeFallback("2", getOfflineSpeaker());
        }
        // A fixed speaker id is used when no mode "3" speaker has been stored.
        String speakerKey3 = PreferenceStore.getString(userScopedKey("listen_tts_online_speaker_"), "x4_xiaoxi");
        if (containsSpeaker(speakerKey3)) {
            return resolveModeFallback("3", speakerKey3);
        }
        return resolveModeFallback("2", containsSpeaker(ReaderSession.getCurrentSpeakerId()) ? ReaderSession.getCurrentSpeakerId() : getOfflineSpeaker());
    }

    /**
     * Returns six playback speed options in ascending order from 0.8 to 3.0, each with a label id
     * naming its multiplier.
     */
    public static List<VoiceConfig> buildSpeedOptions() {
        List<VoiceConfig> list = new ArrayList<>();
        VoiceConfig config1 = new VoiceConfig();
        config1.setSpeed(0.8f);
        config1.setVoiceId("0.8x");
        VoiceConfig config2 = new VoiceConfig();
        config2.setSpeed(1.0f);
        config2.setVoiceId("1x");
        VoiceConfig config3 = new VoiceConfig();
        config3.setSpeed(1.2f);
        config3.setVoiceId("1.2x");
        VoiceConfig config4 = new VoiceConfig();
        config4.setSpeed(1.5f);
        config4.setVoiceId("1.5x");
        VoiceConfig config5 = new VoiceConfig();
        config5.setSpeed(2.0f);
        config5.setVoiceId("2.0x");
        VoiceConfig config6 = new VoiceConfig();
        config6.setSpeed(3.0f);
        config6.setVoiceId("3.0x");
        list.add(config1);
        list.add(config2);
        list.add(config3);
        list.add(config4);
        list.add(config5);
        list.add(config6);
        return list;
    }

    /**
     * Builds fresh offline SpeakerInfo objects from the asset speakers. With no configured offline
     * speakers, every asset speaker is listed in asset order. Otherwise only configured ids that
     * match an asset speaker name are listed, in configuration order, with nickname and resource
     * path taken from the configuration. Each is marked selected, and downloaded comes from the
     * feed service checking the speaker's name. A null or empty asset list gives an empty result.
     */
    public static List<SpeakerInfo> buildSpeakerList() {
        List<SpeakerInfo> infos = new ArrayList<>();
        List<Speaker> originalList2 = loadSpeakers();
        if (originalList2 != null && originalList2.size() != 0) {
            List<SpeakerInfo> configList = TtsConfigManager.getInstance().getOfflineSpeakers();
            if (configList.isEmpty()) {
                for (Speaker config : originalList2) {
                    SpeakerInfo info = new SpeakerInfo();
                    info.setName(config.getName());
                    info.setNickname(config.getNickname());
                    info.setSelected(true);
                    String resName = config.getName();
                    info.setDownloaded(NovelSDKEngine.getInstance().getFeedService().isBookOpened(resName));
                    infos.add(info);
                }
            } else {
                for (SpeakerInfo config2 : configList) {
                    for (Speaker original : originalList2) {
                        if (TextUtils.equals(config2.getId(), original.getName())) {
                            SpeakerInfo info2 = new SpeakerInfo();
                            info2.setName(config2.getId());
                            info2.setNickname(config2.getNickname());
                            info2.setResourcePath(config2.getResourcePath());
                            info2.setSelected(true);
                            String resName2 = original.getName();
                            info2.setDownloaded(NovelSDKEngine.getInstance().getFeedService().isBookOpened(resName2));
                            infos.add(info2);
                            break;
                        }
                    }
                }
            }
        }
        return infos;
    }

    /** Whether the shared audio player is playing now. */
    public static boolean isPlaying() {
        return AudioManager2.getInstance().isPlaying();
    }

    /**
     * True only when the feed service reports night mode and AudioManager2 has player data; any
     * exception thrown by these checks yields false.
     */
    public static boolean isAudioEnabled() {
        try {
            if (NovelSDKEngine.getInstance().getFeedService().isNightMode() && AudioManager2.hasPlayerData()) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Suffixes a preference key with the session user id so each user keeps separate selections;
     * for user 42, "listen_audio_mode_" becomes "listen_audio_mode_42".
     */
    private static String userScopedKey(String baseKey) {
        return baseKey + NovelSDKEngine.getInstance().getSessionService().getUserId();
    }

    /**
     * Stores the mode only when persistSelection is set, then stores the speaker under the key for
     * that mode. Mode "2" writes both the current and last offline keys, "1" writes the online key
     * and "3" writes the other online key. Any other mode stores no speaker.
     */
    public static void saveAudioSelection(String mode, String speakerKey, boolean persistSelection) {
        if (persistSelection) {
            PreferenceStore.putString(userScopedKey("listen_audio_mode_"), mode);
        }
        if (TextUtils.equals(mode, "2")) {
            PreferenceStore.putString(userScopedKey("listen_offline_speaker_"), speakerKey);
            PreferenceStore.putString(userScopedKey("listen_offline_speaker_last_"), speakerKey);
            return;
        }
        if (TextUtils.equals(mode, "1")) {
            PreferenceStore.putString(userScopedKey("listen_online_speaker_"), speakerKey);
        } else if (TextUtils.equals(mode, "3")) {
            PreferenceStore.putString(userScopedKey("listen_tts_online_speaker_"), speakerKey);
        }
    }

    /**
     * Linear search of SpeakerPanels by id using TextUtils.equals, so a null key matches an entry
     * whose id is null.
     */
    private static boolean containsSpeaker(String speakerKey) {
        ArrayList<SpeakerInfo> list = (ArrayList) SpeakerPanels.getSpeakerPanels();
        for (SpeakerInfo speaker : list) {
            if (TextUtils.equals(speaker.getId(), speakerKey)) {
                return true;
            }
        }
        return false;
    }
}
