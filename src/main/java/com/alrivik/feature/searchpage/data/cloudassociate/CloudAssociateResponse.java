/*
 * Holds a list of CloudAssociateItem and maps it to and from the Struct format of its ProtoMessage
 * base, in which field 1 is the item field. createStruct declares that schema, serializeTo writes
 * each item into field 1, and parseFrom rebuilds the list from it. Each method defers to
 * surgeon$dispatch when the flag handles its id.
 */
package com.alrivik.feature.searchpage.data.cloudassociate;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudAssociateResponse extends ProtoMessage {
    private static transient ISurgeon $surgeonFlag;

    /**
     * getItems returns this live list, not a copy, and parseFrom clears it before refilling.
     */
    private ArrayList<CloudAssociateItem> items = new ArrayList<>();

    public ArrayList<CloudAssociateItem> getItems() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (ArrayList) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.items;
    }

    @Override
    protected Quake createQuake(int id) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (Quake) iSurgeon.surgeon$dispatch("5", new Object[]{this, Integer.valueOf(id)});
        }
        return new CloudAssociateResponse();
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this, struct})).booleanValue();
        }
        // Clearing first makes a parse replace the list rather than append to it; for example, a
        // struct with 3 entries in field 1 leaves exactly 3 items. The method reports true however
        // many entries were read.
        this.items.clear();
        int size = struct.getCount(1);
        for (int index = 0; index < size; index++) {
            // Each entry is read into a new CloudAssociateItem passed as the target.
            this.items.add((CloudAssociateItem) struct.getQuake(1, index, new CloudAssociateItem()));
        }
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this, struct})).booleanValue();
        }
        // A null list writes nothing but still reports success.
        if (this.items != null) {
            Iterator<CloudAssociateItem> it = this.items.iterator();
            while (it.hasNext()) {
                struct.addQuake(1, it.next());
            }
        }
        return true;
    }

    @Override
    protected Struct createStruct() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (Struct) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Field id 1 declared here must match the id used in parseFrom and serializeTo.
        Struct struct = new Struct("CloudAssociateResponse", 50);
        struct.addField(1, "items", 3, new CloudAssociateItem());
        return struct;
    }
}
