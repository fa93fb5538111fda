/*
 * Protobuf-style message holding one repeated field, number 1, of IconResponse entries.
 * createStruct describes that layout, and serializeTo copies the list into a struct. parseFrom
 * rebuilds the list from a struct, and createQuake supplies fresh instances. Each method first
 * asks InstrumentAPI whether the static $surgeonFlag hook supports its string key; if so, it
 * returns the hook's result instead of running its own body.
 */
package com.alrivik.feature.navigation.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.data.core.MarkdownConfig;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.protobuf.ProtobufQuake;

import java.util.ArrayList;
import java.util.Iterator;

public class NaviIconResponse extends ProtobufQuake {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created non-null so parseFrom can clear and fill it directly; getIcons returns this same
     * list, so entries callers add appear in the next serializeTo.
     */
    private ArrayList<IconResponse> icons = new ArrayList<>();

    public ArrayList<IconResponse> getIcons() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ArrayList<IconResponse>) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.icons;
    }

    @Override
    protected MarkdownConfig createStruct() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MarkdownConfig) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        boolean useDescriptor = Quake.USE_DESCRIPTOR;
        // The message and field names are filled in only when USE_DESCRIPTOR is set.
        MarkdownConfig struct = new MarkdownConfig(useDescriptor ? "NaviIconResponse" : "", 50);
        // A fresh IconResponse is given as the element prototype for field 1, the number
        // serializeTo and parseFrom also use.
        struct.addField(1, useDescriptor ? "icons" : "", 3, new IconResponse());
        return struct;
    }

    @Override
    protected boolean serializeTo(MarkdownConfig struct) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, struct});
        }
        ArrayList<IconResponse> arrayList = this.icons;
        // A null list adds nothing to the struct and still reports success.
        if (arrayList != null) {
            Iterator<IconResponse> it = arrayList.iterator();
            while (it.hasNext()) {
                IconResponse next = it.next();
                struct.addRepeatedQuake(1, next);
            }
            return true;
        }
        return true;
    }

    @Override
    protected boolean parseFrom(MarkdownConfig struct) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, struct});
        }
        // Clearing first makes a parse replace icons from any earlier parse instead of appending;
        // for example a count of 2 reads indexes 0 and 1, leaving exactly two entries.
        this.icons.clear();
        int count = struct.getRepeatedCount(1);
        for (int i = 0; i < count; i++) {
            this.icons.add((IconResponse) struct.getRepeatedQuake(1, i, new IconResponse()));
        }
        return true;
    }

    @Override
    protected Quake createQuake(int id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Quake) surgeon.surgeon$dispatch("5", new Object[]{this, id});
        }
        // Returns a new empty message whatever id is passed.
        return new NaviIconResponse();
    }
}
