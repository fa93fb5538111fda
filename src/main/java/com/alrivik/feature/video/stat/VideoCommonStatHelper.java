package com.alrivik.feature.video.stat;

import android.text.TextUtils;
import android.util.LruCache;

import com.alrivik.config.ReleaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.UrlBuilder;
import videostat.VideoStatMapper;
import media.MediaMetadataParser;
import appconfig.AppConfig;

public class VideoCommonStatHelper {
    private final LruCache<String, VideoStatInfo> statCache = new LruCache<>(100);

    static class SingletonHolder {
        private static VideoCommonStatHelper instance = new VideoCommonStatHelper(null);

        static VideoCommonStatHelper get() {
            return instance;
        }
    }

    public static VideoCommonStatHelper getInstance() {
        return SingletonHolder.get();
    }

    VideoCommonStatHelper(StatHelperToken token) {
    }

    private VideoStatInfo getOrCreateStatInfo(String key) {
        if (statCache.get(key) == null) {
            statCache.put(key, new VideoStatInfo());
        }
        return statCache.get(key);
    }

    public int fillVideoStats(HashMap<String, String> statParams) {
        HashMap<String, String> videoStatParams = null;
        VideoStatInfo tempStatInfo = null;
        String channelStr = statParams.get("");
        if (!TextUtils.isEmpty(channelStr)) {
            List<String> videoIdList = new ArrayList<>();
            String[] tmp = channelStr.split("\\|");
            for (String str : tmp) {
                if (!TextUtils.isEmpty(str) && str.startsWith("")) {
                    videoIdList.add(str.replace("", ""));
                }
            }

            if (videoIdList.size() > 0) {
                String videoId = "";
                for (String id : videoIdList) {
                    if (statCache.get(id) != null) {
                        videoStatParams = new HashMap<>();
                        videoId = id;
                    } else {
                        continue;
                    }

                    if (!statParams.containsKey("b_type")) {
                        videoStatParams.put("b_type", statCache.get(id).getBusinessType());
                    }
                    videoStatParams.put("video_from", statCache.get(id).getVideoFrom());
                    videoStatParams.put("video_id", statCache.get(id).getVideoId());
                    videoStatParams.put("title", null);
                    if (statCache.get(id).getLevel() >= 0) {
                        videoStatParams.put("", String.valueOf(statCache.get(id).getLevel()));
                    }

                    break;

                }

                if (videoStatParams != null) {
                    statParams.putAll(videoStatParams);
                    if (!TextUtils.isEmpty(videoId)) {
                        tempStatInfo = statCache.get(videoId);
                        VideoStatInfo statInfo = statCache.get(videoId);
                        if (statInfo != null) {
                            String defaultTopInfo = "0";
                            statParams.put("start_hit_p2p", defaultTopInfo);
                            statParams.put("seed_create_strat", defaultTopInfo);
                            statParams.put("seed_acc_content", defaultTopInfo);
                            statParams.put("seed_acc_key", defaultTopInfo);
                            statParams.put("seed_acc_short", defaultTopInfo);
                            Map<String, String> extras = VideoStatInfo.getExtras(statInfo);
                            Map<String, String> map = VideoStatMapper.toStatParams(extras);
                            statParams.putAll(map);
                            String topInfoString = statParams.get("");
                            if (MediaMetadataParser.checkPair(topInfoString, "")) {
                                String pcdnHost = statParams.get("a_sorigin_ho");
                                if (!MediaMetadataParser.isEmptyValue(pcdnHost)) {
                                    if (MediaMetadataParser.checkPair(pcdnHost, "")) {
                                        int defaultPort = UrlBuilder.defaultPort;
                                        pcdnHost = "";
                                    }
                                    statParams.put("", pcdnHost);
                                    statParams.put("a_sorigin_ho", pcdnHost);
                                    statParams.put("p2p_scenes", "0");
                                } else {
                                    int defaultPort = UrlBuilder.defaultPort;
                                    statParams.put("", "");
                                    statParams.put("p2p_scenes", "1");
                                }
                            }
                        }
                    }
                }
            }
        }

        if (videoStatParams == null) {
            videoStatParams = new HashMap<>();
            VideoStatInfo statInfo = new VideoStatInfo();
            if (!statParams.containsKey("b_type")) {
                String source = statParams.get("");
                if (source != null) {
                    if ("as_xi_card".equals(source)) {
                        statInfo.setBusinessType(100007);
                    } else if (source.startsWith("")) {
                        try {
                            statInfo.setBusinessType(Integer.parseInt(source.substring(3).trim()));
                        } catch (Exception e) {
                            //pass
                        }
                    }
                }

                videoStatParams.put("b_type", statInfo.getBusinessType());
            }

            videoStatParams.put("video_from", statInfo.getVideoFrom());
            videoStatParams.put("video_id", "-1");

            statParams.putAll(videoStatParams);
        }

        if (ReleaseConfig.isDevRelease()) {
            statParams.toString();
        }

        if (AppConfig.debug) {
            for (Map.Entry<String, String> entry : statParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
            }
        }

        int code = -1;
        if (tempStatInfo != null) {
            code = tempStatInfo.getCode();
        }
        return code;
    }

    public void updateStatInfo(String videoId, int videoFrom, int businessType) {
        VideoStatInfo statInfo = getOrCreateStatInfo(videoId);
        statInfo.setBusinessType(businessType);
        statInfo.setVideoId(videoId);
        statInfo.setCode(videoFrom);
    }

    /**
     * Binds the stats kept under a player's key (its video id) to the scene the player was opened
     * from; the player id is the one the key was made from.
     */
    public void bindPlayer(String videoId, int playerId, int scene) {
        VideoStatInfo statInfo = getOrCreateStatInfo(videoId);
        statInfo.setVideoId(videoId);
        statInfo.setCode(scene);
    }

    public void setStatLevel(String videoId, int level) {
        getOrCreateStatInfo(videoId).setLevel(level);
    }

    public void putStatExtra(String videoId, String key, String value) {
        getOrCreateStatInfo(videoId).putExtra(key, value);
    }

    /** Records an option the player of the play source reported, as an extra of its stats. */
    public void recordOption(String playSource, String key, String value) {
        if (playSource != null) {
            putStatExtra(playSource, key, value);
        }
    }

    public class VideoStatInfo {
        private int businessType = -2;
        private VideoBusinessSubType subType = VideoBusinessSubType.DEFAULT;
        private String videoId = "";
        private int code = -1;
        private int level = -1;
        private Map<String, String> extras = new HashMap<>();

        static Map<String, String> getExtras(VideoStatInfo statInfo) {
            return statInfo.extras;
        }

        public String getVideoFrom() {
            return subType == null ? "-1" : String.valueOf(subType.getValue());
        }

        public String getBusinessType() {
            return String.valueOf(businessType);
        }


        public int getCode() {
            return code;
        }

        public int getLevel() {
            return level;
        }

        public String getVideoId() {
            return videoId;
        }


        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void putExtra(String key, String value) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            extras.put(key, value);
        }

    }

    public enum VideoBusinessSubType {
        DEFAULT(-2), COMMON(1);

        private int mValue = -1;

        VideoBusinessSubType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
