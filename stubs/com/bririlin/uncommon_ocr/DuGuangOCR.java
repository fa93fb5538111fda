// Stand-in for the on-device rare-word OCR engine (a native library that no public registry
// serves). No engine is present here: init fails, so callers take their "engine not ready" path.
package com.bririlin.uncommon_ocr;

public class DuGuangOCR {

    /** The pixel layout of the bytes handed to detect. */
    public enum DATA_FORMAT {
        RGB
    }

    /** Loads the model from the folder; false when the engine cannot start (always, here). */
    public boolean init(String modelDir, float minScore) {
        return false;
    }

    /** The text lines found in the image; null when the engine is not running. */
    public DuGuangOCRResult[] detect(byte[] data, int width, int height, DATA_FORMAT format) {
        return null;
    }

    public void release() {
    }
}
