package com.alrivik.feature.study.main.detector.qsdetector;

import android.text.TextUtils;

/**
 * One code found in a camera frame or an image: its decoded content, where it lies and whether it
 * is a QR code or a one-dimensional bar code.
 */
public class QRDetectResultItem {

    /** The kind of code that was decoded. */
    public enum QRCodeType {
        QR_BAR,
        ONE_BAR
    }

    /** The decoded content of the code. */
    public String content;

    /** The decoded text; the detector fills it with the same value as {@link #content}. */
    public String text;

    /** Bounds as fractions of the frame: left, top, right, bottom (may be null). */
    public float[] rect;

    /** The detector's geometry values for the code, used to judge its tilt (may be null). */
    public float[] points;

    public QRCodeType codeType = QRCodeType.QR_BAR;

    /** The decoded value, whichever of the two fields holds it. */
    public String getContent() {
        return !TextUtils.isEmpty(content) ? content : text;
    }

    /** Two items are the same code when they decoded the same value as the same kind of code. */
    public boolean isSame(QRDetectResultItem other) {
        return other != null && codeType == other.codeType && TextUtils.equals(getContent(), other.getContent());
    }
}
