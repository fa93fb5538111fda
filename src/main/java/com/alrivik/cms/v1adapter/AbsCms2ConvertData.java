package com.alrivik.cms.v1adapter;

import androidx.annotation.Nullable;

import com.uc.base.data.core.protobuf.BaseProtoStruct;
import com.alrivik.services.cms.data.AbsCMSData;

/**
 * Config data in the form the old (CMS1) readers expect, converted from a CMS2 config by a
 * DataConverter (see Cms2ConfigDataCenter and Cms2MultiDataCenter). It is CMS data like any
 * other, so the CMS models parse and cache it as such.
 */
public abstract class AbsCms2ConvertData extends AbsCMSData {

    /**
     * The proto struct the data is kept in, for data that is stored in proto form; null for data
     * that is kept only in its fields.
     */
    @Nullable
    @Override
    public BaseProtoStruct createPBStruct() {
        return null;
    }
}
