package com.alrivik.feature.study.edit.task.net.direct.bean;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The photo service's JSON answer, read with Gson: the processing task and where its result
 * image is.
 */
public class PhotoResponseBean {
    @Nullable
    public Integer code;
    @Nullable
    public String msg;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Nullable
        public String taskId;
        @Nullable
        public String taskStatus;
        @Nullable
        public String fid;
        /** URL of the image as sent. */
        @Nullable
        public String queryImgUrl;
        /** URL of the original image as the service stored it. */
        @Nullable
        public String retOriginImgUrl;
        /** URL of the result image. */
        public String retImgUrl;
        /** OSS bucket and object of the result image, when it is on OSS. */
        public String retImgBucketName;
        public String retImgObjectName;
        @Nullable
        public Map<String, Object> extJson;
        @Nullable
        public LogData logData;

        @Nullable
        public String getTaskId() {
            return taskId;
        }

        @Nullable
        public String getTaskStatus() {
            return taskStatus;
        }

        @Nullable
        public String getFid() {
            return fid;
        }

        @Nullable
        public String getQueryImgUrl() {
            return queryImgUrl;
        }

        @Nullable
        public String getRetOriginImgUrl() {
            return retOriginImgUrl;
        }

        public String getRetImgUrl() {
            return retImgUrl;
        }

        public String getRetImgBucketName() {
            return retImgBucketName;
        }

        public String getRetImgObjectName() {
            return retImgObjectName;
        }

        @Nullable
        public Map<String, Object> getExtJson() {
            return extJson;
        }

        @Nullable
        public LogData getLogData() {
            return logData;
        }
    }

    /** How long the service's steps took, in milliseconds. */
    public static class LogData {
        @Nullable
        public Long downFileTime;
        @Nullable
        public Long reqTime;
        @Nullable
        public Long uploadFileTime;
        @Nullable
        public Long totalTime;
        @Nullable
        public Long uploadRetFileTime;
        @Nullable
        public Long reqStartTime;

        @Nullable
        public Long getDownFileTime() {
            return downFileTime;
        }

        @Nullable
        public Long getReqTime() {
            return reqTime;
        }

        @Nullable
        public Long getUploadFileTime() {
            return uploadFileTime;
        }

        @Nullable
        public Long getTotalTime() {
            return totalTime;
        }

        @Nullable
        public Long getUploadRetFileTime() {
            return uploadRetFileTime;
        }

        @Nullable
        public Long getReqStartTime() {
            return reqStartTime;
        }
    }
}
