package com.alrivik.ui.prodialog;

/**
 * It has no methods and serves only as a type marker.
 */
public interface ProDialogMarker {
}
