package com.alrivik.feature.study.edit.recover.dbflow.session;

import androidx.annotation.LongDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One stored edit session of the recovery records: its id and time, the runtime session that
 * wrote it, the business and record it belongs to, its incognito/private flags ("1" = set) and
 * when it was last exported (0 = never).
 */
public class SessionItem {

    /**
     * Export state bits of a session, combined as flags (2 auto-save, 4 save; 1 and 8 are set at
     * once by the export timer).
     */
    @Retention(RetentionPolicy.SOURCE)
    @LongDef(flag = true, value = {1L, 2L, 4L, 8L})
    public @interface EXPORT_FLAG {
    }

    private String sessionId;
    private long timestamp;
    private String session;
    private String bizType;
    private String recordId;
    private String incognitoFlag;
    private String privateFlag;
    private long exportTime;
    /** Export state bits written back to the session ({@link EXPORT_FLAG}, 1 = banner shown). */
    private long flags;
    /** "1" when the session's edit context saved automatically. */
    public String autoSave;
    /** "1" when the session's pages were changed after they were taken. */
    public String modified;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The runtime session that last wrote this record; null when none did. */
    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getIncognitoFlag() {
        return incognitoFlag;
    }

    public void setIncognitoFlag(String incognitoFlag) {
        this.incognitoFlag = incognitoFlag;
    }

    public String getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(String privateFlag) {
        this.privateFlag = privateFlag;
    }

    public long getExportTime() {
        return exportTime;
    }

    public void setExportTime(long exportTime) {
        this.exportTime = exportTime;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    /** The fields to write into a stored session when it is recovered. */
    public static class Builder {
        private String runtimeSession;

        public Builder setRuntimeSession(String runtimeSession) {
            this.runtimeSession = runtimeSession;
            return this;
        }

        public String getRuntimeSession() {
            return runtimeSession;
        }
    }

    /** The session values written back when the edit session is updated. */
    public static class Params {
    }

    /** Options of a session query/restore: the flag bits to write back. */
    public static class QueryOptions {
        private long flags;

        public void setFlags(long flags) {
            this.flags = flags;
        }

        public long getFlags() {
            return flags;
        }
    }
}
