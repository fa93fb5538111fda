/*
 * Holds one CMS item in stored form and converts it both ways. convertBusinessDataToCMSPBData
 * copies an AbsCMSData's common fields and the bytes of its own struct, and serializeTo and
 * parseFrom move those fields to and from the tagged struct. buildBusinessData then writes them
 * back into an AbsCMSData. Strings are stored as UTF-8 bytes; the business bytes are opaque here,
 * and only the data's own struct reads them.
 */
package com.alrivik.services.cms.data;

import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProto;
import com.uc.base.data.core.protobuf.BaseProtoStruct;
import com.alrivik.services.cms.CmsUtils;

/**
 * The stored form of one CMS data item: its common fields and the bytes of its own struct
 * (AbsCMSData.createPBStruct). Converts from and back to the business data.
 */
public class CmsPbData extends BaseProto {

    /**
     * Field tags of the stored struct; stored items are read back by these numbers, so none may be
     * changed or reused.
     */
    private static final int TAG_DATA_ID = 1;
    private static final int TAG_TEST_ID = 2;
    private static final int TAG_APP_KEY = 3;
    private static final int TAG_CMS_EVT = 4;
    private static final int TAG_START_TIME = 5;
    private static final int TAG_END_TIME = 6;
    private static final int TAG_BUSINESS = 7;

    private String dataId;
    private String testId;
    private String appKey;
    private String cmsEvt;
    private long startTime;
    private long endTime;
    /**
     * Bytes of the subclass's own struct; null when the data has none beyond the common fields.
     */
    private byte[] businessBytes;

    /** An entry of a stored list; it stands for the CmsPbData it was made from. */
    public class PbItem {
        public CmsPbData getPbData() {
            return CmsPbData.this;
        }
    }

    /** Takes the stored form of data. */
    public void convertBusinessDataToCMSPBData(AbsCMSData data) {
        if (data == null) {
            return;
        }
        dataId = data.getDataId();
        testId = data.getTestId();
        appKey = data.getAppKey();
        cmsEvt = data.getCmsEvt();
        startTime = data.getStartTime();
        endTime = data.getEndTime();
        BaseProtoStruct struct = data.createPBStruct();
        // No struct means no business bytes, so the business field is left out when serialized.
        businessBytes = struct == null ? null : struct.toByteArray();
    }

    /** Fills data from the stored form. */
    public void buildBusinessData(AbsCMSData data) {
        if (data == null) {
            return;
        }
        data.setDataId(dataId);
        data.setTestId(testId);
        data.setAppKey(appKey);
        data.setCmsEvt(cmsEvt);
        data.setStartTime(startTime);
        data.setEndTime(endTime);
        // Only a struct from the data can read the bytes. When the data gives none, the stored
        // bytes are ignored, and with no bytes the subclass fields keep whatever values they
        // already had.
        if (businessBytes != null) {
            BaseProtoStruct struct = data.createPBStruct();
            if (struct != null) {
                struct.parseFrom(businessBytes);
            }
        }
    }

    @Override
    protected Quake createQuake(int typeId) {
        return new CmsPbData();
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "CmsPbData" : "", 50);
        struct.addField(TAG_DATA_ID, Quake.USE_DESCRIPTOR ? "data_id" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
        struct.addField(TAG_TEST_ID, Quake.USE_DESCRIPTOR ? "test_id" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
        struct.addField(TAG_APP_KEY, Quake.USE_DESCRIPTOR ? "app_key" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
        struct.addField(TAG_CMS_EVT, Quake.USE_DESCRIPTOR ? "cms_evt" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
        struct.addField(TAG_START_TIME, Quake.USE_DESCRIPTOR ? "start_time" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_END_TIME, Quake.USE_DESCRIPTOR ? "end_time" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_BUSINESS, Quake.USE_DESCRIPTOR ? "business" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        // An absent string field gives null through bytesToString, and absent times give 0, which
        // AbsCMSData treats as no start or no end.
        dataId = CmsUtils.bytesToString(struct.getBytes(TAG_DATA_ID, null));
        testId = CmsUtils.bytesToString(struct.getBytes(TAG_TEST_ID, null));
        appKey = CmsUtils.bytesToString(struct.getBytes(TAG_APP_KEY, null));
        cmsEvt = CmsUtils.bytesToString(struct.getBytes(TAG_CMS_EVT, null));
        startTime = struct.getLong(TAG_START_TIME, 0L);
        endTime = struct.getLong(TAG_END_TIME, 0L);
        businessBytes = struct.getBytes(TAG_BUSINESS, null);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        // Null strings are left out and so read back as null, while both times are always written.
        // For example, an item with no end time stores endTime 0 and reads back with 0.
        if (dataId != null) {
            struct.setBytes(TAG_DATA_ID, CmsUtils.stringToBytes(dataId));
        }
        if (testId != null) {
            struct.setBytes(TAG_TEST_ID, CmsUtils.stringToBytes(testId));
        }
        if (appKey != null) {
            struct.setBytes(TAG_APP_KEY, CmsUtils.stringToBytes(appKey));
        }
        if (cmsEvt != null) {
            struct.setBytes(TAG_CMS_EVT, CmsUtils.stringToBytes(cmsEvt));
        }
        struct.setLong(TAG_START_TIME, startTime);
        struct.setLong(TAG_END_TIME, endTime);
        if (businessBytes != null) {
            struct.setBytes(TAG_BUSINESS, businessBytes);
        }
        return true;
    }
}
