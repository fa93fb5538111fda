/*
 * Holds the filters and options for a log upload: tags, a date with day offset, an hour range, a
 * network filter, task and trigger ids, extra fields and a delete-after-upload flag. Values are
 * set through UploadParamsBuilder, whose setters check or clamp their input and return the builder
 * for chaining. build passes the builder's own tag set and extras map, so builder calls made after
 * build also show up in the built object.
 */
package com.rallevo.uploader.client;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import observer.UploadObserver;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 上传参数
 */
public class UploadParams {
    public final Set<String> tags;
    public final int beginHour;
    public final int dayOffset;
    public final Map<String, String> extras;
    public final boolean deleteAfterUpload;
    public final int endHour;
    public final Date date;
    public final String taskId;
    public final String triggerId;
    /**
     * Read only through hasNetworkFilter.
     */
    private final String network;

    /**
     * 构造
     *
     * @param tags              标签
     * @param date              日期
     * @param dayOffset         日期偏移量
     * @param beginHour         开始小时数
     * @param endHour           结束小时数
     * @param network           网络类型
     * @param callback          上传事件监听
     * @param extras            扩展字段
     * @param deleteAfterUpload 是否上传后删除
     */
    private UploadParams(Set<String> tags,
                         Date date,
                         int dayOffset,
                         int beginHour,
                         int endHour,
                         String network, UploadObserver callback, String taskId, String triggerId,
                         Map<String, String> extras, boolean deleteAfterUpload) {
        super();
        this.tags = tags;
        this.date = date;
        this.dayOffset = dayOffset;
        this.beginHour = beginHour;
        this.endHour = endHour;
        this.network = network;
        this.taskId = taskId;
        this.triggerId = triggerId;
        this.extras = extras;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    /**
     * Example: "wifi" gives true, while null, "" and "ALL" give false.
     */
    public boolean hasNetworkFilter() {
        return !TextUtils.isEmpty(network) && !"all".equalsIgnoreCase(network);
    }

    /**
     * 构造器
     */
    public static class UploadParamsBuilder {
        /**
         * A set, so adding the same tag twice keeps one copy.
         */
        private final Set<String> tags = new HashSet<String>();
        /**
         * Filled by addExtras and also by setTaskId and setTriggerId, which write w_taskid and
         * w_triggerid.
         */
        private final Map<String, String> extras;
        /**
         * Defaults: today, no offset, hours 0 to 24, all networks and deletion after upload.
         */
        private Date date = new Date();
        private int dayOffset = 0;
        private int beginHour = 0;
        private int endHour = 24;
        private String network = "all";
        private String taskId;
        private String triggerId;
        private boolean deleteAfterUpload = true;

        /**
         * 初始化
         */
        public UploadParamsBuilder() {
            super();
            extras = new HashMap<String, String>(0);
        }

        /**
         * 增加扩展字段
         *
         * @param extras 扩展字段
         * @return UploadParamsBuilder
         */
        public UploadParamsBuilder addExtras(Map<String, String> extras) {
            // A null or empty map is ignored. Entries overwrite existing keys, including w_taskid
            // or w_triggerid set earlier.
            if (null != extras && !extras.isEmpty()) {
                this.extras.putAll(extras);
            }

            return this;
        }

        /**
         * 增加上传日志时，用来过滤的标签信息
         *
         * @param tag 日志Tag
         * @return UploadParamsBuilder对象
         */
        public UploadParamsBuilder addTag(String tag) {
            // Null and empty tags are dropped.
            if (!TextUtils.isEmpty(tag)) {
                tags.add(tag);
            }

            return this;
        }

        /**
         * 设置开始时间的hour
         *
         * @param beginHour 需要传入的日志开始时间的 hour
         * @return UploadParamsBuilder对象
         */
        public UploadParamsBuilder setBeginHour(int beginHour) {
            // Values outside 0..24 are logged and ignored, leaving the previous value.
            if (beginHour > 24 || beginHour < 0) {
                ULog.e("ULog.ULogUploadParams", "uploadULog, beginHour: %d, is illegal.", Integer.valueOf(beginHour));
                return this;
            }

            // The check uses the endHour set so far, so call order matters. Example: with the
            // default end 24, setBeginHour(20) is kept, but after setEndHour(18) the same call is
            // rejected.
            if (beginHour >= endHour) {
                ULog.e("ULog.ULogUploadParams", "uploadULog, beginH >= endH, beginTime : %s,endTime : %s",
                        Integer.valueOf(beginHour), Integer.valueOf(endHour));
                return this;
            }

            this.beginHour = beginHour;
            return this;
        }

        /**
         * 构建 UploadParams
         *
         * @return UploadParams
         */
        public UploadParams build() {
            // The callback argument is always null here; network goes only into the private field.
            return new UploadParams(tags, date, dayOffset, beginHour, endHour, network, null, taskId, triggerId, extras, deleteAfterUpload);
        }

        /**
         * 设置需要上传的日志的日期和日期偏移量
         *
         * @param date      需要上传的日志的日期
         * @param dayOffset 日期偏移量
         * @return UploadParamsBuilder对象
         */
        public UploadParamsBuilder setDateAndOffset(Date date, int dayOffset) {
            // A null date falls back to now and a negative offset to 0; e.g.
            // setDateAndOffset(null, -3) stores now with offset 0.
            if (null == date) {
                date = new Date();
            }

            if (dayOffset < 0) {
                dayOffset = 0;
            }

            this.date = date;
            this.dayOffset = dayOffset;

            return this;
        }

        /**
         * 清空Tag
         *
         * @return UploadParamsBuilder对象
         */
        public UploadParamsBuilder clearTags() {
            this.tags.clear();
            return this;
        }

        /**
         * 上传所有网络类型日志
         *
         * @return UploadParamsBuilder
         */
        public UploadParamsBuilder allNetworks() {
            this.network = "all";
            return this;
        }

        /**
         * 设置上传完成后是否删除源文件
         *
         * @param delete 是否删除源文件
         * @return UploadParamsBuilder
         */
        public UploadParamsBuilder setDeleteAfterUpload(boolean delete) {
            this.deleteAfterUpload = delete;
            return this;
        }

        /**
         * 仅上传 Wifi下产生的日志
         *
         * @return UploadParamsBuilder
         */
        public UploadParamsBuilder wifiOnly() {
            // Sets the network to "wifi", which makes hasNetworkFilter return true; allNetworks
            // resets it to "all".
            this.network = "wifi";
            return this;
        }

        /**
         * 设置结束时间的hour
         *
         * @param endHour 需要传入的日志结束时间的 hour
         * @return UploadParamsBuilder
         */
        public UploadParamsBuilder setEndHour(int endHour) {
            // Values outside 0..24 are ignored. Unlike setBeginHour there is no check against
            // beginHour, so setBeginHour(20) followed by setEndHour(10) leaves begin 20 and end
            // 10.
            if (endHour > 24 || endHour < 0) {
                ULog.e("ULog.ULogUploadParams", "uploadULog, endHour: %d is illegal.", Integer.valueOf(endHour));
                return this;
            }

            this.endHour = endHour;
            return this;
        }

        /**
         * 设置上传的wTaskId
         *
         * @param taskId 云控下发的taskId
         */
        public UploadParamsBuilder setTaskId(String taskId) {
            this.taskId = taskId;
            // A null taskId is stored in extras as a null value.
            this.extras.put("w_taskid", taskId);
            return this;
        }

        /**
         * 设置上传的wTriggerId
         *
         * @param triggerId 触发任务
         */
        public UploadParamsBuilder setTriggerId(String triggerId) {
            this.triggerId = triggerId;
            // Same as setTaskId, under the key w_triggerid.
            this.extras.put("w_triggerid", triggerId);
            return this;
        }
    }
}
