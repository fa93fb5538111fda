// Stand-in for a result of the on-device rare-word OCR engine (see DuGuangOCR).
package com.bririlin.uncommon_ocr;

/** One text line the engine found: its text, name, confidence and corner coordinates. */
public class DuGuangOCRResult {
    public String rst;
    public String name;
    public float conf;
    public int[] coordAry;
}
