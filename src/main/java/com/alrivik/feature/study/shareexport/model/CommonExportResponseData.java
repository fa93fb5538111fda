package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the common export service: whether the export has completed, the urls of the
 * exported files (one per output, in order) and, when the server logs, the timing of the export.
 */
public class CommonExportResponseData extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private boolean completed;
        private List<String> multiData;
        private LogResVO logResVO;

        /** True once the export task has finished on the server. */
        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        /** Urls of the exported files. */
        public List<String> getMultiData() {
            return multiData;
        }

        public void setMultiData(List<String> multiData) {
            this.multiData = multiData;
        }

        public LogResVO getLogResVO() {
            return logResVO;
        }

        public void setLogResVO(LogResVO logResVO) {
            this.logResVO = logResVO;
        }
    }

    /** Timing of an export as the server logged it. */
    public static class LogResVO implements Serializable {
        private String totalTime;
        private String ocrTime;
        private String convertTime;
        private List<HitOcrCache> hitOcrCaches;

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public String getOcrTime() {
            return ocrTime;
        }

        public void setOcrTime(String ocrTime) {
            this.ocrTime = ocrTime;
        }

        public String getConvertTime() {
            return convertTime;
        }

        public void setConvertTime(String convertTime) {
            this.convertTime = convertTime;
        }

        public List<HitOcrCache> getHitOcrCaches() {
            return hitOcrCaches;
        }

        public void setHitOcrCaches(List<HitOcrCache> hitOcrCaches) {
            this.hitOcrCaches = hitOcrCaches;
        }
    }

    /** An OCR result the export took from the cache: which one, the time it saved and its request. */
    public static class HitOcrCache implements Serializable {
        private String hitOcrCache;
        private String useTime;
        private String reqUrl;

        public String getHitOcrCache() {
            return hitOcrCache;
        }

        public void setHitOcrCache(String hitOcrCache) {
            this.hitOcrCache = hitOcrCache;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getReqUrl() {
            return reqUrl;
        }

        public void setReqUrl(String reqUrl) {
            this.reqUrl = reqUrl;
        }
    }
}
