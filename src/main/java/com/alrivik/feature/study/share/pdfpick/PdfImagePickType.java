/*
 * Pick modes; the window and the reports branch on IMAGE and PICK.
 */
package com.alrivik.feature.study.share.pdfpick;

public enum PdfImagePickType {
    IMAGE,
    PICK,
    LONG_IMAGE
}
