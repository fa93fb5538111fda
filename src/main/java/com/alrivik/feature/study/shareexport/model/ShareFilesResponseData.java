/*
 * Models the data part of a share-files response as a three-level tree: the outer class holds one
 * Data, Data holds sharing details and one AssetsInfo, and AssetsInfo holds file details plus a
 * list of PicItem. Nothing is computed, and every member is a plain getter or setter over its own
 * field. Each of the four classes has its own static ISurgeon slot. Each accessor first asks
 * InstrumentAPI whether that slot handles its string key, and if so the call goes to the handler
 * instead of touching the field. No accessor validates input or needs a call order, so any field
 * may be null or zero until set.
 */
package com.alrivik.feature.study.shareexport.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Only the data payload is declared here; any other response fields come from CommonResponse.
 */
public class ShareFilesResponseData extends CommonResponse {
    public static class AssetsInfo implements Serializable {
        /**
         * Static, so one handler is shared by every AssetsInfo instance; it is separate from the
         * slots of Data, PicItem and the outer class, which is why the same keys, such as "1",
         * reappear there without reaching this handler.
         */
        private static transient ISurgeon $surgeonFlag;
        private String fid;
        private String docUrl;
        private String fileName;
        /**
         * Holds the caller's list as given; neither accessor copies it, so later changes to that
         * list show through getPicList.
         */
        private List<PicItem> picList;

        /**
         * When support accepts key "1", the handler's return value is cast to String and returned
         * instead of the field, which is then not read at all; otherwise the stored fid is
         * returned, null if never set.
         */
        public String getFid() {
            // Copies the static slot into a local so the support check and the dispatch both use
            // the same handler.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return fid;
        }

        public String getDocUrl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return docUrl;
        }

