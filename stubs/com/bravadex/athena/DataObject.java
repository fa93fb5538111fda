package com.bravadex.athena;

/**
 * Stand-in for the data types of the Athena typesetting engine (a native library that lays out
 * and renders reader pages), as far as the reader uses them.
 */
public final class DataObject {

    private DataObject() {
    }

    /** Options of the engine that take an int value. */
    public enum AthEnumOption {
        /** Flags of the page layout. */
        LAYOUT_OPTIONS
    }
}
