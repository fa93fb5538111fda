/*
 * Holds the saved navigation as a list of BubbleShowRunnable widgets plus an empty flag, and maps
 * both to and from a Struct under two tags. createStruct describes the layout, serializeTo writes
 * the list (skipping nulls) and the flag, and parseFrom rebuilds the list from scratch and reads
 * the flag back. Callers edit the live list from getItems directly, so what is serialized is
 * whatever that list holds at the time.
 */
package com.alrivik.feature.navigation.model;

import com.uc.base.data.core.BaseData;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's navigation as it is stored under "navigation"/"data" (and "data_backup"): the
 * widgets in their order ({@link BubbleShowRunnable} each), and whether the navigation was empty
 * when it was saved.
 */
public class ToolPanelNavigator extends BaseData {

    /**
     * The type stamped on the Struct; createQuake builds an instance only when asked for this
     * exact type and returns null for any other.
     */
    protected static final int CLASS_TYPE = BaseData.generateClassType(1, 0, ToolPanelNavigator.class);

    /**
     * These tags are the field ids in stored data, so changing either would leave data saved
     * earlier unread under the new id.
     */
    private static final int TAG_ITEMS = 1;
    private static final int TAG_EMPTY = 2;

    private final ArrayList<BubbleShowRunnable> items = new ArrayList<>();
    private boolean empty;

    /** The stored widgets, in order; the list itself is changed to add or remove widgets. */
    public ArrayList<BubbleShowRunnable> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @Override
    protected Quake createQuake(int classType) {
        return classType == CLASS_TYPE ? new ToolPanelNavigator() : null;
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "ToolPanelNavigator" : "", CLASS_TYPE);
        struct.addMessageField(TAG_ITEMS, Quake.USE_DESCRIPTOR ? "items" : "", Struct.LABEL_REPEATED, new BubbleShowRunnable());
        struct.addField(TAG_EMPTY, Quake.USE_DESCRIPTOR ? "empty" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        // The list is cleared first so that parsing again replaces the widgets instead of
        // appending to them.
        items.clear();
        // A null struct leaves an empty list, keeps the previous empty flag, and still counts as
        // success.
        if (struct == null) {
            return true;
        }
        int count = struct.getCount(TAG_ITEMS);
        for (int i = 0; i < count; i++) {
            Quake quake = struct.getQuake(TAG_ITEMS, i, new BubbleShowRunnable());
            // Entries that do not parse to a BubbleShowRunnable are dropped, so the list can end
            // up shorter than the stored count.
            if (quake instanceof BubbleShowRunnable) {
                items.add((BubbleShowRunnable) quake);
            }
        }
        // Data saved without the flag reads as not empty.
        empty = struct.getBoolean(TAG_EMPTY, false);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        for (BubbleShowRunnable item : items) {
            // Null entries are not written, so they disappear after the next save and load.
            if (item != null) {
                struct.addQuake(TAG_ITEMS, item);
            }
        }
        struct.setBoolean(TAG_EMPTY, empty);
        return true;
    }
}
