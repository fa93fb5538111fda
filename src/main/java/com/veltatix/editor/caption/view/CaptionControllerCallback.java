/*
 * Holds the CaptionEditFragment that CaptionMaterialFragment reaches by casting its
 * MaterialCallback to this type.
 */
package com.veltatix.editor.caption.view;

class CaptionControllerCallback implements CaptionMaterialFragment.MaterialCallback {
    final CaptionEditFragment controller;

    CaptionControllerCallback(CaptionEditFragment controller) {
        this.controller = controller;
    }
}