        public String getFileName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return fileName;
        }

        /**
         * The dispatched value is cast to a raw List, so its element type is not checked here; a
         * list holding other objects would only fail where an element is used as a PicItem.
         */
        public List<PicItem> getPicList() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return (List) surgeon.surgeon$dispatch("7", new Object[]{this});
            }
            return picList;
        }

        /**
         * When key "2" is supported, the handler receives this and the new value, and the field
         * stays untouched; only the else branch stores fid.
         */
        public void setFid(String fid) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, fid});
            } else {
                this.fid = fid;
            }
        }

        public void setDocUrl(String docUrl) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, docUrl});
            } else {
                this.docUrl = docUrl;
            }
        }

        public void setFileName(String fileName) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, fileName});
            } else {
                this.fileName = fileName;
            }
        }

        public void setPicList(List<PicItem> picList) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon.surgeon$dispatch("8", new Object[]{this, picList});
            } else {
                this.picList = picList;
            }
        }
    }

    /**
     * Keys here run from "1" to "18" in getter/setter pairs, getter odd and setter the next even
     * number, but not in field order; expTime, for example, uses "11" and "12". A new accessor
     * needs a key not yet used in this class.
     */
    public static class Data implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private long expTime;
        private String nickName;
        private String avatar;
        /**
         * Under JavaBeans naming, the pair isOwner/setOwner describes a property named owner,
         * while the field itself is named isOwner.
         */
        private boolean isOwner;
        private int auditStatus;
        private int status;

        private String password;
        private long timestamp;

        private AssetsInfo assetsInfo;

        public long getExpTime() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "11")) {
                // Primitive getters unbox the dispatched Object, so the handler must return a
                // non-null Long here; null or another type would throw NullPointerException or
                // ClassCastException on this line. Without dispatch, an unset expTime reads 0.
                return ((Long) surgeon.surgeon$dispatch("11", new Object[]{this})).longValue();
            }
            return expTime;
        }

        public String getNickName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return nickName;
        }

        public String getAvatar() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return avatar;
        }

        public boolean isOwner() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                // Same unboxing rule as getExpTime, with Boolean; an unset field reads false.
                return ((Boolean) surgeon.surgeon$dispatch("5", new Object[]{this})).booleanValue();
            }
            return isOwner;
        }

        public int getAuditStatus() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "9")) {
                return ((Integer) surgeon.surgeon$dispatch("9", new Object[]{this})).intValue();
            }
            // Reads 0 when never set, and this class does not tell that apart from an explicit 0;
            // the same holds for status.
            return auditStatus;
        }

        public int getStatus() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return ((Integer) surgeon.surgeon$dispatch("7", new Object[]{this})).intValue();
            }
            return status;
        }

        public String getPassword() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "15")) {
                return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
            }
            return password;
        }

        public long getTimestamp() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "13")) {
                return ((Long) surgeon.surgeon$dispatch("13", new Object[]{this})).longValue();
            }
            return timestamp;
        }

        public AssetsInfo getAssetsInfo() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "17")) {
                return (AssetsInfo) surgeon.surgeon$dispatch("17", new Object[]{this});
            }
            return assetsInfo;
        }

        public void setExpTime(long expTime) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "12")) {
                // Primitive arguments are boxed with Long.valueOf because the dispatch takes an
                // Object array; the handler receives this first and the value second.
                surgeon.surgeon$dispatch("12", new Object[]{this, Long.valueOf(expTime)});
            } else {
                this.expTime = expTime;
            }
        }

        public void setNickName(String nickName) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, nickName});
            } else {
                this.nickName = nickName;
            }
        }

        public void setAvatar(String avatar) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, avatar});
            } else {
                this.avatar = avatar;
            }
        }

        public void setOwner(boolean isOwner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                // Boxed with Boolean.valueOf for the same Object-array call as setExpTime.
                surgeon.surgeon$dispatch("6", new Object[]{this, Boolean.valueOf(isOwner)});
            } else {
                this.isOwner = isOwner;
            }
        }

        public void setAuditStatus(int auditStatus) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "10")) {
                surgeon.surgeon$dispatch("10", new Object[]{this, Integer.valueOf(auditStatus)});
            } else {
                this.auditStatus = auditStatus;
            }
        }

        public void setStatus(int status) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon.surgeon$dispatch("8", new Object[]{this, Integer.valueOf(status)});
            } else {
                this.status = status;
            }
        }

        /**
         * Stored and returned exactly as given, with no trimming or masking.
         */
        public void setPassword(String password) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "16")) {
                surgeon.surgeon$dispatch("16", new Object[]{this, password});
            } else {
                this.password = password;
            }
        }

        public void setTimestamp(long timestamp) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "14")) {
                surgeon.surgeon$dispatch("14", new Object[]{this, Long.valueOf(timestamp)});
            } else {
                this.timestamp = timestamp;
            }
        }

        /**
         * Stores the reference, so the AssetsInfo stays shared with the caller, and null is
         * accepted.
         */
        public void setAssetsInfo(AssetsInfo assetsInfo) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "18")) {
                surgeon.surgeon$dispatch("18", new Object[]{this, assetsInfo});
            } else {
                this.assetsInfo = assetsInfo;
            }
        }
    }

    /**
     * Picture entry inside AssetsInfo with two url/name pairs; its keys "1" to "8" follow the same
     * odd-getter, even-setter order as AssetsInfo, on its own handler slot.
     */
    public static class PicItem implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private String url;
        private String secondUrl;
        private String name;
        private String secondName;

        public String getUrl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return url;
        }

        public String getSecondUrl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return secondUrl;
        }

        public String getName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return name;
        }

        public String getSecondName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
            }
            return secondName;
        }

        public void setUrl(String url) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, url});
            } else {
                this.url = url;
            }
        }

        public void setSecondUrl(String secondUrl) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, secondUrl});
            } else {
                this.secondUrl = secondUrl;
            }
        }

        public void setName(String name) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, name});
            } else {
                this.name = name;
            }
        }

        public void setSecondName(String secondName) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon.surgeon$dispatch("8", new Object[]{this, secondName});
            } else {
                this.secondName = secondName;
            }
        }
    }

    /**
     * Handler slot for the outer class only; each nested class reads its own slot, so a handler
     * here does not reroute any accessor of Data, AssetsInfo or PicItem.
     */
    private static transient ISurgeon $surgeonFlag;
    private Data data;

    /**
     * Returns null until setData runs or a handler answers key "1"; callers reach the nested
     * fields through this, for example getData().getAssetsInfo().getPicList(), and each step there
     * may be null.
     */
    public Data getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Data) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return data;
    }

    public void setData(Data data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data});
        } else {
            this.data = data;
        }
    }
}
