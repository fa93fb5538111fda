/*
 * Stores a CMS resource's items as one repeated message field. serializeTo writes the CmsPbData
 * behind each PbItem, and parseFrom rebuilds the list by wrapping each CmsPbData it reads in a new
 * PbItem.
 */
package com.alrivik.services.cms.data;

import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProto;

import java.util.ArrayList;
import java.util.List;

/** The stored list of a CMS resource's items (see CmsPbData). */
public class CmsDataWrapper extends BaseProto {

    /**
     * Tag of the repeated items field; stored lists are read back by this number, so it must stay
     * fixed.
     */
    private static final int TAG_ITEMS = 1;

    private List<CmsPbData.PbItem> items;

    public List<CmsPbData.PbItem> getItems() {
        return items;
    }

    public void setItems(List<CmsPbData.PbItem> items) {
        this.items = items;
    }

    @Override
    protected Quake createQuake(int typeId) {
        return new CmsDataWrapper();
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "CmsDataWrapper" : "", 50);
        struct.addMessageField(TAG_ITEMS, Quake.USE_DESCRIPTOR ? "items" : "", Struct.LABEL_REPEATED, new CmsPbData());
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        List<CmsPbData.PbItem> list = new ArrayList<>();
        // Entries that do not come back as CmsPbData are skipped, so the list can be shorter than
        // count. Zero entries give an empty list, not null.
        int count = struct.getCount(TAG_ITEMS);
        for (int i = 0; i < count; i++) {
            Quake quake = struct.getQuake(TAG_ITEMS, i, new CmsPbData());
            if (quake instanceof CmsPbData) {
                CmsPbData pbData = (CmsPbData) quake;
                list.add(pbData.new PbItem());
            }
        }
        items = list;
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        // A null list or a null entry writes nothing, so a null list reads back as an empty one.
        if (items != null) {
            for (CmsPbData.PbItem item : items) {
                if (item != null) {
                    struct.addQuake(TAG_ITEMS, item.getPbData());
                }
            }
        }
        return true;
    }
}
