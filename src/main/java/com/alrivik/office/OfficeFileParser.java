package com.alrivik.office;

/**
 * Works out the local file behind a document handed to the office proxy.
 */
public final class OfficeFileParser {

    private OfficeFileParser() {
    }

    /** Receives the parsed document. */
    public interface ParseCallback {
        /**
         * path is the local file path (empty when none was found); isCopy tells whether the file
         * is a copy made from the shared document rather than the original.
         */
        void onResult(String path, boolean isCopy);
    }
}
