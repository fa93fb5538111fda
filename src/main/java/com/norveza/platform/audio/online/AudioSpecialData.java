package com.norveza.platform.audio.online;

import java.util.List;

/**
 * The special audio of the online voices (parsed with Gson from the server's answer and from the
 * saved special_audio.json): for each speaker, the audio pieces it has with their content type,
 * url, length and size; plus the md5 and expiry of the data, which the next request sends back.
 */
public class AudioSpecialData {
    private String dataMd5;
    private long expireTime;
    private List<SpecialData> dataList;

    public String getDataMd5() {
        return dataMd5;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public List<SpecialData> getDataList() {
        return dataList;
    }

    /** The special audio of one speaker. */
    public static class SpecialData {
        private String speakerKey;
        private List<SpecialDataInfo> audioInfoList;

        public String getSpeakerKey() {
            return speakerKey;
        }

        public List<SpecialDataInfo> getAudioInfoList() {
            return audioInfoList;
        }
    }

    /** One audio piece: its content type (e.g. 1 or 4), where it is, how long and how big. */
    public static class SpecialDataInfo {
        private int contentType;
        private String url;
        /** The length in ms. */
        private long duration;
        /** The size in bytes. */
        private long bagSize;

        public int getContentType() {
            return contentType;
        }

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }

        public long getBagSize() {
            return bagSize;
        }
    }
}
