package com.uc.base.data.core;

/**
 * A stored message with a class type: the kind's id in the top byte and a hash of the kind in
 * the rest, so stored data tells which kind (and which version of it) it holds.
 */
public abstract class BaseData extends Quake {
    public static int generateClassType(int id, int hash, Class<?> type) {
        int low = hash != 0 ? hash : (type != null ? type.getName().hashCode() : 0);
        return ((id & 0xFF) << 24) | (low & 0x00FFFFFF);
    }

    /** The version of the stored layout; a kind that changes its fields raises it. */
    public byte version() {
        return 1;
    }

    /** The kind id of a class type. */
    protected int getId(int classType) {
        return classType >>> 24;
    }
}
