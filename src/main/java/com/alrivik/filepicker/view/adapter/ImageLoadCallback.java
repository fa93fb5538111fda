/*
 * Declares no methods; bind casts stored instances to ImagePickAdapterListener before calling
 * them.
 */
package com.alrivik.filepicker.view.adapter;

public interface ImageLoadCallback {
}
